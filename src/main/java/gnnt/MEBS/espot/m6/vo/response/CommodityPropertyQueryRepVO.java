/*
 * Holds a commodity property query response in two parts: RESULT carries the return code and
 * message, and RESULTLIST carries the properties. Callers check getResult().getRetCode() first.
 * They then walk getResultList().getCommodityPropertyList(), and for each property its
 * getPropertyList().getPropertyInfoList() of allowed values. Only the return code is converted to
 * a number; every property field is handed back as the string received.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

//商品属性查询响应
public class CommodityPropertyQueryRepVO extends RepVO {
	/**
	 * Nothing in this class assigns RESULT or RESULTLIST, so each getter returns null unless other
	 * code has set the field.
	 */
	private CommodityPropertyQueryResult RESULT;//返回结果
	private CommodityPropertyQueryResultList RESULTLIST;//商品属性列表

	public CommodityPropertyQueryResult getResult() {
		return RESULT;
	}

	public CommodityPropertyQueryResultList getResultList() {
		return RESULTLIST;
	}

	//返回结果
	public class CommodityPropertyQueryResult {
		private String MESSAGE;//错误信息
		private String RETCODE;//返回码

		//返回码「0」表示正常
		public long getRetCode() {
			// Converts RETCODE through StrConvertTool on every call, because only the string is
			// stored.
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}
	}

	//商品属性列表
	public class CommodityPropertyQueryResultList {
		private ArrayList<CommodityProperty> REC;//商品属性

		public ArrayList<CommodityProperty> getCommodityPropertyList() {
			return REC;
		}
	}

	//商品属性
	public class CommodityProperty {
		/**
		 * The codes noted on these fields (for example "1", "N", "M", "Y") come back unchanged
		 * from the getters below, so callers compare strings rather than booleans.
		 */
		private String IT;//支持的输入类型 1:数字
		private String MI;//是否必填 N:否
		private String PN;//品种属性名称
		private String PT;//属性类型名称
		private String PTI;//属性类型ID
		/**
		 * Values sit two levels down, in PVS and then its PV list, and either level can be null.
		 */
		private PropertyList PVS;//属性值列表
		private String UC;//是否用于校验 M:多选或范围
		private String VD;//是否取值字典 Y:从列表选择 N:自由输入

		//属性类型名称
		public String getPropertyType() {
			return PT;
		}

		//属性类型ID
		public String getPropertyTypeId() {
			return PTI;
		}

		//品种属性名称
		public String getBreedPropertyName() {
			return PN;
		}

		//是否必填
		public String getIsMustInput() {
			return MI;
		}

		//是否取值字典
		public String getIsValueDictionary() {
			// Returns the raw VD code, e.g. "Y" to pick from the value list or "N" for free input,
			// not a boolean.
			return VD;
		}

		//是否用于校验
		public String getIsUsedToCheck() {
			return UC;
		}

		//支持的输入类型
		public String getSupportedInputType() {
			return IT;
		}

		//属性值列表
		public PropertyList getPropertyList() {
			return PVS;
		}
	}

	//属性值列表
	public class PropertyList {
		private ArrayList<PropertyInfo> PV;//属性值

		public ArrayList<PropertyInfo> getPropertyInfoList() {
			return PV;
		}
	}

	//属性值
	public class PropertyInfo {
		private String CPN;//商品属性值名称

		//商品属性值名称
		public String getCommodityPropertyName() {
			return CPN;
		}
	}
}
