/*
 * Request for "getnum" with a single ID string, read and written through getID and setID, and
 * getRepVO offers a new GetNumberResponseVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.GetNumberResponseVO;

public class GetNumberRequestVO extends ReqVO
{
  private String ID;

  protected void setProtocolName()
  {
    this.protocolName = "getnum";
  }

  public RepVO getRepVO() {
    return new GetNumberResponseVO();
  }

  public String getID() {
    return this.ID;
  }

  public void setID(String ID) {
    this.ID = ID;
  }
}
