/*
 * Carries every field of an order_submit request as strings, filled one by one through setters and
 * paired with a new OrderSubmitRepVO from getRepVO. Several fields only make sense together: DET
 * picks whether DWI or DEA is needed, and DDT picks whether DPH or DD is needed. The setters store
 * each value as passed and check none of these pairings. PROS and PICS are JSON list strings built
 * by the caller, and the nested CommodityProperty and Image classes show the shape of one list
 * node. It extends ListReqVO rather than ReqVO directly.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.vo.response.OrderSubmitRepVO;

/**
 * 订单提交请求Java类
 * <br>请求对象名：OrderSubmitReqVO</br>
 * <br>响应对象名：OrderSubmitRepVO</br>
 */
public class OrderSubmitReqVO extends ListReqVO {
    /**
     * 用户代码
     */
    private String U;

    /**
     * 登陆成功的会话编码
     */
    private String SI;

    /**
     * 数量单位
     */
    private String CU;

    /**
     * 订单买卖类型
     * 1.购买订单 2.销售订单
     */
    private String BS;

    /**
     * 是否出售库存
     * 1（不出售库存）2(出售库存)
     */
    private String PF;

    /**
     * 订单标题
     */
    private String ORT;

    /**
     * 品类代码
     */
    private String CI;

    /**
     * 品种代码
     */
    private String BI;
    
    /**
     * 库存代码
     */
    private String B;

    /**
     * 商品属性
     * json格式List
     * 每个节点属性
     * type：属性类型
     * name：属性名称
     * value：属性值
     *
     * @see CommodityProperty 商品属性示例Java类
     */
    private String PROS;

    /**
     * 上传图片
     * json格式List
     * 列表中每个节点属性：
     * base64String：图片二进制串的Base64编码字符串
     *
     * @see Image 图片、文件属性示例Java类
     */
    private String PICS;

    /**
     * 报价
     */
    private String PRI;

    /**
     * 商品总数
     */
    private String QTY;

    /**
     * 最小成交量
     */
    private String MTQ;

    /**
     * 交易单位
     */
    private String TU;

    /**
     * 成交方式：
     * 1.一口价 2.拍卖
     */
    private String TF;

    /**
     * 有效小时数：-1：长期有效 0:收盘才算失效 n 时间
     */
    private String VH;

    /**
     * 是否支付履约保证金 1（不支付）2(支付)
     */
    private String MT;

    /**
     * 结算方式
     * <br>1.自提；2.配送到仓库；3.轮单提货；4.协商方式提货</br>
     * 当结算方式为协商方式提货（4）
     */
    private String TY;

    /**
     * 交易款支付方式
     * 1.一次性总付 2.过桥代履约对等付款 3.阶段付款 4.货到付款
     */
    private String PT;

    /**
     * 交收地点类型：
     * 1.自定义地点 2.交易商拥有的仓库/堆场
     */
    private String DET;

    /**
     * 当交收地点类型为“交易商拥有的仓库”
     * 需要提供字段：
     * 仓库代码
     * 必输
     */
    private String DWI;

    /**
     * 当交收地点类型为“自定义地点”
     * 需要提供字段：
     * 交收地点
     * 必输
     */
    private String DEA;

    /**
     * 履约天数类型：
     * 1.履约期限 2.交收日期
     * */
    private String DDT;

    /**
     * 履约天数类型选择了“履约期限”
     * 该类型需要输入该字段
     * 履约期限
     * 履约天数：本单成交后约定该收货人履约结算的天数类型。
     */
    private String DPH;

    /**
     * 履约天数类型选择了“交收日期”
     * 该类型需要输入该字段
     * 交收日期
     */
    private String DD;

    /**
     * 买方履约保证金比例：
     * 本单成交交易双方需要支付的买方履约保证金比例。其中值为1表示100%
     */
    private String DMB;

    /**
     * 卖方履约保证金比例：
     * 本单成交交易双方需要支付的卖方履约保证金比例。其中值为1表示100%
     */
    private String DMS;

    /**
     * 交易保证金支付方式：
     * 1.阶段（一次性）付款 2.过桥代履约(对等付款）
     * 3.货到付款
     */
    private String TPH;

    /**
     * 附注信息，对商品关联信息的附注信息，不超过200字
     */
    private String RMK;


    /**
     * 参考质量：
     * 参考质量只能以特定格式提交，规则为“xx/xx”其中x为数字
     */
    private String QP;

    /**
     * 参考标准
     */
    private String PS;

    /**
     * 生产日期
     * 格式：yyyyMMdd
     */
    private String PD;
    


    @Override
    protected void setProtocolName() {
        protocolName = "order_submit";
    }

    @Override
    public RepVO getRepVO() {
        return new OrderSubmitRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setQuantityUnit(String quantityUnit) {
        this.CU = quantityUnit;
    }

    /**
     * BS expects "1" for a buy order or "2" for a sell order; any other string is stored
     * unchanged.
     */
    public void setBuyOrSell(String buyOrSell) {
        this.BS = buyOrSell;
    }

    /**
     * PF takes "1" to not sell inventory or "2" to sell it; the inventory code itself is set
     * separately through setInventoryID.
     */
    public void setIsSellInventory(String isSellInventory) {
        this.PF = isSellInventory;
    }

    public void setOrderTitle(String title) {
        this.ORT = title;
    }

    public void setClassID(String classID) {
        this.CI = classID;
    }

    public void setBreedID(String breedID) {
        this.BI = breedID;
    }
    
    public void setInventoryID(String inventoryID) {
        this.B = inventoryID;
    }

    /**
     * Takes an already serialized JSON list of property nodes; nothing here parses or checks it,
     * so malformed JSON is stored unchanged.
     */
    public void setProperties(String properties) {
        this.PROS = properties;
    }

    /**
     * Each list node holds one whole picture as a Base64 string, so this single string can be
     * large.
     */
    public void setImages(String images) {
        this.PICS = images;
    }

    public void setPrice(String price) {
        this.PRI = price;
    }

    public void setQuantity(String quantity) {
        this.QTY = quantity;
    }

    public void setMinQuantity(String minQuantity) {
        this.MTQ = minQuantity;
    }

    public void setTradeUnit(String tradeUnit) {
        this.TU = tradeUnit;
    }

    /**
     * TF takes "1" for a fixed price and "2" for an auction.
     */
    public void setTradeWay(String tradeWay) {
        this.TF = tradeWay;
    }

    /**
     * VH uses "-1" for no expiry, "0" for expiry at market close, and a positive number such as
     * "24" for that many hours.
     */
    public void setVaildHours(String validHours) {
        this.VH = validHours;
    }

    public void setPaySecurityDeposit(String paySecurityDeposit) {
        this.MT = paySecurityDeposit;
    }

    public void setSettlementType(String settlementType) {
        this.TY = settlementType;
    }

    public void setPayType(String payType) {
        this.PT = payType;
    }

    /**
     * With "1" (custom place) the caller must also fill DEA through setSettlementAddress; with "2"
     * (the trader's own warehouse or yard) it must fill DWI through setSettlementWareID.
     */
    public void setSettlementAddressType(String settlementAddressType) {
        this.DET = settlementAddressType;
    }

    public void setSettlementWareID(String settlementWareID) {
        this.DWI = settlementWareID;
    }

    public void setSettlementAddress(String settlementAddress) {
        this.DEA = settlementAddress;
    }

    /**
     * With "1" the term in days goes to DPH through setSettlementTerm; with "2" the delivery date
     * goes to DD through setSettlementDate.
     */
    public void setSettlementDayType(String settlementDayType) {
        this.DDT = settlementDayType;
    }

    public void setSettlementTerm(String settlementTerm) {
        this.DPH = settlementTerm;
    }

    public void setSettlementDate(String settlementDate) {
        this.DD = settlementDate;
    }

    /**
     * The ratio is decimal text where "1" means 100%, so "0.2" asks the buyer for 20% of the deal;
     * the seller ratio below works the same way.
     */
    public void setBuyerSecurityDeposit(String buyerSecurityDeposit) {
        this.DMB = buyerSecurityDeposit;
    }

    public void setSellerSecurityDesposit(String sellerSecurityDesposit) {
        this.DMS = sellerSecurityDesposit;
    }

    public void setDepositPayTerm(String depositPayTerm) {
        this.TPH = depositPayTerm;
    }

    /**
     * The 200-character limit on RMK is not enforced by this setter.
     */
    public void setCodicil(String codicil) {
        this.RMK = codicil;
    }

    /**
     * Expected as an eight-digit yyyyMMdd string; the format is not checked here.
     */
    public void setProductDate(String productDate) {
        this.PD = productDate;
    }

    /**
     * QP must follow the digits pattern "xx/xx", for example "95/05"; this setter does not
     * validate it.
     */
    public void setProductQuality(String productQuality) {
        this.QP = productQuality;
    }

    public void setProductStandard(String productStandard) {
        this.PS = productStandard;
    }

    /**
     * 商品属性示例Java类
     */
    public static class CommodityProperty {
        /**
         * 属性类型
         */
        private String T;

        /**
         * 属性名称
         */
        private String P;

        /**
         * 用户所属属性值
         */
        private String N;

        /**
         * T, P and N hold the type, name and value of one property node; the class offers only
         * setters.
         */
        public void setType(String type) {
            this.T = type;
        }

        public void setName(String name) {
            this.P = name;
        }

        public void setValue(String value) {
            this.N = value;
        }
    }

    /**
     * Shape of one node in the PICS list: a single Base64 string of the picture's bytes.
     */
    public static class Image {
        /**
         * 图片二进制串的Base64编码字符串
         */
        private String B;

        public void setBase64String(String base64String) {
            this.B = base64String;
        }
    }
}
