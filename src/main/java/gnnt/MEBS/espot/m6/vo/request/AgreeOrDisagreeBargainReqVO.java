/*
 * Builds a "bargain_operate" request that approves or rejects one listing order. The private
 * fields carry user, session, order ID, margin, rejection reason, judge flag and the
 * approve/reject operation. getRepVO supplies an empty AgreeOrDisagreeBargainRepVO to receive the
 * reply. The int setters store their values as decimal strings.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.AgreeOrDisagreeBargainRepVO;

/**
 * 同意或者反对挂牌
 * 字段名即协议中的标签名，不可改名。
 */
public class AgreeOrDisagreeBargainReqVO extends ReqVO {
    private String U;
    private String SI;
    private String I;//审核的挂牌订单流水ID
    private String M;//保证金
    private String R;//拒绝理由
    /**
     * Sent as "2" unless setIsJudge replaces it. For example, setIsJudge(1) makes it "1".
     */
    private String JDG = "2";//判断标示
    private String O;//同意或拒绝

    @Override
    protected void setProtocolName() {
        this.protocolName = "bargain_operate";
    }

    @Override
    public RepVO getRepVO() {
        return new AgreeOrDisagreeBargainRepVO();
    }


    public String getUserID() {
        return U;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public String getSessionID() {
        return SI;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public String getBargainNo() {
        return I;
    }

    public void setBargainNo(String id) {
        this.I = id;
    }

    public String getBargainOperate() {
        return O;
    }

    public void setBargainOperate(String operate) {
        this.O = operate;
    }

    public String getMargin() {
        return M;
    }

    /**
     * Takes an int but stores its decimal text, so 500 becomes "500". getMargin returns that
     * string, or null if this setter was never called.
     */
    public void setMargain(int margin) {
        this.M = String.valueOf(margin);
    }

    public String getDisagreeMessage() {
        return R;
    }

    public void setDisagreeMessage(String disagreeMessage) {
        this.R = disagreeMessage;
    }

    public void setIsJudge(int judgeFlag) {
        this.JDG = String.valueOf(judgeFlag);
    }
}
