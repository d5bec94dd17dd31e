/*
 * Reply to an agree-or-refuse bargain call: RESULT holds the return code, message and bargain
 * number, all kept as raw strings.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//同意或拒绝议价响应
public class AgreeOrDisagreeBargainRepVO extends RepVO {
	/**
	 * There is no setter, and getResult returns this field unchanged, so it is null unless filled
	 * from outside.
	 */
	private AgreeOrDisagreeBargainResult RESULT;//返回结果

	public AgreeOrDisagreeBargainResult getResult() {
		return RESULT;
	}

	//同意或拒绝议价结果
	public class AgreeOrDisagreeBargainResult {
		private String I;//议价号
		private String MESSAGE;//错误信息
		private String RETCODE;//返回码

		//返回码「0」表示正常
		public long getRetCode() {
			// RETCODE is converted on every call, not cached.
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}

		//议价号
		public String getBargainId() {
			// Returned as the raw string, not parsed.
			return I;
		}
	}
}
