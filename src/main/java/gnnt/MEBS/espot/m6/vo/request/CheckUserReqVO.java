/*
 * Builds a "check_user" request for user information from user ID, session ID and module
 * identifier. getRepVO returns a CheckUserRepVO for the reply. All three tags stay null until
 * their setters are called.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserRepVO;

/**
 * 用户信息查询
 */
public class CheckUserReqVO extends ReqVO {
    private String U;
    private String S_I;
    private String MODULE_ID;//模块标识

    @Override
    protected void setProtocolName() {
        this.protocolName = "check_user";
    }

    @Override
    public RepVO getRepVO() {
        return new CheckUserRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.S_I = sessionID;
    }

    public void setModuleID(String moduleID) {
        this.MODULE_ID = moduleID;
    }
}
