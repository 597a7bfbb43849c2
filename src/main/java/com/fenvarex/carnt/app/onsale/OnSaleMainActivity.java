/*
 * Shows a pageable list of sale activities fetched from the server in a pull-to-refresh list,
 * requesting five per page. onCreate wires the list and adapter and asks for the first page.
 * loadSaleList posts the request and, on success, either replaces the adapter's items (empty
 * lastId) or appends to them, then sets which pull directions are allowed. Pull-down reloads from
 * the start, and pull-up asks for the page after the adapter's last activity id. Tapping a row
 * opens ActListActivity with just that item, passing the user's phone when logged in.
 */
package com.fenvarex.carnt.app.onsale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.onsale.adapter.SaleListAdapter;
import com.fenvarex.carnt.app.onsale.bean.OnSaleItem;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.service.ActListActivity;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.fenvarex.carnt.util.net.VolleyHelper.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OnSaleMainActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private SaleListAdapter adapter;
	/**
	 * City sent with every page request; it is taken from the launching intent's "city" extra and
	 * is null if that extra is absent.
	 */
	private String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_on_sale_main);

		initTitleMenuLeft("活动专区", null);

		city = getIntent().getStringExtra("city");

		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		ListView lv = listView.getRefreshableView();
		listView.setOnRefreshListener(refreshListener);

		adapter = new SaleListAdapter(getActivity());
		lv.setAdapter(adapter);

		// Pulling stays off until the first response arrives and loadSaleList picks the mode.
		listView.setMode(Mode.DISABLED);

		showProgressDialog();
		loadSaleList("");

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is not a data row here, so data items start at position 1 and are
				// read at position - 1; e.g. tapping position 3 opens the adapter's third item.
				if (position != 0) {
					OnSaleItem item = adapter.getItems().get(position - 1);
					ArrayList<OnSaleItem> list = new ArrayList<OnSaleItem>();
					list.add(item);

					if (getUserInfo() != null) {
						ActListActivity.start(getActivity(), list,
								getUserInfo().getTEL());
					} else {
						ActListActivity.start(getActivity(), list);
					}
				}
			}
		});
	}

	private void loadSaleList(final String lastId) {
		String url = UrlConfig.actListUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		LoginUserBean user = getUserInfo();
		if (user == null) {
			params.put("PHONE", "");
		} else {
			params.put("PHONE", user.getTEL());
		}
		params.put("CITY", city);
		// lastId is empty for a fresh load and is the last shown activity's id for the next page;
		// the same value later decides whether the adapter is cleared.
		params.put("ACT_ID", lastId);
		params.put("OFFSET", "AFT");
		params.put("PAGE_SIZE", 5);

		VolleyHelper.postJson(url, params,
				new ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject data) {
						SdkLog.logError(data.toString());
						stopRefreshing();
						dissProgressDialog();
						try {
							boolean isSuccess = false;
							String status = data.getString("STATUS_CODE");
							if ("1".equals(status)) {
								String dataStr = data.getString("RESULT_DATA");
								Type t = new TypeToken<ArrayList<OnSaleItem>>() {
								}.getType();
								Gson g = new Gson();
								ArrayList<OnSaleItem> list = g.fromJson(
										dataStr, t);

								// Each item's cover path is prefixed with the response's COVER_URL
								// so the adapter gets a full address to load.
								String imgPre = data.getString("COVER_URL");
								for (OnSaleItem saleItem : list) {
									saleItem.setCoverImage(imgPre
											+ saleItem.getCoverImage());
								}

								// A full page of five enables pull-up paging (Mode.BOTH); a
								// shorter page is treated as the end, leaving only pull-down
								// refresh. E.g. 5 items give BOTH, 3 items give PULL_FROM_START.
								if (list != null
										&& list.size() == 5) {
									listView.setMode(Mode.BOTH);
								} else {
									listView.setMode(Mode.PULL_FROM_START);
								}

								// A fresh load replaces the list; clearing first keeps old rows
								// from staying ahead of the new first page.
								if (TextUtils.isEmpty(lastId)) {
									adapter.clear();
								}
								adapter.addItems(list);

								isSuccess = true;
							}

							// Any status other than "1" shows the server's RESULT_MSG; a missing
							// key makes getString throw, which ends in the catch without a
							// message.
							if (!isSuccess) {
								String msg = data.getString("RESULT_MSG");
								showToastMsg(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError error) {
						stopRefreshing();
						showNoNetwork();
					}
				}, url);
	}

	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			loadSaleList("");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadSaleList(adapter.getLastId());
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OnSaleMainActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OnSaleMainActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * onRefreshComplete is only needed when a pull started the request; the first load and other
	 * calls made while not refreshing skip it.
	 */
	private void stopRefreshing() {
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}
}
