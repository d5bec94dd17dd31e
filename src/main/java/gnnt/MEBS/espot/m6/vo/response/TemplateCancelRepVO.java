/*
 * Holds the response to deleting a template: return code, message and N, the ID of the deleted
 * template.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//模板删除响应
public class TemplateCancelRepVO extends RepVO {
	private TemplateCancelResult RESULT;//返回结果

	public TemplateCancelResult getResult() {
		return RESULT;
	}

	//模板删除结果
	public class TemplateCancelResult {
		private String MESSAGE;//错误信息
		private String N;//已删除的模板ID
		private String RETCODE;//返回码

		//返回码「0」表示正常
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}

		//已删除的模板ID
		public String getID() {
			// Returns N as a string, in the same form TemplateInfo.getID uses for template IDs.
			return N;
		}
	}
}
