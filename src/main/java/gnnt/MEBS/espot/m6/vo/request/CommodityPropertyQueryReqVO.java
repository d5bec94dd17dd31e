/*
 * Request for "commodity_prop_query" that filters by breed ID and commodity ID, kept unchanged in
 * B and C with matching getters. getRepVO offers a new CommodityPropertyQueryRepVO as the response
 * object.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPropertyQueryRepVO;

public class CommodityPropertyQueryReqVO extends ReqVO
{
  private String B;
  private String C;

  protected void setProtocolName()
  {
    this.protocolName = "commodity_prop_query";
  }

  public RepVO getRepVO()
  {
    return new CommodityPropertyQueryRepVO();
  }

  public String getBreedID()
  {
    return this.B;
  }

  public void setBreedID(String breedID)
  {
    this.B = breedID;
  }

  public String getCommodityID()
  {
    return this.C;
  }

  public void setCommodityID(String commodityID)
  {
    this.C = commodityID;
  }
}
