/*
 * Builds the sys_time_query request with a user code, a session code and a first-login flag. All
 * three fields start as empty strings, so any unset one stays empty rather than null.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.SysTimeQueryRepVO;

/**
 * 信息查询---系统时间信息查询
 * <br>请求对象名：SysTimeQueryReqVO</br>
 * <br>响应对象名：SysTimeQueryRepVO</br>
 */
public class SysTimeQueryReqVO extends ReqVO {
    /**
     * 用户代码
     */
    private String U = "";

    /**
     * 登陆成功的会话编码
     */
    private String SI = "";

    /**
     * 是否为第一次登录：
     * 1是，2否，第一次发送时间到品种属性，之后只发送到系统时间
     */
    private String N = "";

    @Override
    protected void setProtocolName() {
        protocolName = "sys_time_query";
    }

    @Override
    public RepVO getRepVO() {
        return new SysTimeQueryRepVO();
    }

    public void setUserID(String userId) {
        this.U = userId;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    /**
     * Pass "1" on the first query, when the reply reaches down to breed properties, and "2"
     * afterwards, when only the system time is wanted.
     */
    public void setFirstLogin(String flag) {
        this.N = flag;
    }
}
