/*
 * Renders service detail HTML in a WebView with JavaScript turned on. It exposes a JsBridge as
 * window.control, so the page can call droidAct to open other screens. droidAct cuts a fixed
 * prefix off its argument, parses the rest as JSON and picks a screen from "action": a seckill
 * schedule, a 4S shop page, or another service detail. The WebView never follows links itself, so
 * all navigation goes through the bridge.
 */
package com.fenvarex.carnt.app.washcar.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.secondkill.SecondKillMainActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.util.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetailWebFragment extends Fragment {
	private WebView webView;

	/**
	 * The HTML is stored under "data" in the arguments Bundle.
	 */
	public static ServiceDetailWebFragment newInstance(String data) {
		ServiceDetailWebFragment f = new ServiceDetailWebFragment();
		
		Bundle args = new Bundle();
		args.putString("data", data);
		f.setArguments(args);

		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_car_goods_detail_tab1,
                container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		webView = (WebView) getView().findViewById(R.id.webview);
		String data = getArguments().getString("data");
		if (!TextUtils.isEmpty(data)) {
			loadHtml(data);
		}
	}
	
	/**
	 * The bridge is added and JavaScript is enabled before the HTML loads, so page scripts can
	 * reach control.droidAct as soon as they run.
	 */
	private void loadHtml(String datas) {
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.addJavascriptInterface(new JsBridge(), "control");
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //适应屏幕
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(false);
		settings.setJavaScriptEnabled(true);//支持JavaScript
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
		// true also clears disk-cached files, so content from earlier pages is not reused.
		webView.clearCache(true);
		webView.setWebChromeClient(new WebChromeClient(){
			// Hands alerts to the default handling unchanged.
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});

		webView.loadDataWithBaseURL("about:blank", datas, "text/html", "utf-8", null);
	}

	/**
	 * An inner class, so its methods use this fragment's getActivity and startActivity; it runs on
	 * a WebView thread, not the UI thread.
	 */
	public class JsBridge {
		@JavascriptInterface
		public void droidAct(String param) {
			// The first five characters of param are dropped before parsing; a param shorter than
			// five throws StringIndexOutOfBoundsException, which the JSONException catch does not
			// handle.
			String msg = param.substring(5);
			try {
				JSONObject jsonObject = new JSONObject(msg);
				String action = jsonObject.getString("action");
				if ("seckill".equals(action)) {
					String id = jsonObject.getString("id");
					// The first two characters of the id are removed; for example "S_42" gives
					// "42".
					String servId = id.substring(2, id.length());
					Intent intent = new Intent(getActivity(), SecondKillMainActivity.class);
					intent.putExtra("SECKILL_SCHEDULE_ID", servId);
					// A fixed city name is passed along with the schedule id.
					intent.putExtra("city", "深圳");
					startActivity(intent);
				}else if ("shop4s".equals(action)) {
					// getString throws JSONException when the key is missing instead of returning
					// null, so a missing compId ends up in the catch block.
					String compId = jsonObject.getString("compId");
					if (compId != null) {
						// getInt also accepts a numeric string; a missing or non-numeric value
						// throws and nothing opens.
						int firstClass = jsonObject.getInt("firstClass");
						Intent intent = new Intent(getActivity(), MyFoursNewMainActivity.class);
						intent.putExtra("comp_id", compId);
						intent.putExtra("title", "我的4S店");
						intent.putExtra("firstClass", firstClass);
                        startActivity(intent);
					}
				} else if ("servDetail".equals(action)) {
					String id = jsonObject.getString("id");
					if (id != null) {
						// Ids starting with "S" or "P" both lose their two-character prefix and
						// open the same detail screen; any other prefix does nothing.
						if (id.startsWith("S")) {
							String servId = id.substring(2, id.length());

							Intent intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
							intent.putExtra("SERV_ID", servId);
							ActivityUtil.startActivity(getActivity(), intent);
						} else if (id.startsWith("P")) {
							String servId = id.substring(2, id.length());
							Intent intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
							intent.putExtra("SERV_ID", servId);
							ActivityUtil.startActivity(getActivity(), intent);
						}
					}
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing required key is only logged, and no screen opens.
				e.printStackTrace();
			}
		}
	}
}
