package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

//用户信息查询响应
public class UserInfoRepVO extends RepVO {
	private UserInfoResult RESULT;//用户信息
	private UserInfoResultList RESULTLIST;//保证金设置列表

	public UserInfoResult getResult() {
		return RESULT;
	}

	public UserInfoResultList getResultList() {
		return RESULTLIST;
	}

	//用户信息
	public class UserInfoResult {
		private String AD;//地址
		private String BER;//买委托权限 1:有 0:无
		private String BOR;//买摘牌权限 1:有 0:无
		private String CMB;//可选必须议价 0:不可
		private String CPE;//可发布委托 1:可
		private String FI;//交易商ID
		private String HBI;//有银行接口 1:有
		private String MESSAGE;//错误信息
		private String MO;//手机
		private String RETCODE;//返回码
		private String SER;//卖委托权限 1:有 0:无
		private String SOR;//卖摘牌权限 1:有 0:无
		private String TI;//交易员ID
		private String TN;//交易员名称

		//返回码「0」表示正常
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}

		//交易商ID
		public String getDealerID() {
			return FI;
		}

		//交易员ID
		public String getTraderID() {
			return TI;
		}

		//交易员名称
		public String getTraderName() {
			return TN;
		}

		//地址
		public String getAddress() {
			return AD;
		}

		//手机
		public String getMobilePhone() {
			return MO;
		}

		//是否可发布委托
		public boolean isCanPublishEntrust() {
			return "1".equals(CPE);
		}

		//是否有银行接口
		public boolean isHaveBankInterface() {
			return "1".equals(HBI);
		}

		//买委托权限
		public String getBuyEntrustRight() {
			return BER;
		}

		//卖委托权限
		public String getSellEntrustRight() {
			return SER;
		}

		//买摘牌权限
		public String getBuyOrderRight() {
			return BOR;
		}

		//卖摘牌权限
		public String getSellOrderRight() {
			return SOR;
		}

		//可选必须议价
		public String getCanCheckMustBargain() {
			return CMB;
		}
	}

	//保证金设置列表
	public class UserInfoResultList {
		private ArrayList<MarginSetting> REC;//保证金设置

		public ArrayList<MarginSetting> getMarginSettingList() {
			return REC;
		}
	}

	//保证金设置
	public class MarginSetting {
		private String B;//品种ID
		private String MM;//保证金方式 1:定值 2:比例
		private String MR;//保证金值

		//品种ID
		public String getBreedID() {
			return B;
		}

		//保证金方式
		public String getMarginType() {
			return MM;
		}

		//保证金值
		public String getMarginValue() {
			return MR;
		}
	}
}
