/*
 * Pull-to-refresh list of integral records for one type. The host IntegralMainActivity does the
 * loading and returns the results through setRecords. Pulling down sets page back to 1, so the
 * next setRecords clears the adapter; pulling up keeps page, so new results are appended. Exactly
 * 10 records keep pull-up enabled and advance page; any other count, or null, limits the list to
 * pull-down.
 */
package com.fenvarex.carnt.app.voucher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.voucher.IntegralMainActivity;
import com.fenvarex.carnt.app.voucher.adapter.IntegralAdapter;
import com.fenvarex.carnt.app.voucher.bean.IntegralRecord;
import com.fenvarex.carnt.global.BaseDataFragment;

import java.util.List;

public class IntegralListFragment extends BaseDataFragment {
	private PullToRefreshListView listView;
	private IntegralAdapter adapter = null;
	private int page = 1;
	private int type;

	public int getPage() {
		return page;
	}

	/**
	 * type is passed in the arguments so it survives recreation. It is read when the adapter is
	 * built.
	 */
	public static IntegralListFragment newInstance(int integralType) {
		IntegralListFragment f = new IntegralListFragment();
		f.type = integralType;
		Bundle args = new Bundle();
		args.putInt("type", integralType);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(
				R.layout.fragment_integral_main, null);
		listView = (PullToRefreshListView) contextView
				.findViewById(R.id.pull_refresh_list);
		return contextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created here, after onCreate has restored type. setRecords, resetList and
		// hasItems all dereference it, so they must not run before this point.
		adapter = new IntegralAdapter(getActivity(), type);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
		listView.setMode(Mode.BOTH);
	}

	@Override
	public void bindData(Object data) {

	}

	/**
	 * Both callbacks cast the host activity to IntegralMainActivity, so this fragment only works
	 * inside that activity.
	 */
	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			page = 1;
			((IntegralMainActivity) getActivity()).loadPage(type);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			((IntegralMainActivity) getActivity()).loadPage(type);
		}
	};

	private void stopRefresh() {
		if (listView != null && listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	public void setRecords(List<IntegralRecord> records) {
		stopRefresh();
		// Example: after a pull-down, page is 1, so 10 records clear the old list, switch to
		// Mode.BOTH and move page to 2. A following pull-up that returns 4 records appends them,
		// switches to PULL_FROM_START and leaves page at 2.
		if (page == 1) {
			adapter.clear();
		}
		if (records != null && records.size() == 10) {
			listView.setMode(Mode.BOTH);
			page++;
		} else {
			listView.setMode(Mode.PULL_FROM_START);
		}
		adapter.addItems(records);
	}

	public void resetList() {
		adapter.clear();
		page = 1;
	}

	public boolean hasItems() {
		return adapter.getCount() > 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopRefresh();
	}

}
