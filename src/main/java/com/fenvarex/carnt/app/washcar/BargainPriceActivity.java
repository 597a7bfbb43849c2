/*
 * Loads UrlConfig.mallSearchUrl into a WebView below a title bar, with JavaScript on, zoom off and
 * a single-column layout. Links open in the same WebView. Loading is shown twice: a progress
 * dialog opened right after the load starts, and a progress bar. Both close when progress reaches
 * 100.
 */
package com.fenvarex.carnt.app.washcar;

import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.umeng.analytics.MobclickAgent;

public class BargainPriceActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain_price);
        progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
        initTitleMenuLeft("平行进口车", null);
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置编码
        webView.getSettings().setBuiltInZoomControls(false);// 设置是否支持缩放
        webView.getSettings().setUseWideViewPort(false);// 设置内嵌的视图是否可以超过 Webview
        // 的视图大小范围
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Returning true marks every long press as handled, so the WebView's own long-press
        // handling never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Every link is loaded in this WebView instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.clearCache(true);// 清除缓存
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // JavaScript alerts get the default handling.
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 both the dialog and the bar close. Below 100 the bar is shown again if it
                // was hidden, so each later page load shows it again.
                if (newProgress == 100) {

                    dissProgressDialog();
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility())
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(UrlConfig.mallSearchUrl);
        // The dialog opens after loading has begun and is closed by onProgressChanged at 100.
        showProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and session analytics start here and end in onPause under the same page name.
        MobclickAgent.onPageStart("BargainPriceActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BargainPriceActivity");
        MobclickAgent.onPause(this); // 统计时长
    }

    @Override
    public void onDestroy() {
        // Only the base cleanup runs; the WebView is not touched here.
        super.onDestroy();
    }
}
