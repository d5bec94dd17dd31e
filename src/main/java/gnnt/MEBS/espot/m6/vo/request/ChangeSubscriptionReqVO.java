/*
 * Builds a "change_subscription" request for periodic automatic top-up from session, user, type
 * and amount. getRepVO returns a ChangeSubscriptionRepVO for the reply. The numeric arguments are
 * stored as text.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.ChangeSubscriptionRepVO;

/**
 * 定期自动补足
 */

public class ChangeSubscriptionReqVO extends ReqVO {
    private String SI;
    private String U;
    private String T;
    private String IA;

    @Override
    protected void setProtocolName() {
        this.protocolName = "change_subscription";
    }

    @Override
    public RepVO getRepVO() {
        return new ChangeSubscriptionRepVO();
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

    public String getType() {
        return T;
    }

    /**
     * The type is stored as decimal text, so 2 becomes "2".
     */
    public void setType(int type) {
        this.T = String.valueOf(type);
    }

    public String getInputSum() {
        return IA;
    }

    /**
     * String.valueOf(double) always produces a decimal point or exponent. For example, 100 becomes
     * "100.0", 0.1 becomes "0.1", and 10000000 becomes "1.0E7".
     */
    public void setInputSum(double sum) {
        this.IA = String.valueOf(sum);
    }
}
