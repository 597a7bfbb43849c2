/*
 * Displays an HTML string from the params_url extra in a WebView under a title bar. The HTML is
 * loaded directly, not fetched from a web address. If the title contains commas and its first
 * field is the maintenance manual key, the rest of the title fills the car info header and only
 * the key is shown as the title. The start method builds the launching intent.
 */
package com.fenvarex.carnt.app.maintain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.umeng.analytics.MobclickAgent;

public class ManualActivity extends BaseActivity {

    private WebView webView;

    /**
     * Puts both extras the activity reads in onCreate; the title must not be null, because
     * onCreate calls contains on it.
     */
    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, ManualActivity.class);
        intent.putExtra("params_url", url);
        intent.putExtra("params_title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_layout);
        // The shop row is always hidden on this screen.
        findViewById(R.id.shop_layout).setVisibility(View.GONE);

        String url = getIntent().getStringExtra("params_url");
        String title = getIntent().getStringExtra("params_title");

        //保养手册时显示车辆信息
        if (title.contains(",")) {
            // A manual title needs at least five comma-separated fields: key, car name, mileage,
            // shop name and logo. split with a negative limit keeps trailing empty strings, so an
            // empty last field still yields five elements.
            String[] array = title.split(",", -1);
            String key = array[0];
            // A comma-separated title with any other first field is shown whole as the title, and
            // the car header stays empty.
            if ("保养手册".equals(key)) {
                // Only the key itself stays as the title bar text.
                title = array[0];
                ((TextView) findViewById(R.id.carinfo_name)).setText(array[1]);
                ((TextView) findViewById(R.id.carinfo_mile)).setText(array[2]);
                ((TextView) findViewById(R.id.shop_name)).setText(array[3]);
                ImageView carLog = (ImageView) findViewById(R.id.carinfo_img);
                String logoUrl = array[4];
                if (!TextUtils.isEmpty(logoUrl)) {
                    // Example: a logo of "a.png" becomes carLogoBaseUrl followed by "a.png". Any
                    // value containing "http" anywhere is used as given.
                    if (!logoUrl.contains("http")) {
                        logoUrl = UrlConfig.carLogoBaseUrl + logoUrl;
                    }
                    ImageHelper.displayImage(logoUrl, carLog, 0);
                }
                // The header arrows are hidden for the manual view.
                findViewById(R.id.arrow1).setVisibility(View.INVISIBLE);
                findViewById(R.id.arrow2).setVisibility(View.INVISIBLE);
            }
        }

        // Back closes this activity through ActivityUtil.
        initTitleMenuLeft(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.finishActivity(getActivity());
            }
        });

        // The params_url extra is loaded as HTML markup with a null base URL.
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");// 字符集
        webView.getSettings().setBuiltInZoomControls(false);// 设置放大缩小。
        webView.getSettings().setUseWideViewPort(false);
        WebSettings settings = webView.getSettings();
        //是否在webview内部缩放
        settings.setBuiltInZoomControls(false);
        //是否支持缩放
        settings.setSupportZoom(false);
        //自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        //加载HTML内容
        webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        //取消长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        //链接在当前webview内打开
        webView.setWebViewClient(new WebViewClient() {
            // Links tapped in the document open in this same WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ManualActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ManualActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity is destroyed.
        webView.destroy();
        super.onDestroy();
    }
}
