/*
 * Pull-to-refresh list of CashVoucher items shown through DiscountVoucherAdapter. The host
 * MyVouncherPageActivity does the loading and returns the results through setRecords, which also
 * shows or hides an empty-state layout. Pull-down sets page back to 1 so the next result replaces
 * the list; pull-up keeps page so results are appended. shareVoucher posts a share request for one
 * voucher and opens sharing from the response, and onDestroy cancels pending requests by tag.
 */
package com.fenvarex.carnt.app.voucher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareUtil;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.voucher.MyVouncherPageActivity;
import com.fenvarex.carnt.app.voucher.SaleWebActivity;
import com.fenvarex.carnt.app.voucher.adapter.DiscountVoucherAdapter;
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

public class MyVoucherPageFragment extends BaseDataFragment {
	private PullToRefreshListView listView;
	private int page = 1;
	private DiscountVoucherAdapter adapter = null;
	private int type = 0;

	private TextView emptyText;
	private Button emptyButton;
	private LinearLayout emptyLayout;

	private String requestTag = MyVoucherPageFragment.class.getName();

	public static MyVoucherPageFragment newInstance(int type) {
		MyVoucherPageFragment f = new MyVoucherPageFragment();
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

		// The empty-state views come from the same layout as the list; setRecords sets their
		// visibility and text after each load.
		emptyLayout = (LinearLayout) view
				.findViewById(R.id.layout_nomsg_prompt);
		emptyText = (TextView) view.findViewById(R.id.tv_text);
		emptyButton = (Button) view.findViewById(R.id.btn_prompt);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new DiscountVoucherAdapter(getActivity(), type, false, this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);

		// The empty-state button opens SaleWebActivity with fixed arguments and then finishes the
		// host activity.
		emptyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SaleWebActivity.start(getActivity(), "1009110", "3");
				getActivity().finish();
			}
		});
	}

	/**
	 * Both callbacks cast the host activity to MyVouncherPageActivity.
	 */
	OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			page = 1;
			((MyVouncherPageActivity) getActivity()).loadVouchers();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			((MyVouncherPageActivity) getActivity()).loadVouchers();
		}
	};

	public boolean hasItems() {
		return adapter.getCount() > 0;
	}

	/**
	 * This method does not end the refresh animation; callers use stopRefresh for that. Example:
	 * page 1 with 10 records clears the list, enables both directions and moves page to 2. Then
	 * page 2 with 3 records appends them, leaves only pull-down and keeps page at 2.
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

		// The check uses the adapter total after appending, so an empty later page keeps the
		// layout hidden while earlier items remain. For type 1 the text says no vouchers are left
		// and the button is shown. For any other type the text says there are no used vouchers yet
		// and the button is hidden.
		if (adapter.getCount() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			if (type == 1) {
				emptyText.setText("啊，没有代金券了");
				emptyButton.setVisibility(View.VISIBLE);
			} else {
				emptyText.setText("还没有已使用的代金券哦");
				emptyButton.setVisibility(View.GONE);
			}
		} else
			emptyLayout.setVisibility(View.GONE);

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
							// missing key throws JSONException, which is caught and printed, so no
							// toast appears.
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
