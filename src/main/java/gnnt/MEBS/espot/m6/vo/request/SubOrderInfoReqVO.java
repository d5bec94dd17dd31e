/*
 * Builds the suborder_info request that asks for the details of one trade: the user code, the
 * session code and the parent order code ORI are set by the caller, and getRepVO returns a new
 * SubOrderInfoRepVO. Unset fields remain null.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.SubOrderInfoRepVO;

/**
 * 查询单笔交易详情信息请求Java类
 * <br>请求对象名：SubOrderInfoReqVO</br>
 * <br>响应对象名：SubOrderInfoRepVO</br>
 */
public class SubOrderInfoReqVO extends ReqVO {
    /**
     * 用户代码
     */
    private String U;

    /**
     * 登陆成功的会话编码
     */
    private String SI;

    /**
     * 子订单的委托订单代码
     */
    private String ORI;

    @Override
    protected void setProtocolName() {
        protocolName = "suborder_info";
    }

    @Override
    public RepVO getRepVO() {
        return new SubOrderInfoRepVO();
    }

    public void setUserID(String userId) {
        this.U = userId;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setOrderId(String orderId) {
        this.ORI = orderId;
    }
}
