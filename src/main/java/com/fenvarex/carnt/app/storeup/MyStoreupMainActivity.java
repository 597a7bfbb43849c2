/*
 * Shows the signed-in user's saved items in two ViewPager pages, each a StoreupTabFragment, with a
 * sliding indicator under the tab labels. Tab clicks only change the pager's page, and the
 * page-change listener then recolors the labels, slides the indicator, leaves edit mode and loads
 * an empty page's list. The top-right title text steps the current fragment through edit and
 * selection states, and the delete bar posts the selected ids for removal. Both requests send the
 * user's id and license key; if there is no user, or the server answers status "16", the user is
 * sent to login and the activity finishes.
 */
package com.fenvarex.carnt.app.storeup;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.storeup.bean.ArticleBean;
import com.fenvarex.carnt.app.storeup.bean.NewsBean;
import com.fenvarex.carnt.app.storeup.bean.ServiceItem;
import com.fenvarex.carnt.app.storeup.tabs.StoreupTabFragment;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.FragmentListAdapter;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ViewUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的收藏主Activity
 */
public class MyStoreupMainActivity extends BaseActivity {
	// 用于区分取消请求
	private String tag = MyStoreupMainActivity.class.getName();

	/**
	 * Index here equals the pager page and also indexes tabViews and categories, so the three must
	 * stay in the same order.
	 */
	private List<StoreupTabFragment> pages;

	private TextView[] tabViews = new TextView[2];
	private ImageView indicatorView;
	private ViewPager viewPager;

	/**
	 * Page the indicator sits under; onPageSelected reads it to pick the slide direction before
	 * overwriting it.
	 */
	private int currentTab; // 当前选中的tab序号
	private String coordinate;
	private TextView rightTitleText; // 右上角编辑按钮
	private View deleteLayout;
	private Button okButton;
	private Button cancelButton;
	/**
	 * Set in initIndicator as screen width divided by the tab count, e.g. 1080 px over two tabs
	 * gives 540 px, the distance the indicator slides.
	 */
	private int tabWidth; // tab栏宽度

	// 此字符串数组的属性值顺序必须和tabViews里按钮的顺序一致
	private String[] categories = new String[] { "1", "3" };

	/**
	 * Used only to post the first load 100 ms after onCreate.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_storeup_main);

		initTitleMenuLeft("我的收藏", null);

		tabViews[0] = (TextView) findViewById(R.id.tv_tab1);
		tabViews[1] = (TextView) findViewById(R.id.tv_tab3);
		indicatorView = (ImageView) findViewById(R.id.view_top_one);

		// tab指示标识
		initIndicator();

		// 默认选中第一个
		tabViews[0].setTextColor(Color.parseColor("#eb3037"));
		tabViews[1].setTextColor(Color.parseColor("#666666"));

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ViewUtil.focusTextView(tabViews[0]); // 默认选中第一项tab标签

		// 绑定点击事件
		for (TextView tabView : tabViews) {
			tabView.setOnClickListener(tabClickListener);
		}

		pages = new ArrayList<>(tabViews.length);
		// Page 0 is sent with category "1" and page 1 with category "3" by loadStoreup.
		pages.add(StoreupTabFragment.newInstance(0));
		pages.add(StoreupTabFragment.newInstance(1));

		FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(),
				pages);
		viewPager.setAdapter(adapter);
		// With every page kept alive, each fragment keeps its list, so a revisited tab still has
		// items and is not reloaded.
		viewPager.setOffscreenPageLimit(pages.size());
		viewPager.setOnPageChangeListener(new AbsPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With two tabs the loop's last pass sets the colors, so the selected label ends
				// red. Moving from page 0 to 1, i=0 makes a 0→tabWidth slide and i=1 leaves it;
				// moving from 1 to 0, i=0 makes the tabWidth→0 slide and i=1 leaves it.
				Animation animation = null;
				for (int i = 0; i < tabViews.length; i++) {
					if (i == position) {
						tabViews[0].setTextColor(Color.parseColor("#666666"));
						tabViews[1].setTextColor(Color.parseColor("#eb3037"));
						if (currentTab == 1) {
							animation = new TranslateAnimation(tabWidth, 0, 0, 0);
						}
					} else {
						tabViews[0].setTextColor(Color.parseColor("#eb3037"));
						tabViews[1].setTextColor(Color.parseColor("#666666"));
						if (currentTab == 0) {
							animation = new TranslateAnimation(0, tabWidth, 0, 0);
						}
					}
				}

				// Resets the title text, hides the delete bar and turns off selection before any
				// load starts.
				exitEditMode();
				// 首次定位到此tab标签时加载数据
				StoreupTabFragment fragment = pages.get(position);
				// Only an empty fragment triggers a load; loadStoreup picks its fragment and
				// category from the pager's current item.
				if (!fragment.hasItems()) {
					showProgressDialog();
					loadStoreup(true);
				}

				// Updated only after the animation is chosen, because the direction depends on the
				// previous value.
				currentTab = position;
				// The animation moves only the drawing, not the layout position, so keeping the
				// end state is what leaves the indicator under the new tab.
				animation.setFillAfter(true); // true:图片停在动画结束位置
				animation.setDuration(200);
				indicatorView.startAnimation(animation);
			}
		});

		// Read once and sent as COORDINATE with every list request; fragments can read it through
		// getCoordinate.
		coordinate = LocationHelper.getInstance(getActivity()).getLonLat();

		// 右上角按钮
		initRightTitleAndDelete();
		// Dismissed by the list callback, or by loadStoreup itself when there is no user.
		showProgressDialog();

		// 延迟0.1秒加载数据
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// First load: page 0 with refresh true.
				loadStoreup(true);
			}
		}, 100);
	}

	private void initIndicator() {
		DisplayMetrics metrics = new DisplayMetrics();// 获得屏幕宽度
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		tabWidth = width / tabViews.length;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicatorView
				.getLayoutParams();
		// The indicator is tabWidth minus twice the 35 dp margin converted by dip2px, with that
		// margin on the left, so it sits centred under the first tab.
		lp.width = tabWidth - DensityUtil.dip2px(getActivity(), 35 * 2);
		lp.leftMargin = DensityUtil.dip2px(getActivity(), 35);
		lp.rightMargin = DensityUtil.dip2px(getActivity(), 35);
	}

	public String getCoordinate() {
		return coordinate;
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any view other than tv_tab3 maps to page 0.
			int newTag = 0;
			switch (v.getId()) {
			case R.id.tv_tab3:
				newTag = 1;
				break;
			}

			// 点击同一个tab标签没必要再切换
			if (newTag != viewPager.getCurrentItem()) {
				// This fires onPageSelected, which does the recoloring, animation and first load.
				viewPager.setCurrentItem(newTag);
			}
		}
	};

	/** 编辑按钮 */
	private void initRightTitleAndDelete() {
		rightTitleText = (TextView) findViewById(R.id.tv_title_right);
		rightTitleText.setVisibility(View.VISIBLE);
		rightTitleText.setText("编辑");
		rightTitleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Title text cycles 编辑 → 全选 → 反选 → 全选: the first press shows the delete bar and
				// calls loadData(true), 全选 calls setEditable(true), any other text calls
				// setEditable(false). Nothing happens on a page with no items.
				StoreupTabFragment fragment = pages.get(viewPager.getCurrentItem());
				if (fragment.hasItems()) {
					if ("编辑".equals(rightTitleText.getText().toString())) {
						deleteLayout.setVisibility(View.VISIBLE);
						rightTitleText.setText("全选");
						fragment.loadData(true);
					} else if ("全选".equals(rightTitleText.getText().toString())) {
						fragment.setEditable(true);
						rightTitleText.setText("反选");
					} else {
						rightTitleText.setText("全选");
						fragment.setEditable(false);
					}
					// Keeps the delete count in step with each state change.
					updateDeleteButton();
				}
			}
		});

		deleteLayout = findViewById(R.id.layout_delect);
		cancelButton = (Button) findViewById(R.id.btn_cancle);
		okButton = (Button) findViewById(R.id.btn_ok);

		deleteLayout.setVisibility(View.GONE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitEditMode();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreupTabFragment fragment = pages.get(viewPager.getCurrentItem());
				// A delete is sent only when getItemCount is above zero; the getSelectedIds string
				// goes unchanged into UF_IDS.
				if (fragment.getItemCount() > 0) {
					deleteItems(fragment.getSelectedIds());
				}
			}
		});

	}

	/**
	 * 退出编辑模式
	 */
	private void exitEditMode() {
		// Acts on whichever page the pager shows at call time.
		StoreupTabFragment fragment = pages.get(viewPager.getCurrentItem());
		rightTitleText.setText("编辑");
		deleteLayout.setVisibility(View.GONE);
		fragment.loadData(false);
		fragment.setEditable(false);
		updateDeleteButton();
	}

	/**
	 * 更新删除按钮的按钮文本
	 */
	public void updateDeleteButton() {
		StoreupTabFragment fragment = pages.get(viewPager.getCurrentItem());
		// E.g. a count of 3 reads "删除(3)"; zero drops the count.
		if (fragment.getItemCount() > 0) {
			okButton.setText("删除" + "(" + fragment.getItemCount() + ")");
		} else {
			okButton.setText("删除");
		}
	}

	/**
	 * 获取收藏列表
	 * 
	 * @param refresh
	 *            true:刷新
	 */
	public void loadStoreup(final boolean refresh) {
		// Every load first leaves edit mode, the first delayed load included.
		exitEditMode(); // 切换不同标签的时候要退出编辑模式
		String url = UrlConfig.userFavoriteUrl;
		LoginUserBean userBean = getUserInfo();
		if (userBean == null) {
			dissProgressDialog(); // 【注意】这条语句不要漏下，否则会出现进度条一直显示的状况
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
		} else {
			// Page and fragment are captured when the request is sent, so the response fills that
			// page even if the user swipes before it arrives.
			final int tabIndex = viewPager.getCurrentItem();
			final StoreupTabFragment fragment = pages.get(tabIndex);
			Map<String, Object> params = new HashMap<>();
			params.put("USER_ID", userBean.getUSER_ID());
			params.put("LICENSE_KEY", userBean.getLICENSE_KEY());
			params.put("CATEGORY", categories[tabIndex]);
			if (refresh) {
				// An empty LAST_UF_ID asks for the list from the start; otherwise the fragment's
				// last item id asks for the items after it.
				params.put("LAST_UF_ID", "");
			} else {
				params.put("LAST_UF_ID", fragment.getLastItemId());
			}
			params.put("COORDINATE", coordinate);

			VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject object) {
					SdkLog.logError(object.toString());
					// Refresh end and dialog dismissal come before parsing, so they happen even
					// when parsing throws.
					fragment.finishRefresh();
					dissProgressDialog();
					try {
						String statusCode = object.getString("STATUS_CODE");
						boolean success = false;
						if ("1".equals(statusCode)) {
							success = true;
							String listJson = object.getString("RESULT_DATA");
							String imgUrl = object.getString("IMG_URL");
							Gson gson = new Gson();

							// Selection is cleared only on refresh; a paged load keeps it.
							if (refresh) {
								fragment.clearSelection();
							}

							// 按照标签显示数据
							if (tabIndex == 0) {
								List<ServiceItem> dataItems = gson.fromJson(listJson,
										new TypeToken<List<ServiceItem>>() {
										}.getType());

								for (ServiceItem item : dataItems) {
									// Each item's image path gets the response's IMG_URL
									// prepended.
									item.setImagePath(imgUrl + item.getImagePath());
								}

								fragment.setShopData(dataItems);
							} else if (tabIndex == 1) {
								List<NewsBean> dataItems = gson.fromJson(listJson, new TypeToken<List<NewsBean>>() {
								}.getType());

								for (NewsBean item : dataItems) {
									item.setImagePath(imgUrl + item.getImagePath());
								}
								fragment.setNewsData(dataItems);
							} else {
								List<ArticleBean> dataItems = gson.fromJson(listJson,
										new TypeToken<List<ArticleBean>>() {
										}.getType());

								for (ArticleBean item : dataItems) {
									item.setImagePath(imgUrl + item.getImagePath());
								}
								fragment.setArticleData(dataItems);
							}

						} else if ("16".equals(statusCode)) {
							// Status "16" sends the user to login, and the return skips the
							// RESULT_MSG toast.
							showLoginKeyRunOutMsg();
							move2Login();
							finish();
							return;
						}

						// Any status other than "1" and "16" shows RESULT_MSG; a missing key
						// throws and is caught below.
						if (!success) {
							String resultMsg = object.getString("RESULT_MSG");
							showToastMsg(resultMsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(VolleyError error) {
					MyStoreupMainActivity.this.showNoNetwork();
					// Ends the fragment's refresh state after a network failure.
					fragment.finishRefresh();
				}
			}, tag);
		}
	}

	/**
	 * 删除选中的数据
	 */
	public void deleteItems(final String ids) {
		LoginUserBean userBean = getUserInfo();
		if (userBean == null) {
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
		} else {
			showProgressDialog();
			// Captured at send time so the success callback updates the page the delete came from.
			final int currentItem = viewPager.getCurrentItem();
			final StoreupTabFragment fragment = pages.get(currentItem);
			String url = UrlConfig.removeFavoritesUrl;
			Map<String, Object> params = new HashMap<>();
			params.put("USER_ID", userBean.getUSER_ID());
			params.put("LICENSE_KEY", userBean.getLICENSE_KEY());
			params.put("UF_IDS", ids);
			VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject object) {
					SdkLog.logError(object.toString());
					dissProgressDialog();
					try {
						String statusCode = object.getString("STATUS_CODE");
						boolean success = false;
						if ("1".equals(statusCode)) {
							success = true;
							showToastMsg("删除成功");

							// The fragment receives the same ids string that was sent as UF_IDS,
							// then edit mode is left.
							fragment.setKeyword(ids);
							exitEditMode(); // 删除成功后退出编辑模式
						} else if ("16".equals(statusCode)) {
							showLoginKeyRunOutMsg();
							move2Login();
							finish();
							return;
						}

						if (!success) {
							String resultMsg = object.getString("RESULT_MSG");
							showToastMsg(resultMsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(VolleyError error) {
					MyStoreupMainActivity.this.showNoNetwork();
				}
			}, url);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking here is paired with onPageEnd in onPause under the same name.
		MobclickAgent.onPageStart("MyStoreupMainActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyStoreupMainActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Pending requests sent with tag, as loadStoreup does, are cancelled once the activity is
		// destroyed.
		super.onDestroy();
		// 取消所有请求
		VolleyHelper.cancelRequests(tag);
	}

}
