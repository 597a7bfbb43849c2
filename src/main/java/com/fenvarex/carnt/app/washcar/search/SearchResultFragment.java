/*
 * Shows one search result page with three lists (shops, services and articles), each with a count
 * label above it, and opens a shop screen or an article screen when a row is tapped. onCreateView
 * finds the views and wires the three tab headers. onActivityCreated builds the adapters and the
 * row click handlers. The host SearchActivity then pushes data in through showResults. The host
 * must be a SearchActivity, because tab and row clicks cast to it to select a tab or read the
 * current coordinate.
 */
package com.fenvarex.carnt.app.washcar.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.app.washcar.SearchActivity;
import com.fenvarex.carnt.app.washcar.adapter.KnowledgeAdapter;
import com.fenvarex.carnt.app.washcar.adapter.StoreupAdapter;
import com.fenvarex.carnt.app.washcar.bean.ArticleBean;
import com.fenvarex.carnt.app.washcar.bean.ShopBean;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.ui.CustomerListView;
import com.fenvarex.carnt.util.ActivityUtil;

import java.util.List;

public class SearchResultFragment extends BaseDataFragment {

	private CustomerListView shopListView;
	private CustomerListView serviceListView;
	private CustomerListView articleListView;

	private TextView shopCountView;
	private TextView serviceCountView;
	private TextView articleCountView;

	private StoreupAdapter shopAdapter = null;
	private StoreupAdapter serviceAdapter = null;
	private KnowledgeAdapter articleAdapter = null;

	/**
	 * HTML template for each count label: String.format fills %d, and Html.fromHtml parses the
	 * font tag so the number shows in colour, so 7 becomes "找到 7 个结果" with 7 highlighted.
	 */
	private String resultCountFormat = "找到 <font color=#ec898b>%d</font> 个结果";

	public static SearchResultFragment newInstance() {
		return new SearchResultFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not applied from a container.
		View view = inflater.inflate(R.layout.fragment_search_result_main, null);
		this.shopListView = (CustomerListView) view.findViewById(R.id.mylistview_1);
		this.serviceListView = (CustomerListView) view.findViewById(R.id.mylistview_2);
		this.articleListView = (CustomerListView) view.findViewById(R.id.mylistview_3);

		this.shopCountView = (TextView) view.findViewById(R.id.tv_result_1);
		this.serviceCountView = (TextView) view.findViewById(R.id.tv_result_2);
		this.articleCountView = (TextView) view.findViewById(R.id.tv_result_3);

		// All three tab headers share one listener, which tells them apart by view id.
		view.findViewById(R.id.layout_tab1).setOnClickListener(tabClickListener);
		view.findViewById(R.id.layout_tab2).setOnClickListener(tabClickListener);
		view.findViewById(R.id.layout_tab3).setOnClickListener(tabClickListener);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapters exist only from this point on, so showResults must not run earlier, since
		// the adapters it clears are still null until then.
		this.shopAdapter = new StoreupAdapter(getActivity());
		this.serviceAdapter = new StoreupAdapter(getActivity());
		this.articleAdapter = new KnowledgeAdapter(getActivity());

		this.shopListView.setAdapter(this.shopAdapter);
		this.serviceListView.setAdapter(this.serviceAdapter);
		this.articleListView.setAdapter(this.articleAdapter);

		// Row positions are used as adapter indices unchanged. Shop rows and service rows both
		// open the same shop screen, passing the shop's comp_id and the host's coordinate.
		this.shopListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				SearchActivity activity = (SearchActivity) getActivity();
				ShopBean bean = shopAdapter.getStoreup(position);
				Intent intent = new Intent(getActivity(), MyFoursNewMainActivity.class);
				intent.putExtra("comp_id", bean.getCompId());
				intent.putExtra("coordinate", activity.getCoordinate());

				ActivityUtil.startActivity(getActivity(), intent);
			}
		});

		this.serviceListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				ShopBean bean = serviceAdapter.getStoreup(position);
				SearchActivity activity = (SearchActivity) getActivity();
				Intent intent = new Intent(getActivity(), MyFoursNewMainActivity.class);
				intent.putExtra("comp_id", bean.getCompId());
				intent.putExtra("coordinate", activity.getCoordinate());

				ActivityUtil.startActivity(getActivity(), intent);
			}

		});
		// Article rows open the article detail screen keyed by art_id, with no coordinate passed.
		this.articleListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				ArticleBean bean = articleAdapter.getKnowledge(position);
				Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
				intent.putExtra("art_id", bean.getArtId());
				ActivityUtil.startActivity(getActivity(), intent);
			}
		});
	}

	/**
	 * Left empty: this screen receives its data through showResults instead of bindData.
	 */
	@Override
	public void bindData(Object obj) {

	}

	/**
	 * Maps the tapped header to tab 1, 2 or 3 on the host; any other id is ignored.
	 */
	private OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			SearchActivity activity = (SearchActivity) getActivity();
			switch (view.getId()) {
			case R.id.layout_tab1:
				activity.selectTab(1);
				break;
			case R.id.layout_tab2:
				activity.selectTab(2);
				break;
			case R.id.layout_tab3:
				activity.selectTab(3);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Replaces all three lists: each adapter is cleared, each label gets the count passed in, and
	 * then the new beans are added. Counts are shown as given, so a total of 35 can sit above a
	 * list holding only a few items.
	 */
	public void showResults(List<ShopBean> shopBeans, List<ShopBean> serviceBeans, List<ArticleBean> articleBeans,
			int shopCount, int serviceCount, int articleCount) {
		this.shopAdapter.clear();
		this.serviceAdapter.clear();
		this.articleAdapter.clear();

		this.shopCountView.setText(Html.fromHtml(String.format(resultCountFormat, shopCount)));
		this.serviceCountView.setText(Html.fromHtml(String.format(resultCountFormat, serviceCount)));
		this.articleCountView.setText(Html.fromHtml(String.format(resultCountFormat, articleCount)));

		this.shopAdapter.addItems(shopBeans);
		this.serviceAdapter.addItems(serviceBeans);
		this.articleAdapter.addItems(articleBeans);
	}
}
