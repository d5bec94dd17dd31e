/*
 * Reply to a funds-password change: RESULT holds only the return code and message.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//修改资金密码响应
public class ChangeFundsPasswordRepVO extends RepVO {
	private ChangeFundsPasswordResult RESULT;//返回结果

	public ChangeFundsPasswordResult getResult() {
		return RESULT;
	}

	//修改资金密码结果
	public class ChangeFundsPasswordResult {
		private String MESSAGE;//错误信息
		private String RETCODE;//返回码

		//返回码「0」表示正常
		public long getRetCode() {
			// RETCODE is converted to long on each call; the message is returned raw.
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}
	}
}
