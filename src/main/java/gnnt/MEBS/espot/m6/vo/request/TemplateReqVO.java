/*
 * Builds the paged template_query request. After user and session, NI names the last template
 * already received, PS the page size, T the kind of template to list and BS the buy/sell filter.
 * BS starts as an empty string, so leaving it unset asks for both sides, while the other fields
 * stay null.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateRepVO;

/**
 * 查询个人最近委托信息
 * <br>请求对象名：TemplateReqVO</br>
 * <br>响应对象名：TemplateRepVO</br>
 */
public class TemplateReqVO extends ReqVO {
    /**
     * 用户代码
     */
    private String U;

    /**
     * 登陆成功的会话编码
     */
    private String SI;


    /**
     * 上一条模板id
     */
    private String NI;

    /**
     * 页记录数量
     * 不输入默认全部输出，系统最多支持最近的200条
     */
    private String PS;

    /**
     * 自定义模板
     * type
     * 1:委托模板查询：查询除已删除以外的模板
     * 2:成交后自动生成的模板：查询到已成交的订单
     * 3:用户自定义模板：查询到用户自定义的模板
     */
    private String T;

    /**
     * 买卖模板
     * buyOrSell
     * 1：买
     * 2：卖
     * 不传模板是全部不区分买卖
     */
    private String BS = "";

    @Override
    protected void setProtocolName() {
        protocolName = "template_query";
    }

    @Override
    public RepVO getRepVO() {
        return new TemplateRepVO();
    }

    public void setUserID(String userId) {
        this.U = userId;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setLastTemplateID(String id) {
        this.NI = id;
    }

    /**
     * The int is stored as decimal text, so 20 becomes "20"; the 200-record ceiling in the PS
     * comment is not enforced here.
     */
    public void setPageCount(int pageCount) {
        this.PS = String.valueOf(pageCount);
    }

    public void setType(String type) {
        this.T = type;
    }

    public void setBuyOrSell(String buyOrSell) {
        this.BS = buyOrSell;
    }
}
