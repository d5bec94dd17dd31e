/*
 * Holds the response to adding or updating a template: a return code, converted to a long on each
 * call, and a message.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//模板新增或修改响应
public class TemplateAddOrUpdateRepVO extends RepVO {
	private TemplateAddOrUpdateResult RESULT;//返回结果

	public TemplateAddOrUpdateResult getResult() {
		return RESULT;
	}

	//模板保存结果
	public class TemplateAddOrUpdateResult {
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
