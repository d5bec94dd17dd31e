/*
 * Holds an order query response: RESULT gives the return code, message, record total, paging and
 * last update time, and RESULTLIST the order entries. Entries convert their numeric and code
 * fields through StrConvertTool. Through their natural ordering, entries sort in descending order
 * of their order number, compared as text.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class EntrustQueryRepVO extends RepVO{
	private EntrustQueryResult RESULT;		//返回结果
	private EntrustQueryResultList RESULTLIST;//委托明细信息
	
	public EntrustQueryResult getResult(){
		return RESULT;
	}
	
	public EntrustQueryResultList getResultList(){
		return RESULTLIST;
	}
	
	//委托明细信息列表
	public class EntrustQueryResultList{
		private ArrayList<EntrustInfo> REC;//委托明细信息
		
		//委托信息
		public ArrayList<EntrustInfo> getEntrustInfoList(){
			return REC;
		}
	}
	
	//委托明细类
	public class EntrustInfo implements Comparable<EntrustInfo>
	{
		private String BN;			//品种名称
		private String BS;			//买卖方向
		private String ORI;			//委托号
		private String ORT;			//委托标题
		private String OT;			//委托时间
		private String PRI;			//价格
		private String QTY;			//数量
		private String STA;			//委托状态
		private String TM;			//交易方式
		private String TQ;			//已成交数量
		private String TY;			//交收类型
		private String U;			//数量单位
		
		//委托号
		public String getEntrustNo(){
			return ORI;
		}
		//委托标题
		public String getEntrustTitle(){
			return ORT;
		}
		//品种名称
		public String getCommName(){
			return BN;
		}
		//交易方式
		public short getTradeMode()
		{
			// Trade mode, direction, state and delivery type come back as short codes; their
			// meanings are not defined in this class.
			return StrConvertTool.strToShort(TM);
		}
		//买卖方向
		public short getBuySell(){
			return StrConvertTool.strToShort(BS);
		}
		//委托状态
		public short getEntrustState()
		{
			return StrConvertTool.strToShort(STA);
		}
		//委托价格
		public double getPrice(){
			return StrConvertTool.strToDouble(PRI);
		}
		//委托数量
		public double getQuantity(){
			return StrConvertTool.strToDouble(QTY);
		}
		//已成交数量
		public double getTradeQuantity(){
			return StrConvertTool.strToDouble(TQ);
		}
		//数量单位
		public String getUnit(){
			return U;
		}
		//委托时间
		public String getEntrustTime(){
			return OT;
		}
		//交收类型
		public short getDeliveryType(){
			return StrConvertTool.strToShort(TY);
		}

		//按委托号倒序排列
		@Override
		public int compareTo(EntrustInfo another)
		{
			// Compares the numbers as text with the arguments swapped, so the sort is descending
			// by character. For "9" and "10", "9".compareTo("10") is positive, which puts "9"
			// ahead of "10". Both order numbers must be non-null, since a null on either side
			// makes compareTo throw.
			return another.getEntrustNo().compareTo(getEntrustNo());
		}
	}
	
	//返回结果
	public class EntrustQueryResult{
		private String MESSAGE;		//结果说明，当Ret不为0时，给用户看的信息内容
		private String RETCODE;		//返回码「0」表示正常
		private String TTLREC;		//总记录条数
		private String PN;			//页号
		private String PS;			//页大小
		private String UT;			//最后更新时间
		
		//返回说明，当Ret不为0的时候，给用户看的提示内容
		public String getRetMessage(){
			return MESSAGE;
		}
		//返回码「0」表示正常
		public long getRetCode(){
			return StrConvertTool.strToLong(RETCODE);
		}
		//总记录条数
		public int getTotalRecord(){
			// The paging and count fields are parsed on each call; nothing is cached, so repeated
			// calls parse the text again.
			return StrConvertTool.strToInt(TTLREC);
		}
		//最后更新时间
		public Long getUpdateTime(){
			return StrConvertTool.strToLong(UT);
		}
		//页号
		public int getPageNumber(){
			return StrConvertTool.strToInt(PN);
		}
		//页大小
		public int getPageSize(){
			return StrConvertTool.strToInt(PS);
		}
	}
}
