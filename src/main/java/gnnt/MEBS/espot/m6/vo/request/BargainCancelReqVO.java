/*
 * Builds a "bargain_cancel" request that withdraws a listing still under application. It carries
 * user, session and listing number, and getRepVO returns a BargainCancelRepVO for the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BargainCancelRepVO;

/**
 * 撤消当前正在申请的挂牌
 */
public class BargainCancelReqVO extends ReqVO {
    private String U;
    private String SI;
    private String B;//挂牌编号

    @Override
    protected void setProtocolName() {
        this.protocolName = "bargain_cancel";
    }

    @Override
    public RepVO getRepVO() {
        return new BargainCancelRepVO();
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
        return B;
    }

    public void setBargainNo(String id) {
        this.B = id;
    }
}
