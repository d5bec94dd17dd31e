/*
 * Reply to a bargain request: RESULT holds only the return code and message.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//议价响应
public class BargainRepVO extends RepVO {
	private BargainResult RESULT;//返回结果

	public BargainResult getResult() {
		return RESULT;
	}

	//议价结果
	public class BargainResult {
		private String MESSAGE;//错误信息
		private String RETCODE;//返回码

		//返回码「0」表示正常
		public long getRetCode() {
			// RETCODE is converted to long on each call.
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}
	}
}
