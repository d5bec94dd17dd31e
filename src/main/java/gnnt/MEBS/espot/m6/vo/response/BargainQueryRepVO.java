package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class BargainQueryRepVO extends RepVO {
	/**
	 * The uppercase field names are the response keys, so they must not be renamed.
	 */
	private BargainQueryResult RESULT;//返回结果
	private BargainQueryResultList RESULTLIST;//成交信息
	public BargainQueryResult getResult() {
		return RESULT;
	}
	public BargainQueryResultList getResultList() {
		return RESULTLIST;
	}
	//返回结果
	public class BargainQueryResult
	{
		private String MESSAGE;//错误信息
		private String PN;//页号
		private String PS;//页大小
		private String RETCODE;//返回码
		private String TTLREC;//总记录数
		private String UT;//最后更新时间
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}
		public String getRetMessage() {
			return MESSAGE;
		}
		/**
		 * The parsed long is autoboxed into a Long.
		 */
		public Long getUpdateTime() {
			return StrConvertTool.strToLong(UT);
		}
		public int getTotalRecord() {
			return StrConvertTool.strToInt(TTLREC);
		}
		public int getPageNumber() {
			return StrConvertTool.strToInt(PN);
		}
		public int getPageSize() {
			return StrConvertTool.strToInt(PS);
		}
	}
	//成交信息列表
	public class BargainQueryResultList
	{
		private ArrayList<BargainInfo> REC;//成交信息
		public ArrayList<BargainInfo> getBargainInfoList() {
			return REC;
		}
	}
	//成交类
	public class BargainInfo implements Comparable<BargainInfo>
	{
		private String BN;//品种名称
		private String CT;//成交时间
		private String ORT;//委托标题
		private String PRI;//成交价
		private String QTY;//数量
		private String SFI;//对手ID
		private String SI;//成交号
		private String ST;//买卖方向
		private String STA;//成交状态
		private String T;//交收方式
		private String U;//数量单位
		
		//成交号
		public String getBargainNo() {
			return SI;
		}
		//委托标题
		public String getEntrustTitle() {
			return ORT;
		}
		//品种名称
		public String getCommName() {
			return BN;
		}
		//成交价格
		public double getPrice() {
			return StrConvertTool.strToDouble(PRI);
		}
		//成交数量
		public double getQuantity() {
			return StrConvertTool.strToDouble(QTY);
		}
		//数量单位
		public String getUnit() {
			return U;
		}
		//交收方式
		public short getDeliveryType() {
			// The raw code is returned as a short. Its meaning is decided by the caller.
			return StrConvertTool.strToShort(T);
		}
		//成交状态
		public short getBargainState() {
			return StrConvertTool.strToShort(STA);
		}
		//买卖方向
		public short getBargainType() {
			return StrConvertTool.strToShort(ST);
		}
		//对手ID
		public String getTraderID() {
			return SFI;
		}
		//时间
		public String getTime() {
			return CT;
		}

		//按成交号倒序排列
		@Override
		public int compareTo(BargainInfo another) {
			// The arguments are reversed, so the highest bargain number sorts first. The numbers
			// are compared as numbers, so "10" sorts ahead of "9".
			return Long.compare(StrConvertTool.strToLong(another.getBargainNo()), StrConvertTool.strToLong(getBargainNo()));
		}
	}
}
