/*
 * Holds the system time query response: return code, message and the trading day TD.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//系统时间查询响应
public class SysTimeQueryRepVO extends RepVO {
	private SystemTimeQueryResult RESULT;//返回结果

	public SystemTimeQueryResult getResult() {
		return RESULT;
	}

	//系统时间查询结果
	public class SystemTimeQueryResult {
		private String MESSAGE;//错误信息
		private String RETCODE;//返回码
		private String TD;//交易日

		//返回码「0」表示正常
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}

		//交易日
		public String getTradeDay() {
			// TD is returned as the string received; it is not parsed into a date.
			return TD;
		}
	}
}
