/*
 * Holds a warehouse receipt detail response. RESULT carries the return code, message, warehouse,
 * commodity, breed and quantity. RESULTLIST.REC lists the receipt's properties. Apart from the
 * return code, every value is returned as the string received, with no conversion.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

//仓单详情查询响应
public class DeliveryNoteDetailRepVO extends RepVO {
	private DeliveryNoteDetailResult RESULT;//返回结果
	private DeliveryNoteDetailResultList RESULTLIST;//仓单属性列表

	public DeliveryNoteDetailResult getResult() {
		return RESULT;
	}

	public DeliveryNoteDetailResultList getResultList() {
		return RESULTLIST;
	}

	//仓单详情结果
	public class DeliveryNoteDetailResult {
		private String BI;//商品ID
		private String C;//商品名称
		private String CI;//品种ID
		private String MESSAGE;//错误信息
		private String Q;//数量
		private String RETCODE;//返回码
		private String W;//仓库ID

		//返回码「0」表示正常
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}

		//仓库ID
		public String getWareHouseId() {
			return W;
		}

		//商品名称
		public String getTitleName() {
			// Returns C, the commodity name, despite the getter's name.
			return C;
		}

		//品种ID
		public String getCommodityTypeId() {
			// Returns CI, the breed ID.
			return CI;
		}

		//商品ID
		public String getNameId() {
			// Returns BI, the commodity ID.
			return BI;
		}

		//数量
		public String getNum() {
			// Quantity stays a string; callers parse it themselves if they need arithmetic.
			return Q;
		}
	}

	//仓单属性列表
	public class DeliveryNoteDetailResultList {
		/**
		 * Each Property pairs a type (PT, PTI) with a name and a value, all strings.
		 */
		private ArrayList<Property> REC;//仓单属性

		public ArrayList<Property> getPropertyList() {
			return REC;
		}
	}

	//仓单属性
	public class Property {
		private String PN;//属性名称
		private String PT;//属性类型名称
		private String PTI;//属性类型ID
		private String PV;//属性值

		//属性类型名称
		public String getPropertyType() {
			return PT;
		}

		//属性类型ID
		public String getPropertyTypeId() {
			return PTI;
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
