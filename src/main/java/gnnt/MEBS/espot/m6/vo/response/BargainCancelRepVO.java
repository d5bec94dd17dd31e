/*
 * Reply to a bargain cancel: RESULT holds only the return code and message.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//撤销议价响应
public class BargainCancelRepVO extends RepVO {
	/**
	 * getResult returns this field unchanged, so it is null unless filled.
	 */
	private BargainCancelResult RESULT;//返回结果

	public BargainCancelResult getResult() {
		return RESULT;
	}

	//撤销议价结果
	public class BargainCancelResult {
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
