/*
 * Request for communication-address info that carries one market number in the field SCBH, set
 * through setMarketID. The reply is parsed into CommunicateUrlInfoRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommunicateUrlInfoRepVO;

/**
 * 通讯地址信息查询请求Java类
 * <br>请求对象名：CommunicateUrlInfoReqVO</br>
 * <br>响应对象名：CommunicateUrlInfoRepVO</br>
 */
public class CommunicateUrlInfoReqVO extends ReqVO {
    /**
     * 市场编号
     */
    private String SCBH;

    @Override
    protected void setProtocolName() {
        // Protocol name sent to the server to select the address query.
        protocolName = "communicate_url_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CommunicateUrlInfoRepVO();
    }

    /**
     * Stores the id under the field name SCBH; it stays null if this is never called.
     */
    public void setMarketID(String marketID) {
        this.SCBH = marketID;
    }
}
