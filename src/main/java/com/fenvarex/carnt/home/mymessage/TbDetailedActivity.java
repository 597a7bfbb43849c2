/*
 * Lists the coin history ten entries per page. A pull-down reloads page 1 and replaces the list; a
 * pull-up asks for the next page and appends it. The refresh listener and the network callback
 * share pageNo, which moves forward only when a full page of ten comes back. This also controls
 * whether pulling up is allowed at all.
 */
package com.fenvarex.carnt.home.mymessage;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.mymessage.adapter.TbDetailAdapter;
import com.fenvarex.carnt.home.mymessage.bean.TbDetailBean;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通币明细
 */
public class TbDetailedActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private TbDetailAdapter adapter;
    /**
     * The next page to request. It is reset to 1 by a pull-down and increased by one after each
     * full page.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tb_detailed);
        initTitleMenuLeft("通币明细", null);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        adapter = new TbDetailAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        // Starts with pull-down only; pull-up is enabled once a page returns exactly ten entries.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(refreshListener);
        loadDetails(pageNo);
    }

    /**
     * The parameter is sent as PAGE_NO in string form. The callback reads the field, not this
     * parameter, to decide whether to clear the list and whether to advance.
     */
    private void loadDetails(int pageNo) {
        String url = UrlConfig.integralHistoryUrl;
        Map params = new HashMap();
        params.put("USER_ID", getUserInfo().getUSER_ID());
        params.put("PAGE_NO", pageNo + "");
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Ends the refresh indicator first, whatever the outcome.
                stopRefresh();
                boolean succeed = false;
                try {
                    String code = response.getString("STATUS_CODE");
                    if ("1".equals(code)) {
                        String data = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        ArrayList<TbDetailBean> tbList = gson.fromJson(data, new TypeToken<ArrayList<TbDetailBean>>() {
                        }.getType());
                        // Page 1 replaces the list. For example: the first load gets 10 entries,
                        // so pageNo becomes 2 and pull-up is enabled. A pull-up then gets 4, which
                        // are appended, and pull-up is switched off.
                        if (TbDetailedActivity.this.pageNo == 1) {
                            adapter.clear();
                        }
                        // Exactly ten entries are treated as a sign that more may follow. Fewer
                        // than ten, or a null list, mark the end. If the last page holds exactly
                        // ten, one more pull-up brings back fewer and switches pull-up off.
                        if (tbList != null && tbList.size() == 10) {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                            TbDetailedActivity.this.pageNo++;
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        adapter.addItems(tbList);
                        succeed = true;
                    } else if ("16".equals(code)) {
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                        return;
                    }
                    if (!succeed) {
                        String msg = response.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (JSONException e) {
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

    /**
     * A pull-down resets pageNo to 1 before loading; a pull-up requests whatever page pageNo
     * already holds.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo = 1;
            loadDetails(pageNo);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadDetails(pageNo);
        }
    };

    public void stopRefresh() {
        // Completes the refresh only while one is showing, and only once the list view exists.
        if (listView != null && listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }
}
