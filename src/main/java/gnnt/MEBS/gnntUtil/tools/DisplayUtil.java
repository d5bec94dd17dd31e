/*
 * Converts dp and sp to whole pixels using the display metrics of the given context.
 */
package gnnt.MEBS.gnntUtil.tools;

import android.content.Context;

/**
 * dp、sp与像素的换算
 */
public class DisplayUtil {

    /**
     * dp转为像素
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to nearest: 3dp at density 1.5 is
        // 4.5 + 0.5 = 5.0, giving 5 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * sp转为像素
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity also reflects the user's font size setting, so sp can give more pixels
        // than dp at the same density.
        return (int) (spValue * fontScale + 0.5f);
    }
}
