/*
 * Request for "bill_query" that pages through delivery notes for a user session, optionally
 * narrowed by note number and warehouse ID. Every value, page settings included, is passed in and
 * stored as a string without parsing. getRepVO offers a new DeliveryNoteListRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteListRepVO;

public class DeliveryNoteListReqVO extends ReqVO
{
  private String U;
  private String SI;
  private String NB;
  private String PS;
  private String PN;
  private String B;
  private String W;

  protected void setProtocolName()
  {
    this.protocolName = "bill_query";
  }

  public RepVO getRepVO()
  {
    return new DeliveryNoteListRepVO();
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

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  public void setPageNum(String PN) {
    this.PN = PN;
  }

  public void setNB(String NB) {
    this.NB = NB;
  }

  public void setPageItemNum(String PS) {
    this.PS = PS;
  }

  public void setDeliveryNoteNum(String b) {
    // The note number goes to field B, while the separate NB field is filled only through setNB.
    this.B = b;
  }

  public void setWareHouseID(String w) {
    this.W = w;
  }
}
