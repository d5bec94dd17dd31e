/*
 * Shows the market service terms in a WebView, loading an address read from MemoryData, or a fixed
 * fallback page when that address is empty. A cancelable progress dialog stays up until a page
 * finishes loading. Followed links load inside the same WebView. The screen requires a logged-in
 * user.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;

/**
 * 市场服务条款
 */

public class MarketTermActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private WebView mWebView;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_term);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mWebView = (WebView) findViewById(R.id.wv_market_term);

        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //条款的Url
        String url = MemoryData.getInstance().getMarketServiceProvisionUrl();
        //请求
        mProgressDialog = ProgressDialog.show(this, null, "通讯中,请稍后...", false, true);
        if (!"".equals(url)) {
            // Only an empty string triggers the fallback; any other value is passed to loadUrl as
            // it is.
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl("http://www.baidu.com");
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this screen
                // rather than handing the link to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including pages reached through links, so the
                // dialog also closes after later navigations.
                mProgressDialog.dismiss();
            }
        });


    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
