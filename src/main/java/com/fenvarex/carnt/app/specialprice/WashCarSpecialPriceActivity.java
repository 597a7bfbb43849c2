/*
 * Lists car-wash shops page by page from the server, with an image header above the list. onCreate
 * reads CITY and COORDINATE from the intent and sets up the adapter, then starts the first load
 * after a short delay. Each response rewrites photo and label URLs with server prefixes, replaces
 * the list on page 1 or appends otherwise, and sets which pull directions are allowed. Pull
 * gestures change pageNo before loading, and failures roll it back. The title button passes the
 * loaded shops to WashCarMapActivity.
 */
package com.fenvarex.carnt.app.specialprice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.adapter.ShopListAdapter;
import com.fenvarex.carnt.app.washcar.bean.Label;
import com.fenvarex.carnt.app.washcar.bean.Shop;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.fenvarex.carnt.util.net.VolleyHelper.ResponseCallback;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WashCarSpecialPriceActivity extends BaseActivity {
	private PullToRefreshListView refreshListView;
	private ImageView adImageView;
	private ShopListAdapter shopAdapter;
	private Handler handler = new Handler();
	private String requestTag = WashCarSpecialPriceActivity.class.getName();
	private String coordinate = "";
	private String city = "";
	/**
	 * Pages are numbered from 1. Pull-up increments this before the request, and a failure
	 * decrements it so the next pull-up asks for the same page.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wash_car_special_price);
		initTitleMenuLeft("特价洗车", null, R.drawable.icon_map_list,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArrayList<Shop> shops = shopAdapter.getShops();
						// Opens the map only when at least one shop is loaded.
						if (shops != null && shops.size() != 0) {
							Intent intent = new Intent(getActivity(),
									WashCarMapActivity.class);
							intent.putParcelableArrayListExtra("beans",
									shops);
							ActivityUtil.startActivity(getActivity(), intent);
						}
					}
				});
		city = this.getIntent().getStringExtra("CITY");
		coordinate = this.getIntent().getStringExtra("COORDINATE");
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_warcar_image, null);
		shopAdapter = new ShopListAdapter(getActivity(), null, coordinate);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		refreshListView.setOnRefreshListener(refreshListener);
		// Pulling is disabled until the first response decides which directions to enable.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshListView.setAdapter(shopAdapter);
		refreshListView.getRefreshableView().addHeaderView(view);
		adImageView = (ImageView) view.findViewById(R.id.img_wash_car_ad);
		ImageHelper.displayImage(UrlConfig.getServerUrl() + "pic/temp/car_wash.png",
				adImageView, 0);
		// The first load shows the progress dialog instead of the pull-refresh indicator, and the
		// request runs 100 ms after onCreate.
		showProgressDialog();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadShops();
			}
		}, 100);
	}

	/**
	 * 加载门店.
	 */
	private void loadShops() {
		String url = UrlConfig.carWashServListUrl;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("CITY", city);
		param.put("COORDINATE", coordinate);
		param.put("PAGE_NO", pageNo);
		param.put("PAGE_SIZE", pageSize);
		VolleyHelper.postJson(url, param,
				new ResponseCallback<JSONObject>() {

					@Override
					public void onSuccess(JSONObject result) {
						SdkLog.logError(result.toString());
						dissProgressDialog();
						finishRefresh();
						try {
							String status = result.getString("STATUS_CODE");
							// Only status "1" is handled as data; any other status shows the
							// server's RESULT_MSG.
							if ("1".equals(status)) {
								String dataStr = result
										.getString("RESULT_DATA");
								String labelIconPrefixUrl = result
										.getString("LABEL_URL");
								String photoUrlPrefix = result
										.getString("PHOTO_URL");
								ArrayList<Shop> shops = new Gson()
										.fromJson(
												dataStr,
												new TypeToken<ArrayList<Shop>>() {
												}.getType());

								// One builder is reused and emptied before each URL is built.
								StringBuilder sb = new StringBuilder();
								for (int i = 0; i < shops.size(); i++) {
									sb.delete(0, sb.length());
									Shop shop = shops.get(i);
									// The relative paths from the response are turned into full
									// URLs, for example prefix "p/" plus photo "a.png" gives
									// "p/a.png"; label icons get the same treatment with
									// LABEL_URL.
									sb.append(photoUrlPrefix).append(
											shop.getShopPhoto());
									shop.setShopPhoto(sb.toString());
									for (int j = 0; j < shop.getLabels()
											.size(); j++) {
										Label label = shop.getLabels().get(j);
										sb.delete(0, sb.length());
										sb.append(labelIconPrefixUrl).append(
												label.getIconUrl());
										label.setIconUrl(sb.toString());
									}
								}
								// Page 1, whether from the first load or a pull-down, replaces the
								// list instead of appending to it.
								if (pageNo == 1) {
									shopAdapter.clearShops();
								}
								// A full page (10 shops) suggests more may follow, so pull-up is
								// enabled as well. A short page, for example 7 shops, leaves only
								// pull-down.
								if (shops == null
										|| shops.size() != pageSize) {
									refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								shopAdapter.addShops(shops);
							} else {
								// Rolls back the increment made by pull-up so the failed page can
								// be requested again.
								if (pageNo > 1) {
									pageNo--;
								}
								String msg = result.getString("RESULT_MSG");
								showToastMsg(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError error) {
						// Same rollback as a non-success status, followed by the no-network
						// display.
						if (pageNo > 1) {
							pageNo--;
						}
						finishRefresh();
						showNoNetwork();
					}

				}, requestTag);
	}

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Pull-down always restarts from the first page.
			pageNo = 1;
			loadShops();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			pageNo++;
			loadShops();
		}
	};

	/**
	 * 停止上拉、下拉刷新
	 */
	private void finishRefresh() {
		// Ends the indicator only if a pull gesture started it; the first load uses the progress
		// dialog.
		if (refreshListView.isRefreshing()) {
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WashCarSpecialPriceActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WashCarSpecialPriceActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests tagged with this class name so their callbacks are not
		// delivered after the activity is gone.
		VolleyHelper.cancelRequests(requestTag);
	}

}
