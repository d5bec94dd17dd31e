/*
 * Holds a login response: RESULT carries the return code and message plus the user's identity and
 * type, the module, the previous login time and address, the password-change flag and a random
 * key. Everything is returned as received text except the return code and the flag.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//登录响应类
public class LoginRepVO extends RepVO {
	private LogonResult RESULT;//登录结果
	public LogonResult getResult(){
		return RESULT;
	}
	
	public class LogonResult{
		private String CHG_PWD;//0:密码不需要修改   1：密码需要修改
		private String LAST_IP;//上次登录IP
		private String LAST_TIME;//上次登录时间
		private String MESSAGE;//错误信息
		private String MODULE_ID;//模块ID
		private String NAME;//名称
		private String RANDOM_KEY;//随机因子
		private String RETCODE;//返回码
		private String U;//用户代码
		private String UT;//用户类型
		//错误码
		public long getRetCode(){
			return StrConvertTool.strToLong(RETCODE);
		}
		//错误信息
		public String getRetMessage(){
			return MESSAGE;
		}
		//模块ID
		public String getModuleID(){
			return MODULE_ID;
		}
		//上次登录时间
		public String getLastTime(){
			return LAST_TIME;
		}
		//上次登录IP
		public String getLastIP(){
			return LAST_IP;
		}
		/**是否修改密码*/
		public boolean isChangePassword() {
			// True only for "1"; null, "0" or anything else gives false.
			return "1".equals(CHG_PWD);
		}
		//名称
		public String getName(){
			return NAME;
		}
		//用户代码
		public String getUserID(){
			return U;
		}
		//用户类型
		public String getUserType(){
			return UT;
		}
		//随机因子
		public String getRandomKey(){
			return RANDOM_KEY;
		}
		
	}
}
