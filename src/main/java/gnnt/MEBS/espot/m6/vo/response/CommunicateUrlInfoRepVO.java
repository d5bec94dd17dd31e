/*
 * Holds the response that lists server addresses: version info, store, commodity and order images,
 * service terms and the bank interface. Everything lives in the single RESULT object. Only the
 * return code is converted, to a long; every address is returned as the string received.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

//通讯地址信息查询响应
public class CommunicateUrlInfoRepVO extends RepVO {
	private CommunicateUrlInfoResult RESULT;//返回结果

	public CommunicateUrlInfoResult getResult() {
		return RESULT;
	}

	//通讯地址信息结果
	public class CommunicateUrlInfoResult {
		private String BANK_URL;//银行接口地址
		private String CMD_IMG_URL;//商品图片地址
		private String MESSAGE;//错误信息
		private String ORDER_IMG_URL;//委托图片地址
		private String PROVISION_URL;//市场服务条款地址
		private String RETCODE;//返回码
		private String STORE_IMG_URL;//店铺图片地址
		private String VERSION_URL;//版本信息地址

		//返回码「0」表示正常
		public long getRetCode() {
			// Reconverts RETCODE on each call; the field itself stays a string.
			return StrConvertTool.strToLong(RETCODE);
		}

		//返回说明
		public String getRetMessage() {
			return MESSAGE;
		}

		//版本信息地址
		public String getVersionUrl() {
			return VERSION_URL;
		}

		//店铺图片地址
		public String getStoreImageUrl() {
			return STORE_IMG_URL;
		}

		//商品图片地址
		public String getCommodityImageUrl() {
			return CMD_IMG_URL;
		}

		//委托图片地址
		public String getOrderImageUrl() {
			return ORDER_IMG_URL;
		}

		//市场服务条款地址
		public String getMarketServiceProvision() {
			// Returns the address of the terms page held in PROVISION_URL, not the terms text.
			return PROVISION_URL;
		}

		//银行接口地址
		public String getBankInterfaceUrl() {
			return BANK_URL;
		}
	}
}
