/*
 * Request for "firm_money_query" holding a user ID and session ID. The session ID is set as a
 * string, and its getter parses that text with StrConvertTool.strToLong. getRepVO offers a new
 * FirmMoneyQueryRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.FirmMoneyQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class FirmMoneyQueryReqVO extends ReqVO
{
  private String U;
  private String S_I;

  public void setProtocolName()
  {
    this.protocolName = "firm_money_query";
  }

  public RepVO getRepVO()
  {
    return new FirmMoneyQueryRepVO();
  }

  public String getUserID() {
    return this.U;
  }

  public void setUserID(String u) {
    this.U = u;
  }

  public long getSessionID() {
    return StrConvertTool.strToLong(this.S_I);
  }

  public void setSessionID(String sessionID) {
    this.S_I = sessionID;
  }
}
