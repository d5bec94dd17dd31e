/*
 * Reply to the commodity entrust query: RESULT carries the return code and message, and RESULTLIST
 * wraps the list of CommodityEntrustInfo records. Each record keeps the raw strings from the
 * reply, and getters convert on every call: StrConvertTool turns direction, mode and way into int,
 * delivery type into short, and price and quantities into double, while the ids, title, unit and
 * expiry stay strings.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

//商品委托查询响应
public class CommodityEntrustQueryRepVO extends RepVO {
	private CommodityEntrustQueryResult RESULT;//返回结果
	/**
	 * Read through getResultList, then getCommodityEntrustInfoList; either level is null if never
	 * filled.
	 */
	private CommodityEntrustQueryResultList RESULTLIST;//委托列表

	public CommodityEntrustQueryResult getResult() {
		return RESULT;
	}

	public CommodityEntrustQueryResultList getResultList() {
		return RESULTLIST;
	}

	//返回结果
	public class CommodityEntrustQueryResult {
		private String MESSAGE;//错误信息
		private String RETCODE;//返回码

		//返回码「0」表示正常
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}
	}

	//委托列表
	public class CommodityEntrustQueryResultList {
		/**
		 * The list itself is returned, so changes made by a caller alter this reply.
		 */
		private ArrayList<CommodityEntrustInfo> REC;//委托信息

		public ArrayList<CommodityEntrustInfo> getCommodityEntrustInfoList() {
			return REC;
		}
	}

	//委托信息
	public class CommodityEntrustInfo {
		private String BN;//品种名称
		private String BS;//买卖方向
		private String ET;//委托有效期
		private String FI;//交易商ID
		private String MTQ;//最小成交量
		private String ORI;//委托号
		private String ORT;//委托标题
		/**
		 * Only "1" counts as selling warrants; see getSellBill.
		 */
		private String PF;//是否卖仓单 1:是
		private String PI;//图片ID
		private String PRI;//价格
		private String QTY;//数量
		private String TF;//交易方式
		private String TM;//交易模式
		/**
		 * Traded amount only; the open amount is derived from it and QTY.
		 */
		private String TQ;//已成交数量
		private String TU;//交易单位
		private String TY;//交收类型
		private String U;//数量单位

		//委托号
		public String getEntrustNo() {
			return ORI;
		}

		//委托标题
		public String getEntrustTitle() {
			return ORT;
		}

		//品种名称
		public String getBreedName() {
			return BN;
		}

		//买卖方向
		public int getBuySell() {
			// Converted on each call; the direction codes are not checked here.
			return StrConvertTool.strToInt(BS);
		}

		//委托价格
		public double getPrice() {
			return StrConvertTool.strToDouble(PRI);
		}

		//委托数量
		public double getQuantity() {
			// The open quantity is not stored; subtract getTradeQuantity from this, e.g. 100
			// ordered minus 30 traded leaves 70.
			return StrConvertTool.strToDouble(QTY);
		}

		//已成交数量
		public double getTradeQuantity() {
			return StrConvertTool.strToDouble(TQ);
		}

		//数量单位
		public String getUnit() {
			return U;
		}

		//交收类型
		public short getDeliveryType() {
			// Narrowed to short, unlike the int trade mode and way.
			return StrConvertTool.strToShort(TY);
		}

		//交易模式
		public int getTradeMode() {
			return StrConvertTool.strToInt(TM);
		}

		//交易方式
		public int getTradeWay() {
			return StrConvertTool.strToInt(TF);
		}

		//最小成交量
		public double getMinOrderQty() {
			return StrConvertTool.strToDouble(MTQ);
		}

		//交易单位
		public double getTradeUnit() {
			// Quantity step as a double, read together with getMinOrderQty.
			return StrConvertTool.strToDouble(TU);
		}

		//委托有效期
		public String getEffectiveTime() {
			return ET;
		}

		//图片ID
		public String getPictureID() {
			return PI;
		}

		//交易商ID
		public String getDealerID() {
			return FI;
		}

		//是否卖仓单
		public boolean getSellBill() {
			// Case-sensitive match on "1": null, "0" or any other text gives false.
			return "1".equals(PF);
		}
	}
}
