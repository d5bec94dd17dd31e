/*
 * Request for the "order_info_query" protocol carrying an order ID, user ID, session ID and a
 * query-type string, each stored as given with no checks or conversion. getRepVO offers a new
 * CommodityPersonalOderDetailRepVO, and the fields have setters only.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPersonalOderDetailRepVO;

public class CommodityPersonalOderDetailReqVO extends ReqVO
{
  private String ORI;
  private String U;
  private String SI;
  private String CHF;

  protected void setProtocolName()
  {
    this.protocolName = "order_info_query";
  }

  public RepVO getRepVO()
  {
    return new CommodityPersonalOderDetailRepVO();
  }

  public void setOrderID(String ORI)
  {
    this.ORI = ORI;
  }

  public void setUserID(String userID)
  {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  public void setQueryType(String type)
  {
    this.CHF = type;
  }
}
