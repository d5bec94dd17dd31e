/*
 * Sends a request to the bank-interface address taken from MemoryData instead of the default
 * address. The address is fixed when the task is built, and the empty-field flag chosen then is
 * passed to HTTPCommunicate each time doTask runs.
 */
package gnnt.MEBS.espot.m6.task;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.espot.m6.MemoryData;

/**
 * 与银行接口通讯的任务：请求发到MemoryData中的银行接口地址，结果交给界面
 */
public class BankInterfaceCommunicateTask extends CommunicateTask {

    /**
     * 空字符串字段是否以空元素发送。查询类请求传true；出入金、修改密码不传，空字段不发送
     */
    private boolean mIncludeEmptyTag;

    /**
     * The flag defaults to false, so blank fields are left out of the request.
     */
    public BankInterfaceCommunicateTask(IPostRepVOToUI postUI, ReqVO reqVO) {
        this(postUI, reqVO, false);
    }

    public BankInterfaceCommunicateTask(IPostRepVOToUI postUI, ReqVO reqVO, boolean includeEmptyTag) {
        // 创建时(UI线程)取得地址，与BankInterfaceActivity相同
        super(postUI, reqVO, MemoryData.getInstance().getBankInterfaceUrl());
        this.mIncludeEmptyTag = includeEmptyTag;
    }

    @Override
    protected RepVO doTask() {
        // A new HTTPCommunicate is built on each run from the mUrl captured at construction.
        return new HTTPCommunicate(mUrl).getResponseVO(mReqVO, mIncludeEmptyTag);
    }
}
