/*
 * Shrinks the text size 1 px at a time, starting from mMaxTextSize, until the text fits the width
 * inside the padding, stopping at half the maximum. The fit is recomputed when the text changes,
 * when the width changes, and when the maximum is set.
 */
package gnnt.MEBS.Widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行文字放不下时自动缩小字号的TextView，字号不超过setMaxTextSize设置的大小，最小为其一半
 */
public class AdjustSizeTextView extends TextView {

    private float mMaxTextSize;//最大字号(像素)
    /**
     * A copy of the view's paint, so trial sizes are measured without changing the displayed text.
     */
    private Paint mTestPaint;//用于测量文字宽度

    public AdjustSizeTextView(Context context) {
        super(context);
        mTestPaint = new Paint();
    }

    /**
     * 设置最大字号，单位为像素
     */
    public void setMaxTextSize(float maxTextSize) {
        mMaxTextSize = maxTextSize;
        refitText(getText().toString(), getWidth());
    }

    //按宽度调整字号
    private void refitText(String text, int textWidth) {
        // 父类构造时也会调用到这里，那时还没有设置最大字号
        if (mMaxTextSize <= 0 || textWidth <= 0) {
            return;
        }
        int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
        float minTextSize = mMaxTextSize / 2;
        float textSize = mMaxTextSize;
        mTestPaint.set(getPaint());
        mTestPaint.setTextSize(textSize);
        // Steps down 1 px while the text is too wide. Example: a maximum of 15 and a minimum of
        // 7.5 try 15, 14 and so on down to 8, then drop to 7, where the loop stops.
        while (textSize > minTextSize && mTestPaint.measureText(text) > availableWidth) {
            textSize -= 1;
            mTestPaint.setTextSize(textSize);
        }
        // Math.max lifts such an overshoot back to the minimum, 7.5 in that example.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(textSize, minTextSize));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a change in width can change the fit.
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }
}
