/*
 * Base for fragments that receive server replies and react to login, user and trading-day events.
 * postRepVOToUI checks each reply for a login-verification failure by reflection and otherwise
 * hands it to the subclass's onReceiveRep on the UI thread. onHiddenChanged times each
 * hide-and-show cycle and calls the overridable refresh hook. Small helpers hide the soft keyboard
 * and show a reused Toast.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Fragment基类
 * 1.用于处理用户登入登出
 * 2.处理RepVO业务
 */
public abstract class BaseFragment extends Fragment implements IPostRepVOToUI {
    private static final String TAG = "BaseFragment";
    protected Context mContext;
    private Toast mToast;
    /**
     * Time of the last hide; it is 0 until the fragment is first hidden.
     */
    private long mHiddenTime;
    /**
     * Time of the last refresh triggered from onHiddenChanged, compared with MemoryData's change
     * time for each type.
     */
    private long mPreRefreshTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onUserLoginStatusChanged(boolean isLogin) {}

    public void onLoginUserChanged(User currentUser) {}

    public void onTradeDayChanged() {}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) { //记录隐藏时的时间
            mHiddenTime = System.currentTimeMillis();
        } else { //隐藏再显示
            // Any positive time since hiding calls refresh(SHOW), including a show while
            // mHiddenTime is still 0; the else branch runs only when the clock shows no elapsed
            // time, such as a show in the same millisecond as the hide.
            if (System.currentTimeMillis() - mHiddenTime > 0) {
                refresh(ERefreshType.SHOW);
                mPreRefreshTime = System.currentTimeMillis();
            } else {
                HashMap<ERefreshType, Long> preDataChangeTimeMap = MemoryData.getInstance().getPreDataChangeTimeMap();
                if (preDataChangeTimeMap != null) {
                    // Each type whose change time is later than mPreRefreshTime is refreshed, and
                    // mPreRefreshTime moves to the current time after each one. Example: with
                    // mPreRefreshTime 100 and the map {A:150, B:120}, if A comes first it
                    // refreshes and pushes mPreRefreshTime past 150, so B is skipped; HashMap
                    // iteration order decides which type comes first.
                    for (ERefreshType refreshDataType : preDataChangeTimeMap.keySet()) {
                        Long preDataChangeTime = preDataChangeTimeMap.get(refreshDataType);
                        if (mPreRefreshTime < preDataChangeTime) { //本fragment显示的数据已经更新, 刷新fragment
                            refresh(refreshDataType);
                            mPreRefreshTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }
    }

    /**
     * 供其他Fragment调用刷新本fragment
     */
    public void refresh(ERefreshType refreshType) {}

    /**
     * 请求后数据返回给UI
     * @param repVO
     */
    @Override
    public void postRepVOToUI(final RepVO repVO) {
        // Unlike BaseDialogFragment, a login failure is reported on the calling thread rather than
        // posted to the UI thread, and the reply goes no further; reflection failures are only
        // logged.
        try {
            Method getResult = repVO.getClass().getDeclaredMethod("getResult");
            Object object = getResult.invoke(repVO);
            Class<?> clazz = object.getClass();
            Method getRetMessage = clazz.getDeclaredMethod("getRetMessage");
            Method getRetCode = clazz.getDeclaredMethod("getRetCode");
            final String msg = (String) getRetMessage.invoke(object);
            final long retCode = (long) getRetCode.invoke(object);
            if (Config.LOGIN_VERIFY_FAIL.contains(retCode)) { // 登录校验失败
                UserService.getInstance().loginFailure(retCode, msg);
                return;
            }
        } catch (Exception e) {
            GnntLog.e(TAG ,e.getMessage());
        }
        // The reply is dropped when no activity is attached, and skipped on the UI thread if the
        // fragment is being removed or is detached by then.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isRemoving() && !isDetached()) { //防止Fragment已经被删除
                        onReceiveRep(repVO);
                    }
                }
            });
        }
    }

    /**
     * 接收RepVO
     * @param repVO
     */
    protected abstract void onReceiveRep(RepVO repVO);

    /**
     * 收回软键盘
     */
    protected void hideInputMethod() {
        // Does nothing when no view has focus or the focused view has no window token; exceptions
        // are only printed.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusView = getActivity().getCurrentFocus();
            if (focusView == null || focusView.getWindowToken() == null) {
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One Toast is created lazily against the activity and reused, so a new message replaces the
     * one on screen.
     */
    public void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
