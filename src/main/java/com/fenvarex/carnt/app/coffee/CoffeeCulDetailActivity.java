/*
 * Shows one article from the "art_id" intent extra. onCreate sets up the title bar and a WebView
 * that cannot be navigated, then posts the id to the article detail endpoint, adding user id and
 * license key when a user is logged in. On status "1" the whole response is parsed into a
 * CarKnowledgeArticle: its subject goes to the title TextView and its content is rendered as
 * styled HTML. Status "20" shows a deleted-article toast, and any other status shows the server's
 * RESULT_MSG. The WebView is destroyed when the activity is destroyed.
 */
package com.fenvarex.carnt.app.coffee;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.app.usercarknowledge.bean.CarKnowledgeArticle;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CoffeeCulDetailActivity extends BaseActivity {

    private TextView tvTitleBack;

    private WebView webView;
    private String artId;
    private TextView detailTitle;
    /**
     * Set only by a successful "1" response; stays null until then or when parsing fails.
     */
    private CarKnowledgeArticle detailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fenvarex.carnt.R.layout.activity_coffee_cul_detail);
        // If the extra is missing this is null, and it is still sent as ART_ID.
        this.artId = getIntent().getStringExtra("art_id");
        detailTitle = (TextView) findViewById(com.fenvarex.carnt.R.id.coffee_detail_tv);
        webView = (WebView) findViewById(com.fenvarex.carnt.R.id.coffee_detail_webview);

        initTitleBar();
        initWebView();
        // Runs last because its callback writes to detailTitle and webView, which must already be
        // found and configured.
        loadDetail();
    }


    private void initWebView() {
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);

        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setSupportZoom(false);
        // Color 0 plus a zero-alpha background make the WebView transparent, so the layout behind
        // the article shows through.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        // One-column layout with wide viewport and overview mode off fits the text to the screen
        // width, and zoom stays disabled.
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setUseWideViewPort(false);
        mWebSettings.setLoadWithOverviewMode(false);
        // Returning true consumes long presses, so no selection or context menu appears on the
        // article text.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {

                return true;
            }
        });
        // Returning true for every URL means tapping a link in the article does nothing and the
        // page never changes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    private void loadDetail() {
        LoginUserBean loginUserBean = getUserInfo();
        String url = UrlConfig.articleDetailUrl;
        Map<String, Object> params = new HashMap<>();
        if (loginUserBean != null) {
            params.put("USER_ID", loginUserBean.getUSER_ID());
            params.put("LICENSE_KEY", loginUserBean.getLICENSE_KEY());
        }
        params.put("ART_ID", artId);

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

            public void onSuccess (JSONObject response){
                SdkLog.logError("咖啡文化详情------------" + response.toString());
                boolean isLegal = false;
                dissProgressDialog();
                try {
                    String code = response.getString("STATUS_CODE");
                    // Only "1" is a usable response; "20" and every other code are handled below.
                    if ("1".equals(code)) {
                        isLegal = true;
                        Gson gson = new Gson();
                        // The whole response, not a RESULT_DATA field, is deserialized, so article
                        // fields must sit at the top level of the JSON.
                        detailBean = gson.fromJson(response.toString(), new TypeToken<CarKnowledgeArticle>() {
                        }.getType());
                        showDetail(detailBean);
                    } else if ("20".equals(code)) {
                        //被删除
                        showToastMsg("该信息可能被删除");
                        // Returning here skips the RESULT_MSG toast, so a deleted article produces
                        // exactly one message.
                        return;
                    }
                    // Reached for codes other than "1" and "20". A missing STATUS_CODE or
                    // RESULT_MSG makes getString throw, which the catch only logs.
                    if (!isLegal) {
                        String message = response.getString("RESULT_MSG");
                        showToastMsg(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            public void onError (VolleyError error){
                showNoNetwork();
            }
        }, url);

    }

    private void showDetail(CarKnowledgeArticle bean) {
        // Empty or null content leaves both the title and the WebView unchanged.
        if (!TextUtils.isEmpty(bean.getContent())) {
            StringBuffer sb = new StringBuffer();
            // This stylesheet is prepended to the content: all text and links become #9b7f6d, and
            // link underlines are removed.
            sb.append("<style type='text/css'>");
            sb.append("*{color:#9b7f6d}");
            sb.append("a{text-decoration: none;color:#9b7f6d;}");
            sb.append("</style>");

            detailTitle.setText(bean.getSubject());
            webView.loadDataWithBaseURL("about:blank", sb.toString() + bean.getContent(), "text/html", "utf-8", null);

        }
    }

    private void initTitleBar() {
        tvTitleBack = (TextView) findViewById(com.fenvarex.carnt.R.id.culture_tv_title_back);
        tvTitleBack.setText("咖啡文化");
        tvTitleBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityUtil.finishActivity(getActivity());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so it is released while the activity is
        // still being torn down.
        webView.destroy();
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onResume() {
        super.onResume();
        // Page start/end and resume/pause are paired across onResume and onPause, so each visit is
        // recorded as one page session.
        MobclickAgent.onPageStart("CoffeeCulDetailActivity");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoffeeCulDetailActivity");
        MobclickAgent.onPause(this);
    }
}
