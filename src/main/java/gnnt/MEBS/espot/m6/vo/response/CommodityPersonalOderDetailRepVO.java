/*
 * Holds the response for a detail view of one of the user's own orders: RESULT carries the return
 * code, message and order fields, and RESULTLIST the images and commodity properties. It repeats
 * the layout of the general order-detail response and adds STA, the order state, exposed by
 * getOderState. Apart from the return code, every value is returned as unparsed text. The image
 * and property lists sit inside holder classes that CommodityOrderDetailResultList reads directly.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class CommodityPersonalOderDetailRepVO extends RepVO{
	
	private CommodityOrderDetailResult RESULT;
	private CommodityOrderDetailResultList RESULTLIST;
	
	public  CommodityOrderDetailResult  getResult(){
		return RESULT;
	}
	
	public  CommodityOrderDetailResultList getResultList(){
		return RESULTLIST;
	}
	
	/**商品图片*/
	public class OrderImage
	{
		private String PI;

		public String getImageID() {
			return PI;
		}
		
	}
	
	public class OrderImageList
	{
		/**
		 * No getter; getORP in CommodityOrderDetailResultList reads this field directly.
		 */
		private ArrayList<OrderImage> PCS;

		
	}
	
	public class CommodityProperty
	{
		private String PN;
		private String PT;
		private String PV;
		//属性类型
		public String getPropertyType() {
			return PT;
		}
		//属性名称
		public String getPropertyName() {
			return PN;
		}
		//属性值
		public String getPropertyValue() {
			return PV;
		}

	}
	
	public class CommodityPropertyList
	{
		/**
		 * Public, so code outside this class can read it too; getCommodityPropertyList reads it
		 * with a null guard on the holder only.
		 */
		public ArrayList<CommodityProperty> PRO;
		
	}
	
	public class CommodityOrderDetailResultList
	{
		private OrderImageList ORP;
		/**商品属性信息*/
		private CommodityPropertyList PRS;
		//商品属性信息
		public ArrayList<CommodityProperty> getCommodityPropertyList() {
			// Null when PRS is absent; when PRS is present but PRO is missing the result is also
			// null, so callers must handle both cases.
			return PRS==null?null:PRS.PRO;
		}
		public ArrayList<OrderImage> getORP() {
			// Returns null when either the ORP holder or its PCS list is missing.
			return ORP==null?null:ORP.PCS;
		}
		
	}
	
	public class CommodityOrderDetailResult
	{
		private String BCN;
		private String BN;
		private String BS;
		/**交收日期*/
		private String DD;
		// 交收日类型
		private String DDT;
		//交收地址
		private String DEA;
		//交收地址类型
		private String DET;
		//买方保证金
		private String DMB;
		//卖方保证金
		private String DMS;
		//交收期
		private String DPH;
		//交收仓库ID
		private String DWI;
		/**委托有效期*/
		private String ET;
		private String IPM;
		private String MESSAGE;
		/** 最小成交量*/
		private String MTQ;
		/** 商品代码*/
		private String ORI;
		/** 商品名称*/
		private String ORT;
		/** 委托时间*/
		private String OT;
		/** 注销ID*/
		private String OWI;
		/** 注销时间*/
		private String OWT;
	
		private String PD;
		/**
		 * Flag text for getIsSellInventory, returned without mapping.
		 */
		private String PF;
		private String PRI;

		private String PS;
		/**
		 * Pay type for getPayType; not the property type kept in CommodityProperty.PT.
		 */
		private String PT;
		/** 品质等级*/
		private String QP;
		/** 商品数量*/
		private String QTY;
		private String RETCODE;
		/** 补充条款*/
		private String RMK;
		/** 委托状态*/
		private String STA;
		/** 商品库存ID*/
		private String STI;
		private String TF;
		/**
		 * TMB/TMS and DMB/DMS are two separate pairs both labelled as buyer and seller deposits;
		 * each getter returns its own field and the two pairs are never combined.
		 */
		private String TMB;
		private String TMS;
		private String TPH;
		/** 已成交数量*/
		private String TQ;
		private String TU;
		private String TY;
		/** 数量单位*/
		private String U;
		/** 有效小时*/
		private String VH;
		/**返回码「0」表示正常*/
		public long getRetCode() {
			// Only this getter parses its field; the others hand back the received text.
			return StrConvertTool.strToLong(RETCODE);
		}
		/**返回说明，当Ret不为0的时候，给用户看的提示内容*/
		public String getRetMessage() {
			return MESSAGE;
		}
		/**商品代码*/
		public String getOrderID() {
			return ORI;
		}
		/**商品名称*/
		public String getOrderTitle() {
			return ORT;
		}
		/**品种*/
		public String getBreedName() {
			return BN;
		}
		/**商品名称*/
		public String getCommodityName() {
			return BCN;
		}
		/**买卖类型*/
		public String getBuyOrSell() {
			return BS;
		}
		/**委托价格*/
		public String getPrice() {
			return PRI;
		}
		/**委托数量*/
		public String getQuantity() {
			return QTY;
		}
		/**已成交数量*/
		public String getTradedQuantity() {
			// Traded quantity as text; parse both this and getQuantity before computing with them.
			return TQ;
		}
		/**数量单位*/
		public String getUnit() {
			return U;
		}
		/**委托时间*/
		public String getOrderTime() {
			return OT;
		}
		/**委托有效期截止日期*/
		public String getEffectiveTime() {
			return ET;
		}
		/**补充条款*/
		public String getCodicil() {
			return RMK;
		}
		/**有效小时*/
		public String getVaildHours() {
			return VH;
		}
		/**交易方式*/
		public String getTradeWay() {
			return TF;
		}
		/**保证金缴纳小时*/
		public String getSecurityDepositPayHours() {
			return TPH;
		}
		/**买方保证金*/
		public String getBuyerBond() {
			return TMB;
		}
		/**卖方保证金*/
		public String getSellerBond() {
			return TMS;
		}
		/**卖方是否需要缴纳保证金*/
		public String getIsPaySecurityDesposity() {
			return IPM;
		}
		/**是否为卖方库存商品*/
		public String getIsSellInventory() {
			return PF;
		}
		/**商品库存ID*/
		public String getSellInventoryID() {
			return STI;
		}
		/**注销ID*/
		public String getWithdrawalsID() {
			return OWI;
		}
		/**取消时间*/
		public String getWithdrawalsTime() {
			return OWT;
		}
		/**最小成交量*/
		public String getMinTradeQuantity() {
			return MTQ;
		}
		/**交易单位*/
		public String getTradeUnit() {
			return TU;
		}
		/**交收地点区域类型*/
		public String getSettlementAddressType() {
			return DET;
		}
		/**交收仓库ID*/
		public String getSettlementWareID() {
			return DWI;
		}
		/**交收地址*/
		public String getSettlementAddress() {
			return DEA;
		}
		/**买方保证金*/
		public String getBuyerSecurityDeposit() {
			return DMB;
		}
		/**卖方保证金*/
		public String getSellerSecurityDesposit() {
			return DMS;
		}
		/**交收类型*/
		public String getSettlementType() {
			return TY;
		}
		/**付款类型*/
		public String getPayType() {
			return PT;
		}
		/**交收日类型*/
		public String getSettlementDayType() {
			return DDT;
		}
		/**交收期*/
		public String getSettlementTerm() {
			return DPH;
		}
		/**交收日期*/
		public String getSettlementDate() {
			return DD;
		}
		/**出厂日期*/
		public String getProductDate() {
			return PD;
		}
		/**品质等级*/
		public String getProductQuality() {
			return QP;
		}
		/**商品标准*/
		public String getProductStandard() {
			return PS;
		}
		/**委托状态*/
		public String getOderState(){
			// Raw state text; no mapping to a label or code is done here, so callers interpret it.
			return STA;
		}
		
	}
	
}
