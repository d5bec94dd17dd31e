/*
 * Holds a warehouse-receipt list response: RESULT gives the return code, message and page total,
 * and RESULTLIST the receipt entries. Each entry returns its fields as received text, except the
 * receipt type, which is turned into a display label.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class DeliveryNoteListRepVO extends RepVO {

	private DeliveryNoteListResult RESULT;
	private DeliveryNoteListResultList RESULTLIST;

	public DeliveryNoteListResult getResult() {
		return RESULT;
	}

	public DeliveryNoteListResultList getResultList() {
		return RESULTLIST;
	}

	public class DeliveryNoteListResult {
		private String MESSAGE;
		private String RETCODE;
		private String TRD;// 总页数

		/** 返回码「0」表示正常 */
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		/** 返回说明，当Ret不为0的时候，给用户看的提示内容 */
		public String getRetMessage() {
			return MESSAGE;
		}

		/** 总页数 */
		public String getNum() {
			// The page total is returned as the raw TRD text and is not parsed.
			return TRD;
		}
	}

	public class DeliveryNoteListResultList {
		private ArrayList<DeliveryNoteInfo> REC;

		public ArrayList<DeliveryNoteInfo> getDeliveryNoteList() {
			return REC;
		}
	}

	/**
	 * Static, unlike the other nested classes, so an entry can be created without an enclosing
	 * response.
	 */
	public static class DeliveryNoteInfo {
		private String I;// 仓单ID
		private String E;// 库存ID
		private String B;// 品种
		private String C;// 商品名称
		private String Q;// 数量
		private String P;// 属性信息
		private String W;// 仓库名称
		private String T;// 仓单类型

		// 仓单ID
		public String getDeliveryNoteId() {
			return this.I;
		}

		// 库存ID
		public String getStoreId() {
			return this.E;
		}

		// 品种
		public String getCommodityTypeName() {
			return this.B;
		}

		// 商品名称
		public String getCommodityName() {
			return this.C;
		}

		// 数量
		public String getStoreNum() {
			return this.Q;
		}

		// 属性信息
		public String getPropertyInfo() {
			return this.P;
		}

		// 仓库名称
		public String getWarehouseName() {
			return this.W;
		}

		// 仓单类型
		public String getWarehouseType() {
			// Only "0" and "1" map to a label; null or any other code returns null, so callers
			// that display this must handle null.
			if ("0".equals(this.T)) {
				return "普通仓单";
			} else if ("1".equals(this.T)) {
				return "库存仓单";
			}
			return null;
		}
	}
}
