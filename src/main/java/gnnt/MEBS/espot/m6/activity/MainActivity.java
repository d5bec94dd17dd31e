/*
 * Hosts the main screen, where a bottom RadioGroup picks one of five tagged fragments in a single
 * container. showFragment hides every fragment, then shows the chosen one if the manager already
 * has it or adds it otherwise. On resume, and whenever a login failure is reported,
 * checkUserLoginStatus compares the cached mUser with the UserService user by reference. It then
 * tells every BaseFragment about the change. The back key opens a confirm dialog, and its positive
 * button leads to exit, which queues a logoff request for a logged-in user and then tears down the
 * shared singletons.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.BaseFragment;
import gnnt.MEBS.espot.m6.fragment.HomeFragment;
import gnnt.MEBS.espot.m6.fragment.StoreFragment;
import gnnt.MEBS.espot.m6.fragment.UserManagerFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.LogoffReqVO;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.List;

public class MainActivity extends BaseActivity {

    /** 用户信息 */
    private User mUser;
    /** 退出程序确定框 */
    private Dialog mExitDialog;

    private FragmentManager mFragmentManager;

    /**
     * Built once in initView and reused. checkUserLoginStatus shows it only while no user is
     * logged in and dismisses it as soon as a user appears.
     */
    private Dialog mLoginFailureDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user service is set up before super.onCreate, so it is ready before the base class's
        // setup runs.
        UserService.getInstance().initService();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StateUtil.init(getApplicationContext());
        mFragmentManager = getSupportFragmentManager();

        // mFragmentManager must be assigned before this call, because initView checks the home tab
        // and that fires the listener, which adds the first fragment.
        initView();
    }

    @Override
    protected void onResume() {
        // With false, a missing user never raises the re-login dialog here; only onLoginFailure
        // asks for it.
        super.onResume();
        // 检查登录状态变更，由 Activity 通知 Fragment
        checkUserLoginStatus(false);
    }

    @Override
    public void onBackPressed() {
        // Created lazily on the first back press and reused after that, so the back key never
        // finishes the activity without confirmation.
        if (mExitDialog == null) {
            mExitDialog = DialogTool.createConfirmDialog(mContext,
                    mContext.getString(R.string.confirmDialogTitle), getString(R.string.exitMessage), getString(R.string.ensure), getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MainActivity.this.exit();
                        }
                    }, null, -1);
            // Cancelable, so back or an outside touch closes only the dialog and does not exit.
            mExitDialog.setCancelable(true);
        }
        mExitDialog.show();
    }

    @Override
    public boolean isNeedUserLogin() {
        // The home screen stays reachable without a login; login state is tracked through
        // checkUserLoginStatus instead.
        return false;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    @Override
    public void onLoginFailure(long retCode, String message) {
        // Passing true allows the re-login dialog. If the user object is unchanged since the last
        // check, nothing happens, so repeated failures do not reopen it.
        checkUserLoginStatus(true);
    }

    private void initView() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_main_tab);//底部导航按钮组
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

        final RadioButton rd_main_home = (RadioButton) radioGroup.findViewById(R.id.rb_main_home);//主页

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The positive button opens LoginActivity. The negative button only dismisses the dialog.
        mLoginFailureDialog = builder.setTitle(getString(R.string.confirmDialogTitle))
                .setMessage(R.string.main_login_failure)
                .setPositiveButton(getString(R.string.login_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLoginFailureDialog.create();
        }

        // Checked last, after the listener is registered, so this fires onCheckedChangeListener
        // and adds the "Home" fragment.
        rd_main_home.setChecked(true);
    }

    /**
     * Each case first looks up its fragment by tag, so an instance already in the manager is
     * reused rather than added twice. The lookup tag and the tag passed to showFragment must
     * match. Home, Supply and Purchase are all HomeFragment instances, built with their tag as the
     * argument.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_main_home:
                    Fragment homeFragment = mFragmentManager.findFragmentByTag("Home");
                    if (homeFragment == null) {
                        homeFragment = HomeFragment.getInstance("Home");
                    }
                    showFragment(homeFragment, "Home");
                    break;
                case R.id.rb_main_supply:
                    Fragment supplyFragment = mFragmentManager.findFragmentByTag("Supply");
                    if (supplyFragment == null) {
                        supplyFragment = HomeFragment.getInstance("Supply");
                    }
                    showFragment(supplyFragment, "Supply");
                    break;
                case R.id.rb_main_purchase:
                    Fragment purchaseFragment = mFragmentManager.findFragmentByTag("Purchase");
                    if (purchaseFragment == null) {
                        purchaseFragment = HomeFragment.getInstance("Purchase");
                    }
                    showFragment(purchaseFragment, "Purchase");
                    break;
                case R.id.rb_main_store:
                    Fragment storeFragment = mFragmentManager.findFragmentByTag("Store");
                    if (storeFragment == null) {
                        storeFragment = new StoreFragment();
                    }
                    showFragment(storeFragment, "Store");
                    break;
                case R.id.rb_main_user:
                    Fragment userFragment = mFragmentManager.findFragmentByTag("UserManagerFragment");
                    if (userFragment == null) {
                        userFragment = new UserManagerFragment();
                    }
                    showFragment(userFragment, "UserManagerFragment");
                    break;
                default:
            }
        }
    };

    /**
     * Does nothing while finishing or while the user object is unchanged. Example: with mUser null
     * and current user A, every fragment gets onUserLoginStatusChanged(true). With mUser A and
     * current B, they get onLoginUserChanged(B). With mUser A and current null, they get
     * onUserLoginStatusChanged(false).
     */
    public void checkUserLoginStatus(boolean isShowDialog) {
        if (isFinishing())
            return;

        User currentUser = UserService.getInstance().getUser();
        // Because the comparison is by reference, a new User instance for the same account still
        // counts as a change and reaches onLoginUserChanged.
        if (mUser != currentUser) { // 按引用比较
            // 来个标志，表示是否是登录状态变更，如果不是，则登录人变更
            boolean isLoginStatusChanged = (mUser == null || currentUser == null);
            boolean isLogin = currentUser != null;

            List<Fragment> fragmentList = mFragmentManager.getFragments();
            if (fragmentList != null) {
                for (Fragment fragment : fragmentList) {
                    // getFragments may hold null entries, and only BaseFragment subclasses receive
                    // the notification.
                    if (fragment != null && fragment instanceof BaseFragment) {
                        BaseFragment baseFragment = (BaseFragment) fragment;

                        if (isLoginStatusChanged) {
                            baseFragment.onUserLoginStatusChanged(isLogin);
                        } else {
                            baseFragment.onLoginUserChanged(currentUser);
                        }
                    }
                }
            }

            // The cache is updated before the dialog logic, so the next call with the same user
            // returns early.
            mUser = currentUser;
            if (currentUser == null) {
                // 如果用户状态一直是没登陆状态，则只显示一次
                if (isShowDialog && !mLoginFailureDialog.isShowing()) {
                    mLoginFailureDialog.show();
                }
            } else if (mLoginFailureDialog.isShowing()) {
                mLoginFailureDialog.dismiss();
            }
        }

    }

    /**
     * 显示指定的 fragment。
     */
    public void showFragment(@NonNull Fragment showFragment, @NonNull String tag) {
        // Every fragment the manager holds is hidden in the same transaction, so only the target
        // stays visible after commit.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                fragmentTransaction.hide(fragment);
            }
        }

        // A fragment already in the manager is only shown, because adding the same instance again
        // is rejected by the FragmentManager.
        if (fragmentList != null && fragmentList.contains(showFragment)) {
            fragmentTransaction.show(showFragment);
        } else {
            fragmentTransaction.add(R.id.main_container, showFragment, tag);
        }
        fragmentTransaction.commit();
    }

    /**
     * 退出系统
     */
    private void exit() {
        // Logoff is sent only for a logged-in user, using that user's session and user IDs. The
        // task is handed to MemoryData before MemoryData's instance is destroyed below.
        User user = UserService.getInstance().getUser();
        if (user != null) {
            LogoffReqVO logoffReqVO = new LogoffReqVO();
            logoffReqVO.setSessionID(user.getSessionId());
            logoffReqVO.setUserID(user.getUserId());
            CommunicateTask task = new CommunicateTask(MainActivity.this, logoffReqVO);
            task.setDialogType(2);
            MemoryData.getInstance().addTask(task);
        }
        // The activity finishes first, and then the image loader, user service and MemoryData
        // singletons are released.
        finish();
        GnntImageLoader.destroy();
        UserService.getInstance().destroy();
        MemoryData.destroyInstance();
    }
}
