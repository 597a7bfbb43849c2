/*
 * Shows the web page at UrlConfig.toutiaoAdUrl in a WebView with a progress bar, keeping every
 * link inside the same view. The title's back button steps back through the page history and
 * finishes the activity only when there is none. onResume and onPause bracket the screen for
 * analytics.
 */
package com.fenvarex.carnt.home.carlife;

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
import com.fenvarex.carnt.util.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

public class MostINLifeWebActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edaijia_main);
        initTitleMenuLeft("最 IN 生活", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the title button act as in-page back navigation first, so leaving the
                // screen takes as many taps as there are pages in the history.
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    ActivityUtil.finishActivity(getActivity());
                }
            }
        });
        progressBar= (ProgressBar) findViewById(R.id.pb_progressbar);
        webView= (WebView) findViewById(R.id.webview);
        url= UrlConfig.toutiaoAdUrl;

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);

        WebSettings webSettings=webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);;
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        // Needed for pages that rely on scripts. Alerts still use the default WebChromeClient
        // handling.
        webSettings.setJavaScriptEnabled(true);

        // Returning true consumes the long press, so the WebView shows no text selection or
        // context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }
        });

        // Passing true clears the disk cache as well, so the page is fetched fresh each time the
        // activity is created.
        webView.clearCache(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsAlert(arg0, arg1, arg2, arg3);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value makes it visible again, so a second
                // page load shows progress again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the time on this page is recorded once per visible
        // period.
        MobclickAgent.onPageStart("MostINLifeWebActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MostINLifeWebActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, while the activity is still being torn down, to
        // release the WebView's resources.
        webView.destroy();
        super.onDestroy();
    }
}
