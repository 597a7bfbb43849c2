/*
 * Shows an HTML service description in a WebView. The HTML comes in as a fragment argument and is
 * loaded once the view exists. Zoom, link navigation and long-press are all turned off, so the
 * content cannot be interacted with.
 */
package com.fenvarex.carnt.app.washcar.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvarex.carnt.R;

public class ServiceDescFragment extends Fragment {
	private WebView webView;
	/**
	 * The HTML is kept in the arguments Bundle under "data", so it survives fragment recreation.
	 */
	public static ServiceDescFragment newInstance(String data) {
		ServiceDescFragment f = new ServiceDescFragment();
		
		Bundle args = new Bundle();
		args.putString("data", data);
		f.setArguments(args);
	
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_car_goods_detail_tab3,
                container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		webView = (WebView) getView().findViewById(R.id.webview2);
		String data = getArguments().getString("data");
		// Empty text skips setup entirely, leaving the WebView with whatever it showed first.
		if (!TextUtils.isEmpty(data)) {
			showToast(data);
		}
	}
	
	private void showToast(String data) {
		// Several settings are set more than once; the last call wins, leaving wide viewport off,
		// zoom off and the narrow-columns layout.
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(false);
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(false);
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Returning true consumes the long press, so no text-selection or context menu
				// appears.
				return true;
			}
		});

		// The literal text "null", in any case, is treated like empty and loads a blank page.
		if (TextUtils.isEmpty(data) || "null".equalsIgnoreCase(data)) {
			webView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null);
		} else {
			webView.loadDataWithBaseURL("about:blank", data, "text/html", "utf-8", null);
		}

		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});

	}
	
}
