/*
 * Holds a template list response. RESULT carries the return code and message, and RESULTLIST.REC
 * lists one TemplateInfo per template. Only price is converted, to a double. Direction is exposed
 * both raw and as a display word, and isGroup and getGroupName return fixed values so every item
 * reads as a plain entry.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

//模板查询响应
public class TemplateRepVO extends RepVO {
	private TemplateResult RESULT;//返回结果
	private TemplateResultList RESULTLIST;//模板列表

	public TemplateResult getResult() {
		return RESULT;
	}

	public TemplateResultList getResultList() {
		return RESULTLIST;
	}

	//返回结果
	public class TemplateResult {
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

	//模板列表
	public class TemplateResultList {
		private ArrayList<TemplateInfo> REC;//模板信息

		public ArrayList<TemplateInfo> getTemplateList() {
			return REC;
		}
	}

	//模板信息
	public class TemplateInfo {
		private String BCN;//商品名称
		private String BS;//买卖方向 1:买 2:卖
		private String N;//模板ID
		private String ORT;//委托标题
		private String PRI;//价格
		private String QTY;//数量
		private String TY;//交收类型
		private String VH;//有效小时 -1:长期

		//模板ID
		public String getID() {
			return N;
		}

		//委托标题
		public String getTitle() {
			return ORT;
		}

		//商品名称
		public String getCommodityName() {
			return BCN;
		}

		//价格
		public double getPrice() {
			// Price is the only converted field here; quantity and validity stay strings.
			return StrConvertTool.strToDouble(PRI);
		}

		//数量
		public String getQuantity() {
			return QTY;
		}

		//有效小时
		public String getPeriod() {
			// Returns VH raw, so "-1" (long-term per the field note) is passed through, not turned
			// into a number.
			return VH;
		}

		//买卖方向
		public String getBuyOrSell() {
			return BS;
		}

		//买卖方向名称
		public String getBuyOrSellString() {
			// "1" gives 买 and "2" gives 卖; any other value, null included, falls through to "".
			// String.equals with a null argument returns false rather than throwing.
			if ("1".equals(BS)) {
				return "买";
			} else if ("2".equals(BS)) {
				return "卖";
			}
			return "";
		}

		//交收类型
		public String getType() {
			return TY;
		}

		//是否为分组标题（模板列表不分组）
		public boolean isGroup() {
			// Always false and null: items in this list are never group headers.
			return false;
		}

		//分组名称（模板列表不分组）
		public String getGroupName() {
			return null;
		}
	}
}
