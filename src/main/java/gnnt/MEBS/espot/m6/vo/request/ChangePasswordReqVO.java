/*
 * Builds a "change_password" request for the trading password from the session, user, old password
 * and new password. getRepVO returns a ChangePasswordRepVO for the reply. It uses the same tags as
 * ChangeFundsPasswordReqVO and differs only in protocol name and reply type.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.ChangePasswordRepVO;

/**
 * 修改交易密码
 */

public class ChangePasswordReqVO extends ReqVO {
    private String S_I;
    private String U;
    /**
     * 旧密码
     */
    private String OLD_PASSWORD;
    /**
     * 新密码
     */
    private String NEW_PASSWORD;

    @Override
    protected void setProtocolName() {
        this.protocolName = "change_password";
    }

    @Override
    public RepVO getRepVO() {
        return new ChangePasswordRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setOldPassword(String oldPassword) {
        this.OLD_PASSWORD = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.NEW_PASSWORD = newPassword;
    }

    public void setSessionID(String sessionID) {
        this.S_I = sessionID;
    }
}
