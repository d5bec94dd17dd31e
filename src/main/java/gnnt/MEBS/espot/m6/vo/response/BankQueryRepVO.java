/*
 * Holds a bank-list response: RESULT carries the return code, message and total-record text, and
 * RESULTLIST wraps the list of Bank entries. Nothing in these classes assigns the fields; they are
 * only read through getters. The inner classes are non-static, so each instance needs an enclosing
 * response object.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

//银行列表响应
public class BankQueryRepVO extends RepVO {
	private BankQueryResult RESULT;	//返回信息结果
    private BankQueryResultList RESULTLIST;	//银行数据结果
    
	public BankQueryResult getResult() {
		return RESULT;
	}
	public BankQueryResultList getResultList() {
		return RESULTLIST;
	}

	//银行信息
	public class Bank
	{
		private String ASK_B_P;		//操作银行时是否需要密码
		private String ASK_F_P;		//操作资金时是否需要密码
		private String BK_ID;		//银行ID
		private String BK_N;		//银行名称
		//银行名称
		public String getName() {
			return BK_N;
		}
		//银行ID
		public String getCode() {
			return BK_ID;
		}
		//操作资金时是否需要密码
		public boolean isAskFundsPassword() {
			// True only when the flag is exactly "0"; null or any other text gives false. The same
			// rule applies to isAskBankPassword.
			return "0".equals(ASK_F_P);
		}
		//操作银行时是否需要密码
		public boolean isAskBankPassword() {
			return "0".equals(ASK_B_P);
		}
	}
	//银行数据结果
	public class BankQueryResultList
	{	
		private ArrayList<Bank> REC;
		//获取银行列表
		public List<Bank> getBankList()
		{
			return REC;
		}
	}
	//返回信息结果
	public class BankQueryResult
	{
		private String MESSAGE;
		private String RETCODE;
		private String TTLREC;
		//响应码
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);	
		}
		//响应信息
		public String getRetMessage() {
			return MESSAGE;
		}
		//银行总记录数
		public String getTotleRecords() {
			// Unlike getRetCode, the count is returned as raw text and is not parsed.
			return TTLREC;
		}
	}
}
