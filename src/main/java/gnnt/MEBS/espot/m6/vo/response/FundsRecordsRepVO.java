/*
 * Holds a bank transfer record query response. RESULT carries the return code and message, and
 * RESULTLIST.REC lists one FundsRecordsInfo per transfer. In each record, status, type and amount
 * are converted on each call (int, short, double); the two serial numbers, bank ID, note and date
 * stay strings.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

//银行转账流水查询响应
public class FundsRecordsRepVO extends RepVO {
	private FundsRecordsResult RESULT;//返回结果
	private FundsRecordsResultList RESULTLIST;//转账流水列表

	public FundsRecordsResult getResult() {
		return RESULT;
	}

	public FundsRecordsResultList getResultList() {
		return RESULTLIST;
	}

	//返回结果
	public class FundsRecordsResult {
		private String MESSAGE;//错误信息
		private String RETCODE;//返回码

		//返回码「0」表示正常
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回码「0」表示正常
		public long getRetcode() {
			// Same RETCODE as getRetCode, so both return the same value.
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}
	}

	//转账流水列表
	public class FundsRecordsResultList {
		private ArrayList<FundsRecordsInfo> REC;//转账流水

		public ArrayList<FundsRecordsInfo> getRecords() {
			return REC;
		}
	}

	//转账流水
	public class FundsRecordsInfo {
		private String B_I;//银行ID
		private String DATE;//日期
		private String M;//金额
		private String M_N;//市场流水号
		private String NOTE;//备注
		private String R_N;//银行流水号
		private String STA;//状态
		private String TYPE;//类型 0:入金 1:出金

		//银行流水号
		public String getRecordsNumber() {
			// R_N is the bank's serial number; the market's own number is M_N below, and the two
			// are separate fields.
			return R_N;
		}

		//市场流水号
		public String getMarketNumber() {
			return M_N;
		}

		//状态
		public int getStatue() {
			// STA comes back as an int; the shown code gives no meaning to its values.
			return StrConvertTool.strToInt(STA);
		}

		//银行ID
		public String getTBank() {
			// Returns B_I, the bank ID.
			return B_I;
		}

		//类型
		public short getTCategory() {
			// TYPE becomes a short: "0" gives 0 (deposit) and "1" gives 1 (withdrawal), per the
			// field note.
			return StrConvertTool.strToShort(TYPE);
		}

		//金额
		public double getMoney() {
			return StrConvertTool.strToDouble(M);
		}

		//备注
		public String getNote() {
			return NOTE;
		}

		//日期
		public String getDate() {
			return DATE;
		}
	}
}
