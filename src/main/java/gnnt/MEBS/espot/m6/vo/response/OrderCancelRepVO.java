/*
 * Holds the response to cancelling an order: a return code, converted to a long on each call, and
 * a message.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//委托撤单响应
public class OrderCancelRepVO extends RepVO {
	private OrderCancelResult RESULT;//返回结果

	public OrderCancelResult getResult() {
		return RESULT;
	}

	//撤单结果
	public class OrderCancelResult {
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
