/*
 * Hosts the seckill H5 page in a WebView, and the page talks back through a JavaScript object
 * named "control". The page's "share" action stores a title, description, link and image, which
 * the title-bar share button then passes to ShareUtil. Its "servDetail" action opens
 * CarGoodsDetailActivity for a service id. Links clicked in the page load in the same WebView, and
 * page views are reported to the analytics agent on resume and pause.
 */
package com.fenvarex.carnt.app.secondkill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.onekeyshare.ShareUtil;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.secondkill.adapter.HeadWheelAdapter;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondKillMainActivity extends BaseActivity {
    private WebView webView;

    private String  shareTitle;
    private String  shareLink;
    private String  shareDesc;
    private String  shareImgUrl;
    private Handler handler = new Handler();
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    private String city = null;


    HeadWheelAdapter countdown = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_second_kill);
        // The share button does nothing until the page has sent a share action with all four
        // fields non-empty. The description and the link are each passed twice to shareFunction.
        initTitleMenuLeft("秒杀专场",null, R.drawable.img_share,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(shareTitle)&&
                        !TextUtils.isEmpty(shareLink)&&
                        !TextUtils.isEmpty(shareDesc)&&
                        !TextUtils.isEmpty(shareImgUrl)) {

                    ShareUtil.shareFunction(getActivity(),
                            shareTitle,shareLink,shareDesc,shareDesc,shareLink,shareImgUrl,null);
                }
            }
        });
        city = getIntent().getStringExtra("city");
        initWebView();
    }

    private void initWebView(){
        webView = (WebView)findViewById(R.id.webview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);


        // Page scripts can then call droidAct as control.droidAct(...), which needs the JavaScript
        // setting enabled below. It is registered before loadUrl, so the object exists when the
        // page runs.
        webView.addJavascriptInterface(new JsBridge(), "control");

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);


        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {//屏蔽长按事件。
                return true;
            }
        });

        // Loading the URL into the same view and returning true keeps every navigation inside this
        // WebView rather than handing it to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Clears the cache, disk files included, before the first load, so the page is not served
        // from an earlier cached copy.
        webView.clearCache(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.loadUrl(UrlConfig.seckillH5Url + "&from=app");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visit to this screen is recorded as one page
        // session.
        MobclickAgent.onPageStart(SecondKillMainActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SecondKillMainActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class JsBridge {
        /**
         * Page script calls this on a thread owned by the WebView, not on the UI thread.
         */
        @JavascriptInterface
        public void droidAct(String param) {
            // The first five characters of param are dropped and the rest is parsed as JSON. A
            // param shorter than five characters throws StringIndexOutOfBoundsException, which the
            // JSONException catch does not handle.
            String str = param.substring(5);
            try {
                JSONObject jObject = new JSONObject(str);
                // getString throws JSONException on a missing key. A share message lacking a field
                // therefore sets the fields read before it, then stops and prints the stack trace.
                String action = jObject.getString("action");
                if("share".equals(action)) {
                    shareTitle = jObject.getString("title");
                    shareDesc  = jObject.getString("desc");
                    shareLink  = jObject.getString("link");
                    shareImgUrl  = jObject.getString("imgUrl");
                }
                if("servDetail".equals(action)) {
                    String id = jObject.getString("id");
                    // Drops the first two characters of the id; for example, "ab123" becomes "123"
                    // for SERV_ID.
                    id = id.substring(2, id.length());
                    Intent serviceDetailIntent = new Intent(getActivity(), CarGoodsDetailActivity.class);
                    serviceDetailIntent.putExtra("SERV_ID", id);
                    ActivityUtil.startActivity(getActivity(), serviceDetailIntent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
