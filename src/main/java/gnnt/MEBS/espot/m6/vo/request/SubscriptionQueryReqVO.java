/*
 * Builds the paged subscription_query request for fund-flow history. Besides user and session, it
 * carries the flow type, the last flow number seen, the page number and the page size. Numeric
 * inputs arrive as short or int and are stored as their decimal text, so the getters return
 * strings. LFI has a setter but no getter.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.SubscriptionQueryRepVO;

/**
 * 查询出入金历史条数分页信息请求Java类
 * <br>请求对象名：SubscriptionQueryReqVO</br>
 * <br>响应对象名：SubscriptionQueryRepVO</br>
 */
public class SubscriptionQueryReqVO extends ReqVO {
    /**
     * 用户代码
     */
    private String U;

    /**
     * 登陆成功的会话编码
     */
    private String SI;

    /**
     * 指定查询的会话流水类型：
     * 1-转金
     * 2-入金
     * 3-出金
     * 4-冻结
     * 5-解冻
     */
    private String T;

    /**
     * 上一条流水编号
     */
    private String LFI;

    /**
     * 指定要查询的第几页转帐信息
     */
    private String PN;

    /**
     * 指定一个页最多有几条记录
     * 例：查询第2页，一页显示5条记录，则传入pageSize=5 pageNumber=2
     */
    private String PS;

    @Override
    protected void setProtocolName() {
        protocolName = "subscription_query";
    }

    @Override
    public RepVO getRepVO() {
        return new SubscriptionQueryRepVO();
    }

    public String getUserID() {
        return U;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public String getSessionID() {
        return SI;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public String getFlowType() {
        return T;
    }

    /**
     * type should be 1 to 5 as listed for T; String.valueOf(2) stores "2", and out-of-range values
     * pass through unchecked.
     */
    public void setFlowType(short type) {
        this.T = String.valueOf(type);
    }

    public String getPageNumber() {
        return PN;
    }

    public void setPageNumber(int number) {
        this.PN = String.valueOf(number);
    }

    public String getPageSize() {
        return PS;
    }

    /**
     * Works with setPageNumber: page 2 with 5 records per page needs setPageSize(5) and
     * setPageNumber(2), giving PS "5" and PN "2".
     */
    public void setPageSize(int size) {
        this.PS = String.valueOf(size);
    }

    public void setLastFlowID(String lastFlowID) {
        this.LFI = lastFlowID;
    }
}
