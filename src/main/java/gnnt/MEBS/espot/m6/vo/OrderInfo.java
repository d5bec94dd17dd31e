/*
 * Carries a listed order between screens as a Parcelable. writeToParcel flattens the eleven fields
 * in a fixed order, and CREATOR rebuilds them through the Parcel constructor in that same order.
 * Strings hold the id, name, price text and unit; doubles hold the four quantities; two ints hold
 * direction and mode; the warrant flag travels as one byte. Nothing here checks the values, so a
 * quantity of 0 or a null name passes through unchanged.
 */
package gnnt.MEBS.espot.m6.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 摘牌-挂牌信息
 */

public class OrderInfo implements Parcelable {

    private String orderId;//挂牌订单ID
    private String commodityName;//商品名
    private String price;//价格
    private String unit;//单位
    /**
     * The price above is text, but quantities are doubles so they can be compared and stepped by
     * tradeUnit and minNumber.
     */
    private double number;//挂牌数量
    private double minNumber;//最小摘牌数量
    private double tradeUnit;//交易单位
    /**
     * Quantity still open for taking, kept apart from number, the amount first listed.
     */
    private double traceNumber;//剩余可摘牌数量
    /**
     * Only 1 is given a meaning, as sell; other values are not checked here.
     */
    private int buyOrSell;//买卖方向，1 卖
    private int tradeMode;//交易模式
    private boolean isSellBill;//是否关联仓单

    /**
     * Leaves strings null and numbers 0 until the setters fill them.
     */
    public OrderInfo() {
    }

    /**
     * 读取顺序必须与writeToParcel的写入顺序一致
     */
    protected OrderInfo(Parcel in) {
        // Each read must match the write at the same position; a field added to one side only
        // shifts every later value, e.g. an extra string written first would be read into
        // commodityName.
        orderId = in.readString();
        commodityName = in.readString();
        price = in.readString();
        unit = in.readString();
        number = in.readDouble();
        minNumber = in.readDouble();
        tradeUnit = in.readDouble();
        traceNumber = in.readDouble();
        buyOrSell = in.readInt();
        tradeMode = in.readInt();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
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

    public double getNumber() {
        return number;
    }

    public void setNumber(double number) {
        this.number = number;
    }

    public double getMinNumber() {
        return minNumber;
    }

    public void setMinNumber(double minNumber) {
        this.minNumber = minNumber;
    }

    public double getTradeUnit() {
        return tradeUnit;
    }

    public void setTradeUnit(double tradeUnit) {
        this.tradeUnit = tradeUnit;
    }

    public double getTraceNumber() {
        return traceNumber;
    }

    public void setTraceNumber(double traceNumber) {
        this.traceNumber = traceNumber;
    }

    public int getBuyOrSell() {
        return buyOrSell;
    }

    public void setBuyOrSell(int buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    public int getTradeMode() {
        return tradeMode;
    }

    public void setTradeMode(int tradeMode) {
        this.tradeMode = tradeMode;
    }

    public boolean isSellBill() {
        return isSellBill;
    }

    public void setSellBill(boolean sellBill) {
        isSellBill = sellBill;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed; readString gives them back as null.
        dest.writeString(orderId);
        dest.writeString(commodityName);
        dest.writeString(price);
        dest.writeString(unit);
        dest.writeDouble(number);
        dest.writeDouble(minNumber);
        dest.writeDouble(tradeUnit);
        dest.writeDouble(traceNumber);
        dest.writeInt(buyOrSell);
        dest.writeInt(tradeMode);
        // Written as a byte, 1 for true and 0 for false, matching readByte() != 0 in the
        // constructor.
        dest.writeByte(isSellBill ? (byte) 1 : (byte) 0);
    }

    /**
     * Android looks this static field up by the name CREATOR to unparcel the type;
     * createFromParcel just calls the Parcel constructor.
     */
    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            // The array comes back with every entry null.
            return new OrderInfo[size];
        }
    };
}
