/*
 * Request for "getencryption" carrying a market ID, user ID, password, an ID and an answer in
 * fields SCBH, JYYBH, JYMM, ID and A. Each value is stored and returned unchanged through its
 * getter and setter pair. getRepVO offers a new GetEncryptStrSingleResponseVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.GetEncryptStrSingleResponseVO;

public class GetEncryptStrSingleRequestVO extends ReqVO
{
  private String SCBH;
  private String JYYBH;
  private String JYMM;
  private String ID;
  private String A;

  protected void setProtocolName()
  {
    this.protocolName = "getencryption";
  }

  public RepVO getRepVO()
  {
    return new GetEncryptStrSingleResponseVO();
  }

  public String getMarketID()
  {
    return this.SCBH;
  }

  public void setMarketID(String marketID)
  {
    this.SCBH = marketID;
  }

  public String getUserID() {
    return this.JYYBH;
  }

  public void setUserID(String userID) {
    this.JYYBH = userID;
  }

  public String getPassword() {
    return this.JYMM;
  }

  public void setPassword(String pwd) {
    // The password string is held as given for the lifetime of this object.
    this.JYMM = pwd;
  }

  public void setAnswer(String answer) {
    this.A = answer;
  }

  public String getAnswer() {
    return this.A;
  }

  public void setId(String id) {
    this.ID = id;
  }

  public String getId() {
    return this.ID;
  }
}
