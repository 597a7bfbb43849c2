/*
 * Shows a driver-service web page in a WebView once the device position is known. onCreate starts
 * locating, shows a progress dialog, builds the base url (adding the logged-in user's TEL when
 * there is one) and sets up the WebView. Each location callback schedules waitLocationRunnable.
 * While LocationHelper has no lon/lat, the runnable retries every two seconds; otherwise it
 * dismisses the dialog and loads the url with lng and lat appended. onDestroy detaches the
 * listener, cancels pending retries and destroys the WebView.
 */
package com.fenvarex.carnt.app.daijia;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.umeng.analytics.MobclickAgent;

public class EDaiJiaH5Activity extends BaseActivity {

	private Handler handler = new Handler();
	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * Base url built in onCreate; it already carries a query string, so the coordinates are
	 * appended with "&".
	 */
	private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edaijia_main);
        initTitleMenuLeft("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ActivityUtil.finishActivity(getActivity());
			}
		});
        progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
        showProgressDialog();

        LocationHelper.getInstance(this).setListener(locationListener);
        LocationHelper.getInstance(this).startLocate();

        if (getUserInfo() != null) {
        	url = UrlConfig.driverServiceUrl
    				+ "?from=01051342&phone=" + getUserInfo().getTEL();
        } else {
        	url = UrlConfig.driverServiceUrl
    				+ "?from=01051342";
        }

		webView = (WebView) findViewById(R.id.webview);
		// The settings below turn off zoom and the wide viewport and enable JavaScript for the
		// page.
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(false);

		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setJavaScriptEnabled(true);

		// Returning true consumes long presses, so the WebView's default long-press handling never
		// runs.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// Passing true also removes disk-cached files, so the page is fetched fresh.
		webView.clearCache(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden at 100 and shown again when a later load reports progress
				// below that.
				if (newProgress == 100) {
					// 网页加载完成
					progressBar.setVisibility(View.GONE);
				} else {
					// 加载中
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
	}


    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
              handler.postDelayed(waitLocationRunnable, 50);
        }
    };

    private Runnable waitLocationRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty lon/lat restarts locating and checks again in 2000 ms; the loop ends only
            // when a position is available or onDestroy removes the callback.
            if (TextUtils.isEmpty(LocationHelper.getInstance(getActivity()).getLonLat())) {
                LocationHelper.getInstance(getActivity()).startLocate();
                handler.postDelayed(this, 2000);
            } else {
                dissProgressDialog();

                // Example: a base ending in ?from=01051342 becomes
                // ?from=01051342&lng=120.1&lat=30.2.
                webView.loadUrl(url  + "&lng="
                        +  LocationHelper.getInstance(getActivity()).getLastLocation().getLongitude()
                        + "&lat="
                        +  LocationHelper.getInstance(getActivity()).getLastLocation().getLatitude());
            }
        }
    };


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("");
		MobclickAgent.onPause(this);
	}

    ///////////////////////////////////////////////////////////////////////////
    /////////   父类方法
    /////////////////////////////////////////////////////////////////////////

    @Override
    protected void onDestroy() {
        LocationHelper.getInstance(getActivity()).setListener(null);
        // Removing the runnable before destroy keeps a pending retry from calling loadUrl on a
        // destroyed WebView.
        handler.removeCallbacks(waitLocationRunnable);
        webView.destroy();
        super.onDestroy();
    }
}
