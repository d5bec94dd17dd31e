/*
 * Builds a "firm_banks_query" request for the firm's contracted banks from user, session and type
 * tags. getRepVO returns a BankQueryRepVO for the reply. The class has no getters.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BankQueryRepVO;

/**
 * 签约银行信息查询
 */

public class BankQueryReqVO extends ReqVO {
    private String S_I;
    private String U;
    private String TYPE;

    @Override
    protected void setProtocolName() {
        this.protocolName = "firm_banks_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BankQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.S_I = sessionID;
    }

    /**
     * TYPE has no default, so it stays null unless this setter is called.
     */
    public void setType(String type) {
        this.TYPE = type;

    }
}
