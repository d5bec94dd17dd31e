/*
 * Reply to a bank balance query: RESULT carries the return code and message plus the bank account
 * and the bank, market, available, frozen and withdrawable amounts. Amounts stay strings and are
 * returned unparsed; only the return code is converted.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//银行余额查询响应
public class BalanceQueryRepVO extends RepVO {
	/**
	 * getResult returns this field unchanged, so it is null unless filled.
	 */
	private BalanceQueryResult RESULT;//返回结果

	public BalanceQueryResult getResult() {
		return RESULT;
	}

	//余额查询结果
	public class BalanceQueryResult {
		private String A_B;//可用余额
		private String B_A;//银行账号
		private String B_B;//银行余额
		private String F_B;//冻结资金
		private String M_B;//市场余额
		private String MESSAGE;//错误信息
		/**
		 * Withdrawable amount, read through getCOutBalance.
		 */
		private String O_B;//可出金额
		private String RETCODE;//返回码

		//返回码「0」表示正常
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回码「0」表示正常
		public long getRetcode() {
			// Same value as getRetCode; both convert RETCODE.
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}

		//可用余额
		public String getAbleBalance() {
			return A_B;
		}

		//可出金额
		public String getCOutBalance() {
			return O_B;
		}

		//冻结资金
		public String getFrozenBalance() {
			return F_B;
		}

		//市场余额
		public String getMarketBalance() {
			return M_B;
		}

		//银行余额
		public String getBankBalance() {
			return B_B;
		}

		//银行账号
		public String getBankAccount() {
			return B_A;
		}
	}
}
