/*
 * Lists designated drivers near a location passed in from the map screen and opens the detail
 * screen for a tapped driver. onCreate sets up the list and adapter, reads lat and lng from the
 * extras, and runs the first load behind a progress dialog. Pulling down the list repeats the same
 * load. loadDrivers sends a query signed by RequestSigner and, on success, swaps the parsed
 * drivers into the list the adapter shows. Tapping a row passes the chosen DriverBean to
 * AiDaiJiaDriverDetailActivity.
 */
package com.fenvarex.carnt.app.daijia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.daijia.adapter.DriverAdapter;
import com.fenvarex.carnt.app.daijia.bean.DriverBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AiDaiJiaDriverListActivity extends BaseActivity{

	private ListView listView;
	private PullToRefreshListView refreshLayout;

	/**
	 * Backs the adapter. It is changed in place with clear and addAll, followed by
	 * notifyDataSetChanged, and is never replaced.
	 */
	private List<DriverBean> drivers = new ArrayList<DriverBean>();
	DriverAdapter driverAdapter = null;
	private String userLat = "";
	private String userLng = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_aidaijia_driverlist);
		
		setupTitleBar();
		refreshLayout = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = refreshLayout.getRefreshableView();
		// Pull-to-refresh starts off and is switched on below only when the extras carry a
		// location to query with.
		refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
		driverAdapter = new DriverAdapter(drivers,this);
		listView.setAdapter(driverAdapter);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			userLat = extras.getString("lat");
			userLng = extras.getString("lng");
		}
		
		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDrivers();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header row in position, so subtracting one
				// maps the first driver row to index 0.
				DriverBean driver = drivers.get(position -1);
				Intent intent = new Intent(AiDaiJiaDriverListActivity.this,AiDaiJiaDriverDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("aidaijiadriverbean", driver);
				intent.putExtras(bundle);
				ActivityUtil.startActivity(getActivity(), intent);
			}
			
		});
		
		showProgressDialog();
		loadDrivers();
	}
	
	private void loadDrivers(){
		// The signed query is built from whatever lat and lng the extras supplied. Without extras,
		// both stay as their initial values.
		String signature = RequestSigner.buildSignedQuery(this,userLat,userLng);
		VolleyHelper.postString("",signature,
				new VolleyHelper.ResponseCallback<String>() {
					public void onSuccess(String result) {
						// Both callbacks dismiss the dialog and end any pull in progress, so
						// neither the first load nor a refresh leaves a spinner running.
						dissProgressDialog();
						if (refreshLayout != null && refreshLayout.isRefreshing()) {
							refreshLayout.onRefreshComplete();
						}
						List<DriverBean> driverslist = new Gson()
						.fromJson(result.toString(),new TypeToken<List<DriverBean>>() {
						}.getType());
						// A null or empty result leaves the previous drivers on screen instead of
						// clearing them.
						if (driverslist != null && driverslist.size() > 0) {
							drivers.clear();
							drivers.addAll(driverslist);
							driverAdapter.notifyDataSetChanged();
						} 
					}

					public void onError(VolleyError error) {
						dissProgressDialog();
						if (refreshLayout != null && refreshLayout.isRefreshing()) {
							refreshLayout.onRefreshComplete();
						}
						showToastMsg(getString(R.string.network_exception));
					}
				}, null);
	}
	

	private void setupTitleBar() {
		TextView back = (TextView) findViewById(R.id.tv_title_back);
		back.setText("");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtil.finishActivity(getActivity());
			}
		});
	}

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AiDaiJiaDriverListActivity");
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AiDaiJiaDriverListActivity");
        MobclickAgent.onPause(this);
    }
}
