/*
 * Holds the response saying whether a funds password has been set, plus the return code and
 * message, in a single RESULT object.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//资金密码是否初始化查询响应
public class InitMoneyPwdRepVO extends RepVO {
	private InitMoneyPwdResult RESULT;//返回结果

	public InitMoneyPwdResult getResult() {
		return RESULT;
	}

	//资金密码查询结果
	public class InitMoneyPwdResult {
		private String HAS_PWD;//1:已设置资金密码
		private String MESSAGE;//错误信息
		private String RETCODE;//返回码

		//返回码「0」表示正常
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回码「0」表示正常
		public long getRetcode() {
			// Reads the same RETCODE as getRetCode.
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}

		//1:已设置资金密码
		public int getHasPassword() {
			// HAS_PWD is converted to an int; compare the result with 1, which means a password is
			// set.
			return StrConvertTool.strToInt(HAS_PWD);
		}
	}
}
