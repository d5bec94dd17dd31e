/*
 * Holds the response to a query for the amount a trader may withdraw: return code, message and the
 * amount O_M, which getOutMoney converts to a double.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//交易商可出资金查询响应
public class FirmMoneyQueryRepVO extends RepVO {
	private FirmMoneyQueryResult RESULT;//返回结果

	public FirmMoneyQueryResult getResult() {
		return RESULT;
	}

	//可出资金结果
	public class FirmMoneyQueryResult {
		private String MESSAGE;//错误信息
		private String O_M;//可出金额
		private String RETCODE;//返回码

		//返回码「0」表示正常
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回码「0」表示正常
		public long getRetcode() {
			// Reads the same RETCODE as getRetCode, so the two always return the same number.
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}

		//可出金额
		public double getOutMoney() {
			return StrConvertTool.strToDouble(O_M);
		}
	}
}
