/*
 * Builds a "balance_query" request from the user ID, session ID, funds password, bank password and
 * bank ID. getRepVO returns a BalanceQueryRepVO to receive the reply. All values are stored as
 * strings exactly as passed.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BalanceQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 余额查询
 */

public class BalanceQueryReqVO extends ReqVO {
    private String U;
    private String S_I;
    private String F_P;
    private String B_P;
    private String B_I;

    @Override
    public void setProtocolName() {
        this.protocolName = "balance_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BalanceQueryRepVO();
    }

    public String getUserID() {
        return U;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public String getBankID() {
        return B_I;
    }

    public void setBankID(String bankID) {
        this.B_I = bankID;
    }

    public String getFundsPwd() {
        return F_P;
    }

    public void setFundsPwd(String fundsPwd) {
        this.F_P = fundsPwd;
    }

    public String getBankPwd() {
        return B_P;
    }

    public void setBankPwd(String bankPwd) {
        this.B_P = bankPwd;
    }

    /**
     * The setter takes a String, but this getter returns a long. StrConvertTool.strToLong redoes
     * the conversion on every call, while S_I keeps the original text.
     */
    public long getSessionID() {
        return StrConvertTool.strToLong(S_I);
    }

    public void setSessionID(String sessionID) {
        this.S_I = sessionID;
    }
}
