/*
 * Builds a "check_user_login_broke" request from user ID, password and IC. getRepVO returns a
 * CheckUserLoginBrokeRepVO for the reply. IC is sent as an empty string unless setIC replaces it.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserLoginBrokeRepVO;

public class CheckUserLoginBrokeReqVO extends ReqVO {
    private String U;
    private String PASSWORD;
    private String IC = "";

    @Override
    protected void setProtocolName() {
        this.protocolName = "check_user_login_broke";
    }

    @Override
    public RepVO getRepVO() {
        return new CheckUserLoginBrokeRepVO();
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
