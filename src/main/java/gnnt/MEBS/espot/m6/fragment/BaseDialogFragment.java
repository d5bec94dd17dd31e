/*
 * Base for dialog fragments that receive server replies. postRepVOToUI checks each reply's result
 * code by reflection and either handles it as a login failure or passes the reply to the
 * subclass's onReceiveRep on the UI thread. A logout reported through onUserLoginStatusChanged
 * dismisses the dialog.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.lang.reflect.Method;

/**
 * Fragment基类
 * 1.用于处理用户登入登出
 * 2.处理RepVO业务
 */
public abstract class BaseDialogFragment extends DialogFragment implements IPostRepVOToUI {
    private static final String TAG = "BaseFragment";
    protected Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity, which is null until onCreate runs.
        mContext = getActivity();
    }

    public void onUserLoginStatusChanged(boolean isLogin) {
        if (!isLogin) {
            this.dismiss();
        }
    }

    @Override
    public void postRepVOToUI(final RepVO repVO) {
        try {
            // getDeclaredMethod finds only methods declared on that exact class; any reflection or
            // cast failure is logged and the reply is then delivered normally.
            Method getResult = repVO.getClass().getDeclaredMethod("getResult");
            Object object = getResult.invoke(repVO);
            Class<?> clazz = object.getClass();
            Method getRetMessage = clazz.getDeclaredMethod("getRetMessage");
            Method getRetCode = clazz.getDeclaredMethod("getRetCode");
            final String msg = (String) getRetMessage.invoke(object);
            final long retCode = (long) getRetCode.invoke(object);
            // A login-verification code dismisses the dialog and reports the failure on the UI
            // thread, and the reply never reaches onReceiveRep; without a BaseActivity host
            // nothing is reported.
            if (Config.LOGIN_VERIFY_FAIL.contains(retCode)) { //登录校验失败
                if (getActivity() != null && getActivity() instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseDialogFragment.this.dismiss();
                            UserService.getInstance().loginFailure(retCode, msg);
                        }
                    });
                }
                return;
            }
        } catch (Exception e) {
            GnntLog.e(TAG ,e.getMessage());
        }
        // The reply is dropped when no activity is attached.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!BaseDialogFragment.this.isDetached() && !BaseDialogFragment.this.isRemoving()) { //防止Fragment已经被删除
                        onReceiveRep(repVO);
                    }
                }
            });
        }
    }

    protected abstract void onReceiveRep(RepVO repVO);
}
