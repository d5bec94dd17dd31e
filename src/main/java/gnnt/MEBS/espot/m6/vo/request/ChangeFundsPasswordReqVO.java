/*
 * Builds a "change_funds_password" request from the session, user, old password and new password.
 * getRepVO returns a ChangeFundsPasswordRepVO for the reply. The passwords are stored exactly as
 * passed, with no change in this class, and nothing can be read back because there are no getters.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.ChangeFundsPasswordRepVO;

/**
 * 修改资金密码
 */

public class ChangeFundsPasswordReqVO extends ReqVO {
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
        this.protocolName = "change_funds_password";
    }

    @Override
    public RepVO getRepVO() {
        return new ChangeFundsPasswordRepVO();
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
