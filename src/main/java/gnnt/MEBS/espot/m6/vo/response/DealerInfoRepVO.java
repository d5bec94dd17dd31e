/*
 * Holds a dealer-information response whose RESULT gives the return code, message and the dealer's
 * contact fields. The display getters substitute "--" for any field that is null or empty. The
 * dealer ID, return message and return code are passed through without that substitution.
 */
package gnnt.MEBS.espot.m6.vo.response;

import android.text.TextUtils;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

// 获取交易商信息
public class DealerInfoRepVO extends RepVO {
	private DealerInfoResult RESULT;

	public DealerInfoResult getResult() {
		return RESULT;
	}

	// 交易商信息结果
	public class DealerInfoResult {
		private String AD;// 地址
		private String CM;// 联系人
		private String EM;// 电子邮件
		private String FAX;// 传真
		private String FI;// 代码
		private String FN;// 名称
		private String MESSAGE;
		private String MO;// 手机
		private String PC;// 邮政编码
		private String PH;// 电话
		private String RETCODE;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getDealerID() {
			return FI;
		}

		public String getDealerName() {
			// TextUtils.isEmpty is true for both null and a zero-length string, so either one
			// yields "--"; a string of spaces is returned as is.
			return TextUtils.isEmpty(FN) ? "--" : FN;
		}

		public String getAddress() {
			return TextUtils.isEmpty(AD) ? "--" : AD;
		}

		public String getContactName() {
			return TextUtils.isEmpty(CM) ? "--" : CM;
		}

		public String getPhone() {
			return TextUtils.isEmpty(PH) ? "--" : PH;
		}

		public String getMobile() {
			return TextUtils.isEmpty(MO) ? "--" : MO;
		}

		public String getFax() {
			return TextUtils.isEmpty(FAX) ? "--" : FAX;
		}

		public String getPostalcode() {
			return TextUtils.isEmpty(PC) ? "--" : PC;
		}

		public String getEmail() {
			return TextUtils.isEmpty(EM) ? "--" : EM;
		}
	}
}
