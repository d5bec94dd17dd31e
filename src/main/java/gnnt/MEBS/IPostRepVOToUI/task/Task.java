/*
 * A Runnable that runs doTask on a pool thread, closes the progress dialog, and then hands the
 * result to the IPostRepVOToUI. The caller calls showProgressDialog on the UI thread before
 * queuing; it records the Activity and the dialog that dismissProgressDialog later closes through
 * runOnUiThread. Dialog type 2, or a missing or finishing Activity, leaves mDialogActivity unset,
 * so dismissing does nothing.
 */
package gnnt.MEBS.IPostRepVOToUI.task;

import android.app.Activity;
import android.app.ProgressDialog;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;

/**
 * 在线程池中执行的任务。加入线程池之前在UI线程显示对话框，执行完后在UI线程关闭，
 * 再把结果从工作线程交给界面。
 * <br>对话框类型：0 默认的加载对话框，1 带提示文字的进度对话框，2 不显示对话框</br>
 */
public abstract class Task implements Runnable {

    private static final String DEFAULT_LOADING_MESSAGE = "加载中...";
    private static final String DEFAULT_DIALOG_MESSAGE = "通讯中,请稍后...";

    /**
     * 接收结果的界面
     */
    protected IPostRepVOToUI mPostUI;

    private int mDialogType = 0;

    private String mDialogMessage;

    private Activity mDialogActivity;

    private ProgressDialog mDialog;

    public Task(IPostRepVOToUI postUI) {
        this.mPostUI = postUI;
    }

    public void setDialogType(int dialogType) {
        this.mDialogType = dialogType;
    }

    /**
     * 类型1的对话框显示的文字
     */
    public void setDialogMessage(String dialogMessage) {
        this.mDialogMessage = dialogMessage;
    }

    /**
     * 在工作线程执行，返回要交给界面的结果
     */
    protected abstract RepVO doTask();

    @Override
    public void run() {
        RepVO repVO;
        try {
            // finally closes the dialog even when doTask throws; in that case postRepVO is skipped
            // and the exception reaches the pool thread. A null result is passed on as is.
            repVO = doTask();
        } finally {
            dismissProgressDialog();
        }
        postRepVO(repVO);
    }

    /**
     * 把结果交给界面，在工作线程调用
     */
    protected void postRepVO(RepVO repVO) {
        mPostUI.postRepVOToUI(repVO);
    }

    /**
     * 按对话框类型显示对话框，须在UI线程调用
     */
    public void showProgressDialog() {
        if (mDialogType == 2) {
            return;
        }
        Activity activity = mPostUI.getActivity();
        // Without a live Activity nothing is shown and mDialogActivity is not set, which makes
        // dismissProgressDialog a no-op.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        if (mDialogType == 1) {
            dialog.setMessage(mDialogMessage == null ? DEFAULT_DIALOG_MESSAGE : mDialogMessage);
        } else {
            dialog.setMessage(DEFAULT_LOADING_MESSAGE);
        }
        dialog.setCancelable(false);
        dialog.show();
        mDialogActivity = activity;
        mDialog = dialog;
    }

    /**
     * 在UI线程关闭对话框，可以在任何线程调用
     */
    protected void dismissProgressDialog() {
        final Activity activity = mDialogActivity;
        if (activity == null) {
            return;
        }
        // Dismissing is posted to the UI thread and skipped if the activity was already destroyed.
        // mDialog is cleared either way, so a repeated call does nothing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing() && !activity.isDestroyed()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            }
        });
    }
}
