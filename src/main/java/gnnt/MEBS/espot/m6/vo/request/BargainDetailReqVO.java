/*
 * Builds a "suborder_info_query" request for one listing's details. getRepVO returns a
 * BargainDetailRepVO for the reply. The class only has setters.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BargainDetailRepVO;

/**
 * 挂牌详细信息查询
 */
public class BargainDetailReqVO extends ReqVO {


    private String U;
    private String SI;
    /**
     * 子单ID
     * 投资者查询：子订单ID
     * 市场查询：挂牌流水ID
     */
    private String SOI;

    /**
     * 查询类型
     * 1-投资者,2-市场
     */
    private String CHF;

    @Override
    protected void setProtocolName() {
        this.protocolName = "suborder_info_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BargainDetailRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    /**
     * SOI is read as a sub-order ID or as a listing serial ID depending on this flag, so set the
     * two together. For example, pass "1" with a sub-order ID.
     */
    public void setQueryType(String type) {
        this.CHF = type;
    }

    public void setBargainID(String bargainID) {
        this.SOI = bargainID;
    }
}
