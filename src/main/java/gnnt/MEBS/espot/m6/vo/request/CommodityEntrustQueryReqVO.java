/*
 * Builds the "cmd_order_query" request that lists commodity orders, with optional filters such as
 * breed, commodity, price bounds, trade mode, sort order, store, search text, buy/sell side and
 * delivery type. Because it extends ListReqVO, toXmlString writes only those String fields that
 * hold a non-empty value, so any filter left unset is absent from the request. Numeric inputs
 * become decimal strings when set, so every getter returns text. getRepVO pairs the request with a
 * new CommodityEntrustQueryRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityEntrustQueryRepVO;

public class CommodityEntrustQueryReqVO extends ListReqVO
{
  // Field names are serialized as XML tag names
  private String B;
  private String C;
  private String X;
  private String I;
  private String M;
  private String R;
  private String SPI;
  private String T;
  private String CO;
  private String S;
  private String BS;
  private String TP;
  private String PROS;

  protected void setProtocolName()
  {
    // ListReqVO.toXmlString writes this value as the REQ name attribute and throws
    // IllegalArgumentException if it is still null or empty.
    this.protocolName = "cmd_order_query";
  }

  public RepVO getRepVO() {
    return new CommodityEntrustQueryRepVO();
  }

  public String getBreedID()
  {
    return this.B;
  }

  public void setBreedID(String breedID)
  {
    this.B = breedID;
  }

  public String CommodityID()
  {
    return this.C;
  }

  public void setCommodityID(String commodityID)
  {
    this.C = commodityID;
  }

  public String getHighestPrice()
  {
    return this.X;
  }

  public void setHighestPrice(String highestPrice)
  {
    this.X = highestPrice;
  }

  public String getLowestPrice()
  {
    return this.I;
  }

  public void setLowestPrice(String lowestPrice)
  {
    this.I = lowestPrice;
  }

  public String getTradeMode()
  {
    return this.M;
  }

  public void setTradeMode(short tradeMode) {
    // Stored as decimal text, for example 2 becomes "2", so even a mode of 0 is non-empty and gets
    // sent.
    this.M = String.valueOf(tradeMode);
  }

  public String getSortord()
  {
    return this.R;
  }

  public void setSortord(String sort)
  {
    this.R = sort;
  }

  public String getStoreID()
  {
    return this.SPI;
  }

  public void setStoreID(String storeId)
  {
    this.SPI = storeId;
  }

  public String getSearchKey()
  {
    return this.T;
  }

  public void setSearchKey(String search)
  {
    this.T = search;
  }

  public void setEntrustInfo(String entrustInfo)
  {
    this.CO = entrustInfo;
  }

  public String getQueryCount()
  {
    return this.S;
  }

  public void setQueryCount(int count)
  {
    this.S = String.valueOf(count);
  }

  public String getBuySell()
  {
    return this.BS;
  }

  public void setBuySell(short buySell) {
    this.BS = String.valueOf(buySell);
  }

  public String getDeliveryType() {
    return this.TP;
  }

  public void setDeliveryType(short entrustType) {
    this.TP = String.valueOf(entrustType);
  }

  public String getCommodityEntrustQueryList()
  {
    return this.PROS;
  }

  public void setCommodityEntrustQueryList(String commodityPropertyList)
  {
    // Held as one string, so ListReqVO writes a single PROS text element rather than repeating a
    // tag per list item.
    this.PROS = commodityPropertyList;
  }

  /**
   * Non-static inner class holding two strings; creating one needs an enclosing
   * CommodityEntrustQueryReqVO instance.
   */
  public class CommodityProperty
  {
    private String BP;
    private String CP;

    public CommodityProperty(String breedProperty, String commodityProperty)
    {
      this.BP = breedProperty;
      this.CP = commodityProperty;
    }

    public String getBreedPropertyID() {
      return this.BP;
    }

    public void setBreedPropertyID(String breedPropertyID) {
      this.BP = breedPropertyID;
    }

    public String getCommodityProperty() {
      return this.CP;
    }

    public void setCommodityProperty(String commodityProperty) {
      this.CP = commodityProperty;
    }
  }

  /**
   * Plain public string fields with no logic; like CommodityProperty, it needs an enclosing
   * instance to construct.
   */
  public class LastEntrustInfo
  {
    public String TP;
    public String PRI;
    public String N;
    public String QY;
    public String TI;

    public LastEntrustInfo()
    {
    }
  }
}
