/*
 * Parameterless request that names the system-info query protocol and supplies SystemInfoRepVO to
 * parse the reply into.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;

/**
 * 系统信息查询请求Java类（交易日、系统参数、仓库）
 * <br>请求对象名：SystemInfoQueryReqVO</br>
 * <br>响应对象名：SystemInfoRepVO</br>
 */
public class SystemInfoQueryReqVO extends ReqVO {

    @Override
    protected void setProtocolName() {
        // Protocol name sent to the server to select the query.
        protocolName = "system_info_query";
    }

    @Override
    public RepVO getRepVO() {
        return new SystemInfoRepVO();
    }
}
