/*
 * Adds cancellation to CommunicateTask: cancel sets a flag that doTask checks before sending and
 * postRepVO checks before passing the reply on.
 */
package gnnt.MEBS.espot.m6.task;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;

/**
 * 可以取消的通讯任务：取消后不再发送请求(尚未执行时)，也不再把结果交给界面
 */
public class CancelableCommunicateTask extends CommunicateTask {

    /**
     * volatile, so a value set by cancel on one thread is seen by the thread running doTask or
     * postRepVO.
     */
    private volatile boolean mCanceled = false;

    public CancelableCommunicateTask(IPostRepVOToUI postUI, ReqVO reqVO) {
        super(postUI, reqVO);
    }

    /**
     * 取消任务并关闭对话框
     */
    public void cancel() {
        mCanceled = true;
        dismissProgressDialog();
    }

    @Override
    protected RepVO doTask() {
        // Canceled before it ran: no request is sent and null is returned.
        if (mCanceled) {
            return null;
        }
        return super.doTask();
    }

    @Override
    protected void postRepVO(RepVO repVO) {
        // A request already sent when cancel ran still completes, but its reply is dropped here.
        if (!mCanceled) {
            super.postRepVO(repVO);
        }
    }
}
