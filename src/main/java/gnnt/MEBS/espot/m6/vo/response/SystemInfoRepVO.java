package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

//系统信息查询响应
public class SystemInfoRepVO extends RepVO {
	private SystemInfoResult RESULT;//返回结果
	private SystemInfoResultList RESULTLIST;//仓库列表

	public SystemInfoResult getResult() {
		return RESULT;
	}

	public SystemInfoResultList getResultList() {
		return RESULTLIST;
	}

	//系统信息结果
	public class SystemInfoResult {
		private String DMM;//保证金方式 1:定值 2:比例
		private String DMR;//保证金值
		private String DPT;//默认交收延期小时
		private String MESSAGE;//错误信息
		private String OVT;//默认委托有效小时
		private String RETCODE;//返回码
		private String TD;//交易日
		private String TPT;//保证金缴纳小时

		//返回码「0」表示正常
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}

		//交易日
		public String getTradeDay() {
			return TD;
		}

		//保证金缴纳小时
		public String getTPT() {
			return TPT;
		}

		//保证金方式
		public String getDMM() {
			return DMM;
		}

		//保证金值
		public String getDMR() {
			return DMR;
		}

		//默认交收延期小时
		public String getDPT() {
			return DPT;
		}

		//默认委托有效小时
		public String getOVT() {
			return OVT;
		}
	}

	//仓库列表
	public class SystemInfoResultList {
		private ArrayList<War> REC;//仓库

		public ArrayList<War> getWarList() {
			return REC;
		}
	}

	//仓库
	public class War {
		private String WI;//仓库ID
		private String WN;//仓库名称

		//仓库ID
		public String getWarID() {
			return WI;
		}

		//仓库名称
		public String getWarName() {
			return WN;
		}
	}
}
