/*
 * Request for "order_query" that lists a user's current or historical orders page by page, with
 * optional buy/sell and state filters, an update time and a last order number. Numeric arguments
 * are converted to decimal strings when set, so each getter returns text rather than the number
 * passed in. getRepVO offers a new EntrustQueryRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.EntrustQueryRepVO;

public class EntrustQueryReqVO extends ReqVO
{
  private String U;
  private String SI;
  private String CHF;
  private String UT;
  private String PN;
  private String PS;
  private String BS;
  private String STA;
  private String TI;

  protected void setProtocolName()
  {
    this.protocolName = "order_query";
  }

  public RepVO getRepVO()
  {
    return new EntrustQueryRepVO();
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

  public String getCurrentOrHistroy() {
    return this.CHF;
  }

  public void setCurrentOrHistroy(short flag) {
    // The short flag is kept as text, for example 1 becomes "1".
    this.CHF = String.valueOf(flag);
  }

  public String getUpdateTime() {
    return this.UT;
  }

  public void setUpdateTime(long time) {
    // A time of 0 is stored as "0", a present value rather than an absent one.
    this.UT = String.valueOf(time);
  }

  public String getPageNumber() {
    return this.PN;
  }

  public void setPageNumber(int number) {
    this.PN = String.valueOf(number);
  }

  public String getPageSize() {
    return this.PS;
  }

  public void setPageSize(int size) {
    this.PS = String.valueOf(size);
  }

  public String getBuySell() {
    return this.BS;
  }

  public void setBuySell(short buySell) {
    this.BS = String.valueOf(buySell);
  }

  public String getEntrustState() {
    return this.STA;
  }

  public void setEntrustState(short state) {
    this.STA = String.valueOf(state);
  }

  public void setLastEntrustNO(String lastEntrustNO)
  {
    // Kept in TI exactly as given, without the numeric conversion the other setters apply.
    this.TI = lastEntrustNO;
  }
}
