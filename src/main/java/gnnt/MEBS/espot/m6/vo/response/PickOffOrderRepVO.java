/*
 * Holds the response to taking (picking off) an order: a return code, converted to a long on each
 * call, and a message.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//摘牌响应
public class PickOffOrderRepVO extends RepVO {
	private PickOffOrderResult RESULT;//返回结果

	public PickOffOrderResult getResult() {
		return RESULT;
	}

	//摘牌结果
	public class PickOffOrderResult {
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
