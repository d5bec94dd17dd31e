/*
 * Request for "bill_detail_query" that names one delivery note by number, together with the user
 * ID and session ID. getRepVO offers a new DeliveryNoteDetailRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;

public class DeliveryNoteDetailReqVO extends ReqVO
{
  private String U;
  private String SI;
  private String N;

  protected void setProtocolName()
  {
    this.protocolName = "bill_detail_query";
  }

  public RepVO getRepVO()
  {
    return new DeliveryNoteDetailRepVO();
  }

  public String getUserID() {
    return this.U;
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public String getSessionID() {
    return this.SI;
  }

  public void setSessionID(long sessionID) {
    // The session ID arrives as a long but is kept as decimal text, so getSessionID returns "1024"
    // after setSessionID(1024).
    this.SI = String.valueOf(sessionID);
  }

  public String getDeliveryNoteNum() {
    return this.N;
  }

  public void setDeliveryNoteNum(String n) {
    this.N = n;
  }
}
