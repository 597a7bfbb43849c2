/*
 * Hosts two login fragments in a ViewPager, with two tab labels and an indicator line that slides
 * under them. onCreate sizes the indicator, fills the fragment list, attaches the adapter, and
 * clears the stored login user, push alias and cart count, so the screen opens with nobody logged
 * in. Tab clicks move the pager, scrolling moves the indicator, and selecting a page recolours the
 * labels. When registration returns RESULT_OK with request code 101, the returned credentials are
 * posted to the sign-in URL. On success the user is stored, the push alias is set, home is shown
 * and a local login broadcast is sent.
 */
package com.fenvarex.carnt.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.jpush.JpushManager;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.login.register.FastLoginFragment;
import com.fenvarex.carnt.login.register.LoginFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CartCountUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆主界面
 */
public class LoginMainActivity extends BaseActivity {

	private ViewPager viewPager;
	private ContentPagerAdapter pagerAdapter;
	/**
	 * The adapter holds this same list, so list order is page order: index 0 is the fast-login
	 * fragment and index 1 is the password-login fragment.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private LinearLayout chatTab;
	private LinearLayout foundTab;
	private TextView chatText;
	private TextView foundText;
	private ImageView tabLine;
	/**
	 * Width of the display in pixels. It sets both the width of the indicator and its left margin
	 * while scrolling.
	 */
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);
		((TextView) findViewById(R.id.tv_head_title)).setText("用户登录");

		// initViews fills the fragment list before the adapter is set, because ViewPager reads
		// getCount when an adapter is attached.
		initTabLine();
		initViews();

		pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager = (ViewPager) findViewById(R.id.container);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new PageChangeListener());

		// Signing in always starts from a cleared state: the cached user, the push alias (set to
		// null) and the cart count are all reset.
		MyApplication.getInstance().clearLoginUserInfo();
		JpushManager.setAlias(LoginMainActivity.this, null);// 清除极光的缓存用户帐号
		CartCountUtil.clearCartCount(getActivity());
	}

	private void initViews() {
		chatText = (TextView) findViewById(R.id.id_chat);
		foundText = (TextView) findViewById(R.id.id_found);

		// The tab indices 0 and 1 must match the order of the fragments added below.
		chatText.setOnClickListener(new TabClickListener(0));
		foundText.setOnClickListener(new TabClickListener(1));

		fragments.add(new FastLoginFragment());
		fragments.add(new LoginFragment());

		chatTab = (LinearLayout) findViewById(R.id.id_tab1_chat);
		foundTab = (LinearLayout) findViewById(R.id.id_tab2_found);
	}

	/**
	 * 重置tab文字颜色
	 */
	private void updateTabColors() {
		// Both labels are reset to the normal colour first, so onPageSelected only needs to
		// highlight the selected one.
		chatText.setTextColor(getResources().getColor(R.color.text_three));
		foundText.setTextColor(getResources().getColor(R.color.text_three));
	}

	private void initTabLine() {
		tabLine = (ImageView) findViewById(R.id.id_tab_line);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabLine
				.getLayoutParams();
		// With two tabs the indicator is half the screen wide; on a 1080 px screen it is 540 px.
		lp.width = screenWidth / 2;
		tabLine.setLayoutParams(lp);
	}

	/**
	 * Each tab label gets its own instance holding the page index that a tap jumps to.
	 */
	public class TabClickListener implements View.OnClickListener {
		private int position = 0;

		public TabClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * Serves the pages straight from the shared fragment list; the count is the list size, which
	 * is 2 here.
	 */
	public class ContentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public ContentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabLine
					.getLayoutParams();
			// The margin follows the drag fractionally. With a 1080 px width, position 0 and
			// offset 0.5 give 0.5 * 1080 / 2 = 270, halfway across; fully on page 1 it is 540.
			lp.leftMargin = (int) ((position + positionOffset) * screenWidth / 2);
			tabLine.setLayoutParams(lp);
		}

		@Override
		public void onPageSelected(int position) {
			updateTabColors();
			// Only positions 0 and 1 exist, and each highlights its own label in red.
			switch (position) {
			case 0:
				chatText.setTextColor(getResources().getColor(
						R.color.color_red_status));
				break;
			case 1:
				foundText.setTextColor(getResources().getColor(
						R.color.color_red_status));
				break;
			}

		}

	}

	/**
	 * Picks how to reach home after login: a fresh task if the caller asked for it through the
	 * "from" extra, just finishing this screen if home is already running, or otherwise starting
	 * home.
	 */
	private void jumpToHome() {
		if ("clear_all_activity_return_main".equals(getActivity().getIntent()
				.getStringExtra("from"))) {
			Intent intent = new Intent(getActivity(), HomeMainActivity.class);
			// NEW_TASK with CLEAR_TASK removes every activity in the task, so home becomes the
			// only screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			ActivityUtil.startActivity(getActivity(), intent);
		} else {
			// 首页已在运行时直接关闭登录页
			if (HomeMainActivity.isRunning) {

				// Home is already underneath, so closing the login screen reveals it.
				ActivityUtil.finishActivity(getActivity());
			} else {
				Intent intent = new Intent(getActivity(),
						HomeMainActivity.class);
				// CLEAR_TOP removes any activities stacked above an existing home instance.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				ActivityUtil.startActivity(getActivity(), intent);
			}

		}

	}

	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are handled. Code 101 expects the userName and passWord extras
		// that RegisterActivity sets with setResult before it finishes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {// 根据请求码判断是哪里的数据返回
			case 101: // 注册，自动登录注册的帐号
				String userName = data.getStringExtra("userName");
				String passWord = data.getStringExtra("passWord");
				String url = UrlConfig.signInUrl;
				// Sign-in body: the registered phone becomes USERNAME, USER_ID and LICENSE_KEY are
				// sent empty, and the platform is tagged "android".
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("USERNAME", userName);
				params.put("PASSWORD", passWord);
				params.put("USER_ID", "");
				params.put("LICENSE_KEY", "");
				params.put("LOGIN_SYSTEM", "android");

				VolleyHelper.postJson(url, params,
						new VolleyHelper.ResponseCallback<JSONObject>() {

							@Override
							public void onSuccess(JSONObject response) {

								SdkLog.logError(response.toString());

								dissProgressDialog();
								try {
									String code = response
											.getString("STATUS_CODE");
									boolean resultBool = false;

									// STATUS_CODE "1" means success; any other code shows the
									// server's CUSTMSG. A missing key throws JSONException, which
									// is only printed, so no toast appears.
									if ("1".equals(code)) {
										resultBool = true;

										showToastMsg("登录成功");
										// 1:用户登录成功;将用户ID,账户,电话保存在缓存中
										MyApplication.getInstance()
												.setLoginUserInfo(response);
										// The user info is read after setLoginUserInfo has stored
										// this response, so the USER_ID used as the push alias
										// comes from the sign-in reply.
										LoginUserBean loginUserBean = getUserInfo();
										JpushManager.setAlias(getActivity(), loginUserBean.getUSER_ID());

										// 跳转到首页
										jumpToHome();
										
										// Receivers registered locally for this action learn that
										// a login happened. The broadcast is sent after jumpToHome
										// has already started or finished screens.
										Intent intent = new Intent("intent_filter_action_islogin");
										LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
										
								
									}

									if (!resultBool) {
										String msg = response
												.getString("CUSTMSG");
										showToastMsg(msg);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(VolleyError error) {
								// Any Volley failure shows the no-network state rather than a
								// server message.
								showNoNetwork();
							}
						}, null);
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics start here and are paired with onPageEnd in onPause under the same page
		// name.
		MobclickAgent.onPageStart("LoginMainActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginMainActivity");
		MobclickAgent.onPause(this);
	}

}
