/*
 * Shows shop search results in a pull-to-refresh list that asks for further pages when pulled up
 * from the end. The host SearchActivity does the fetch (onPullUpToRefresh calls refreshSearch) and
 * hands each page back through appendData. appendData advances the page counter, which the host
 * can read through getPage, and reset starts a new search at page 1. stopRefreshing ends the pull
 * animation once a request finishes.
 */
package com.fenvarex.carnt.app.washcar.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.washcar.SearchActivity;
import com.fenvarex.carnt.app.washcar.adapter.StoreupAdapter;
import com.fenvarex.carnt.app.washcar.bean.ShopBean;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.util.ActivityUtil;

import java.util.List;

public class ShopResultFragment extends BaseDataFragment {

	private PullToRefreshListView listView;

	private StoreupAdapter adapter = null;
	/**
	 * Next page to load, counted from 1; while it is 1, the next append clears the adapter first.
	 */
	private int page = 1;
	private TextView resultCountView;
	private String resultFormat = "找到 %s 个结果";
	private View footerView;

	public int getPage() {
		return this.page;
	}

	public static ShopResultFragment newInstance() {
		return new ShopResultFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created in onCreate, so the items it holds outlive a rebuilt view.
		this.adapter = new StoreupAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_shop_result, null);
		this.listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		this.resultCountView = (TextView) view.findViewById(R.id.tv_result);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		this.footerView = mInflater.inflate(R.layout.view_500dp, null);
		// A blank footer row sits after the data; taps on it fall past the adapter and are ignored
		// below.
		this.listView.getRefreshableView().addFooterView(footerView);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnRefreshListener(refreshListener);
		this.listView.setVisibility(View.VISIBLE);
		this.listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// List positions run one ahead of adapter indices, so position 1 is item 0. With
				// 10 items, a tap at position 11 gives 10 >= 10 and returns without opening
				// anything.
				if (position - 1 >= adapter.getCount()) {
					return;
				}
				ShopBean bean = adapter.getStoreup(position - 1);
				SearchActivity activity = (SearchActivity) getActivity();
				Intent intent = new Intent(getActivity(), MyFoursNewMainActivity.class);
				intent.putExtra("comp_id", bean.getCompId());
				intent.putExtra("coordinate", activity.getCoordinate());

				ActivityUtil.startActivity(getActivity(), intent);
			}

		});
	}

	@Override
	public void bindData(Object obj) {

	}

	/**
	 * May run before onCreateView, while the label is still null; in that case the text is
	 * dropped, not kept for later.
	 */
	public void setResultCount(String tip) {
		if (this.resultCountView != null) {
			this.resultCountView.setText(String.format(this.resultFormat, tip));
		}
	}

	public void appendData(List<ShopBean> list) {
		if (page == 1) {
			this.adapter.clear();
		}

		// A full page of 10 means more may follow. For example, page 1 returns 10 items, page
		// becomes 2 and pulling up is allowed; a later page of 4 items (or null) leaves page
		// unchanged and turns pulling off.
		if (list != null && list.size() == 10) {
			// 如果数据的长度等于10，则允许上拉加载下一页
			page++;
			listView.setMode(Mode.PULL_FROM_END);
		} else {
			listView.setMode(Mode.DISABLED);
		}
		this.listView.getRefreshableView().addFooterView(this.footerView);
		this.adapter.addItems(list);
		this.listView.getRefreshableView().removeFooterView(this.footerView);
	}

	/**
	 * Starts a fresh search: page 1 and an empty list.
	 */
	public void reset() {
		this.page = 1;
		this.adapter.clear();
	}

	public void stopRefreshing() {
		if (this.listView.isRefreshing()) {
			this.listView.onRefreshComplete();
		}
	}

	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			SearchActivity activity = (SearchActivity) getActivity();
			activity.refreshSearch(false);
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopRefreshing();
	}

}
