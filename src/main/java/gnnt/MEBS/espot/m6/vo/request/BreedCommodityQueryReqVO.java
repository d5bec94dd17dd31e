/*
 * Parameterless request that names the breed-commodity query protocol and supplies the reply
 * object to parse into.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;

/**
 * 品种商品查询请求Java类
 * <br>请求对象名：BreedCommodityQueryReqVO</br>
 * <br>响应对象名：BreedCommodityQueryRepVO</br>
 */
public class BreedCommodityQueryReqVO extends ReqVO {

    @Override
    protected void setProtocolName() {
        // Protocol name sent to the server to select the query.
        protocolName = "breed_commodity_query";
    }

    @Override
    public RepVO getRepVO() {
        // Pairs this request with its reply type; a new object is returned on each call.
        return new BreedCommodityQueryRepVO();
    }
}
