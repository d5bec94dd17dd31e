/*
 * Builds AlertDialogs through AlertDialog.Builder (title, message, optional icon, one or two
 * buttons), then calls create() and setCancelable(false). Callers must call show() themselves.
 */
package gnnt.MEBS.gnntUtil.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 创建常用对话框。返回的对话框尚未显示，默认不可取消；点击按钮后对话框关闭，监听可以为null。
 */
public class DialogTool {

    /**
     * 确认对话框：确定、取消两个按钮
     *
     * @param iconId 标题图标的资源ID，小于等于0时不显示图标
     */
    public static AlertDialog createConfirmDialog(Context context, String title, String message,
                                                  String positiveText, String negativeText,
                                                  DialogInterface.OnClickListener positiveListener,
                                                  DialogInterface.OnClickListener negativeListener, int iconId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Zero and negative ids are skipped, so callers can pass 0 to mean no icon.
        if (iconId > 0) {
            builder.setIcon(iconId);
        }
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        AlertDialog dialog = builder.create();
        // Set on the created dialog, so the back key and outside touches cannot dismiss it and
        // only a button closes it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 消息对话框：一个按钮
     *
     * @param iconId 标题图标的资源ID，小于等于0时不显示图标
     */
    public static AlertDialog createMessageDialog(Context context, String title, String message, String buttonText,
                                                  DialogInterface.OnClickListener listener, int iconId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (iconId > 0) {
            builder.setIcon(iconId);
        }
        // Only a positive button is added, so it is the sole way out of this dialog.
        builder.setPositiveButton(buttonText, listener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        return dialog;
    }
}
