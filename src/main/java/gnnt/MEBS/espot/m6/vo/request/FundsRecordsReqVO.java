/*
 * Request for "funds_records" that asks for a user's fund records between a start date and an end
 * date, both passed and stored as strings with no format check. The session ID is kept as text and
 * parsed back to a long by StrConvertTool.strToLong when read. getRepVO offers a new
 * FundsRecordsRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.FundsRecordsRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class FundsRecordsReqVO extends ReqVO
{
  private String U;
  private String START_DATE;
  private String END_DATE;
  private String S_I;

  public void setProtocolName()
  {
    this.protocolName = "funds_records";
  }

  public RepVO getRepVO()
  {
    return new FundsRecordsRepVO();
  }

  public String getUserID() {
    return this.U;
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public String getStartDate() {
    return this.START_DATE;
  }

  public void setStartDate(String startDate) {
    this.START_DATE = startDate;
  }

  public String getEndDate() {
    return this.END_DATE;
  }

  public void setEndDate(String endDate) {
    this.END_DATE = endDate;
  }

  public long getSessionID() {
    return StrConvertTool.strToLong(this.S_I);
  }

  public void setSessionID(String sessionID) {
    this.S_I = sessionID;
  }
}
