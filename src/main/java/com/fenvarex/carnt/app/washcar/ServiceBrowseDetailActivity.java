/*
 * Shows one service's details read-only. onCreate calls requestServiceDetail with the "SERV_ID"
 * extra. A reply with status "1" is parsed into serviceDetail and shown by bindDetail as title,
 * summary, car range and HTML description. The order button stays invisible, and no cart, pay or
 * order actions are bound.
 */
package com.fenvarex.carnt.app.washcar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.bean.ServiceItem;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServiceBrowseDetailActivity extends BaseActivity {
	private Button ordersButton;
	private TextView carTypeText;

	private TextView titleText;
	private TextView descriptionText;
	private ServiceItem serviceDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		initTitleMenuLeft("", null);
		ordersButton = (Button) findViewById(R.id.btn_orders);
		titleText = (TextView) findViewById(R.id.tv_serv_title);
		carTypeText = (TextView) findViewById(R.id.tv_car_type);
		descriptionText = (TextView) findViewById(R.id.tv_description);
		// Hidden here and never shown again in this class, so the screen offers no way to order.
		ordersButton.setVisibility(View.INVISIBLE);
		String id = getIntent().getStringExtra("SERV_ID");
		// Without a service id no request runs, and the views keep their layout defaults.
		if (!TextUtils.isEmpty(id)) {
			showProgressDialog();
			requestServiceDetail(id);
		}
	}

	private void bindDetail(final ServiceItem detail) {
		if (detail != null) {
			if (titleText != null) {
				titleText.setText(detail.getServSubject());
			}
			descriptionText.setText(detail.getServRescume());
			// HTML is loaded only when a description exists, so an empty one leaves the WebView
			// blank.
			if (!TextUtils.isEmpty(detail.getServDesc())) {
				showDetailHtml(detail.getServDesc());
			}
			carTypeText.setText(detail.getUseCarRange());

		}

	}

	@SuppressWarnings("deprecation")
	private void showDetailHtml(String desc) {
		WebView webView = (WebView) findViewById(R.id.webview);

		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setBuiltInZoomControls(false);
		// 设置显示比例
		webView.getSettings().setUseWideViewPort(false);

		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		// 设置适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 不做任何处理而且消费点击事件，不让webview处理
				return true;
			}
		});
		// 设置从客户端加载数据
		webView.loadDataWithBaseURL("about:blank", desc, "text/html", "utf-8", null);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
	}

	/**
	 * Posts the service id, plus the user id when logged in. Both callbacks dismiss the progress
	 * dialog from onCreate. Codes other than "1" toast RESULT_MSG. A missing STATUS_CODE or a
	 * failure while binding is only logged.
	 */
	private void requestServiceDetail(String servId) {
		String url = UrlConfig.servDetailUrl;
		Map<String, Object> map = new HashMap<String, Object>(1);
		map.put("SERV_ID", servId);
		if (getUserInfo() != null) {
			map.put("USER_ID", getUserInfo().getUSER_ID());
		}

		VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				dissProgressDialog();
				boolean isSuccess = false;
				try {
					SdkLog.logError(response.toString());
					String statusCode = response.getString("STATUS_CODE");
					if ("1".equals(statusCode)) {
						isSuccess = true;
						Gson gson = new Gson();
						serviceDetail = gson.fromJson(response.toString(), new TypeToken<ServiceItem>() {
						}.getType());
						bindDetail(serviceDetail);
					}
					if (!isSuccess) {
						String msg = response.getString("RESULT_MSG");
						showToastMsg(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				dissProgressDialog();
				showToastMsg(getResources().getString(R.string.network_exception));
			}
		}, null);
	}

	/**
	 * Analytics page start and end pair up across onResume and onPause under this class's simple
	 * name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(ServiceBrowseDetailActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(ServiceBrowseDetailActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
