/*
 * Reply to the breed-commodity query, nested in levels: RESULTLIST holds a list of BreedInfo, each
 * BreedInfo holds a CommodityList, and that holds a list of CommodityInfo. RESULT carries the
 * return code and message apart from the list. Every leaf field is a string returned unparsed, and
 * the lists are returned as they are, so a caller that changes one changes this reply.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

//品种商品查询响应
public class BreedCommodityQueryRepVO extends RepVO {
	private BreedCommodityQueryResult RESULT;//返回结果
	/**
	 * To reach commodities, go through getResultList, getBreedInfoList, then each breed's
	 * getCommodityList().getCommodityInfoList(); any level is null if it was never filled.
	 */
	private BreedCommodityQueryResultList RESULTLIST;//品种列表

	public BreedCommodityQueryResult getResult() {
		return RESULT;
	}

	public BreedCommodityQueryResultList getResultList() {
		return RESULTLIST;
	}

	//返回结果
	public class BreedCommodityQueryResult {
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

	//品种列表
	public class BreedCommodityQueryResultList {
		/**
		 * The list itself is returned, not a copy.
		 */
		private ArrayList<BreedInfo> REC;//品种信息

		public ArrayList<BreedInfo> getBreedInfoList() {
			return REC;
		}
	}

	//品种信息
	public class BreedInfo {
		private String B;//品种ID
		private String BN;//品种名称
		/**
		 * Commodities are nested under their breed, not listed at the top level.
		 */
		private CommodityList CMS;//商品列表
		/**
		 * Kept as text: getDepositType returns "1" or "2" unparsed, and DMR is read as a fixed
		 * amount or a ratio depending on it.
		 */
		private String DMM;//保证金方式 1:定值 2:比例
		private String DMR;//保证金值

		//品种ID
		public String getBreedID() {
			return B;
		}

		//品种名称
		public String getBreedName() {
			return BN;
		}

		//保证金方式
		public String getDepositType() {
			return DMM;
		}

		//保证金值
		public String getDeposit() {
			return DMR;
		}

		//商品列表
		public CommodityList getCommodityList() {
			return CMS;
		}
	}

	//商品列表
	public class CommodityList {
		/**
		 * The list itself is returned, not a copy.
		 */
		private ArrayList<CommodityInfo> CMD;//商品信息

		public ArrayList<CommodityInfo> getCommodityInfoList() {
			return CMD;
		}
	}

	//商品信息
	public class CommodityInfo {
		private String BCN;//商品名称
		private String C;//商品ID
		/**
		 * The trade mode is a string here, unlike CommodityEntrustInfo, which converts TM to int.
		 */
		private String TM;//所属交易模式
		private String U;//数量单位

		//商品ID
		public String getCommodityID() {
			return C;
		}

		//商品名称
		public String getCommodityName() {
			return BCN;
		}

		//所属交易模式
		public String getBelongTradeMode() {
			return TM;
		}

		//数量单位
		public String getUnit() {
			return U;
		}
	}
}
