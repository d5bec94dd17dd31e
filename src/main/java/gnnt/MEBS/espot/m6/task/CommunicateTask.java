package gnnt.MEBS.espot.m6.task;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.espot.m6.Config;

/**
 * 与交易服务器通讯的任务：在工作线程把请求发到Config.COMMUNICATE_URL，结果交给界面
 */
public class CommunicateTask extends Task {

    protected ReqVO mReqVO;

    public CommunicateTask(IPostRepVOToUI postUI, ReqVO reqVO) {
        super(postUI);
        this.mReqVO = reqVO;
    }

    @Override
    protected RepVO doTask() {
        return new HTTPCommunicate(Config.COMMUNICATE_URL).getResponseVO(mReqVO);
    }
}
