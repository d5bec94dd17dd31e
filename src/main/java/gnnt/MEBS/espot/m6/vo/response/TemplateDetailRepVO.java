package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

//模板详情查询响应
public class TemplateDetailRepVO extends RepVO {
	private TemplateDetailResult RESULT;//返回结果
	private TemplateDetailResultList RESULTLIST;//商品属性

	public TemplateDetailResult getResult() {
		return RESULT;
	}

	public TemplateDetailResultList getResultList() {
		return RESULTLIST;
	}

	//模板详情结果
	public class TemplateDetailResult {
		private String BCN;//商品名称
		private String BI;//商品ID
		private String BN;//品种名称
		private String BS;//买卖方向
		private String CI;//品种ID
		private String DD;//交收日期
		private String DDT;//交收日类型
		private String DEA;//交收地址
		private String DET;//交收地点类型
		private String DPH;//交收期
		private String DWI;//交收仓库ID
		private String MESSAGE;//错误信息
		private String MTQ;//最小成交量
		private String ORT;//委托标题
		private String PRI;//价格
		private String QTY;//数量
		private String RETCODE;//返回码
		private String RMK;//补充条款
		private String TF;//交易方式
		private String TU;//交易单位
		private String TY;//交收类型
		private String VH;//有效小时

		//返回码「0」表示正常
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}

		//买卖方向
		public String getBuyOrSell() {
			return BS;
		}

		//委托标题
		public String getOrderTitle() {
			return ORT;
		}

		//品种名称
		public String getBreedName() {
			return BN;
		}

		//商品名称
		public String getCommodityName() {
			return BCN;
		}

		//品种ID
		public String getBreedId() {
			return CI;
		}

		//商品ID
		public String getCommodityId() {
			return BI;
		}

		//价格
		public String getPrice() {
			return PRI;
		}

		//数量
		public String getQuantity() {
			return QTY;
		}

		//最小成交量
		public String getMinTradeQuantity() {
			return MTQ;
		}

		//交易单位
		public String getTradeUnit() {
			return TU;
		}

		//交易方式
		public String getTradeWay() {
			return TF;
		}

		//有效小时
		public String getVaildHours() {
			return VH;
		}

		//交收类型
		public String getSettlementType() {
			return TY;
		}

		//交收地点类型
		public String getSettlementAddressType() {
			return DET;
		}

		//交收仓库ID
		public String getSettlementWareID() {
			return DWI;
		}

		//交收地址
		public String getSettlementAddress() {
			return DEA;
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

		//补充条款
		public String getCodicil() {
			return RMK;
		}
	}

	//商品属性信息
	public class TemplateDetailResultList {
		private CommodityPropertyList PRS;//商品属性信息

		//回复中没有属性时为空列表
		public ArrayList<CommodityProperty> getCommodityPropertyList() {
			return PRS == null || PRS.PRO == null ? new ArrayList<CommodityProperty>() : PRS.PRO;
		}
	}

	//商品属性列表
	public class CommodityPropertyList {
		private ArrayList<CommodityProperty> PRO;//商品属性
	}

	//商品属性
	public class CommodityProperty {
		private String PN;//属性名称
		private String PT;//属性类型名称
		private String PV;//属性值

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
}
