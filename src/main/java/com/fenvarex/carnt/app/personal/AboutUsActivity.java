/*
 * Builds the about screen, which shows the app version and contact rows. Tapping a row copies the
 * WeChat account to the clipboard, offers a phone call through a confirmation dialog, or opens the
 * website or a user agreement page. A single shared click listener serves every row. The page
 * start and end events are reported to analytics in onResume and onPause.
 */
package com.fenvarex.carnt.app.personal;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.NormalWebViewActivity;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends BaseActivity {
    /**
     * Built once in onCreate and shown again each time the phone row is tapped, so it must exist
     * before any click can arrive.
     */
    NoticetDialogFragment serviceDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initTitleBar();
		bindViews();
        serviceDialog = new NoticetDialogFragment();
        serviceDialog.setContent("主银，需要通仔小二为您服务吗？");
        serviceDialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
            @Override
            public void onConfirm() {
                // Confirming opens the dialer through an ACTION_VIEW intent with a tel: URI, so
                // the user still has to place the call.
                Intent phoneIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse("tel:000-0000-0000"));
                ActivityUtil.startActivity(getActivity(), phoneIntent);
            }

            @Override
            public void onCancle() {

            }
        });
    }

    private void bindViews(){
		TextView tvVersionName = (TextView) findViewById(R.id.tv_version_name);
		TextView tvWeixin = (TextView) findViewById(R.id.tv_weixin);
		TextView tvTel = (TextView) findViewById(R.id.tv_tel);
		TextView tvWebSite = (TextView) findViewById(R.id.tv_website);
		// clickListener is a field initializer, so it is already assigned when onCreate runs and
		// can be attached here.
		tvVersionName.setOnClickListener(clickListener);
		tvWeixin.setOnClickListener(clickListener);
		tvTel.setOnClickListener(clickListener);
		tvWebSite.setOnClickListener(clickListener);
		
		// If getVersionName fails, the string concatenation turns the null into the text "null".
		tvVersionName.setText("版本号:"+getVersionName());
		// Html.fromHtml colours only the value after the label, using the font tag.
		tvWeixin.setText(Html.fromHtml("微信公众号："+"<font color='#b21b19'>example_account</font>"));
		tvTel.setText(Html.fromHtml("公司电话："+"<font color='#656565'>000-0000-0000</font>"));
		tvWebSite.setText(Html.fromHtml("公司网址："+"<font color='#656565'>http://www.company.example</font>"));
		
		findViewById(R.id.tv_agreement).setOnClickListener(clickListener);
		findViewById(R.id.tv_protect_agreement).setOnClickListener(clickListener);
	}

	private void initTitleBar(){
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_back);
		tvTitle.setText("关于我们");
		tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.finishActivity(getActivity());
			}
		});
	}

	/**
	 * Returns the versionName from the package manager, or null if the lookup throws.
	 */
	private String getVersionName(){
		String version = null;
		// 获取packagemanager的实例
		try{
			PackageManager packageManager = getPackageManager();
			String packageName = getPackageName();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			version = packageInfo.versionName;
			int versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
		}catch (Exception e){

		}
		return version;
	}

	/**
	 * Some cases act at once, such as the clipboard copy or the dialog. Others only build an
	 * intent, which is started after the switch.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()){
			// The version row has a listener but performs no action.
			case R.id.tv_version_name:

				break;
			case R.id.tv_weixin:
				ToastUtil.copyToClipboard(getActivity(), "example_account");
				showToastMsg("微信公众号已经复制到粘贴板");
				break;
			case R.id.tv_tel:
                serviceDialog.show(getSupportFragmentManager(), "telDialog");
				break;
			case R.id.tv_website:
				Uri webUri = Uri.parse("http://www.company.example");
				intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(webUri);
				break;
			case R.id.tv_agreement:
				intent = new Intent(getActivity(), NormalWebViewActivity.class);
				intent.putExtra("web_url", UrlConfig.protocolUrl);
				intent.putExtra("title", "用户许可协议");
				break;
			// This row opens the same URL with the same title as the agreement row above.
			case R.id.tv_protect_agreement:
				intent = new Intent(getActivity(), NormalWebViewActivity.class);
				intent.putExtra("web_url", UrlConfig.protocolUrl);
				intent.putExtra("title", "用户许可协议");
				break;
			}
			// The intent stays null for the version, WeChat and phone rows. Any exception while
			// starting it, for example when no app can handle the website intent, is swallowed.
			if(intent != null){
                try {
                    ActivityUtil.startActivity(getActivity(), intent);
                }catch (Exception e){

                }
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutUsActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name here must match the one in onResume so analytics can pair the start and
		// end events.
		MobclickAgent.onPageEnd("AboutUsActivity");
		MobclickAgent.onPause(this);
	}
}
