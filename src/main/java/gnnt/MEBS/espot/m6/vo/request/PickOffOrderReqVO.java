/*
 * Builds the pickoff_order request that takes quantity from an existing order: user, session,
 * order code and quantity are set by the caller, and getRepVO returns a new PickOffOrderRepVO. SOI
 * stays the empty string because no setter changes it. JDG defaults to "2", meaning no
 * confirmation is asked, unless setIsJudge sets another value.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.PickOffOrderRepVO;

/**
 * 执行摘牌请求Java类
 * <br>请求对象名：PickOffOrderReqVO</br>
 * <br>响应对象名：PickOffOrderRepVO</br>
 */
public class PickOffOrderReqVO extends ReqVO {
    /**
     * 用户代码
     */
    private String U;

    /**
     * 登陆成功的会话编码
     */
    private String SI;

    /**
     * 要摘牌的订单代码
     */
    private String ORI;

    /**
     * 要摘牌的子订单代码
     */
    private String SOI = "";

    /**
     * 摘牌数量
     * 如果摘牌数量小于还可交易量
     */
    private String Q;

    /**
     * 询问判断标志:0:强制提交所有交易,1:询问野蛮/利润,2:不询问
     */
    private String JDG = "2";

    /**
     * 是否支付履约保证金
     * 如果成交本单，是否确认需要支付履约保证金
     */
    private String M;

    @Override
    protected void setProtocolName() {
        protocolName = "pickoff_order";
    }

    @Override
    public RepVO getRepVO() {
        return new PickOffOrderRepVO();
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

    public void setQuantity(String quantity) {
        this.Q = quantity;
    }

    /**
     * The int is turned into its decimal text, so 0 becomes "0" and 1 becomes "1"; values outside
     * 0 to 2 are not rejected.
     */
    public void setIsJudge(int isJudge) {
        this.JDG = String.valueOf(isJudge);
    }

    /**
     * true stores "1" and false stores "2"; if this is never called, M stays null.
     */
    public void setPaySecurityDeposit(boolean isPaySecurityDeposit) {
        if (isPaySecurityDeposit)
            this.M = "1";
        else
            this.M = "2";
    }
}
