/*
 * Shows a titled web page that is opened through start(), which packs a url, a title and an id
 * into the intent. onCreate puts the title in the left menu with a finishing click, configures the
 * WebView, and either renders the url extra as HTML when the id is 100 or loads it as a URL. Links
 * tapped on the page open inside this same WebView.
 */
package com.fenvarex.carnt.app.coffee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

public class CoffeeRuleActivity extends BaseActivity {

    private WebView webView;

    /**
     * The id is only compared with 100 in onCreate; any other value treats url as a web address.
     */
    public static void start(Activity context, String url, int id, String title) {
        Intent intent = new Intent(context, CoffeeRuleActivity.class);
        intent.putExtra("params_url", url);
        intent.putExtra("params_title", title);
        intent.putExtra("BAOYANG_ID", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fenvarex.carnt.R.layout.activity_coffee_rule);

        // Without the extra, -1 is used, which takes the loadUrl branch.
        int bYId = getIntent().getIntExtra("BAOYANG_ID", -1);
        String url = getIntent().getStringExtra("params_url");
        String title = getIntent().getStringExtra("params_title");
        initTitleMenuLeft(title, new View.OnClickListener() {
            public void onClick(View v) {
                ActivityUtil.finishActivity(getActivity());
            }
        });
        webView = (WebView) findViewById(com.fenvarex.carnt.R.id.webview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);

        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // This later false call is the wide-viewport setting in effect when the page loads.
        mWebSettings.setUseWideViewPort(false);
        mWebSettings.setLoadWithOverviewMode(false);
        // id 100 means the extra holds HTML content instead of a URL
        if (bYId == 100) {
            // A null base URL means relative links or resources in the HTML have no base to
            // resolve against.
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(url);
        }
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each clicked link is loaded in this WebView and the call returns true, so no
                // external browser is opened.
                view.loadUrl(url);
                return true;
            }
        });
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CoffeeRuleActivity");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoffeeRuleActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, releasing it as the activity goes away.
        webView.destroy();
        super.onDestroy();
    }
}
