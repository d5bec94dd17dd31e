package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//议价详情查询响应
public class BargainDetailRepVO extends RepVO {
	private BargainDetailResult RESULT;//返回结果

	public BargainDetailResult getResult() {
		return RESULT;
	}

	//议价详情结果
	public class BargainDetailResult {
		private String BN;//品种名称
		private String BS;//买卖方向
		private String CT;//议价时间
		private String DD;//交收日期
		private String DDT;//交收日类型 0:小时 1:日期
		private String DMB;//买方保证金
		private String DMS;//卖方保证金
		private String DPH;//交收小时
		private String MESSAGE;//错误信息
		private String MT;//保证金缴纳方式
		private String ORT;//委托标题
		private String PF;//是否卖仓单 1:是
		private String PRI;//议价价格
		private String QTY;//议价数量
		private String RETCODE;//返回码
		private String RQ;//未成交数量
		private String STA;//议价状态
		private String T;//交收方式
		private String U;//数量单位

		//返回码「0」表示正常
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}

		//保证金缴纳方式
		public int getMT() {
			return StrConvertTool.strToInt(MT);
		}

		//是否卖仓单
		public boolean isSellWarrants() {
			return "1".equals(PF);
		}

		//未成交数量
		public String getNoTradeQty() {
			return RQ;
		}

		//数量单位
		public String getUnit() {
			return U;
		}

		//买卖方向
		public int getBuySellType() {
			return StrConvertTool.strToInt(BS);
		}

		//议价数量
		public String getQuantity() {
			return QTY;
		}

		//议价价格
		public double getPrice() {
			return StrConvertTool.strToDouble(PRI);
		}

		//买方保证金
		public double getBuyerSecurityDeposit() {
			return StrConvertTool.strToDouble(DMB);
		}

		//卖方保证金
		public double getSellerSecurityDeposit() {
			return StrConvertTool.strToDouble(DMS);
		}

		//交收日类型
		public String getSettlementDayType() {
			return DDT;
		}

		//交收小时
		public String getSettlementHours() {
			return DPH;
		}

		//交收日期
		public String getSellementDate() {
			return DD;
		}

		//委托标题
		public String getEntrustTitle() {
			return ORT;
		}

		//品种名称
		public String getCommName() {
			return BN;
		}

		//议价状态
		public short getBargainState() {
			return StrConvertTool.strToShort(STA);
		}

		//议价时间
		public String getTime() {
			return CT;
		}

		//交收方式
		public short getDeliveryType() {
			return StrConvertTool.strToShort(T);
		}
	}
}
