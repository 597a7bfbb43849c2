/*
 * Shows two voucher lists in a ViewPager, one MyVoucherPageFragment per position, created with 1
 * and 2, and slides an indicator image under the selected tab. onCreate loads the first page's
 * vouchers and queries for a notice about available vouchers. Later page changes load a page only
 * when its fragment has no items yet. loadVouchers always queries for the pager's current item,
 * taking TYPE from types and PAGE_NO from that page's fragment, so it must run after the pager
 * position is set. Without a logged-in user, loadVouchers sends the user to login and finishes,
 * while loadCashVolNotice simply returns.
 */
package com.fenvarex.carnt.app.voucher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.voucher.fragment.MyVoucherPageFragment;
import com.fenvarex.carnt.app.washcar.bean.CashVoucher;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.FragmentListAdapter;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 优惠券
 */
public class MyVouncherPageActivity extends BaseActivity {

	/**
	 * Tag for loadVouchers requests, cancelled in onDestroy.
	 */
	private String tag = MyVouncherPageActivity.class.getName();

	private TextView newTab, nearTab;
	/**
	 * Same order as pages: tab i selects page i.
	 */
	private TextView[] tabs;
	private ImageView topOneView;
	private TextView notifyText;

	private int halfScreenWidth;
	private ViewPager viewPager;
	private List<MyVoucherPageFragment> pages;
	/**
	 * Position before the current change; starts at 0 to match the pager's first page and decides
	 * the slide direction.
	 */
	private int currentPage;
	/**
	 * Indexed by pager position to give the TYPE parameter sent for that page.
	 */
	private String[] types = new String[] { "", "" };

	/**
	 * Passed to String.format with the available-voucher count, and the result is rendered through
	 * Html.fromHtml.
	 */
	private String notifyTemplate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_voucher_page_main);

		initTitleMenuLeft("", new View.OnClickListener() {

			public void onClick(View v) {
				// Back finishes this activity only when HomeMainActivity.isRunning is true.
				if (HomeMainActivity.isRunning) {
					ActivityUtil.finishActivity(getActivity());
				}
			}
		}, R.drawable.icon_understan, new View.OnClickListener() {

			public void onClick(View v) {
				IntegralRuleActivity.start(getActivity(),1);
			}
		});

		newTab = (TextView) findViewById(R.id.tv_new);
		nearTab = (TextView) findViewById(R.id.tv_near);
		notifyText = (TextView) findViewById(R.id.tv_notify);
		topOneView = (ImageView) findViewById(R.id.view_top_one);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// Runs before the page listener is set, since its animations read halfScreenWidth.
		adjustTopViewWidth();

		newTab.setTextColor(Color.parseColor(""));
		nearTab.setTextColor(Color.parseColor(""));

		pages = new ArrayList<MyVoucherPageFragment>(2);
		pages.add(MyVoucherPageFragment.newInstance(1));
		pages.add(MyVoucherPageFragment.newInstance(2));

		FragmentListAdapter adapter = new FragmentListAdapter(
				getSupportFragmentManager(), pages);
		viewPager.setAdapter(adapter);
		// Every page stays alive, so a page's items survive switching and hasItems can skip
		// reloading.
		viewPager.setOffscreenPageLimit(pages.size());
		tabs = new TextView[2];
		tabs[0] = newTab;
		tabs[1] = nearTab;
		for (int i = 0; i < tabs.length; i++) {
			final TextView tab = tabs[i];
			tab.setOnClickListener(tabClickListener);
		}

		viewPager.setOnPageChangeListener(new AbsPageChangeListener() {
			public void onPageSelected(final int position) {
				Animation animation = null;

				for (int i = 0; i < tabs.length; i++) {
					if (i == position) {
						newTab.setTextColor(Color
								.parseColor(""));
						nearTab.setTextColor(Color
								.parseColor(""));
						// Leaving page 1 builds a slide from halfScreenWidth back to 0.
						if (currentPage == 1)
							animation = new TranslateAnimation(halfScreenWidth,
									0, 0, 0);
					} else {
						newTab.setTextColor(Color
								.parseColor(""));
						nearTab.setTextColor(Color
								.parseColor(""));
						// Leaving page 0 builds a slide from 0 to halfScreenWidth.
						if (currentPage == 0)
							animation = new TranslateAnimation(0,
									halfScreenWidth, 0, 0);
					}
				}

				// A page's first visit triggers loadVouchers, which reads
				// viewPager.getCurrentItem() and so targets this page.
				MyVoucherPageFragment pageFragment = pages.get(position);
				if (!pageFragment.hasItems()) {
					showProgressDialog();
					loadVouchers();
				}

				// Recorded after the animation choice so the checks above see the page being left.
				currentPage = position;
				// setFillAfter keeps the indicator at its end position after the 200 ms slide.
				animation.setFillAfter(true);
				animation.setDuration(200);
				topOneView.startAnimation(animation);
			}
		});

		// The pager does not report its initial selection, so page 0 is loaded directly.
		showProgressDialog();
		loadVouchers();
		//查询是否有通知
		loadCashVolNotice();
	}

	/**
	 * 查询代金券状态
	 */
	@SuppressWarnings("serial")
	public void loadCashVolNotice() {
		LoginUserBean user = getUserInfo();
		// Without a user the notice is skipped silently, unlike loadVouchers, which redirects to
		// login.
		if (user == null) {
			return;
		}
		String url = UrlConfig.hasAvailableCashVolUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PHONE", user.getTEL());
		VolleyHelper.postJson(url, params,
				new VolleyHelper.ResponseCallback<JSONObject>() {

					@Override
					public void onSuccess(JSONObject json) {
						SdkLog.logError(json.toString());
						// The notice and the list requests both dismiss the dialog shown in
						// onCreate; whichever answers first closes it.
						dissProgressDialog();
						try {
							boolean isOk = false;
							String code = json.getString("STATUS_CODE");
							if ("1".equals(code)) {
								isOk = true;
								// HASCASHVOL is read as an int: a count above 0 shows a clickable
								// notice, and 0 or less hides it.
								int hasCashVol = json.getInt("HASCASHVOL");
								if (hasCashVol > 0) {
									notifyText.setVisibility(View.VISIBLE);
									notifyText.setText(Html.fromHtml(String.format(notifyTemplate,hasCashVol)));
									notifyText.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Tapping the notice opens SaleWebActivity with an
											// act_id extra.
											Intent it = new Intent(getActivity(),SaleWebActivity.class);
											it.putExtra("act_id", "100");
											ActivityUtil.startActivity(getActivity(), it);
										}
									});
								} else {
									notifyText.setVisibility(View.GONE);
								}
							}
							// Any status other than 1 shows the server's RESULT_MSG.
							if (!isOk) {
								String resultMsg = json.getString("RESULT_MSG");
								showToastMsg(resultMsg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError error) {
						showNoNetwork();
					}
				}, url);
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any view other than tv_near selects page 0.
			int index = 0;

			switch (v.getId()) {
			case R.id.tv_near:
				index = 1;
				break;
			}
			//没有选择Tab
			if (index != viewPager.getCurrentItem())
				viewPager.setCurrentItem(index);
		}
	};

	/**
	 * Same sizing as in MyVoucherMainActivity: half the screen width less 35 dp on each side, with
	 * the half width kept for the slide distance.
	 */
	private void adjustTopViewWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		halfScreenWidth = dm.widthPixels / 2;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topOneView
				.getLayoutParams();
		//按钮单边为35 所以两边间隔70 就是真实宽度
		params.width = halfScreenWidth - DensityUtil.dip2px(getActivity(), 70);
		params.leftMargin = DensityUtil.dip2px(getActivity(), 35);
		params.rightMargin = DensityUtil.dip2px(getActivity(), 35);
	}

	@SuppressWarnings("serial")
	public void loadVouchers() {
		LoginUserBean user = getUserInfo();
		// A missing user is handled like an expired key: the dialog is dismissed, a message shown,
		// login opened and this activity closed.
		if (user == null) {
			dissProgressDialog();
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
			return;
		}
		// The current pager item chooses both the fragment that receives the results and the TYPE
		// that is sent.
		int currPage = viewPager.getCurrentItem();
		final MyVoucherPageFragment pageFragment = pages.get(currPage);
		String url = UrlConfig.myCashVolListUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("USER_ID", user.getUSER_ID());
		params.put("LICENSE_KEY", user.getLICENSE_KEY());
		params.put("TYPE", types[currPage]);
		// The page number comes from that fragment, which owns its paging state.
		params.put("PAGE_NO", pageFragment.getPage());
		params.put("PAGE_SIZE", 10);
		VolleyHelper.postJson(url, params,
				new VolleyHelper.ResponseCallback<JSONObject>() {

					@Override
					public void onSuccess(JSONObject json) {
						SdkLog.logError(json.toString());
						// The dialog and refresh are stopped before parsing, so both end even when
						// parsing throws.
						dissProgressDialog();
						pageFragment.stopRefresh();
						try {
							boolean isOk = false;
							String code = json.getString("STATUS_CODE");
							// Status 1 parses RESULT_DATA as a JSON array of CashVoucher for the
							// current page's fragment.
							if ("1".equals(code)) {
								isOk = true;
								String resultData = json
										.getString("RESULT_DATA");
								List<CashVoucher> vouchers = new Gson()
										.fromJson(
												resultData,
												new TypeToken<List<CashVoucher>>() {
												}.getType());
								//将消息设置到Fragment的适配器
								pageFragment.setRecords(vouchers);
							} else if ("16".equals(code)) {//秘钥过期
								// An expired key redirects to login and closes this activity; the
								// return skips the RESULT_MSG toast.
								showLoginKeyRunOutMsg();
								move2Login();
								finish();
								return;
							}
							if (!isOk) {
								String resultMsg = json.getString("RESULT_MSG");
								showToastMsg(resultMsg);
							}
						} catch (Exception e) {
							// A missing key or malformed data is only logged.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError error) {
						showNoNetwork();
						pageFragment.stopRefresh();
					}
				}, tag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests posted under tag when the activity is destroyed.
		VolleyHelper.cancelRequests(tag);
	}

	public void onResume() {
		super.onResume();
		// Analytics calls are paired with onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart("MyVouncherPageActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyVouncherPageActivity");
		MobclickAgent.onPause(this);
	}
}
