package gnnt.MEBS.espot.m6.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.gnntUtil.log.GnntLog;

public class AboutUsActivity extends BaseActivity {
	public static final String TAG = "AboutUsActivity";

	private TitleBar mTitleBar;
	private TextView mTvPhone;
	private TextView mTvMail;
	private TableRow mTrMail;
	private View mLineMail;
	private TextView mTvWebsite;
	private TextView mTvCopyRight;
	private TextView mTvAppProtocol;
	private Toast mErrToast;

	@Override
	public boolean isNeedUserLogin() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initView();
		initData();
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTvMail = (TextView) findViewById(R.id.tv_mail);
		mTrMail = (TableRow) findViewById(R.id.tr_mail);
		mLineMail = findViewById(R.id.line_mail);
		mTvWebsite = (TextView) findViewById(R.id.tv_website);
		mTvCopyRight = (TextView) findViewById(R.id.tv_copyright);
		mTvAppProtocol = (TextView) findViewById(R.id.tv_app_protocol);
		mErrToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mTitleBar.setOnLeftButtonClickListener(onLeftButtonClickListener);
		mTvAppProtocol.setOnClickListener(onClickListener);
	}

	/**
	 * Each value is copied into its view only when non-empty, so an empty resource leaves the
	 * layout's own text in place. The mail row and its divider line are made visible only in that
	 * case, so with no mail string they keep whatever visibility the layout gives them.
	 */
	private void initData() {
		String phone = getString(R.string.app_custom_phone);
		String website = getString(R.string.app_website_url);
		String mail = getString(R.string.app_mail_str);
		String copyright = getString(R.string.app_copyright_str1) + "\n"
				+ getString(R.string.app_copyright_str2);

		if (!TextUtils.isEmpty(phone))
			mTvPhone.setText(phone);
		if (!TextUtils.isEmpty(website))
			mTvWebsite.setText(website);
		if (!TextUtils.isEmpty(mail)) {
			mTrMail.setVisibility(View.VISIBLE);
			mLineMail.setVisibility(View.VISIBLE);
			mTvMail.setText(mail);
		}
		if (!TextUtils.isEmpty(copyright)) {
			mTvCopyRight.setVisibility(View.VISIBLE);
			mTvCopyRight.setText(copyright);
		}
	}

	/**
	 * Reads the versionName of this app's own package. If the package lookup throws, the error is
	 * logged and the empty string it started with is returned.
	 */
	private String getVersionName() {
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();

			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

			version = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			GnntLog.e(AboutUsActivity.class.getSimpleName(), e.getMessage());
		}
		return version;
	}

	@Override
	protected void onReceiveRep(RepVO repVo) {

	}

	/**
	 * Shared click handler that switches on the view id; only the protocol text is handled, and
	 * other ids do nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_app_protocol:
				// 行情服务协议
				Intent intent = new Intent(AboutUsActivity.this,
						MarketTermActivity.class);
				startActivity(intent);
				break;
			}

		}
	};

	private View.OnClickListener onLeftButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
