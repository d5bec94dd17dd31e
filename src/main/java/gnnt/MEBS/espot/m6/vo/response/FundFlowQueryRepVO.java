/*
 * Holds a fund flow query response. RESULT carries the return code and message, and RESULTLIST.REC
 * lists one FundFlowInfo per entry. Within an entry, flow number, amount and balance are converted
 * on each call (int, double, double); contract, business, direction and time stay strings.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

//资金流水查询响应
public class FundFlowQueryRepVO extends RepVO {
	private FundFlowQueryResult RESULT;//返回结果
	private FundFlowQueryResultList RESULTLIST;//资金流水列表

	public FundFlowQueryResult getResult() {
		return RESULT;
	}

	public FundFlowQueryResultList getResultList() {
		return RESULTLIST;
	}

	//返回结果
	public class FundFlowQueryResult {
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

	//资金流水列表
	public class FundFlowQueryResultList {
		private ArrayList<FundFlowInfo> REC;//资金流水

		public ArrayList<FundFlowInfo> getFundFlowInfoList() {
			return REC;
		}
	}

	//资金流水
	public class FundFlowInfo {
		private String AMT;//发生额
		private String BAL;//余额
		private String CON;//合同号
		private String CT;//时间
		private String FD;//资金方向 D:借 C:贷
		private String FI;//流水号
		private String SUN;//业务

		//流水号
		public int getFlowNo() {
			// FI is converted to an int here, while SubscriptionInfo in SubscriptionQueryRepVO
			// keeps its flow number as a string.
			return StrConvertTool.strToInt(FI);
		}

		//合同号
		public String getContractNo() {
			return CON;
		}

		//业务
		public String getBusinessNo() {
			return SUN;
		}

		//资金方向
		public String getFundDirection() {
			// Returns the raw FD code, "D" or "C" per the field note; it is not mapped to a sign,
			// so AMT carries no direction by itself.
			return FD;
		}

		//发生额
		public double getAccrual() {
			// Reconverts AMT on every call.
			return StrConvertTool.strToDouble(AMT);
		}

		//余额
		public double getBalance() {
			return StrConvertTool.strToDouble(BAL);
		}

		//时间
		public String getTime() {
			return CT;
		}
	}
}
