/*
 * Holds the response carrying an encrypted trading password in JYMM, along with the return code
 * and message, all inside the single RESULT object.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//获取加密串响应类
public class GetEncryptStrSingleResponseVO extends RepVO {
	private GetEncryptStrSingleResult RESULT;//返回结果

	public GetEncryptStrSingleResult getResult() {
		return RESULT;
	}

	//加密串结果
	public class GetEncryptStrSingleResult {
		private String JYMM;//加密后的交易密码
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

		//加密后的交易密码
		public String getEncryptPassword() {
			// Returns JYMM exactly as received; nothing here decrypts or checks it.
			return JYMM;
		}
	}
}
