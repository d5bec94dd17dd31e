/*
 * Request for "firm_banks_query" that keeps the user ID, session ID and a type code as strings in
 * U, S_I and TYPE. The session ID and type are set as numbers, stored as decimal text, and parsed
 * back into long and int with StrConvertTool when read. getRepVO offers a new FirmBanksQueryRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.FirmBanksQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class FirmBanksQueryReqVO extends ReqVO
{
  private String U;
  private String S_I;
  private String TYPE;

  public void setProtocolName()
  {
    this.protocolName = "firm_banks_query";
  }

  public RepVO getRepVO() {
    return new FirmBanksQueryRepVO();
  }

  public String getUserID() {
    return U;
  }

  public void setUserID(String u) {
    this.U = u;
  }

  public long getSessionID() {
    return StrConvertTool.strToLong(this.S_I);
  }

  public void setSessionID(long sessionID) {
    this.S_I = String.valueOf(sessionID);
  }

  public int getType() {
    return StrConvertTool.strToInt(this.TYPE);
  }

  public void setType(int type) {
    this.TYPE = String.valueOf(type);
  }
}
