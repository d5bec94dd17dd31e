package gnnt.MEBS.IPostRepVOToUI.postUI;

import android.app.Activity;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * 接收请求结果的界面。postRepVOToUI在工作线程中调用，由实现者自己切换到UI线程。
 */
public interface IPostRepVOToUI {

    /**
     * 把请求结果交给界面
     */
    void postRepVOToUI(RepVO repVO);

    /**
     * 用于显示进度对话框的Activity，可能为null
     */
    Activity getActivity();
}
