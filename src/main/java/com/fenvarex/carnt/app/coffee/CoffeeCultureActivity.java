/*
 * Shows coffee culture articles page by page in a pull-to-refresh list with a header view. Each
 * load posts a fixed TYPE and the current pageNo to the common article list endpoint, parses
 * RESULT_DATA into ArticleBean items, and appends them to the adapter. Page 1 clears the adapter
 * first. pageNo is shared between the refresh listener and the response handler: pull-down resets
 * it to 1, pull-up reuses it, and a full page of 10 advances it.
 */
package com.fenvarex.carnt.app.coffee;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.app.coffee.adapter.CultureAdapter;
import com.fenvarex.carnt.app.usercarknowledge.bean.ArticleBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CoffeeCultureActivity extends BaseActivity {

    private TextView tvTitleBack;
    private PullToRefreshListView listView;
    private CultureAdapter adapter;
    /**
     * The page the next load will request. It starts at 1 and advances only after a full page is
     * received.
     */
    private int pageNo = 1;

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resetting to 1 makes the response clear the adapter, so pull-down replaces the list
            // rather than appending.
            pageNo = 1;
            loadData();
        }

        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // No increment here: pageNo already points past the last full page that was received.
            loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fenvarex.carnt.R.layout.activity_coffee_culture);
        initTitleBar();
        listView = (PullToRefreshListView) findViewById(com.fenvarex.carnt.R.id.pull_refresh_list);
        ListView lv = listView.getRefreshableView();
        listView.setOnRefreshListener(refreshListener);
        adapter = new CultureAdapter(getActivity());
        lv.setAdapter(adapter);

        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View header = mInflater.inflate(com.fenvarex.carnt.R.layout.activity_coffee_culture_head, null);
        // Because the header is the list's first row, ListView positions are one more than adapter
        // positions.
        lv.addHeaderView(header);
        // The response handler dismisses this dialog on success.
        showProgressDialog();
        loadData();
    }

    private void stopRefresh() {
        // Only calls onRefreshComplete if a pull started the load; the first load in onCreate was
        // not started by a pull.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    private void loadData() {
        String url = UrlConfig.commonArticleListUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("TYPE", 10);
        params.put("PAGE_NO", pageNo);

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

            public void onSuccess (JSONObject response){
                SdkLog.logError("咖啡文化-->" + response.toString());
                boolean ok = false;
                // The refresh indicator and dialog are stopped before parsing, so they stop even
                // if parsing throws.
                stopRefresh();
                dissProgressDialog();
                try {
                    String code = response.getString("STATUS_CODE");
                    if ("1".equals(code)) {
                        ok = true;
                        String result = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        List<ArticleBean> tmp = gson.fromJson(result, new TypeToken<List<ArticleBean>>() {
                        }.getType());
                        // Example: after a pull-down resets pageNo to 1, the old rows are cleared
                        // before the new page is appended.
                        if (pageNo == 1) {
                            adapter.clear();
                        }
                        // A full page of 10 means more may follow. If page 1 returns 10, pageNo
                        // becomes 2 and pull-up is enabled. If page 2 then returns 4, pageNo stays
                        // 2 and only pull-down remains. If the last page holds exactly 10, one
                        // more pull-up returns 0 and disables pull-up.
                        if (tmp.size() == 10) {
                            pageNo++;
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        adapter.appendItems(tmp);
                    }
                    if (!ok) {
                        String message = response.getString("RESULT_MSG");
                        showToastMsg(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // pageNo is unchanged on error, so the next pull requests the same page again.
            public void onError (VolleyError error){
                stopRefresh();
                showNoNetwork();
            }
        }, url);

    }

    private void initTitleBar() {
        tvTitleBack = (TextView) findViewById(com.fenvarex.carnt.R.id.culture_tv_title_back);
        tvTitleBack.setText("咖啡文化");
        tvTitleBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityUtil.finishActivity(getActivity());
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CoffeeCultureActivity");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoffeeCultureActivity");
        MobclickAgent.onPause(this);
    }
}
