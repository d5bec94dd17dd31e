/*
 * Holds a trader funds response whose single RESULT object carries the return code, message and
 * six amounts. Each amount is stored as text and converted to a double by StrConvertTool each time
 * its getter is called.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//交易商资金查询响应
public class DealerFundsRepVO extends RepVO {
	private DealerFundsResult RESULT;//返回结果

	public DealerFundsResult getResult() {
		return RESULT;
	}

	//交易商资金结果
	public class DealerFundsResult {
		private String AF;//可用资金
		private String BD;//占用保证金
		private String BL;//资金余额
		private String FF;//冻结资金
		private String MESSAGE;//错误信息
		private String OL;//占用货款
		private String RETCODE;//返回码
		private String SD;//诚信保障金

		//返回码「0」表示正常
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}

		//资金余额
		public double getBalance() {
			// Amounts are doubles, so decimal values such as 0.1 are not exact and sums of them
			// can drift by tiny fractions.
			return StrConvertTool.strToDouble(BL);
		}

		//可用资金
		public double getAvailableFunds() {
			return StrConvertTool.strToDouble(AF);
		}

		//冻结资金
		public double getFrozenFunds() {
			return StrConvertTool.strToDouble(FF);
		}

		//占用保证金
		public double getBond() {
			return StrConvertTool.strToDouble(BD);
		}

		//占用货款
		public double getOccupiedLoan() {
			return StrConvertTool.strToDouble(OL);
		}

		//诚信保障金
		public double getSecurityDeposit() {
			return StrConvertTool.strToDouble(SD);
		}
	}
}
