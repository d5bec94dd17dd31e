/*
 * Builds the template_cancel request that removes one personal template, identified by N, for the
 * user and login session set alongside it. getRepVO supplies a new TemplateCancelRepVO for the
 * reply, and fields that are not set stay null.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateCancelRepVO;

/**
 * 取消个人最近委托信息请求Java类
 * <br>请求对象名：TemplateCancelReqVO</br>
 * <br>响应对象名：TemplateCancelRepVO</br>
 */
public class TemplateCancelReqVO extends ReqVO {
    /**
     * 用户代码
     */
    private String U;

    /**
     * 登陆成功的会话编码
     */
    private String SI;

    /**
     * 模板 id
     */
    private String N;

    @Override
    protected void setProtocolName() {
        protocolName = "template_cancel";
    }

    @Override
    public RepVO getRepVO() {
        return new TemplateCancelRepVO();
    }

    public void setUserID(String userId) {
        this.U = userId;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setTemplateID(String templateID) {
        this.N = templateID;
    }
}
