/*
 * Shows a web page whose address comes from the "web_url" extra, under a title bar text taken from
 * the "title" extra. Tapping that title text hides the keyboard and closes the screen. Both extras
 * are read through getExtras(), so the launching intent must carry an extras bundle.
 */
package com.fenvarex.carnt.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * @类描述:常规网页效果Activity
 */
public class NormalWebViewActivity extends BaseActivity {
	private WebView webView;
	/**
	 * The soft keyboard is hidden with the view's window token before finishing, so it does not
	 * stay up over the previous screen.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回 backlayout
			case R.id.tv_title_back:
				ToastUtil.hideSoftInput(NormalWebViewActivity.this,
						v.getApplicationWindowToken());
				ActivityUtil.finishActivity(NormalWebViewActivity.this);
				break;
			default:
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normalwebview);

		initTitleBar();

		String targetUrl = getIntent().getExtras().getString("web_url");
		this.webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(targetUrl);
		WebSettings webSettings = webView.getSettings();
		// Zoom is turned off both as built-in controls and as a gesture, and narrow-column layout
		// fits the text to the screen width.
		webSettings.setBuiltInZoomControls(false);// 不支持缩放
		webSettings.setSupportZoom(false);					
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适合内容大小
	}

	/**
	 * 初始化标题topbar
	 */
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.tv_title_back);
		String titleStr = getIntent().getExtras().getString("title");
		// A missing or empty title leaves the back label blank instead of showing "null".
		if(TextUtils.isEmpty(titleStr)){
			title.setText("");
		}else{
			title.setText(titleStr);
		}
		title.setOnClickListener(backClickListener);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("NormalWebViewActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NormalWebViewActivity");
		MobclickAgent.onPause(this);
	}

}
