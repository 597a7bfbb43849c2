/*
 * Hosts one tab of the favourites screen, showing shops, news or articles in a pull-to-refresh
 * list chosen by an integer tab type, and forwards every call to the matching adapter. Pulling
 * down or up asks the owning MyStoreupMainActivity to reload or page its favourites; the activity
 * then pushes results back through the set...Data methods and ends the spinner with finishRefresh.
 * Edit-mode calls (select mode, select all, selected ids and count, removal) go to whichever
 * adapter the tab type picked. Only that adapter is created, in onActivityCreated, so every
 * forwarding method must run after that point.
 */
package com.fenvarex.carnt.app.storeup.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.app.storeup.MyStoreupMainActivity;
import com.fenvarex.carnt.app.storeup.adapter.KnowAdapter;
import com.fenvarex.carnt.app.storeup.adapter.NewsAdapter;
import com.fenvarex.carnt.app.storeup.adapter.ServiceAdapter;
import com.fenvarex.carnt.app.storeup.bean.ArticleBean;
import com.fenvarex.carnt.app.storeup.bean.NewsBean;
import com.fenvarex.carnt.app.storeup.bean.ServiceItem;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.util.ActivityUtil;

import java.util.List;

public class StoreupTabFragment extends BaseFragment {

	/**
	 * Tab type: 0 is shops, 1 is news, and any other value is articles; every dispatch method
	 * branches the same way.
	 */
	private int tabType;
	private PullToRefreshListView listView;

	/**
	 * Only one of these three adapters is ever non-null, the one matching tabType.
	 */
	private ServiceAdapter shopAdapter;
	private NewsAdapter newsAdapter;
	private KnowAdapter articleAdapter;

	private TextView emptyText;
	private LinearLayout emptyLayout;
	private Button emptyButton;

	/**
	 * Both pull directions delegate to the host activity, which must be a MyStoreupMainActivity or
	 * the cast throws; true asks for a fresh load, false for the next page.
	 */
	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			MyStoreupMainActivity activity = (MyStoreupMainActivity) getActivity();
			activity.loadStoreup(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			MyStoreupMainActivity activity = (MyStoreupMainActivity) getActivity();
			activity.loadStoreup(false);
		}
	};

	/**
	 * The type goes both into the field and into the arguments bundle, so a fragment the system
	 * recreates with the no-argument constructor still recovers it in onCreate.
	 */
	public static StoreupTabFragment newInstance(int tabType) {
		StoreupTabFragment pf = new StoreupTabFragment();
		pf.tabType = tabType;
		Bundle args = new Bundle();
		args.putInt("tab_type", tabType);
		pf.setArguments(args);
		return pf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The current field value is the default when the key is missing.
			tabType = getArguments().getInt("tab_type", tabType);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up once here; the adapters are attached later in onActivityCreated,
		// once the activity exists to serve as their context.
		View layout = inflater.inflate(R.layout.fragment_my_storeup_tab, null);
		listView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
		emptyLayout = (LinearLayout) layout.findViewById(R.id.layout_nomsg_prompt);
		emptyText = (TextView) layout.findViewById(R.id.tv_text);
		emptyButton = (Button) layout.findViewById(R.id.btn_prompt);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (tabType == 0) {
			shopAdapter = new ServiceAdapter(getActivity());
			listView.setAdapter(shopAdapter);
		} else if (tabType == 1) {
			newsAdapter = new NewsAdapter(getActivity());
			listView.setAdapter(newsAdapter);
		} else {
			articleAdapter = new KnowAdapter(getActivity());
			listView.setAdapter(articleAdapter);
		}
		listView.setOnRefreshListener(refreshListener);
		// Both directions start enabled; the set...Data methods narrow this to pull-down only when
		// a short page arrives.
		listView.setMode(Mode.BOTH);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				MyStoreupMainActivity activity = (MyStoreupMainActivity) getActivity();
				if (tabType == 0) {
					// 商家
					if (shopAdapter.isSelectMode()) {
						// The list reports rows one ahead of the adapter (the refresh header comes
						// first), so row 1 becomes adapter entry 0. In select mode a tap only
						// toggles the mark and lets the activity update its delete button; no
						// screen opens.
						shopAdapter.toggleSelect(position - 1);
						activity.updateDeleteButton();
					} else {
						ServiceItem item = shopAdapter.getEntry(position - 1);
						intent = new Intent(getActivity(), MyFoursNewMainActivity.class);
						intent.putExtra("comp_id", item.getCompId());
						// The shop's comp_id travels together with the host activity's current
						// coordinate.
						intent.putExtra("coordinate", activity.getCoordinate());
					}
				} else if (tabType == 1) {
					// 资讯
					if (newsAdapter.isSelectMode()) {
						newsAdapter.toggleSelect(position - 1);
						activity.updateDeleteButton();
					} else {
						NewsBean item = newsAdapter.getEntry(position - 1);
						intent = new Intent(getActivity(), ArticleDetailActivity.class);
						// The stored article id is a string and is parsed to int here, so a
						// non-numeric id throws NumberFormatException.
						intent.putExtra("art_id", Integer.parseInt(item.getArticleId()));
					}
				} else {
					// 知识
					if (articleAdapter.isSelectMode()) {
						articleAdapter.toggleSelect(position - 1);
						activity.updateDeleteButton();
					} else {
						ArticleBean item = articleAdapter.getEntry(position - 1);
						intent = new Intent(getActivity(), ArticleDetailActivity.class);
						intent.putExtra("art_id", Integer.parseInt(item.getArticleId()));
					}
				}
				// The intent stays null in select mode, so nothing is started.
				if (intent != null) {
					ActivityUtil.startActivity(getActivity(), intent);
				}
			}
		});

		emptyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HomeMainActivity.class);
				// The empty-state button opens HomeMainActivity with extra_tab set to 4.
				intent.putExtra("extra_tab", 4);
				startActivity(intent);
			}
		});
	}

	public void clearSelection() {
		if (tabType == 0) {
			shopAdapter.clear();
		} else if (tabType == 1) {
			newsAdapter.clear();
		} else {
			articleAdapter.clear();
		}
	}

	public boolean hasItems() {
		if (tabType == 0) {
			return shopAdapter.getCount() > 0;
		} else if (tabType == 1) {
			return newsAdapter.getCount() > 0;
		} else {
			return articleAdapter.getCount() > 0;
		}
	}

	public void finishRefresh() {
		if (listView != null && listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	public void setShopData(List<ServiceItem> data) {
		// A full page of exactly 10 entries means more may follow, so pull-up stays enabled;
		// fewer, or null, leaves pull-down only. For example, a page of 7 shops switches the list
		// to PULL_FROM_START.
		if (data != null && data.size() == 10) {
			listView.setMode(Mode.BOTH);
		} else {
			listView.setMode(Mode.PULL_FROM_START);
		}
		// Entries go in through addItems rather than replacing the list contents here.
		shopAdapter.addItems(data);
		// Emptiness is judged on the adapter's whole count, not on this page, so an empty later
		// page keeps earlier entries visible.
		if (shopAdapter.getCount() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText.setText("没有收藏的商家");
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	public void setNewsData(List<NewsBean> data) {
		if (data != null && data.size() == 10) {
			listView.setMode(Mode.BOTH);
		} else {
			listView.setMode(Mode.PULL_FROM_START);
		}
		newsAdapter.addItems(data);
		if (newsAdapter.getCount() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			// Unlike the shop tab, the news tab also shows the prompt button.
			emptyButton.setVisibility(View.VISIBLE);
			emptyText.setText("没有收藏的资讯");
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	public void setArticleData(List<ArticleBean> data) {
		if (data != null && data.size() == 10) {
			listView.setMode(Mode.BOTH);
		} else {
			listView.setMode(Mode.PULL_FROM_START);
		}
		articleAdapter.addItems(data);
	}

	public String getSelectedIds() {
		if (tabType == 0) {
			return shopAdapter.getSelectedIds();
		} else if (tabType == 1) {
			return newsAdapter.getSelectedIds();
		} else {
			return articleAdapter.getSelectedIds();
		}
	}

	/**
	 * Switches the adapter's select mode; while it is on, item taps toggle marks instead of
	 * opening detail screens.
	 */
	public void loadData(boolean editMode) {
		if (tabType == 0) {
			shopAdapter.setSelectMode(editMode);
		} else if (tabType == 1) {
			newsAdapter.setSelectMode(editMode);
		} else {
			articleAdapter.setSelectMode(editMode);
		}
	}

	/**
	 * Marks or unmarks every entry at once through the adapter.
	 */
	public void setEditable(boolean editable) {
		if (tabType == 0) {
			shopAdapter.selectAll(editable);
		} else if (tabType == 1) {
			newsAdapter.selectAll(editable);
		} else {
			articleAdapter.selectAll(editable);
		}
	}

	/**
	 * Returns the number of marked entries rather than the total.
	 */
	public int getItemCount() {
		if (tabType == 0) {
			return shopAdapter.getSelectedCount();
		} else if (tabType == 1) {
			return newsAdapter.getSelectedCount();
		} else {
			return articleAdapter.getSelectedCount();
		}
	}

	public String getLastItemId() {
		if (tabType == 0) {
			return shopAdapter.getLastId();
		} else if (tabType == 1) {
			return newsAdapter.getLastId();
		} else {
			return articleAdapter.getLastId();
		}
	}

	/**
	 * The string is passed to the current adapter's removeByIds, which removes the matching
	 * entries.
	 */
	public void setKeyword(String keyword) {
		if (tabType == 0) {
			shopAdapter.removeByIds(keyword);
		} else if (tabType == 1) {
			newsAdapter.removeByIds(keyword);
		} else {
			articleAdapter.removeByIds(keyword);
		}
	}
}
