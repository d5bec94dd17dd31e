/*
 * Request for "in_out_funds" that moves money for a user session, with an action type, amount,
 * bank code, funds password and bank password. Every value, the amount included, is taken and
 * stored as a string with no parsing or checks, and only setters exist. getRepVO offers a new
 * InOutFundsRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.InOutFundsRepVO;

public class InOutFundsReqVO extends ReqVO
{
  private String U;
  private String S_I;
  private String TYPE;
  private String M;
  private String B_I;
  private String F_P;
  private String B_P;

  protected void setProtocolName()
  {
    this.protocolName = "in_out_funds";
  }

  public RepVO getRepVO()
  {
    return new InOutFundsRepVO();
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.S_I = sessionID;
  }

  public void setAction(String action) {
    this.TYPE = action;
  }

  public void setMoney(String money) {
    this.M = money;
  }

  public void setBankCode(String code) {
    this.B_I = code;
  }

  public void setFundsPassword(String password) {
    this.F_P = password;
  }

  public void setBankPassword(String bankPassword) {
    this.B_P = bankPassword;
  }
}
