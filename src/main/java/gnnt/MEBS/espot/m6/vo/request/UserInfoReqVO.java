/*
 * Builds the firm_info request that queries the user's information from the user code and the
 * login session code, and getRepVO returns a new UserInfoRepVO to hold the reply. Fields that are
 * not set stay null.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;

/**
 * 查询用户信息请求Java类
 * <br>请求对象名：UserInfoReqVO</br>
 * <br>响应对象名：UserInfoRepVO</br>
 */
public class UserInfoReqVO extends ReqVO {
    /**
     * 用户代码
     */
    private String U;

    /**
     * 登陆成功的会话编码
     */
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "firm_info";
    }

    @Override
    public RepVO getRepVO() {
        return new UserInfoRepVO();
    }

    public void setUserID(String userId) {
        this.U = userId;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }
}
