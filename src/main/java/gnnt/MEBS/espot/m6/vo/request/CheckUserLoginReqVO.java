/*
 * Builds a "check_user_login" request from user ID, password and IC. getRepVO returns a
 * CheckUserLoginRepVO for the reply. IC defaults to an empty string rather than null.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserLoginRepVO;

public class CheckUserLoginReqVO extends ReqVO {
    private String U;
    private String PASSWORD;
    private String IC = "";

    @Override
    protected void setProtocolName() {
        this.protocolName = "check_user_login";
    }

    @Override
    public RepVO getRepVO() {
        return new CheckUserLoginRepVO();
    }

    public void setUserID(String userId) {
        this.U = userId;
    }

    public void setPassword(String password) {
        this.PASSWORD = password;
    }

    public void setIC(String IC) {
        this.IC = IC;
    }
}
