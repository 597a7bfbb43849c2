/*
 * Shows car-use articles (request TYPE "0") in a pull-to-refresh list that loads page by page. The
 * pageNo field is shared by the refresh listener and loadArticles. Pulling down resets it to 1, so
 * the response replaces the adapter's rows. Pulling up requests pageNo as it was advanced after
 * the last full page. Tapping a row opens ArticleDetailActivity with that article's id. onResume
 * and onPause report page start and end to Umeng analytics.
 */
package com.fenvarex.carnt.app.usercarknowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.app.usercarknowledge.adapter.UseCarKnowledgeAdapter;
import com.fenvarex.carnt.app.usercarknowledge.bean.ArticleBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @类说明 用车知识Activity
 */
public class UseCarKnowledgeActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private UseCarKnowledgeAdapter adapter = null;
	/**
	 * Holds the page the next load will request; it advances only after a page of exactly 10
	 * arrives.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_car_knowledge);
		initTitleMenuLeft("用车知识", null);

		adapter = new UseCarKnowledgeAdapter(getActivity());
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// the pull-to-refresh header occupies position 0
				ArticleBean ab = adapter.getItemAt(position-1);
				
				// The detail screen receives only the article id under "art_id".
				Intent intent = new Intent(getActivity(),ArticleDetailActivity.class);
				intent.putExtra("art_id", ab.getArticleId());
				ActivityUtil.startActivity(getActivity(), intent);
			}
		});
		listView.setOnRefreshListener(refreshListener);
		// BOTH lets the first load be followed by pull-up paging; the response narrows the mode
		// when no more pages are expected.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		showProgressDialog();
		loadArticles();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resetting to 1 also makes the response handler clear the old rows before adding the
			// new ones.
			pageNo = 1;
			loadArticles();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// No increment here: pageNo was already advanced when the previous full page arrived.
			loadArticles();
		}
	};

	private void stopRefresh() {
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	private void loadArticles() {

		String url = UrlConfig.commonArticleListUrl;
		Map<String, Object> params = new HashMap<String, Object>(2);
		params.put("TYPE", "0");
		params.put("PAGE_NO", pageNo);

		VolleyHelper.postJson(url, params,
				new VolleyHelper.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						// The refresh indicator is stopped before parsing, so it ends even if
						// parsing throws.
						stopRefresh();
						dissProgressDialog();

						try {
							String StatusCode = response
									.getString("STATUS_CODE");
							boolean success = false;
							if ("1".equals(StatusCode)) {
								String RESULT_DATA = response
										.getString("RESULT_DATA");
								String IMG_URL = response.getString("IMG_URL");
								List<ArticleBean> list = new Gson().fromJson(RESULT_DATA,
										new TypeToken<List<ArticleBean>>() {
										}.getType());
								
								if(list!=null){
									for(int i=0;i<list.size();i++){
										ArticleBean ab = list.get(i);
										// Replaces the two quote entities with curly quotes before
										// the adapter renders the description as HTML.
										ab.setDescription(ab.getDescription().replaceAll("&ldquo;", "“").replaceAll("&rdquo;", "”"));
									}
								}

								// Clearing on page 1 makes a pull-down refresh replace the list
								// instead of appending to it.
								if (pageNo == 1) {
									adapter.clearItems();
								}
								// a full page of 10 means more may follow
								if(null == list || list.size() != 10){
									// For example, a page of 7 items disables pull-up and leaves
									// pageNo unchanged, while a page of 10 moves pageNo from 1 to
									// 2 and keeps pull-up enabled.
									listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}else{
									pageNo += 1;
									listView.setMode(PullToRefreshBase.Mode.BOTH);
								}

								// The base URL is set before addItems so that the redraw triggered
								// by addItems builds image URLs with it.
								adapter.setImageBaseUrl(IMG_URL);
								adapter.addItems(list);
								success = true;

							}
							if (success == false) {
								// Shown only when the status is not "1"; if the key is missing,
								// the exception goes to the catch below.
								String RESULT_MSG = response
										.getString("RESULT_MSG");
								showToastMsg(RESULT_MSG);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError error) {
						stopRefresh();
						showNoNetwork();
					}

				}, url);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UseCarKnowledgeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UseCarKnowledgeActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Ends any refresh still in progress when the screen is destroyed.
		stopRefresh();
		super.onDestroy();
	}

}
