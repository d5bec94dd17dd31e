/*
 * Builds the template_detail_query request for one template's details. Unlike its siblings, its
 * accessors are named after the fields themselves (setU, setSI, setN), and each has a getter that
 * returns the stored value, which is null until set. getRepVO returns a new TemplateDetailRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;

/**
 * 查询个人模板详情
 * <br>请求对象名：TemplateDetailReqVO</br>
 * <br>响应对象名：TemplateDetailRepVO</br>
 */
public class TemplateDetailReqVO extends ReqVO {
    /**
     * 用户代码
     */
    private String U;

    /**
     * 登陆成功的会话编码
     */
    private String SI;
    /**
     * 模板代码
     */
    private String N;

    @Override
    protected void setProtocolName() {
        protocolName = "template_detail_query";
    }

    @Override
    public RepVO getRepVO() {
        return new TemplateDetailRepVO();
    }

    public void setU(String userId) {
        this.U = userId;
    }

    public String getU() {
        return U;
    }

    public String getSI() {
        return SI;
    }

    public void setSI(String sessionId) {
        this.SI = sessionId;
    }

    public String getN() {
        return N;
    }

    public void setN(String templateId) {
        this.N = templateId;
    }
}
