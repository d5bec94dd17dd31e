/*
 * Builds the user_logoff request from a user code and the session code returned by a successful
 * login, and getRepVO hands back a new LogoffRepVO on each call. Both fields stay null until their
 * setters run.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.LogoffRepVO;

/**
 * 用户登出请求Java类
 * <br>请求对象名：LogoffReqVO</br>
 * <br>响应对象名：LogoffRepVO</br>
 */
public class LogoffReqVO extends ReqVO {
    /**
     * 用户代码
     */
    private String U;

    /**
     * 登陆成功的会话编码
     */
    private String S_I;

    @Override
    protected void setProtocolName() {
        protocolName = "user_logoff";
    }

    @Override
    public RepVO getRepVO() {
        return new LogoffRepVO();
    }

    public void setUserID(String userId) {
        this.U = userId;
    }

    public void setSessionID(String sessionID) {
        this.S_I = sessionID;
    }
}
