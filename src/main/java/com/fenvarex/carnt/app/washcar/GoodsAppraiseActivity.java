/*
 * Shows the paged review list for one service whose id comes from the SERV_ID extra, ten reviews
 * per request to servDetailCommentUrl. pageNo is shared by the two pull listeners and the response
 * callback: pulling down resets it to 1, a successful page 1 clears the adapter, and a full page
 * of ten advances it and turns on pull-up so the next page is appended. Without a logged-in user
 * no request is sent; the screen hands off to login and finishes.
 */
package com.fenvarex.carnt.app.washcar;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.adapter.ReviewAdapter;
import com.fenvarex.carnt.app.washcar.bean.Comment;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品评价页面
 *
 */

public class GoodsAppraiseActivity extends BaseActivity   {
	private PullToRefreshListView refreshListView;
	private ReviewAdapter appraiseAdapter;
	private String servId;//服务id

	/**
	 * Next page to request; it only moves forward after a full page arrives.
	 */
	private int pageNo=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fours_appraise);
		initTitleMenuLeft("评价列表", null);
		servId=getIntent().getStringExtra("SERV_ID");
		refreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_listview);
		appraiseAdapter=new ReviewAdapter(getActivity());
		refreshListView.setOnRefreshListener(refreshListener);
		refreshListView.setMode(Mode.PULL_FROM_START);
		refreshListView.setAdapter(appraiseAdapter);
		// The first load runs 300 ms after onCreate and is the only one that shows the progress
		// dialog; later loads come from pulls.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				showProgressDialog();
				loadAppraises();
			}
		}, 300);

	}

	private OnRefreshListener2<ListView> refreshListener=new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNo=1;
			loadAppraises();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up keeps pageNo, which already points past the last full page received.
			loadAppraises();
		}

	};
	public void loadAppraises() {
		String url = UrlConfig.servDetailCommentUrl;

		// Login state is checked on every load, so a session lost between pages also closes the
		// screen.
		if(getUserInfo()==null){
			dissProgressDialog();
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
		}else{
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("SERV_ID", servId);
			params.put("PAGE_NO", pageNo);
			params.put("PAGE_SIZE", 10);
			VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject response) {

					SdkLog.logError("商品   评价   ---》"+response.toString());
					stopRefreshing();
					dissProgressDialog();
					try {
						boolean success=false;
						String statusCode=response.getString("STATUS_CODE");
						if("1".equals(statusCode)){
							String commentsDta = response.getString("RESULT_DATA");
							List<Comment> commentList = new Gson().fromJson(commentsDta, new TypeToken<List<Comment>>(){}.getType());
							response.getString("COMMENTS");
							// This check runs before pageNo is advanced below, so only a reply to
							// a page-1 request replaces the list.
							if(pageNo==1){
								appraiseAdapter.clear();
							}
							// Exactly ten items means more may follow; any shorter page disables
							// pull-up, so with 20 reviews the third request returns an empty page
							// and then pull-up turns off.
							if(commentList.size()==10){
								pageNo++;
								refreshListView.setMode(Mode.BOTH);
							}else {
								refreshListView.setMode(Mode.PULL_FROM_START);
							}
							appraiseAdapter.addItems(commentList);
							success=true;
						}
						if (success==false) {
							String msg=response.getString("RESULT_MSG");
							showToastMsg(msg);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				@Override
				public void onError(VolleyError error) {
					stopRefreshing();
					showNoNetwork();
				}
			}, url);
		}

	}
	/**
	 * Only completes a refresh that is in progress, so calling it after the delayed first load,
	 * which no pull started, changes nothing.
	 */
	private void stopRefreshing(){
		if(refreshListView.isRefreshing()){
			refreshListView.onRefreshComplete();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GoodsAppraiseActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GoodsAppraiseActivity");
		MobclickAgent.onPause(this);
	}

}
