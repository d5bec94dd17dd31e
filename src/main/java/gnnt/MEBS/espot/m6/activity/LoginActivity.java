/*
 * Logs a trader in. The last user name is filled in from SharedPreferenceUtils. A login runs as a
 * chain of requests, each started from the reply of the one before: getnum (device id) to the
 * market's custom address, the answer from MDEncrypt, getencryption (market id, user, password,
 * device id, answer) to the same address, then user_login with the encrypted password and the
 * random key saved for that user to the login address. Its positive RETCODE is the session id.
 * firm_info and the trade day (from the system info, else sys_time_query) complete the User that
 * UserService.startService takes; then the user name and the new random key are saved and the
 * screen closes with RESULT_OK. Any failure shows the server's message and leaves the form open.
 */
package gnnt.MEBS.espot.m6.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.MDEncrypt;
import gnnt.MEBS.espot.m6.util.ReadDeviceID;
import gnnt.MEBS.espot.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.GetEncryptStrSingleRequestVO;
import gnnt.MEBS.espot.m6.vo.request.GetNumberRequestVO;
import gnnt.MEBS.espot.m6.vo.request.LoginReqVO;
import gnnt.MEBS.espot.m6.vo.request.SysTimeQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.UserInfoReqVO;
import gnnt.MEBS.espot.m6.vo.response.GetEncryptStrSingleResponseVO;
import gnnt.MEBS.espot.m6.vo.response.GetNumberResponseVO;
import gnnt.MEBS.espot.m6.vo.response.LoginRepVO;
import gnnt.MEBS.espot.m6.vo.response.SysTimeQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private EditText mEtUserName;
    private EditText mEtPassword;
    private TextView mTvLogin;
    // 错误提示
    private Toast mErrToast;
    /**
     * Holds the last user name and the random key for each user; it is read when the form opens
     * and when user_login is built, and written only in onLoginSuccess.
     */
    private SharedPreferenceUtils mSharedPreferenceUtils;

    /**
     * 本次登录的用户名、密码和设备号，点击登录时取得，整个登录过程中使用
     */
    private String mUserName;
    /**
     * The password is not trimmed, unlike the user name, so leading or trailing spaces are sent as
     * typed.
     */
    private String mPassword;
    /**
     * Read once per login attempt and reused by the getencryption step, so both requests carry the
     * same device id.
     */
    private String mDeviceID;
    /**
     * 登录成功后返回的随机因子，登录完成时保存，下次登录时发送
     */
    private String mRandomKey;
    /**
     * 登录中的用户，取得交易商信息和交易日后交给UserService
     */
    private User mUser;

    /**
     * Back closes the screen without setting a result.
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener onLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            login();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar_login);
        mEtUserName = (EditText) findViewById(R.id.et_user_name);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mTvLogin = (TextView) findViewById(R.id.tv_login);

        mTitleBar.setOnLeftButtonClickListener(onBackClickListener);
        mTvLogin.setOnClickListener(onLoginClickListener);

        mSharedPreferenceUtils = new SharedPreferenceUtils(mContext);
        // 填入上次登录的用户名
        String lastUsername = mSharedPreferenceUtils.getLastUsername();
        mEtUserName.setText(lastUsername);
        // Puts the cursor at the end of the filled-in name, so the user can go on typing or delete
        // from there.
        mEtUserName.setSelection(lastUsername.length());

        // One toast is reused for every input error, so a new message replaces the old one instead
        // of queueing more toasts.
        mErrToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    /**
     * 登录：先取编号
     */
    private void login() {
        // The trimmed name is both sent and later saved, so " abc " and "abc" count as the same
        // user and share one random key.
        mUserName = mEtUserName.getText().toString().trim();
        mPassword = mEtPassword.getText().toString();
        // Only one error is shown at a time; the user name is checked first, so with both fields
        // empty only the name error appears and the name field takes focus.
        if (TextUtils.isEmpty(mUserName)) {
            mEtUserName.requestFocus();
            mErrToast.setText(R.string.login_user_name_empty);
            mErrToast.show();
        } else if (TextUtils.isEmpty(mPassword)) {
            mEtPassword.requestFocus();
            mErrToast.setText(R.string.login_password_empty);
            mErrToast.show();
        } else {
            hideInputMethod();
            // A new chain starts on every valid tap. The fields read here feed every later step in
            // onReceiveRep.
            mDeviceID = ReadDeviceID.getReadDeviceID(mContext);
            GetNumberRequestVO reqVO = new GetNumberRequestVO();
            reqVO.setID(mDeviceID);
            sendRequest(new CommunicateTask(this, reqVO, Config.CUSTOM_MARKET_URL));
        }
    }

    /**
     * Every step of the chain goes through here, so the same dialog type and the "logging in"
     * message stay in place from getnum through sys_time_query.
     */
    private void sendRequest(CommunicateTask task) {
        task.setDialogType(1);
        task.setDialogMessage(getString(R.string.login_logging_in));
        MemoryData.getInstance().addTask(task);
    }

    /**
     * Branches by reply type. Each successful branch either sends the next request or ends in
     * onLoginSuccess. Each failing branch ends in showLoginFailure, which stops the chain because
     * nothing more is sent.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof GetNumberResponseVO) {
            GetNumberResponseVO.GetNumberResult result = ((GetNumberResponseVO) repVO).getResult();
            // getnum, getencryption, firm_info and sys_time_query treat only 0 as success.
            // user_login is the exception (see below).
            if (result.getRetCode() == 0) {
                // 按编号的算法类型和编号计算应答
                String answer = MDEncrypt.getMDEncrypt(result.getNumberType(), result.getNumberN(),
                        Config.SECRET_A, Config.SECRET_B);
                GetEncryptStrSingleRequestVO reqVO = new GetEncryptStrSingleRequestVO();
                reqVO.setMarketID(Config.MARKET_ID);
                reqVO.setUserID(mUserName);
                reqVO.setPassword(mPassword);
                reqVO.setId(mDeviceID);
                reqVO.setAnswer(answer);
                sendRequest(new CommunicateTask(this, reqVO, Config.CUSTOM_MARKET_URL));
            } else {
                showLoginFailure(result.getRetMessage());
            }
        } else if (repVO instanceof GetEncryptStrSingleResponseVO) {
            GetEncryptStrSingleResponseVO.GetEncryptStrSingleResult result = ((GetEncryptStrSingleResponseVO) repVO).getResult();
            if (result.getRetCode() == 0) {
                LoginReqVO reqVO = new LoginReqVO();
                reqVO.setUserID(mUserName);
                reqVO.setPassword(result.getEncryptPassword());
                // Sends the key saved for this exact user name by an earlier completed login. A
                // different name gets whatever the preferences hold for that name.
                reqVO.setRandomKey(mSharedPreferenceUtils.getLoginRandomKey(mUserName));
                sendRequest(new CommunicateTask(this, reqVO, UserService.LOGIN_URL));
            } else {
                showLoginFailure(result.getRetMessage());
            }
        } else if (repVO instanceof LoginRepVO) {
            LoginRepVO.LogonResult result = ((LoginRepVO) repVO).getResult();
            // 登录成功时返回码为正数，即会话ID
            if (result.getRetCode() > 0) {
                mUser = new User();
                mUser.setUserId(mUserName);
                mUser.setSessionId(String.valueOf(result.getRetCode()));
                mUser.setModuleID(result.getModuleID());
                // Kept only in memory until onLoginSuccess, so the stored key is replaced only if
                // firm_info and the trade day also succeed.
                mRandomKey = result.getRandomKey();

                UserInfoReqVO reqVO = new UserInfoReqVO();
                reqVO.setUserID(mUser.getUserId());
                reqVO.setSessionID(mUser.getSessionId());
                // No address is passed here, unlike the getnum, getencryption and login steps, so
                // this request uses CommunicateTask's own default.
                sendRequest(new CommunicateTask(this, reqVO));
            } else {
                showLoginFailure(result.getRetMessage());
            }
        } else if (repVO instanceof UserInfoRepVO) {
            UserInfoRepVO userInfoRepVO = (UserInfoRepVO) repVO;
            UserInfoRepVO.UserInfoResult result = userInfoRepVO.getResult();
            if (result.getRetCode() == 0) {
                mUser.setUserInfo(result);
                // The margin settings are optional; without a result list the user keeps whatever
                // setUserInfo left.
                if (userInfoRepVO.getResultList() != null) {
                    mUser.setMarginSettingList(userInfoRepVO.getResultList().getMarginSettingList());
                }
                // 交易日取自启动时加载的系统信息，没有时查询系统时间
                SystemInfoRepVO.SystemInfoResult systemInfo = MemoryData.getInstance().getSystemInfo();
                // A missing system info object or an empty trade day both lead to sys_time_query
                // with the new session.
                if (systemInfo != null && !TextUtils.isEmpty(systemInfo.getTradeDay())) {
                    onLoginSuccess(systemInfo.getTradeDay());
                } else {
                    SysTimeQueryReqVO reqVO = new SysTimeQueryReqVO();
                    reqVO.setUserID(mUser.getUserId());
                    reqVO.setSessionID(mUser.getSessionId());
                    reqVO.setFirstLogin("1");
                    sendRequest(new CommunicateTask(this, reqVO, UserService.LOGIN_URL));
                }
            } else {
                showLoginFailure(result.getRetMessage());
            }
        } else if (repVO instanceof SysTimeQueryRepVO) {
            SysTimeQueryRepVO.SystemTimeQueryResult result = ((SysTimeQueryRepVO) repVO).getResult();
            if (result.getRetCode() == 0) {
                onLoginSuccess(result.getTradeDay());
            } else {
                showLoginFailure(result.getRetMessage());
            }
        }
    }

    /**
     * 登录完成：启动用户服务，保存用户名和随机因子后关闭
     */
    private void onLoginSuccess(String tradeDay) {
        // The trade day is set on the service before startService receives the completed user.
        UserService.getInstance().setTradeDay(tradeDay);
        UserService.getInstance().startService(mUser);
        // Preferences are written only after the service has started, so a failed step anywhere in
        // the chain leaves the stored name and key unchanged.
        mSharedPreferenceUtils.setLastUsername(mUserName);
        mSharedPreferenceUtils.setLoginRandomKey(mUserName, mRandomKey);
        // RESULT_OK lets the caller that started this screen for a result know the login
        // completed; back gives no result.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 登录失败，提示服务器返回的信息
     */
    private void showLoginFailure(String message) {
        // Only a message dialog with one button is shown. The typed name and password stay, so
        // tapping login again restarts the whole chain from getnum.
        DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), message,
                getString(R.string.ensure), null, -1).show();
    }

    /**
     * Returns false, since this screen is where a user who is not yet logged in goes.
     */
    @Override
    public boolean isNeedUserLogin() {
        return false;
    }
}
