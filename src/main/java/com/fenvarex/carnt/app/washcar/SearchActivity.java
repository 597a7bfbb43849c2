/*
 * Runs a four-tab search screen. With an empty search box it shows a keyword suggestion fragment;
 * with text it shows the result fragment for the current tab. On tab 0 the global search endpoint
 * returns three preview lists at once. On tabs 1 to 3 the category endpoint returns ten items per
 * page into that tab's fragment. currentTab, currentRegionIndex and the keyword lists are shared
 * by the click listeners, refreshSearch and both loaders, and each change of tab, city or text
 * goes through refreshSearch, which picks both the visible fragment and the request to send.
 */
package com.fenvarex.carnt.app.washcar;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.SimpleTextWatcher;
import com.fenvarex.carnt.app.washcar.bean.ArticleBean;
import com.fenvarex.carnt.app.washcar.bean.SearchKeyword;
import com.fenvarex.carnt.app.washcar.bean.ShopBean;
import com.fenvarex.carnt.app.washcar.search.SearchResultFragment;
import com.fenvarex.carnt.app.washcar.search.SearchServiceFragment;
import com.fenvarex.carnt.app.washcar.search.SearchShopFragment;
import com.fenvarex.carnt.app.washcar.search.ShopResultFragment;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.service.region.RegionBean;
import com.fenvarex.carnt.ui.dialog.ServerCitySortDialog;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
	private String logTag = SearchActivity.class.getName();

	private EditText searchEdit;

	private TextView searchButton;

	/**
	 * Filled once in onCreate from LocationHelper and sent as COORDINATE with every request;
	 * result fragments can read it through getCoordinate.
	 */
	private String coordinate = "";
	/**
	 * Comes from the launching intent; both loaders index it with currentRegionIndex, so it must
	 * be non-null and hold that index before any request runs.
	 */
	private ArrayList<RegionBean> regionList;

	/**
	 * Index i here is also tab index i in currentTab, the background arrays and the fragments
	 * list.
	 */
	private TextView[] tabViews = new TextView[4];

	/**
	 * These five fragments share one container and are only hidden and shown, never replaced, so
	 * each keeps its list and paging state across tab switches.
	 */
	private ShopResultFragment goodsFragment;
	private SearchResultFragment shopFragment;
	private ShopResultFragment serviceGoodsFragment;
	private SearchShopFragment articleFragment;
	private SearchServiceFragment serviceFragment;

	/**
	 * Ranges over 0 to 3. Tab 0 uses the global search; tabs 1 to 3 use the category search with
	 * categories[currentTab - 1].
	 */
	private int currentTab = 0;
	private int currentRegionIndex = 0;
	/**
	 * Index i styles tab i when selected; indexes 1 and 2 share the same centre drawable, as in
	 * the unselected array below.
	 */
	private int[] selectedTabBackgrounds = {
			R.drawable.view_voucher_green_round_left_border,
			R.drawable.view_voucher_green_round_centre_border,
			R.drawable.view_voucher_green_round_centre_border,
			R.drawable.view_voucher_green_round_right_border };

	private int[] unselectedTabBackgrounds = {
			R.drawable.view_voucher_white_round_left_border,
			R.drawable.view_voucher_white_round_centre_border,
			R.drawable.view_voucher_white_round_centre_border,
			R.drawable.view_voucher_white_round_right_border };

	private ServerCitySortDialog citySortDialog;
	/**
	 * Result fragments in tab order (0 combined, 1 goods, 2 service goods, 3 articles);
	 * serviceFragment is not in it, since it is the empty-text view.
	 */
	private List<BaseDataFragment> fragments = new ArrayList<BaseDataFragment>(
			4);
	/**
	 * Entries 0 to 2 are sent as CATEGORY for tabs 1 to 3. Entries 0 and 1 also sort suggestion
	 * keywords into the two category lists below.
	 */
	private String[] categories = { "", "", "" };
	/**
	 * Stays null until the first empty-text global search succeeds; refreshSearch hands it to
	 * serviceFragment on tab 0 even while it is null.
	 */
	private List<SearchKeyword> serviceItems = null;
	private List<SearchKeyword> secondCategoryItems = new ArrayList<SearchKeyword>();
	private List<SearchKeyword> firstCategoryItems = new ArrayList<SearchKeyword>();
	private List<SearchKeyword> remainingItems = new ArrayList<SearchKeyword>();

	private ImageView clearButton;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		coordinate = LocationHelper.getInstance(getActivity()).getLonLat();
		regionList = getIntent().getParcelableArrayListExtra(
				"list_regionbean");
		// Defaults to the first region when the intent carries no index.
		currentRegionIndex = getIntent().getIntExtra("currentRegionSelect",
				0);

		tabViews[0] = (TextView) findViewById(R.id.tv_tab1);
		tabViews[1] = (TextView) findViewById(R.id.tv_tab2);
		tabViews[2] = (TextView) findViewById(R.id.tv_tab3);
		tabViews[3] = (TextView) findViewById(R.id.tv_tab4);

		searchEdit = (EditText) findViewById(R.id.edt_search);
		searchButton = (TextView) findViewById(R.id.tv_search);
		clearButton = (ImageView) findViewById(R.id.iv_serach_colse);
		clearButton.setOnClickListener(viewClickListener);

		serviceFragment = SearchServiceFragment.newInstance();
		shopFragment = SearchResultFragment.newInstance();
		goodsFragment = ShopResultFragment.newInstance();
		serviceGoodsFragment = ShopResultFragment.newInstance();
		articleFragment = SearchShopFragment.newInstance();

		fragments.add(shopFragment);
		fragments.add(goodsFragment);
		fragments.add(serviceGoodsFragment);
		fragments.add(articleFragment);
		FragmentManager fragmentManager =getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(R.id.layout_container, serviceFragment);
		ft.add(R.id.layout_container, shopFragment);
		ft.add(R.id.layout_container, goodsFragment);
		ft.add(R.id.layout_container, serviceGoodsFragment);
		ft.add(R.id.layout_container, articleFragment);

		// Initial state: only the suggestion fragment is visible.
		ft.hide(shopFragment);
		ft.hide(goodsFragment);
		ft.hide(serviceGoodsFragment);
		ft.hide(articleFragment);
		ft.show(serviceFragment).commit();

		for (TextView tabView : tabViews) {
			tabView.setOnClickListener(tabClickListener);
		}

		findViewById(R.id.layout_city_select).setOnClickListener(
				viewClickListener);
		searchButton.setOnClickListener(viewClickListener);

		// Emptying the box returns to suggestions at once through refreshSearch(true). Typing text
		// only reveals the clear button; results load on a tab click, a city change or a
		// search-button click.
		searchEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				if (TextUtils.isEmpty(searchEdit.getText())) {
					searchButton.setText("");
					clearButton.setVisibility(View.INVISIBLE);
					refreshSearch(true);
				} else {
					searchButton.setText("");
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});
		// The watcher is already registered, so this goes through its empty branch and
		// refreshSearch runs before any keyword data has arrived.
		searchEdit.setText("");

		// Picking a city stores its index, updates the label and reruns the search for the current
		// tab; with an empty box that just redisplays suggestions.
		citySortDialog = ServerCitySortDialog.newInstance(regionList,
				new ServerCitySortDialog.OnServerCitySelectCallBack() {
					@Override
					public void onSuccess(RegionBean item, int cityIndex) {
						currentRegionIndex = cityIndex;
						((TextView) findViewById(R.id.tv_city_select_home))
								.setText(item.getName());
						refreshSearch(true);
					}
				});
		// First load runs 200 ms after creation. The box is still empty, so loadSearchResults
		// fetches the keyword suggestions.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showProgressDialog();
				loadSearchResults();
			}
		}, 200);
	}

	public String getCoordinate() {
		return coordinate;
	}

	/**
	 * Central dispatch. An empty box shows serviceFragment with the keyword list for currentTab.
	 * Otherwise it shows fragments.get(currentTab), hides the rest and sends a request. refresh
	 * reaches only loadCategoryResults, where true resets that tab's paging before the request.
	 */
	public void refreshSearch(boolean refresh) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		if (TextUtils.isEmpty(searchEdit.getText())) {
			ft.hide(shopFragment);
			ft.hide(goodsFragment);
			ft.hide(serviceGoodsFragment);
			ft.hide(articleFragment);
			ft.show(serviceFragment).commit();

			if(currentTab == 0){
				serviceFragment.setItems(serviceItems);
			} else if (currentTab == 1) {
				serviceFragment.setItems(firstCategoryItems);
	        } else if (currentTab == 2) {
	        	serviceFragment.setItems(secondCategoryItems);
	        } else {
	        	serviceFragment.setItems(remainingItems);
	        }
		} else {
			ft.hide(serviceFragment);
			for (int i = 0; i < fragments.size(); i++) {
				if (currentTab == i) {
					// Shown only when hidden, so an already visible fragment is not shown a second
					// time.
					if (fragments.get(currentTab).isHidden()) {
						ft.show(fragments.get(i));
					}
				} else {
					ft.hide(fragments.get(i));
				}
			}
			ft.commit();

			// Tab 0 always reloads the combined preview and ignores refresh.
			if (currentTab == 0) {
				showProgressDialog();
				loadSearchResults();
			} else {
				showProgressDialog();
				loadCategoryResults(refresh);
			}
		}
	}

	/**
	 * Goes through the text watcher, so an empty string also switches back to suggestions.
	 */
	public void setSearchText(String searchText) {
		searchEdit.setText(searchText);
	}

	/**
	 * Acts like a user click, so tabIndex must be 0 to 3.
	 */
	public void selectTab(int tabIndex) {
		tabClickListener.onClick(tabViews[tabIndex]);
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A view id outside the four tabs falls back to tab 0.
			int clickTabIndex = 0;
			switch (view.getId()) {
			case R.id.tv_tab1:
				clickTabIndex = 0;
				break;
			case R.id.tv_tab2:
				clickTabIndex = 1;
				break;
			case R.id.tv_tab3:
				clickTabIndex = 2;
				break;
			case R.id.tv_tab4:
				clickTabIndex = 3;
				break;
			}

			// Restyles only on a real change; the old tab gets the unselected look before the new
			// one is highlighted.
			if (clickTabIndex != currentTab) {
				tabViews[currentTab]
						.setBackgroundResource(unselectedTabBackgrounds[currentTab]);
				tabViews[currentTab].setTextColor(getResources().getColor(
						R.color.text_select_color));
				TextView clickTabView = (TextView) view;
				clickTabView
						.setBackgroundResource(selectedTabBackgrounds[clickTabIndex]);
				clickTabView.setTextColor(getResources().getColor(
						R.color.white));
			}

			// This hide uses the old currentTab, so the swap must happen before the assignment
			// below.
			if (!TextUtils.isEmpty(searchEdit.getText())) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();

				ft.hide(fragments.get(currentTab));
				ft.show(fragments.get(clickTabIndex)).commit();
			}
			// refreshSearch reads currentTab, so it must be updated first; a click on the already
			// current tab still reloads its data.
			currentTab = clickTabIndex;
			refreshSearch(true);
		}
	};

	private View.OnClickListener viewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.layout_city_select:
				showCitySelectDialog();
				break;
			case R.id.tv_search:
				performSearch();
				break;
			case R.id.iv_serach_colse:
				// Clearing the box fires the text watcher, which returns to suggestions.
				searchEdit.setText("");
				break;
			}
		}
	};

	private void showCitySelectDialog() {
		citySortDialog.show(getSupportFragmentManager(),
				ServerCitySortDialog.class.getName());
	}

	/**
	 * The search button's own label decides: an empty label closes the screen through
	 * ActivityUtil, and any other label runs refreshSearch(true).
	 */
	private void performSearch() {
		String searchText = searchButton.getText().toString();
		if ("".equals(searchText)) {
			ActivityUtil.finishActivity(getActivity());
		} else {
			refreshSearch(true);
		}
	}

	/**
	 * Sends one request for two uses. An empty keyword returns suggestion keywords, and a
	 * non-empty one returns combined service, shop and article previews.
	 */
	private void loadSearchResults() {
		String url = UrlConfig.globalSearchUrl;
		VolleyHelper.cancelRequests(url);

		Map<String, Object> params = new HashMap<String, Object>();
		final String searchText = searchEdit.getText().toString();
		params.put("KEYWORD", searchText);
		// Three items per group, sent as a string, unlike the integer 10 used by the category
		// search.
		params.put("PAGE_SIZE", "3");
		params.put("COORDINATE", coordinate);
		params.put("CITY", regionList.get(currentRegionIndex)
				.getName());
		VolleyHelper.postJson(url, params,
				new VolleyHelper.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						SdkLog.logError(result.toString());
						dissProgressDialog();
						// Any missing key or parse failure is printed and dropped; the progress
						// dialog has already been dismissed above.
						try {
							boolean flag = false;
							String statusCode = result.getString("STATUS_CODE");
							// Only STATUS_CODE "1" counts as success; any other code shows
							// RESULT_MSG as a toast.
							if ("1".equals(statusCode)) {
								flag = true;
								String keywords = result
										.getString("KEYWORDS");

								String photoUrl = result
										.getString("SHOP_PHOTO_URL");

								String articlePhotoUrl = result
										.getString("ART_PHOTO_URL");

								Gson gson = new Gson();
								// Tests the keyword captured when the request was built, not the
								// box's current text, so a late reply still takes the branch that
								// matches its request.
								if (TextUtils.isEmpty(searchText)) {
									String[] colors = getResources().getStringArray(
											R.array.color_array);
									serviceItems = gson.fromJson(keywords,
											new TypeToken<List<SearchKeyword>>() {}.getType());
									serviceFragment.clearItems();
									serviceFragment.setItems(serviceItems);	
									
									// The three category lists are rebuilt from scratch on each
									// suggestion load, so repeated loads never duplicate items.
									remainingItems.clear();
									secondCategoryItems.clear();
									firstCategoryItems.clear();
									for (int index = 0; index < serviceItems
											.size(); index++) {
										SearchKeyword item = serviceItems
												.get(index);
										// Colours repeat cyclically: with 5 colours, item 7 gets
										// colors[7 % 5] = colors[2].
										item.setTag(colors[index
												% colors.length]);
										// Items whose category matches neither of the first two
										// entries land in remainingItems, which tab 3 shows.
										if (categories[0].equals(item
												.getCategory())) {
											firstCategoryItems.add(item);
									    } else if (categories[1].equals(item
											.getCategory())) {
											secondCategoryItems.add(item);
										} else {
											remainingItems.add(item);
									     }
									}									
							    } else {
									String serviceResults = result
											.getString("SERV_RESULTS");
									String shopResults = result
											.getString("SHOP_RESULTS");
									String articleResults = result
											.getString("ART_RESULTS");

									int serviceResultsCount = result
											.getInt("SERV_RESULTS_NUM");
									int shopResultsCount = result
											.getInt("SHOP_RESULTS_NUM");
									int articleResultsCount = result
											.getInt("ARTICLE_RESULTS_NUM");

									// This local list shadows the serviceItems field, so the field
									// keeps the last suggestion keywords.
									List<ShopBean> serviceItems = gson
											.fromJson(
													serviceResults,
													new TypeToken<List<ShopBean>>() {
													}.getType());
									
									List<ShopBean> resultItems = gson
											.fromJson(
													shopResults,
													new TypeToken<List<ShopBean>>() {
													}.getType());

									List<ArticleBean> articleItems = gson
											.fromJson(
													articleResults,
													new TypeToken<List<ArticleBean>>() {
													}.getType());
									
									// Server photo paths are relative; a base of "/img/" and a
									// photo "a.jpg" become "/img/a.jpg".
									for (ShopBean item : serviceItems) {
										item.setPhoto(photoUrl + item.getPhoto());
									}

									for (ShopBean item : resultItems) {
										item.setPhoto(photoUrl + item.getPhoto());
									}

									for (ArticleBean item : articleItems) {
										item.setPhoto(articlePhotoUrl
												+ item.getPhoto());
									}

									// shopFragment gets all three preview lists together with the
									// totals for each group.
									shopFragment.showResults(serviceItems,
											resultItems, articleItems,
											serviceResultsCount,
											shopResultsCount,
											articleResultsCount);
									
									// Replaces the suggestions with the combined-results fragment
									// once the data is in place.
									FragmentManager fragmentManager = getSupportFragmentManager();
									FragmentTransaction ft = fragmentManager.beginTransaction();
									ft.hide(serviceFragment);
									ft.show(shopFragment).commit();
								}
							}

							if (!flag) {
								String resultMsg = result
										.getString("RESULT_MSG");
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

	/**
	 * Serves tabs 1 to 3 only. Returns at once on an empty box, because suggestions need no
	 * paging.
	 */
	private void loadCategoryResults(boolean refresh) {
		if (TextUtils.isEmpty(searchEdit.getText())) {
			return;
		}

		String url = UrlConfig.categorySearchUrl;

		VolleyHelper.cancelRequests(url);

		int pageIndex;
		// Captured so the callback updates the fragment that was current when the request went
		// out, even if the user has switched tabs meanwhile.
		final int tab = currentTab;
		if (tab == 1) {
			// Resetting before reading the page number makes a refresh fetch the first page again.
			if (refresh) {
				goodsFragment.reset();
			}
			pageIndex = goodsFragment.getPage();
		} else if (tab == 2) {
			if (refresh) {
				serviceGoodsFragment.reset();
			}
			pageIndex = serviceGoodsFragment.getPage();
		} else {
			if (refresh) {
				articleFragment.resetPage();
			}
			pageIndex = articleFragment.getPageIndex();
		}

		Map<String, Object> params = new HashMap<String, Object>();
		// tab must be 1 to 3 here: tab 1 reads categories[0] and tab 3 reads categories[2], while
		// tab 0 would index -1 and throw.
		params.put("CATEGORY", categories[tab - 1]);
		params.put("CITY",
				regionList.get(currentRegionIndex).getName());
		params.put("PAGE_NO", pageIndex);
		params.put("PAGE_SIZE", 10);
		params.put("KEYWORD", searchEdit.getText().toString());
		params.put("COORDINATE", coordinate);

		VolleyHelper.postJson(url, params,
				new VolleyHelper.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						SdkLog.logError(result.toString());
						// Refresh indicators stop before parsing, so they stop even when the reply
						// fails or is malformed.
						if (tab == 1) {
							goodsFragment.stopRefreshing();
						} else if (tab == 2) {
							serviceGoodsFragment.stopRefreshing();
						} else {
							articleFragment.finishRefresh();
						}
						dissProgressDialog();

						try {
							String statusCode = result.getString("STATUS_CODE");
							boolean flag = false;
							if ("1".equals(statusCode)) {
								flag = true;
								String resultItems = result
										.getString("RESULT_DATA");

								Gson gson = new Gson();

								// RESULTS_NUM is read as a string and passed on as it is to each
								// fragment's setResultCount.
								String resultsNum = result
										.getString("RESULTS_NUM");
								String photoUrl = result
										.getString("PHOTO_URL");

								if (tab == 1) {
									List<ShopBean> items = gson
											.fromJson(
													resultItems,
													new TypeToken<List<ShopBean>>() {
													}.getType());
									for (ShopBean item : items) {
										item.setPhoto(photoUrl + item.getPhoto());
									}
									// Tabs 1 and 2 append the page to their current data, which a
									// refresh cleared through reset above.
									goodsFragment.appendData(items);
									goodsFragment.setResultCount(resultsNum);
								} else if (tab == 2) {
									List<ShopBean> items = gson
											.fromJson(
													resultItems,
													new TypeToken<List<ShopBean>>() {
													}.getType());
									for (ShopBean item : items) {
										item.setPhoto(photoUrl + item.getPhoto());
									}
									serviceGoodsFragment.appendData(items);
									serviceGoodsFragment
											.setResultCount(resultsNum);
								} else {
									List<ArticleBean> items = gson
											.fromJson(
													resultItems,
													new TypeToken<List<ArticleBean>>() {
													}.getType());
									for (ArticleBean item : items) {
										item.setPhoto(photoUrl + item.getPhoto());
									}
									// The article tab passes each page to setItems instead of
									// appending.
									articleFragment.setItems(items);
									articleFragment.setResultCount(resultsNum);
								}
							}

							if (!flag) {
								String resultMsg = result
										.getString("RESULT_MSG");
								showToastMsg(resultMsg);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError error) {
						// Stops the same indicator as the success path, so a failed load leaves no
						// spinner running.
						showNoNetwork();
						if (tab == 1) {
							goodsFragment.stopRefreshing();
						} else if (tab == 2) {
							serviceGoodsFragment.stopRefreshing();
						} else {
							articleFragment.finishRefresh();
						}
					}
				}, url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking starts here and ends in onPause, so the pair brackets the time the
		// page is in the foreground.
		MobclickAgent.onPageStart("SearchActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchActivity");
		MobclickAgent.onPause(this);
	}
}
