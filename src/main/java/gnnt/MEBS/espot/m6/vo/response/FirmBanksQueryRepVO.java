/*
 * Holds a response listing the banks bound to a dealer: RESULT gives the return code, message and
 * total count, and RESULTLIST the bank entries. Unlike the other response holders here, each bank
 * entry has setters, so its fields can be filled or changed after construction.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class FirmBanksQueryRepVO extends RepVO {

	private FirmBanksQueryResult RESULT;// 返回结果
	private FirmBanksQueryResultList RESULTLIST;// 银行信息对象列表

	public FirmBanksQueryResult getResult() {
		return RESULT;
	}

	public FirmBanksQueryResultList getResultList() {
		return RESULTLIST;
	}

	// 交易商银行信息列表类
	public class FirmBanksQueryResultList {

		private ArrayList<FirmBanksQueryInfo> REC;// 银行信息对象

		public ArrayList<FirmBanksQueryInfo> getREC() {
			return REC;
		}
	}

	// 银行信息类
	public class FirmBanksQueryInfo {
		private String BK_ID;// 银行ID
		private String BK_N;// 银行名称
		private String ASK_F_P;// 操作资金时是否需要密码
		private String ASK_B_P;// 操作银行时是否需要密码

		public String getBankID() {
			return BK_ID;
		}

		public void setBankID(String bankID) {
			BK_ID = bankID;
		}

		public String getBankName() {
			return BK_N;
		}

		public void setBankName(String bankName) {
			BK_N = bankName;
		}

		/**
		 * Parses the flag into a short and leaves the meaning of each value to the caller, unlike
		 * the bank-list Bank class, which tests for "0".
		 */
		public short getAskFundsPwd() {
			return StrConvertTool.strToShort(ASK_F_P);
		}

		public void setAskFundsPwd(String isFP) {
			ASK_F_P = isFP;
		}

		public short getAskBankPwd() {
			return StrConvertTool.strToShort(ASK_B_P);
		}

		public void setAskBankPwd(String isBP) {
			ASK_B_P = isBP;
		}

	}

	// 交易商银行信息返回类
	public class FirmBanksQueryResult {
		private String RETCODE;// 返回码
		private String MESSAGE;// 返回信息内容
		private String TTLREC;// 总记录数

		/**
		 * Spelled getRetcode here, not getRetCode as in the other responses.
		 */
		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public int getTotalRecord() {
			return StrConvertTool.strToInt(TTLREC);
		}

	}

}
