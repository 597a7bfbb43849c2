/*
 * Shows a rules page in a WebView. start() passes a ruleType, and launches without that extra fall
 * back to 0. Type 1 loads the cash voucher rules URL and any other type loads the integral rules
 * URL. Zoom and wide viewport are turned off, long presses are consumed and links open inside the
 * same view.
 */
package com.fenvarex.carnt.app.voucher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 积分规则
 */
public class IntegralRuleActivity extends BaseActivity {
    private WebView webView;

    public static void start(Activity context, int type) {
        Intent intent = new Intent(context, IntegralRuleActivity.class);
        intent.putExtra("ruleType", type);
        ActivityUtil.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_rule);
        int type = getIntent().getIntExtra("ruleType", 0);
        String url = UrlConfig.integralRuleUrl;
        // Any type other than 1, including the default 0, keeps the integral rules URL.
        if (type == 1) {
            url = UrlConfig.cashVolumeRuleUrl;
        }
        initTitleMenuLeft("规则", null);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);

        WebSettings webSettings = webView.getSettings();
        //关闭webview中缩放按钮
        webSettings.setBuiltInZoomControls(false);
        //设置webview不支持缩放
        webSettings.setSupportZoom(false);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Overrides the true set just above; the last call wins, so the wide viewport stays off,
        // matching the setting made earlier.
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);

        webView.loadUrl(url);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling, such as text selection, does not run.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each clicked link in this same WebView instead of handing it to another
                // app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass teardown and must not be used after this
        // call.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IntegralRuleActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IntegralRuleActivity");
        MobclickAgent.onPause(this);
    }
}
