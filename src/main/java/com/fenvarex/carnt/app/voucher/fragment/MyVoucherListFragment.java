/*
 * Pull-to-refresh list of CashVoucher items for one type. The host MyVoucherMainActivity does the
 * loading and returns the results through setRecords. Pull-down sets page back to 1 so the next
 * result replaces the list, pull-up keeps page so results are appended, and getPage exposes the
 * page number. shareVoucher posts a share request for one voucher and opens sharing from the
 * response, and onDestroy cancels pending requests by tag.
 */
package com.fenvarex.carnt.app.voucher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.ShareUtil;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.voucher.MyVoucherMainActivity;
import com.fenvarex.carnt.app.voucher.adapter.VoucherAdapter;
import com.fenvarex.carnt.app.washcar.bean.CashVoucher;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyVoucherListFragment extends BaseDataFragment {
	private PullToRefreshListView listView;
	private int page = 1;
	private VoucherAdapter adapter = null;
	private int type = 0;

	/**
	 * This tag is attached to the share request so that onDestroy can cancel it through
	 * VolleyHelper.cancelRequests.
	 */
	private String requestTag = MyVoucherPageFragment.class.getName();

	public static MyVoucherListFragment newInstance(int type) {
		MyVoucherListFragment f = new MyVoucherListFragment();
		f.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			type = getArguments().getInt("type", type);
		}
	}

	@Override
	public void bindData(Object data) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_my_voucher_tab1, null);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created here, after onCreate has restored type, and it receives this
		// fragment. hasItems and setRecords dereference it, so they need this method to have run
		// first.
		adapter = new VoucherAdapter(getActivity(), type, false, this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
	}

	/**
	 * Both callbacks cast the host activity to MyVoucherMainActivity.
	 */
	OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			page = 1;
			((MyVoucherMainActivity) getActivity()).loadVouchers();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			((MyVoucherMainActivity) getActivity()).loadVouchers();
		}
	};

	public void setListVisibility(int visibility) {
		listView.setVisibility(visibility);
	}

	public int getListVisibility() {
		return listView.getVisibility();
	}

	public boolean hasItems() {
		return adapter.getCount() > 0;
	}

	/**
	 * This method does not end the refresh animation; callers use stopRefresh for that. Example:
	 * with page at 1, 10 records clear the list, enable both directions and move page to 2. Then 6
	 * records on page 2 are appended, leave only pull-down and keep page at 2. Any count of 10 or
	 * more counts as a full page.
	 */
	public void setRecords(List<CashVoucher> records) {
		if (page == 1) {
			adapter.clear();
		}
		if (records != null && records.size() < 10) {
			listView.setMode(Mode.PULL_FROM_START);
		} else {
			listView.setMode(Mode.BOTH);
			page++;
		}
		adapter.addItems(records);
	}

	public int getPage() {
		return page;
	}

	public void stopRefresh() {
		if (listView != null && listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	public void shareVoucher(CashVoucher voucher) {
		// With no logged-in user, the login screen opens and the host activity closes before any
		// request is sent.
		LoginUserBean userInfo = getUserInfo();
		if (userInfo == null) {
			moveToLogin();
			getActivity().finish();
			return;
		}
		String url = UrlConfig.shareCashVolumeUrl;
		showProgressDialog2();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("USER_ID", userInfo.getUSER_ID());
		params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
		params.put("CASH_VOLUME_ID", voucher.getCashVolumeId());

		VolleyHelper.postJson(url, params,
				new VolleyHelper.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject json) {
						SdkLog.logError(json.toString());
						dismissProgressDialog();
						try {
							// Status "1" shares the returned subject, content and icon, with the
							// redirect URL passed for three of the link arguments. Status "16"
							// returns without a toast. Any other status shows RESULT_MSG. A
							// missing key makes getString throw JSONException, which is caught and
							// printed, so no toast appears in that case.
							String statusCode = json.getString("STATUS_CODE");
							boolean success = false;
							if ("1".equals(statusCode)) {
								String redirect = json.getString("REDIRECT");
								String ICON = json.getString("ICON");
								String SUBJECT = json.getString("SUBJECT");
								String CONTENT = json.getString("CONTENT");
								// 开始分享
								ShareUtil.shareFunction(getActivity(), SUBJECT,
										redirect, CONTENT, redirect, redirect,
										ICON);
								success = true;
							} else if ("16".equals(statusCode)) {
								// 未登录
								moveToLogin();
								getActivity().finish();
								return;
							}
							if (success == false) {
								String msg = json.getString("RESULT_MSG");
								showToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError error) {
						showNoNetwork2();
					}
				}, requestTag);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any request still pending under requestTag through VolleyHelper.
		VolleyHelper.cancelRequests(requestTag);
	}
}
