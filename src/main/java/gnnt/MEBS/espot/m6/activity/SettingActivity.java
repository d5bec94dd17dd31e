/*
 * Settings screen that links to the about, password-change and version-info screens and offers a
 * cache-clear action. initView reads the login state once and shows the password-change row only
 * for a logged-in user. Clearing removes the files under the espotM6Cache folder inside the image
 * loader's cache path, empties GnntImageLoader's memory cache and reports success through a reused
 * toast.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.imageloader.ImageLoaderOptions;

import java.io.File;

/**
 * 设置界面
 */

public class SettingActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private LinearLayout mLlChangePWD;
    private LinearLayout mLlAboutUs;
    private LinearLayout mLlClear;
    private LinearLayout mLlVersionInfo;
    /**
     * Captured once in initView, so logging in or out while this screen stays open does not change
     * which rows are shown.
     */
    private boolean mIsLogin = false;

    //toast
    private Toast mErrToast;


    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    /**
     * 初始化ui控件
     */
    private void initView() {

        //actionBar
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mIsLogin = UserService.getInstance().isLogin();

        mLlChangePWD = (LinearLayout) findViewById(R.id.ll_change_pwd);
        mLlAboutUs = (LinearLayout) findViewById(R.id.ll_about_us);
        mLlClear = (LinearLayout) findViewById(R.id.ll_clear_crash);
        mLlVersionInfo = (LinearLayout) findViewById(R.id.ll_versionInfo);

        mTitleBar.setOnLeftButtonClickListener(onBackListener);
        mLlChangePWD.setOnClickListener(onClickListener);
        mLlClear.setOnClickListener(onClickListener);
        mLlAboutUs.setOnClickListener(onClickListener);
        mLlVersionInfo.setOnClickListener(onClickListener);

        // One toast is made up front with empty text and reused, so repeated clears update the
        // same toast instead of creating new ones.
        mErrToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        /**
         * 若已登录 显示修改密码
         */
        if (mIsLogin) {
            // No branch hides the row, so when the user is not logged in it keeps the visibility
            // set in the layout.
            mLlChangePWD.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void clearCache() {
        String cache = ImageLoaderOptions.getCachePath(mContext);
        // The folder name is appended straight onto the cache path, so any separator has to come
        // from getCachePath.
        deleteFiles(cache + "espotM6Cache");
        GnntImageLoader.getInstance().clearMemoryCache();
        // The success text is shown in every case; deleteFiles does not report whether anything
        // was removed.
        mErrToast.setText("清除缓存成功");
        mErrToast.show();
    }

    /**
     * Walks the tree depth first and deletes regular files only, leaving every directory in place,
     * including the one at path; a path that is a single file is deleted directly, and a missing
     * path does nothing.
     */
    private void deleteFiles(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles can return null, for example on an I/O error, and that case is simply
                // skipped.
                if (files != null) {
                    for (File f : files) {
                        if (f.isDirectory()) {
                            deleteFiles(f.getAbsolutePath());
                        } else {
                            f.delete();
                        }
                    }
                }
            } else {
                file.delete();
            }
        }
    }

    /**
     * 返回点击事件
     */
    private View.OnClickListener onBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_about_us:
                    /**
                     * 关于我们
                     */
                    Intent intent = new Intent(mContext, AboutUsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_change_pwd:
                    /**
                     * 修改密码
                     */
                    startActivity(new Intent(mContext, ChangePWDActivity.class));
                    break;
                case R.id.ll_clear_crash:
                    /**
                     * 清除缓存
                     */
                    clearCache();
                    break;
                case R.id.ll_versionInfo:
                    /**
                     * 版本信息
                     */
                    Intent infoIntent = new Intent(mContext, VersionInfoActivity.class);
                    startActivity(infoIntent);
                    break;
                default:
                    break;
            }
        }
    };
}
