/*
 * Hosts a WebView page that can open native screens. onCreate turns on JavaScript, exposes a
 * JsBridge to the page as control, and loads act/test.jsp from the configured base URL. Page
 * script calls control.droidAct with a prefixed JSON string. Its action field picks the seckill,
 * shop4s or servDetail screen, and the bridge builds and starts the matching Intent. onResume and
 * onPause report the page to Umeng analytics.
 */
package com.fenvarex.carnt.app.h5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.secondkill.SecondKillMainActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInterationActivity extends BaseActivity {
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_interation);
		
		WebView myWebView = (WebView) findViewById(R.id.myWebView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Page JavaScript reaches the bridge under the global name control. It is registered
		// before loadUrl, so the object exists when the page loads.
		myWebView.addJavascriptInterface(new JsBridge(), "control");
		myWebView.setWebChromeClient(new WebChromeClient() {});
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		myWebView.loadUrl(UrlConfig.getBaseUrl() + "act/test.jsp");
	}

	public class JsBridge {
		/**
		 * Runs on the WebView's bridge thread, not the UI thread. The input must be at least five
		 * characters long, and the rest must be a JSON object with an action field. Bad JSON or a
		 * missing field raises JSONException, which is only printed, so no screen opens. An
		 * unknown action is ignored.
		 */
		@JavascriptInterface
		public void droidAct(String cardJson) {
			// 跳过前 5 个字符的前缀，其余部分为 JSON
			String cJson = cardJson.substring(5);
			try {
				JSONObject json = new JSONObject(cJson);
				String a = json.getString("action");
				if("seckill".equals(a)){
					String id = json.getString("id");
					// Drops the first two characters, so id "xx42" gives "42" and schedule 42. The
					// remainder must be all digits for parseInt.
					String rid = id.substring(2, id.length());
					int scheduleId = Integer.parseInt(rid);
					Intent intent = new Intent(getActivity(), SecondKillMainActivity.class);
					intent.putExtra("SECKILL_SCHEDULE_ID", scheduleId);
					intent.putExtra("city", "深圳");
					startActivity(intent);
				}else if("shop4s".equals(a)){

					String compId = json.getString("compId");
					if (compId != null) {
						// firstClass must be numeric in the JSON. Otherwise getInt throws
						// JSONException and no screen opens.
						int firstClass = json.getInt("firstClass");
						Intent intent = new Intent(getActivity(),
								MyFoursNewMainActivity.class);
						intent.putExtra("comp_id", compId);
						intent.putExtra("title", "我的4S店");
						intent.putExtra("firstClass", firstClass);
						startActivity(intent);
					}

				}else if("servDetail".equals(a)){
					String id = json.getString("id");
					if (id != null) {
						// S and P ids are handled the same way: the first two characters are
						// dropped, so "S-17" becomes "17", and the string is passed unparsed as
						// SERV_ID. Any other prefix opens nothing.
						if (id.startsWith("S")) {
							String rid = id.substring(2, id.length());
							Intent intent = new Intent(JsInterationActivity.this,
									CarGoodsDetailActivity.class);
							intent.putExtra("SERV_ID", rid);
							ActivityUtil.startActivity(JsInterationActivity.this, intent);
						} else if (id.startsWith("P")) {
							String rid = id.substring(2, id.length());
							Intent intent = new Intent(JsInterationActivity.this,
									CarGoodsDetailActivity.class);
							intent.putExtra("SERV_ID", rid);
							ActivityUtil.startActivity(JsInterationActivity.this, intent);
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and session resume are reported together and stay paired with the end calls
		// in onPause.
		MobclickAgent.onPageStart("JsInterationActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JsInterationActivity");
		MobclickAgent.onPause(this);
	}	
}
