/*
 * Holds a response carrying a generated number, its ID and the usual return code and message; the
 * three number getters read the same NUM text in different ways.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//获取编号响应类
public class GetNumberResponseVO extends RepVO {
	
	private GetNumberResult RESULT;
	public  GetNumberResult getResult(){
		return RESULT;
	}
	
	//编号结果
	public class GetNumberResult
	{
		private String ID;
		private String MESSAGE;
		private String NUM;
		private String RETCODE;
		/**返回码「0」表示正常*/
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}
		
		/**返回说明，当Ret不为0的时候，给用户看的提示内容*/
		public String getRetMessage() {
			return MESSAGE;
		}
		
		/**编号*/
		public String getNumber() {
			// "0" counts as no number, just like null.
			return NUM==null||NUM.equals("0")?null:NUM;
		}
		
		/**编号类型 */
		public int getNumberType() {
			// Parses the first character, so NUM "305" gives 3; null gives -1, and an empty NUM
			// makes substring throw.
			return NUM==null?-1:StrConvertTool.strToInt(NUM.substring(0, 1));
		}
		
		/**编号整型  */
		public long getNumberN() {
			return NUM==null?-1:StrConvertTool.strToLong(NUM);
		}
		public String getId() {
			return ID;
		}
		
	}
}
