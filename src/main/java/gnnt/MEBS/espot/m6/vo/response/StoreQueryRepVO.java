/*
 * Holds a store query response. RESULT, of the inner type Result, carries the return code and
 * message, and RESULTLIST.REC lists one Store per shop. Every store field is returned as the
 * string received.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

//店铺查询响应
public class StoreQueryRepVO extends RepVO {
	private Result RESULT;//返回结果
	private StoreList RESULTLIST;//店铺列表

	public Result getResult() {
		return RESULT;
	}

	/**
	 * Named getStoreList here, where the other response classes use getResultList.
	 */
	public StoreList getStoreList() {
		return RESULTLIST;
	}

	//返回结果
	public class Result {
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

	//店铺列表
	public class StoreList {
		private ArrayList<Store> REC;//店铺

		public ArrayList<Store> getLists() {
			return REC;
		}
	}

	//店铺
	public class Store {
		private String PH;//电话
		private String PI;//图片ID
		private String SC;//店铺简介
		private String SN;//店铺名称
		private String SPI;//店铺编号
		private String TI;//更新时间

		//店铺编号
		public String getStoreNum() {
			return SPI;
		}

		//店铺名称
		public String getStoreName() {
			return SN;
		}

		//店铺简介
		public String getStoreContents() {
			return SC;
		}

		//电话
		public String getStorePhone() {
			return PH;
		}

		//图片ID
		public String getPicturePath() {
			// Returns PI, an image ID, not a file path, despite the getter's name.
			return PI;
		}

		//更新时间
		public String getUpdateTime() {
			return TI;
		}
	}
}
