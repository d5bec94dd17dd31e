/*
 * Base request task: holds the request object and the target address, and doTask sends the request
 * there through HTTPCommunicate and returns the parsed reply. Subclasses pick another address
 * through the three-argument constructor or override doTask.
 */
package gnnt.MEBS.espot.m6.task;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.espot.m6.Config;

/**
 * 与服务器通讯的任务：在工作线程把请求发到给定地址(默认Config.COMMUNICATE_URL)，结果交给界面
 */
public class CommunicateTask extends Task {

    protected ReqVO mReqVO;

    /**
     * final, so every run uses the address chosen at construction.
     */
    protected final String mUrl;

    public CommunicateTask(IPostRepVOToUI postUI, ReqVO reqVO) {
        // The two-argument form always targets Config.COMMUNICATE_URL.
        this(postUI, reqVO, Config.COMMUNICATE_URL);
    }

    public CommunicateTask(IPostRepVOToUI postUI, ReqVO reqVO, String url) {
        super(postUI);
        this.mReqVO = reqVO;
        this.mUrl = url;
    }

    @Override
    protected RepVO doTask() {
        return new HTTPCommunicate(mUrl).getResponseVO(mReqVO);
    }
}
