/*
 * Base for the app's activities. On creation it checks whether in-memory app state is still
 * running. If not, MainActivity removes its fragments and restarts from WelcomeActivity, and any
 * other screen simply closes. Every activity except WelcomeActivity registers with UserService in
 * onCreate and unregisters in onDestroy. Responses arrive through postRepVOToUI, which sends
 * login-verification failures to UserService and otherwise hands the response to the subclass's
 * onReceiveRep on the UI thread while the activity is alive. It also reports resume and pause to
 * MobclickAgent and hides the soft keyboard on taps outside a focused EditText.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 定义项目所有Activity的基类，通过统一的登录处理，调用各公共函数
 */
public abstract class BaseActivity extends FragmentActivity implements IPostRepVOToUI {

	private static final String TAG = "BaseActivity";

	/**
	 * Set to this in onCreate and used by subclasses for inflating views and getting system
	 * services.
	 */
	protected Context mContext;
	/**
	 * 判断Activity是否销毁
	 */
	protected boolean mDestroyed;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared on creation and set in onDestroy, so postRepVOToUI can drop responses that
		// arrive after destruction.
		mDestroyed = false;
		mContext = this;

		if (!(this instanceof WelcomeActivity)) {
			if (!MemoryData.getInstance().isRunning()) {
				GnntLog.e(TAG, "系统崩溃，重启程序");
				if (this instanceof MainActivity) {
					Intent intent = new Intent(this, WelcomeActivity.class);
					startActivity(intent);
					finish();
					// Removes every fragment attached to MainActivity, skipping null entries, as
					// it closes.
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
					if (fragmentList != null) {
						for (Fragment fragment : fragmentList) {
							if (fragment != null) {
								transaction.remove(fragment);
							}
						}
						transaction.commit();
					}
				} else {
					finish();
				}
			}
			// Also reached after finish() in the branch above; the matching unregister happens in
			// onDestroy.
			UserService.getInstance().registerStateChangedListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		UserService.getInstance().unRegisterStateChangedListener(this);
	}

	@Override
	public void postRepVOToUI(final RepVO repVO) {
		try {
			// getDeclaredMethod finds only methods declared by the exact runtime class. A response
			// whose getResult, getRetCode or getRetMessage is inherited, or whose result is null,
			// throws here. The exception is logged, and the response still goes on to
			// onReceiveRep.
			Method getResult = repVO.getClass().getDeclaredMethod("getResult");
			Object object = getResult.invoke(repVO);
			Class<?> clazz = object.getClass();
			Method getRetMessage = clazz.getDeclaredMethod("getRetMessage");
			Method getRetCode = clazz.getDeclaredMethod("getRetCode");

			String msg = (String) getRetMessage.invoke(object);
			long retCode = (Long) getRetCode.invoke(object);

			// A code in Config.LOGIN_VERIFY_FAIL stops here: the failure goes to UserService and
			// the subclass never sees the response.
			if (Config.LOGIN_VERIFY_FAIL.contains(Long.valueOf(retCode))) {
				UserService.getInstance().loginFailure(retCode, msg);
				return;
			}
		} catch (Exception e) {
			GnntLog.e(TAG, e.getMessage());
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked when the runnable runs, since the activity may finish or be destroyed
				// between posting and running.
				if (!isFinishing() && !mDestroyed) {
					onReceiveRep(repVO);
				}
			}
		});
	}

	/**
	 * 收到请求返回消息时在UI线程调用
	 */
	protected abstract void onReceiveRep(RepVO repVO);

	/**
	 * Finishes only screens that require login; the others stay open.
	 */
	public void onLoginFailure(long retCode, String message) {
		if (isNeedUserLogin()) {
			finish();
		}
	}

	/**
	 * Empty default that subclasses may override.
	 */
	public void onTradeDayChanged() {

	}

	/**
	 * 是否必须要求用户登录。如果返回true，登录失败时关闭该页面
	 */
	public abstract boolean isNeedUserLogin();

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Always consumes the event. On a press it hides the keyboard if the focused view is an
	 * EditText and the touch falls outside it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v != null && isShouldHideInput(v, event)) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im != null && v.getWindowToken() != null) {
					im.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		return true;
	}

	/**
	 * Tests the touch against the view's bounds in window coordinates using strict comparisons, so
	 * a touch exactly on an edge counts as outside. Example: an EditText at left 100 with width
	 * 200 has right 300, so x 150 returns false and x 300 returns true. Views that are not
	 * EditText always return false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && v instanceof EditText) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText区域，不需要隐藏软键盘
				return false;
			} else { // 点击布局区域，隐藏软键盘
				return true;
			}
		}
		return false;
	}

	protected void hideInputMethod() {
		try {
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getActivity().getCurrentFocus();
			if (view != null && view.getWindowToken() != null) {
				// HIDE_NOT_ALWAYS keeps a keyboard that was forced open. Any exception is only
				// printed.
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
