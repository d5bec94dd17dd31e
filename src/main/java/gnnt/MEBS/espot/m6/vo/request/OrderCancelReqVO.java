/*
 * Builds the order_cancel request that ends one order: the user code, the login session code and
 * the code of the order to end are set through the setters. getRepVO creates a fresh
 * OrderCancelRepVO to receive the answer, and any field left unset stays null.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.OrderCancelRepVO;

/**
 * 订单终止请求Java类
 * <br>请求对象名：OrderCancelReqVO</br>
 * <br>响应对象名：OrderCancelRepVO</br>
 */
public class OrderCancelReqVO extends ReqVO {
    /**
     * 用户代码
     */
    private String U;

    /**
     * 登陆成功的会话编码
     */
    private String SI;

    /**
     * 要终止的订单代码
     */
    private String ORI;
    @Override
    protected void setProtocolName() {
        protocolName = "order_cancel";
    }


    @Override
    public RepVO getRepVO() {
        return new OrderCancelRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;

    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setOrderID(String orderID) {
        this.ORI = orderID;
    }
}
