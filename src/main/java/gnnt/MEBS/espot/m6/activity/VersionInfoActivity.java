/*
 * Shows the app's name and the version name read from the package manager, each only when it is
 * non-empty, under a title bar whose left button closes the screen. onCreate must call initViews
 * before initData, because initData writes into the TextViews that initViews looks up. A missing
 * package entry is logged and leaves the version view as the layout set it.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.gnntUtil.log.GnntLog;

public class VersionInfoActivity extends BaseActivity {
    public static final String TAG = "VersionInfoActivity";
    private TitleBar mTitleBar;
    private TextView mTvAppName,mTvAppVersionInfo,mTvReleaseTime;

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
        setContentView(R.layout.activity_version_info);
        this.initViews();
        this.initData();
    }

    private void initViews() {
        mTitleBar = (TitleBar) this.findViewById(R.id.titleBar);
        mTvAppName = (TextView) this.findViewById(R.id.tv_app_name);
        mTvAppVersionInfo = (TextView) this.findViewById(R.id.tv_app_versionInfo);
        mTvReleaseTime = (TextView) this.findViewById(R.id.tv_app_release_time);

        mErrToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        mTitleBar.setOnLeftButtonClickListener(onLeftButtonClickListener);
        mTvAppName.setOnClickListener(onClickListener);
        mTvAppVersionInfo.setOnClickListener(onClickListener);
        mTvReleaseTime.setOnClickListener(onClickListener);
    }

    /**
     * One listener is shared by the name, version and release-time views; its switch has no cases,
     * so tapping them has no effect.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId())
            {

            }
        }
    };

    private void initData()
    {
        String name = getString(R.string.app_name);
        String versionInfo = this.getVersionName();
        // An empty name or version leaves the layout's own text in place rather than showing a
        // blank.
        if (!TextUtils.isEmpty(name))
        {
            mTvAppName.setText(name);
        }
        if (!TextUtils.isEmpty(versionInfo))
        {
            mTvAppVersionInfo.setText(versionInfo);
        }
    }
    /**
     * 返回当前程序版本名
     */
    private String getVersionName() {
        // Starts empty, so a failed lookup returns "" and initData then skips setting the version
        // view.
        String versionName="";
        try {
            PackageManager packageManager = getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            // Flags 0 request only the basic PackageInfo; versionName can itself be null, which
            // TextUtils.isEmpty in initData also treats as empty.
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure only the exception message is logged, under the class's simple name, and
            // the empty default is returned.
            GnntLog.e(VersionInfoActivity.class.getSimpleName(),e.getMessage());
        }
        return versionName;
    }
    /**
     * The title bar's left button finishes the activity, returning to whatever screen started it.
     */
    private View.OnClickListener onLeftButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
