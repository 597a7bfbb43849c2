/*
 * Shows a paged list of reviews for the shop whose id arrives in the intent, with pull-down to
 * reload and pull-up to load more. The field pageNo is shared by the request and the refresh
 * listener: the request sends it, a full page of 10 advances it, and a pull-down resets it to 1.
 * Each response is parsed into Comment rows and appended to the adapter, or replaces the list when
 * it is page 1. A missing user or status "16" sends the user to login and closes the screen.
 */
package com.fenvarex.carnt.app.foursnew;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.foursnew.adapter.AppraiseAdapter;
import com.fenvarex.carnt.app.washcar.bean.Comment;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 4S店评价
 */
public class FoursAppraiseActivity extends BaseActivity {

	private String compId;
	private PullToRefreshListView listView;
	private AppraiseAdapter adapter;
	private int pageNo = 1;
	private List<Comment> appraiseList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fours_appraise);
		initTitleMenuLeft("评价列表", null);

		// The id read from extra "COMP_ID" is sent as the COMP_ID parameter on every load,
		// including the refresh listener's loads.
		compId = getIntent().getStringExtra("COMP_ID");
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		adapter = new AppraiseAdapter(getActivity(), null);
		listView.setOnRefreshListener(refreshListener);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setAdapter(adapter);

		// The first load and its progress dialog start 300 ms after onCreate, not inside it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showProgressDialog();
				loadAppraiseList(compId);
			}
		}, 300);
	}

	public void loadAppraiseList(String compId) {
		// The same URL constant is given to postJson both as its first argument and as the
		// trailing tag argument.
		String tag = UrlConfig.shopCommentUrl;

		LoginUserBean user = getUserInfo();
		// With no logged-in user no request is sent: the dialog is closed, the login prompt is
		// shown and the activity finishes.
		if (user == null) {
			dissProgressDialog();
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
		} else {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("USER_ID", user.getUSER_ID());
			param.put("LICENSE_KEY", user.getLICENSE_KEY());
			param.put("COMP_ID", compId);
			param.put("PAGE_NO", pageNo);

			VolleyHelper.postJson(tag, param, new VolleyHelper.ResponseCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject response) {
					SdkLog.logError("4S店评价接口//--------->>>" + response.toString());
					// Refresh and dialog are ended before parsing, so they end even when parsing
					// throws.
					stopRefresh();
					dissProgressDialog();
					try {
						String rspCode = response.getString("STATUS_CODE");
						boolean isSuccess = false;
						if ("1".equals(rspCode)) {
							// RESULT_DATA is a JSON array string parsed into Comment rows.
							String data = response.getString("RESULT_DATA");
							Gson gson = new Gson();
							appraiseList = gson.fromJson(data, new TypeToken<List<Comment>>() {
							}.getType());
							// Clearing only for page 1 makes a pull-down replace the list while
							// later pages append.
							if (pageNo == 1) {
								adapter.clear();
							}
							// 满一页（10条）时允许上拉加载下一页
							if (appraiseList.size() == 10) {
								pageNo++;
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							} else {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							adapter.addItems(appraiseList);
							isSuccess = true;
						} else if ("16".equals(rspCode)) {
							showLoginKeyRunOutMsg();
							move2Login();
							finish();
							return;
						}
						// Any status other than "1" or "16" shows the server's RESULT_MSG.
						if (!isSuccess) {
							String msg = response.getString("RESULT_MSG");
							showToastMsg(msg);
						}
					} catch (Exception e) {
						// JSON or Gson failures are only printed; the adapter and pageNo stay as
						// they were.
						e.printStackTrace();
					}
				}

				@Override
				public void onError(VolleyError error) {
					stopRefresh();
					showNoNetwork();
				}

			}, tag);
		}
	}

	/**
	 * The check makes the call harmless for the first load, which shows a dialog rather than a
	 * pull indicator.
	 */
	private void stopRefresh() {
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resetting to 1 makes the response clear the adapter before adding rows.
			pageNo = 1;
			loadAppraiseList(compId);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Uses the pageNo already advanced by the last full page.
			loadAppraiseList(compId);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one given to onPageEnd in onPause.
		MobclickAgent.onPageStart("FoursAppraiseActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FoursAppraiseActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
