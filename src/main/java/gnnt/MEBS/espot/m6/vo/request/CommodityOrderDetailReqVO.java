/*
 * Request for the "cmd_order_info_query" protocol that carries one order ID in field ORI and
 * offers a new CommodityOrderDetailRepVO as its matching response object.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityOrderDetailRepVO;

public class CommodityOrderDetailReqVO extends ReqVO
{
  private String ORI;

  protected void setProtocolName()
  {
    this.protocolName = "cmd_order_info_query";
  }

  public RepVO getRepVO()
  {
    return new CommodityOrderDetailRepVO();
  }

  public void setOrderID(String ORI)
  {
    this.ORI = ORI;
  }
}
