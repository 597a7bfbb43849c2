/*
 * Lists article search results page by page inside SearchActivity. The activity fetches and pushes
 * each page in through setItems, and this fragment tracks pageIndex to decide whether to clear the
 * list first and whether more pages can exist. Loading more is done by pulling up from the end,
 * which calls back into the activity. resetPage has to be called before a new query so the next
 * setItems replaces the list and does not append to it.
 */
package com.fenvarex.carnt.app.washcar.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.app.washcar.SearchActivity;
import com.fenvarex.carnt.app.washcar.adapter.KnowledgeAdapter;
import com.fenvarex.carnt.app.washcar.bean.ArticleBean;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.util.ActivityUtil;

import java.util.List;

public class SearchShopFragment extends BaseDataFragment {
	private PullToRefreshListView listView;
	private TextView resultText;
	private KnowledgeAdapter adapter = null;
	private View footerView = null;
	/**
	 * The number of the next page to request, starting at 1; the activity reads it through
	 * getPageIndex.
	 */
	private int pageIndex = 1;
	/**
	 * The result count replaces the %s placeholder in this text.
	 */
	private String resultFormat = "找到 %s 个结果";

	public int getPageIndex() {
		return pageIndex;
	}

	@Override
	public void bindData(Object data) {
		
	}
	
	public static SearchShopFragment newInstance() {
		SearchShopFragment f = new SearchShopFragment();
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragment_search_shop_result, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		resultText = (TextView)view.findViewById(R.id.tv_result);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_500dp, null);
		
		adapter = new KnowledgeAdapter(getActivity());
		listView.getRefreshableView().addFooterView(footerView);
		listView.setAdapter(adapter);
		// Pulling stays off until a full page arrives, so the user cannot ask for more before the
		// first results exist.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
				ArticleBean item = adapter.getKnowledge(position);
				Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
				intent.putExtra("art_id", item.getArtId());
				ActivityUtil.startActivity(getActivity(), intent);
			}
		});
	}
	
	/**
	 * Stops the pull-to-refresh spinner only while a refresh is running, so it can be called at
	 * any time.
	 */
	public void finishRefresh() {
		if (listView != null && listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}
	
	/**
	 * Page size is taken as 10. For example, 10 items on page 1 clear the list, move pageIndex to
	 * 2 and enable pull-from-end; 7 items on any page turn pulling off, because no further page is
	 * expected. A null list also disables pulling.
	 */
	public void setItems(List<ArticleBean> items) {
		finishRefresh();
		if (pageIndex == 1) {
			adapter.clear();
		}
		if (items != null && items.size() == 10) {
			pageIndex += 1;
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} else {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		listView.getRefreshableView().addFooterView(footerView);
		adapter.addItems(items);
		listView.getRefreshableView().removeFooterView(footerView);
	}
	
	public void setResultCount(String count) {
		if (resultText != null) {
			resultText.setText(String.format(resultFormat, count));
		}
	}
	
	/**
	 * Must come before a new search so the request starts at page 1 and old results go away.
	 */
	public void resetPage() {
		pageIndex = 1;
		adapter.clear();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any spinner still running when the fragment is destroyed.
		finishRefresh();
	}
	
	/**
	 * Only pulling up does anything, since setItems never enables pull-down mode.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			
		}
		
		// false asks SearchActivity for the next page, not a new search.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			((SearchActivity)getActivity()).refreshSearch(false);
		}
	};
}
