/*
 * Request for "traders_info" holding a trader ID in T and an order ID in ORI, both stored
 * unchanged, and getRepVO offers a new DealerInfoRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.DealerInfoRepVO;

public class DealerInfoReqVO extends ReqVO
{
  private String T;
  private String ORI;

  protected void setProtocolName()
  {
    this.protocolName = "traders_info";
  }

  public RepVO getRepVO()
  {
    return new DealerInfoRepVO();
  }

  public void setTraderID(String traderID)
  {
    this.T = traderID;
  }

  public void setOrderID(String orderID)
  {
    this.ORI = orderID;
  }
}
