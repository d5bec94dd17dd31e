/*
 * Request for the "firm_funds" protocol that carries a user ID and session ID as plain strings and
 * offers a new DealerFundsRepVO as its response object.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.DealerFundsRepVO;

public class DealerFundsReqVO extends ReqVO
{
  private String U;
  private String SI;

  protected void setProtocolName()
  {
    this.protocolName = "firm_funds";
  }

  public RepVO getRepVO()
  {
    return new DealerFundsRepVO();
  }

  public void setUserID(String userId)
  {
    this.U = userId;
  }

  public void setSessionID(String sessionID)
  {
    this.SI = sessionID;
  }
}
