/*
 * Holds the template_submit request, which both adds and updates a personal order template; which
 * one it does depends only on whether setTemplateId has filled M, since M stays null for an add.
 * The order fields mirror an order submission and are stored as the strings passed. The
 * conditional pairs, DET with DWI or DEA and DDT with DPH or DD, are left to the caller. PROS is a
 * JSON list string whose node shape the nested CommodityProperty class shows, and getRepVO returns
 * a new TemplateAddOrUpdateRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateAddOrUpdateRepVO;

/**
 * 添加/修改个人最近委托订单模板请求Java类
 * <br>请求对象名：TemplateAddOrUpdateReqVO</br>
 * <br>响应对象名：TemplateAddOrUpdateRepVO</br>
 */
public class TemplateAddOrUpdateReqVO extends ListReqVO {
    /**
     * 用户代码
     */
    private String U;

    /**
     * 登陆成功的会话编码
     */
    private String SI;
    /**
     * 模板代码
     * 添加模板时，即不传此字段
     * 修改模板时，需要传入此字段
     */
    private String M;

    /**
     * 订单买卖类型
     * 1.购买订单 2.销售订单
     */
    private String BS;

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
     * 品种属性
     * json格式List
     * 每个节点属性
     * propertyType：属性类型
     * propertyName：属性名称
     * propertyValue：属性值
     *
     * @see TemplateAddOrUpdateReqVO.CommodityProperty 商品属性示例Java类
     */
    private String PROS;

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
     * 数量单位
     */
    private String  CU;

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
     * 1:自提
     * 2:配送到仓库
     * 3:轮单提货
     * 4:协商提货
     */
    private String TY;

    /**
     * 交易款支付方式:
     * 1.一次性总付
     * 2.过桥代履约对等付款
     * 3.阶段付款
     * 4.货到付款
     */
    private String PT;
    /**
     * 交收地点类型：
     * 1.自定义地点
     * 2.交易商拥有的仓库/堆场
     */
    private String DET;
    /**
     * 当交收地点类型为“交易商拥有的仓库”
     * 需要提供字段：仓库代码
     */
    private String DWI;
    /**
     * 当交收地点类型为“自定义地点”
     * 需要提供字段：交收地点
     */
    private String DEA;
    /**
     * 履约天数类型：
     * 1.履约期限
     * 2.交收日期
     */
    private String DDT;

    /**
     * 履约天数类型选择了“履约期限”
     * 该类型需要输入该字段
     * 履约天数：本单成交后约定该收货人履约结算的天数类型。
     *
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
     * 附注
     * 模板状态附注
     * 例:[重新寻找提货仓库]/[规格相符请操作]
     */
    private String RMK;

    /**
     * 是否成交后关联提货单：
     * 1：关联；0：不关联
     */
    private String PF;

    /**
     * 关联提货单编号
     */
    private String B;

    /**
     * 交易保证金支付方式：
     * 1.阶段（一次性）付款
     * 2.过桥代履约(对等付款）
     * 3.货到付款
     */
    private String TPH;

    @Override
    protected void setProtocolName() {
        protocolName = "template_submit";
    }


    @Override
    public RepVO getRepVO() {
        return new TemplateAddOrUpdateRepVO();
    }

    /**
     * Leave this uncalled when adding a template; call it with the existing template code when
     * updating.
     */
    public void setTemplateId(String templateId) {
        this.M = templateId;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    /**
     * BS takes "1" for a buy template and "2" for a sell template.
     */
    public void setBuyOrSell(String buyOrSell) {
        this.BS = buyOrSell;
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

    /**
     * Expects a ready JSON list string; nothing here parses or checks it.
     */
    public void setProperties(String properties) {
        this.PROS = properties;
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

    public void setQuantityUnit(String quantityUnit) {
        this.CU = quantityUnit;
    }

    public void setTradeWay(String tradeWay) {
        this.TF = tradeWay;
    }

    /**
     * VH uses "-1" for never expiring, "0" for expiring at close, and any positive n for n hours.
     */
    public void setVaildHours(String validHours) {
        this.VH = validHours;
    }

    public void setPaySecurityDeposit(String paySecurityDeposit) {
        this.MT = paySecurityDeposit;
    }

    /**
     * TY takes "1" for self pickup, "2" for delivery to a warehouse, "3" for rotating pickup and
     * "4" for negotiated pickup.
     */
    public void setSettlementType(String settlementType) {
        this.TY = settlementType;
    }

    public void setPayType(String payType) {
        this.PT = payType;
    }

    /**
     * With "1" the caller also sets DEA through setSettlementAddress; with "2" it sets DWI through
     * setSettlementWareID.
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
     * With "1" set the term through setSettlementTerm; with "2" set the date through
     * setSettlementDate.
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
     * The ratio is decimal text with "1" meaning 100%, so "0.5" asks the buyer for half; the
     * seller ratio works the same way.
     */
    public void setBuyerSecurityDeposit(String buyerSecurityDeposit) {
        this.DMB = buyerSecurityDeposit;
    }

    public void setSellerSecurityDesposit(String sellerSecurityDesposit) {
        this.DMS = sellerSecurityDesposit;
    }

    public void setCodicil(String codicil) {
        this.RMK = codicil;
    }

    /**
     * PF here uses "1" to link a delivery note after the trade and "0" not to, unlike the 1/2
     * inventory flag of OrderSubmitReqVO.
     */
    public void setIsRelateDeliveryNote(String isRelateDeliveryNote) {
        this.PF = isRelateDeliveryNote;
    }

    /**
     * Holds the delivery note number that goes with PF set to "1".
     */
    public void setRelatedDeliveryNoteNum(String relatedDeliveryNoteNum) {
        this.B = relatedDeliveryNoteNum;
    }

    /**
     * TPH takes "1" for staged (one-off) payment, "2" for bridge performance with matching payment
     * and "3" for payment on delivery.
     */
    public void setDepositPayTerm(String depositPayTerm) {
        this.TPH = depositPayTerm;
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
         * The setter names differ from the nested class in OrderSubmitReqVO, but both write T, P
         * and N for type, name and value.
         */
        public void setPropertyType(String type) {
            this.T = type;
        }

        public void setPropertyName(String name) {
            this.P = name;
        }

        public void setPropertyValue(String value) {
            this.N = value;
        }
    }
}
