/*
 * Builds a "suborder_query" request for a page of current or historical listings. It can filter by
 * type, status and update time, or continue from the last listing number. getRepVO returns a
 * BargainQueryRepVO for the reply. Numeric setter arguments are stored as decimal strings, and any
 * filter never set stays null.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BargainQueryRepVO;

public class BargainQueryReqVO extends ReqVO {

    private String U;
    private String SI;

    private String CHF; //查询历史或者当前挂牌单
    private String UT;        //按最后修改时间查询
    private String PN;
    private String PS;
    private String T;//挂牌类型，不填表示不按照此类型查询
    private String STA;//挂牌状态
    private String SO;// 当UT为空时，SO必须要传值


    @Override
    protected void setProtocolName() {
        this.protocolName = "suborder_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BargainQueryRepVO();
    }

    public String getUserID() {
        return U;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public String getSessionID() {
        return SI;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public String getCurrentOrHistroy() {
        return CHF;
    }

    /**
     * For example, (short) 1 is stored as "1".
     */
    public void setCurrentOrHistroy(short flag) {
        this.CHF = String.valueOf(flag);
    }



    public String getUpdateTime() {
        return UT;
    }

    /**
     * Stores the timestamp text, so 1234 becomes "1234". If this setter is skipped, UT stays null,
     * and the listing number for SO has to be supplied instead.
     */
    public void setUpdateTime(long time) {
        this.UT = String.valueOf(time);
    }

    public String getPageNumber() {
        return PN;
    }

    /**
     * Page number and page size are stored as text. For example, 1 and 20 become PN "1" and PS
     * "20".
     */
    public void setPageNumber(int number) {
        this.PN = String.valueOf(number);
    }

    public String getPageSize() {
        return PS;
    }

    public void setPageSize(int size) {
        this.PS = String.valueOf(size);
    }

    public String getBargainType() {
        return T;
    }

    /**
     * This is the only way T gets a value. Skipping it leaves T null.
     */
    public void setBargainType(short type) {
        this.T = String.valueOf(type);
    }

    public String getBargainState() {
        return STA;
    }

    public void setBargainState(short state) {
        this.STA = String.valueOf(state);
    }


    /**
     * This is the only setter for SO. It has no matching getter.
     */
    public void setLastBargainNO(String lastBargainNO) {
        this.SO = lastBargainNO;
    }
}
