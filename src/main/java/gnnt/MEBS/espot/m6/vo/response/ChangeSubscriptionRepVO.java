/*
 * Reply to a guarantee-fund transfer in or out: RESULT holds only the return code and message.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//诚信保障金转入转出响应
public class ChangeSubscriptionRepVO extends RepVO {
	private ChangeSubscriptionResult RESULT;//返回结果

	public ChangeSubscriptionResult getResult() {
		return RESULT;
	}

	//转入转出结果
	public class ChangeSubscriptionResult {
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
