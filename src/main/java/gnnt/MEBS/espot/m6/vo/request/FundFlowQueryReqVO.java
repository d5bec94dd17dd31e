/*
 * Request for "fundflow_query" that lists a user's current or historical fund flows page by page,
 * with a last flow number, record count, contract number and business number. Int and short
 * arguments are converted to decimal strings when set, while the contract number is stored as
 * given, and each getter returns the stored text. getRepVO offers a new FundFlowQueryRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.FundFlowQueryRepVO;

public class FundFlowQueryReqVO extends ReqVO
{
  private String U;
  private String SI;
  private String CHF;
  private String LFI;
  private String REW;
  private String PN;
  private String PS;
  private String CON;
  private String SUN;

  protected void setProtocolName()
  {
    this.protocolName = "fundflow_query";
  }

  public RepVO getRepVO()
  {
    return new FundFlowQueryRepVO();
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
    // The short flag is kept as text, so 0 becomes "0".
    this.CHF = String.valueOf(flag);
  }

  public String getLastFlowNo() {
    return this.LFI;
  }

  public void setLastFlowNo(int flowNo) {
    // An int flow number such as 42 is stored as "42".
    this.LFI = String.valueOf(flowNo);
  }

  public String getRecordCount() {
    return this.REW;
  }

  public void setRecordCount(int count) {
    this.REW = String.valueOf(count);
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

  public String getContractNo() {
    return this.CON;
  }

  public void setContractNo(String contractNo) {
    this.CON = contractNo;
  }

  public String BusinessNo() {
    return this.SUN;
  }

  public void setBusinessNo(int businessNo) {
    // This uses the same int-to-text conversion as the other numeric setters, and BusinessNo
    // returns the text.
    this.SUN = String.valueOf(businessNo);
  }
}
