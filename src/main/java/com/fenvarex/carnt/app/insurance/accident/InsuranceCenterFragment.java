/*
 * Shows a paged list of history records for the logged-in user, with pull-to-refresh. The fragment
 * does not start loading itself; the public loadInsuranceList is the entry point, and the two
 * refresh gestures also call it. loadInsuranceList posts the user id, license key, a fixed TYPE
 * and pageNo. A successful response is parsed into InsuranceBean records and added to the adapter.
 * The size of each page decides whether pulling up for more stays enabled, and pageNo is shared
 * between the request and the refresh listener.
 */
package com.fenvarex.carnt.app.insurance.accident;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.insurance.adapter.InsuranceHistoryAdapter;
import com.fenvarex.carnt.app.insurance.bean.InsuranceBean;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.fenvarex.carnt.util.net.VolleyHelper.ResponseCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InsuranceCenterFragment extends BaseDataFragment {

	private PullToRefreshListView listView;
	private InsuranceHistoryAdapter adapter = null;
	private View footerView;
	/**
	 * One-based page sent as PAGE_NO. It advances only after a full page arrives and is reset to 1
	 * by pull-down.
	 */
	private int pageNo = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_ins_center4, null);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_refresh_list);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new InsuranceHistoryAdapter(getActivity());
		// The footer is added before setAdapter, as older ListView versions require. It stays
		// until the first successful page removes it.
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_500dp, null);
		listView.getRefreshableView().addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
		// Both refresh gestures stay off until a successful response sets a mode.
		listView.setMode(Mode.DISABLED);
	}

	public void loadInsuranceList() {

		// With no logged-in user, no request is sent: the user is sent to login and the host
		// activity is closed.
		LoginUserBean user = getUserInfo();
		if (user == null) {
			dismissProgressDialog();
			showToast("");
			moveToLogin();
			getActivity().finish();
			return;
		}
		String url = UrlConfig.historyRescueOrderUrl;
		Map<String, Object> params = new HashMap<String, Object>(5);
		params.put("USER_ID", user.getUSER_ID());
		params.put("LICENSE_KEY", user.getLICENSE_KEY());
		params.put("TYPE", "2");
		params.put("PAGE_NO", pageNo);
		VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				SdkLog.logError(response.toString());
				stopRefreshing();
				dismissProgressDialog();
				boolean ok = false;
				try {
					String code = response.getString("STATUS_CODE");
					if ("1".equals(code)) {
						ok = true;
						String json = response.getString("RESULT_DATA");
						Type type = new TypeToken<List<InsuranceBean>>() {
						}.getType();
						List<InsuranceBean> list = new Gson().fromJson(json,
								type);
						// Page 1 replaces the list, so a pull-down refresh does not duplicate
						// rows.
						if (pageNo == 1)// clear list
							adapter.clear();
						// A null list leaves the refresh mode and the footer unchanged.
						if (list == null)
							return;
						// a full page of 10 means more pages may follow
						if (list.size() == 10) {
							pageNo++;
							listView.setMode(Mode.BOTH);
						} else
							listView.setMode(Mode.PULL_FROM_START);
						listView.getRefreshableView().removeFooterView(
								footerView);
						adapter.addRecords(list);
					} else if ("16".equals(code)) {// login key expired
						showToast("");
						moveToLogin();
						return;
					}
					// Any status other than "1" or "16" shows the server's RESULT_MSG. Parse
					// errors are caught and only printed.
					if (!ok) {
						String resultMsg = response
								.getString("RESULT_MSG");
						showToast(resultMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				stopRefreshing();
				// pageNo is unchanged, so retrying asks for the same page again.
				showNoNetwork2();
			}
		}, url);
	}

	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resetting to 1 makes the success path clear the adapter before adding.
			pageNo = 1;
			loadInsuranceList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Requests the page number that was already advanced after the last full page.
			loadInsuranceList();
		}
	};

	private void stopRefreshing() {
		if (listView.isRefreshing())
			listView.onRefreshComplete();
	}

	/**
	 * Call only after onActivityCreated, which creates the adapter.
	 */
	public boolean hasItems() {
		return adapter.getCount() > 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends any refresh animation still running when the fragment goes away.
		stopRefreshing();
	}

	@Override
	public void bindData(Object response) {

	}

}
