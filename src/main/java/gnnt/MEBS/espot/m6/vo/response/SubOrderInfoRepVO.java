package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//议价委托信息查询响应
public class SubOrderInfoRepVO extends RepVO {
	private SubOrderInfoResult RESULT;//返回结果

	public SubOrderInfoResult getResult() {
		return RESULT;
	}

	//议价委托信息结果
	public class SubOrderInfoResult {
		private String BCN;//商品名称
		private String BS;//买卖方向
		private String DD;//交收日期
		private String DDT;//交收日类型
		private String DET;//交收地点类型
		private String DMB;//买方保证金
		private String DMS;//卖方保证金
		private String DPH;//交收期
		private String DWI;//交收仓库ID
		private String MESSAGE;//错误信息
		private String MTQ;//最小成交量
		private String ORI;//委托号
		private String PF;//是否卖仓单 1:是
		private String PRI;//价格
		private String QTY;//数量
		private String RETCODE;//返回码
		private String RQ;//剩余数量
		private String TU;//交易单位
		private String U;//数量单位

		//返回码「0」表示正常
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}

		//委托号
		public String getOrderId() {
			return ORI;
		}

		//商品名称
		public String getCommodityName() {
			return BCN;
		}

		//价格
		public String getPrice() {
			return PRI;
		}

		//数量单位
		public String getUnit() {
			return U;
		}

		//数量
		public String getNumber() {
			return QTY;
		}

		//最小成交量
		public String getMinNumber() {
			return MTQ;
		}

		//买方保证金
		public String getBuyerBond() {
			return DMB;
		}

		//卖方保证金
		public String getSellerBond() {
			return DMS;
		}

		//买卖方向
		public int getBuyOrSell() {
			return StrConvertTool.strToInt(BS);
		}

		//交收地点类型
		public String getSettlementAddressType() {
			return DET;
		}

		//交收仓库ID
		public String getSettlementWareID() {
			return DWI;
		}

		//交收日类型
		public String getSettlementDayType() {
			return DDT;
		}

		//交收期
		public String getSettlementTerm() {
			return DPH;
		}

		//交收日期
		public String getSettlementDate() {
			return DD;
		}

		//是否卖仓单
		public boolean isSellBill() {
			return "1".equals(PF);
		}

		//剩余数量
		public String getTraceQuantity() {
			return RQ;
		}

		//交易单位
		public String getTradeUnit() {
			return TU;
		}
	}
}
