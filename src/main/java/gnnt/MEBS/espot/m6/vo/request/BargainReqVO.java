/*
 * Builds a "bargain" request that places a listing. It carries order ID, price, quantity,
 * settlement type, place, period, time and date, and the two intent bonds. getRepVO returns a
 * BargainRepVO for the reply. Everything is passed as strings with no checks in this class.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BargainRepVO;

/**
 * 挂牌 请求
 */

public class BargainReqVO extends ReqVO {
    private String U;
    private String SI;
    private String I;//挂牌订单ID
    private String P;// 申报价格
    private String Q;//申报数量
    private String T;//交收类型
    /**
     * W, H, D and F start as empty strings, so they are non-null even when unset. The other tags
     * stay null until their setters run.
     */
    private String W = "";// 交收地点
    private String DT;//交收日期周期
    private String H = "";// 交收时间
    private String D = "";// 具体交收日期
    private String SM;//意向付方保证金
    private String BM;//意向收方保证金
    /**
     * Filled only by setOther.
     */
    private String F = "";



    @Override
    protected void setProtocolName() {
        this.protocolName = "bargain";
    }

    @Override
    public RepVO getRepVO() {
        return new BargainRepVO();
    }


    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setOrderID(String orderID) {
        this.I = orderID;
    }

    public void setPrice(String price) {
        this.P = price;
    }

    public void setQuantity(String quantity) {
        this.Q = quantity;
    }

    public void setType(String type) {
        this.T = type;
    }

    /**
     * The settlement place goes into tag W.
     */
    public void setWarID(String warID) {
        this.W = warID;
    }

    public void setDayType(String dayType) {
        this.DT = dayType;
    }

    /**
     * The settlement time goes into tag H.
     */
    public void setHours(String hours) {
        this.H = hours;
    }

    public void setDate(String date) {
        this.D = date;
    }

    /**
     * The payer-side bond goes into SM and the receiver-side bond goes into BM. Swapping these two
     * setters swaps the tags on the request.
     */
    public void setSellerBond(String sellerBond) {
        this.SM = sellerBond;
    }

    public void setBuyerBond(String buyerBond) {
        this.BM = buyerBond;
    }

    public void setOther(String other) {
        this.F = other;
    }
}
