/*
 * Request for "init_money_pwd" holding only a user ID and session ID as strings in U and S_I, each
 * with a getter and setter, and getRepVO offers a new InitMoneyPwdRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.InitMoneyPwdRepVO;

public class InitMoneyPwdReqVO extends ReqVO
{
  private String U;
  private String S_I;

  protected void setProtocolName()
  {
    this.protocolName = "init_money_pwd";
  }

  public RepVO getRepVO()
  {
    return new InitMoneyPwdRepVO();
  }

  public String getUserID() {
    return this.U;
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public String getSessionID() {
    return this.S_I;
  }

  public void setSessionID(String sessionID) {
    this.S_I = sessionID;
  }
}
