/*
 * Holds the response to a deposit or withdrawal request: just a return code, converted to a long,
 * and a message.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//出入金响应
public class InOutFundsRepVO extends RepVO {
	private InOutMoneyResult RESULT;//返回结果

	public InOutMoneyResult getResult() {
		return RESULT;
	}

	//出入金结果
	public class InOutMoneyResult {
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
}
