/*
 * Holds an integrity deposit query response. RESULT carries the return code and four amounts
 * (minimum, current, transferable out, transferable in), each converted to a double on each call.
 * RESULTLIST.REC lists the deposit's flow entries. In each entry, amount and balance are converted
 * to doubles while flow number, business name and time stay strings.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

//诚信保障金查询响应
public class SubscriptionQueryRepVO extends RepVO {
	private SubscriptionQueryResult RESULT;//返回结果
	private SubscriptionQueryResultList RESULTLIST;//诚信保障金流水列表

	public SubscriptionQueryResult getResult() {
		return RESULT;
	}

	public SubscriptionQueryResultList getResultList() {
		return RESULTLIST;
	}

	//返回结果
	public class SubscriptionQueryResult {
		private String CSP;//当前诚信保障金
		private String ISP;//可转入诚信保障金
		private String LSP;//最低诚信保障金
		private String MESSAGE;//错误信息
		private String OSP;//可转出诚信保障金
		private String RETCODE;//返回码

		//返回码「0」表示正常
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}

		//最低诚信保障金
		public double getLowestSecurityPayment() {
			// Each of the four amount getters converts its own field on every call; they share no
			// cached value.
			return StrConvertTool.strToDouble(LSP);
		}

		//当前诚信保障金
		public double getCurrSecurityPayment() {
			return StrConvertTool.strToDouble(CSP);
		}

		//可转出诚信保障金
		public double getOutSecurityPayment() {
			return StrConvertTool.strToDouble(OSP);
		}

		//可转入诚信保障金
		public double getInSecurityPayment() {
			return StrConvertTool.strToDouble(ISP);
		}
	}

	//诚信保障金流水列表
	public class SubscriptionQueryResultList {
		private ArrayList<SubscriptionInfo> REC;//诚信保障金流水

		/**
		 * Returns REC as stored, so null is possible when nothing set it.
		 */
		public ArrayList<SubscriptionInfo> getSubscriptionInfoList() {
			return REC;
		}
	}

	//诚信保障金流水
	public class SubscriptionInfo {
		private String AMT;//发生额
		private String BAL;//余额
		private String BSN;//业务名称
		private String CT;//时间
		private String FI;//流水号

		//流水号
		public String getFlowNo() {
			// Flow number stays a string here, unlike FundFlowInfo.getFlowNo, which returns an
			// int.
			return FI;
		}

		//业务名称
		public String getBusinessName() {
			return BSN;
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
