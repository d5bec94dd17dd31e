/*
 * Holds one listing order's data, such as commodity, price, quantities, bonds, side, settlement
 * choices and whether the order is the user's own, and carries it between Android components as a
 * Parcelable. Nearly every value is kept as a String, and buyOrSell is an int. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * connects that constructor to the framework. getTraceNumber is the one accessor with logic: when
 * traceNumber is empty, it copies number into it.
 */
package gnnt.MEBS.espot.m6.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 协议-挂牌信息
 */

public class BargainOrderInfo implements Parcelable {

    /**
     * Side codes. buyOrSell is a plain int, and nothing in this class checks that it holds one of
     * these two values.
     */
    public static final int TRADE_BUY = 1;//买
    public static final int TRADE_SELL = 2;//卖


    private String orderId;//挂牌订单ID
    private String commodityName;//商品名
    private String unit;//单位
    private String price;//价格
    private String number;//可挂牌数量
    private String minNumber;//最小挂牌数量
    private String tradeUnit;//交易单位
    private String traceNumber;//跟踪数量
    private String buyerBond;//收方意向金
    private String sellerBond;//付方意向金
    private int buyOrSell;//买或卖
    private String settlementAddressType;// 交收类型
    /**
     * These three settlement fields start as empty strings rather than null, but only for objects
     * built with the no-arg constructor. The Parcel constructor overwrites them with whatever was
     * written, which can be null.
     */
    private String settlementWareID = "";// 选择的交收地点
    private String settlementDayType;//交收日期周期
    private String settlementTerm = "";// 交收期限
    private String settlementDate = "";// 具体交收日期

    public boolean isSellBill() {
        return isSellBill;
    }

    public void setSellBill(boolean sellBill) {
        isSellBill = sellBill;
    }

    /**
     * Declared after its accessors. It travels last in the parcel, as a single byte.
     */
    private boolean isSellBill;//是否是自己挂的单子



    public BargainOrderInfo() {
    }

    /**
     * The read order must match writeToParcel field for field. Note that price comes before
     * tradeUnit and unit here, which differs from the declaration order. Moving one read without
     * its matching write shifts every later value into the wrong field.
     */
    protected BargainOrderInfo(Parcel in) {
        orderId = in.readString();
        commodityName = in.readString();
        price = in.readString();
        tradeUnit = in.readString();
        unit = in.readString();
        number = in.readString();
        minNumber = in.readString();
        traceNumber = in.readString();
        buyerBond = in.readString();
        sellerBond = in.readString();
        buyOrSell = in.readInt();
        settlementAddressType = in.readString();
        settlementWareID = in.readString();
        settlementDayType = in.readString();
        settlementTerm = in.readString();
        settlementDate = in.readString();
        // Any non-zero byte becomes true. writeToParcel only writes 1 or 0.
        isSellBill = in.readByte() != 0;
    }


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getTradeUnit() {
        return tradeUnit;
    }

    public void setTradeUnit(String tradeUnit) {
        this.tradeUnit = tradeUnit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMinNumber() {
        return minNumber;
    }

    public void setMinNumber(String minNumber) {
        this.minNumber = minNumber;
    }

    /**
     * The fallback assigns number into the field, so the first read changes state. For example,
     * with traceNumber "" and number "50", this returns "50", and a later writeToParcel writes
     * "50". If number is also null, it returns null.
     */
    public String getTraceNumber() {
        if (TextUtils.isEmpty(traceNumber)) {
            traceNumber = number;
        }
        return traceNumber;
    }

    /**
     * The argument is stored as-is. Passing null or "" turns the fallback to number back on at the
     * next read.
     */
    public void setTraceNumber(String residualNumber) {
        this.traceNumber = residualNumber;
    }

    public String getBuyerBond() {
        return buyerBond;
    }

    public void setBuyerBond(String buyerBond) {
        this.buyerBond = buyerBond;
    }

    public String getSellerBond() {
        return sellerBond;
    }

    public void setSellerBond(String sellerBond) {
        this.sellerBond = sellerBond;
    }

    public int getBuyOrSell() {
        return buyOrSell;
    }

    public String getSettlementAddressType() {
        return settlementAddressType;
    }

    public void setSettlementAddressType(String settlementAddressType) {
        this.settlementAddressType = settlementAddressType;
    }

    public String getSettlementWareID() {
        return settlementWareID;
    }

    public void setSettlementWareID(String settlementWareID) {
        this.settlementWareID = settlementWareID;
    }

    public String getSettlementDayType() {
        return settlementDayType;
    }

    public void setSettlementDayType(String settlementDayType) {
        this.settlementDayType = settlementDayType;
    }

    public String getSettlementTerm() {
        return settlementTerm;
    }

    public void setSettlementTerm(String settlementTerm) {
        this.settlementTerm = settlementTerm;
    }

    public String getSettlementDate() {
        return settlementDate;
    }

    public void setSettlementDate(String settlementDate) {
        this.settlementDate = settlementDate;
    }

    public void setBuyOrSell(int buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    @Override
    public int describeContents() {
        // No file descriptors are in the parcel contents, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This writes the traceNumber field directly rather than through getTraceNumber. An empty
        // trace number is therefore written as empty unless the getter was called first.
        dest.writeString(orderId);
        dest.writeString(commodityName);
        dest.writeString(price);
        dest.writeString(tradeUnit);
        dest.writeString(unit);
        dest.writeString(number);
        dest.writeString(minNumber);
        dest.writeString(traceNumber);
        dest.writeString(buyerBond);
        dest.writeString(sellerBond);
        dest.writeInt(buyOrSell);
        dest.writeString(settlementAddressType);
        dest.writeString(settlementWareID);
        dest.writeString(settlementDayType);
        dest.writeString(settlementTerm);
        dest.writeString(settlementDate);
        // The boolean is encoded as byte 1 or 0 to match the constructor's read.
        dest.writeByte(isSellBill ? (byte) 1 : (byte) 0);
    }

    /**
     * The Parcelable framework needs this static CREATOR to rebuild instances from a parcel and to
     * allocate typed arrays of them.
     */
    public static final Parcelable.Creator<BargainOrderInfo> CREATOR = new Parcelable.Creator<BargainOrderInfo>() {
        @Override
        public BargainOrderInfo createFromParcel(Parcel source) {
            return new BargainOrderInfo(source);
        }

        @Override
        public BargainOrderInfo[] newArray(int size) {
            return new BargainOrderInfo[size];
        }
    };
}
