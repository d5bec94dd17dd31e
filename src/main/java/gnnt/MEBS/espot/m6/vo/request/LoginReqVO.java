/*
 * Builds the user_login request: the caller sets the user code, password, USB-key code and
 * password random key through the setters, and getRepVO supplies an empty LoginRepVO for the
 * reply. IC starts as an empty string, so it is never null even when setIC is not called, while
 * the other fields stay null until set.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.LoginRepVO;

/**
 * 用户登陆请求Java类
 * <br>请求对象名：LoginReqVO</br>
 * <br>响应对象名：LoginRepVO</br>
 */
public class LoginReqVO extends ReqVO {
    /**
     * 用户代码
     */
    private String U;

    /**
     * 密码
     */
    private String PASSWORD;

    /**
     * 使用的认证USB设备代码(USBKey号/登陆密码编码)
     */
    private String IC = "";

    /**
     * 密码使用随机KEY
     */
    private String RANDOM_KEY;

    @Override
    protected void setProtocolName() {
        protocolName = "user_login";
    }

    @Override
    public RepVO getRepVO() {
        return new LoginRepVO();
    }

    public void setUserID(String userId) {
        this.U = userId;
    }

    public void setPassword(String passWord) {
        PASSWORD = passWord;
    }

    public void setIC(String ic) {
        IC = ic;
    }

    public void setRandomKey(String randomKey) {
        RANDOM_KEY = randomKey;
    }
}
