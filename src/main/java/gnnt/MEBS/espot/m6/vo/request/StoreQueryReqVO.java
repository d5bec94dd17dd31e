/*
 * Builds the shop_query request for the mall's shop list. SP carries the filter object as a JSON
 * string, PS the number of rows, TI the client's last cache time and SPI the count of shops shown
 * on screen. Unlike the other requests here, it sends no user or session code and also implements
 * Serializable. Fields left unset stay null, and per the TI comment an absent TI asks for all
 * shops.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.StoreQueryRepVO;

import java.io.Serializable;

/**
 * 查询商城商铺列表请求Java类
 * <br>请求对象名：StoreQueryReqVO</br>
 * <br>响应对象名：StoreQueryRepVO</br>
 */
public class StoreQueryReqVO extends ReqVO implements Serializable {
    /**
     * 商铺查询条件
     * json格式字符串，商铺查询条件对象
     * 属性如下：
     * <br>fuzzyQuery:商铺查询模糊条件</br>
     * <br>fromJoinDate:入驻交易商最早入驻日期</br>
     * <br>toJoinDate:入驻交易商入驻最晚日期，如果此日期早于“最早入驻日期”，则两个日期均视为无效条件</br>
     * <br>fromPay:交易商交易保证金支付最小值</br>
     * <br>toPay:交易商交易保证金支付最大值，如果此值小于“最小值”，则两个值均视为无效</br>
     * <br>fromRecover:交易商交易保证金回收最小值</br>
     * <br>toRecover:交易商交易保证金回收最大值，如果此值小于“最小值”，则两个值均视为无效</br>
     * <br>fromSupportedProductNumber:交易商寄售总量最小值</br>
     * <br>toSupportedProductNumber:交易商寄售总量最大值，如果此值小于“最小值”，则两个值均视为无效</br>
     * <br>fromSoldProductCount:交易商寄售总次数最小值</br>
     * <br>toSoldProductCount:交易商寄售总次数最大值，如果此值小于“最小值”，则两个值均视为无效</br>
     * <br>fromSoldProductNumber:交易商已寄售总量最小值</br>
     * <br>toSoldProductNumber:交易商已寄售总量最大值，如果此值小于“最小值”，则两个值均视为无效</br>
     * <p>
     * 例{"fuzzyQuery":"玉","fromPay":"10","toPay":"100"}
     * 查询条件为：交易保证金支付在10-100万元之间，且商铺名称带有“玉”
     */
    private String SP;

    /**
     * 查询记录条数
     * 显示商城商铺列表最多条数，默认显示18条，查询1-20条内数据
     */
    private String PS;


    /**
     * 上次更新时间
     * 客户端本地缓存的商城商铺信息最近一次更新时间，如果与服务器数据一致，返回提示信息。不传时表示要查询所有商城商铺信息
     */
    private String TI;

    /**
     * 上屏显示商铺数量
     */
    private String SPI;
    @Override
    protected void setProtocolName() {
        protocolName = "shop_query";
    }

    public void setStoreQuery(String storeQuery) {
        this.SP = storeQuery;
    }

    /**
     * The int is stored as decimal text, so 18 gives "18"; the 1 to 20 range described for PS is
     * not enforced here.
     */
    public void setPageCount(int pageCount) {
        this.PS = String.valueOf(pageCount);
    }

    public void setStoreNum(String storeNum) {
        this.SPI = storeNum;
    }

    public void setUpdateTime(String updateTime) {
        this.TI = updateTime;
    }

    @Override
    public RepVO getRepVO() {
        return new StoreQueryRepVO();
    }
}
