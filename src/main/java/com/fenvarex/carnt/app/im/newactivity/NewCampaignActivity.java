/*
 * Lists active campaigns page by page, six per page; pull-down reloads the first page and pull-up
 * fetches the next. The field pageNo is the page to ask for next. onCreate and the refresh
 * listener pass it to loadCampaigns, and the success callback clears the adapter when it is 1,
 * then advances it only when a full page arrived. The pull mode starts disabled, is switched to
 * both directions after a full page and back off after a short one. Each cover path is prefixed
 * with the returned cover base URL before it reaches CampaignAdapter.
 */
package com.fenvarex.carnt.app.im.newactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.im.adapter.CampaignAdapter;
import com.fenvarex.carnt.app.onsale.bean.OnSaleItem;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewCampaignActivity extends BaseActivity {

    private PullToRefreshListView listView;

    private CampaignAdapter adapter;

    private LinearLayout emptyPrompt;

    /**
     * The next page to request, starting at 1. Pull-down resets it, and only the success callback
     * increases it.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_campaign);
        initTitleMenuLeft("车网通活动", null);

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        emptyPrompt = (LinearLayout) findViewById(R.id.layout_nomsg_prompt);
        // Pulling stays disabled until the first response shows a full page.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new CampaignAdapter(getActivity(), null);

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);

        loadCampaigns(pageNo);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo = 1;
            loadCampaigns(pageNo);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Uses the already advanced pageNo, so the next unseen page is requested.
            loadCampaigns(pageNo);
        }
    };

    /**
     * Guarded so that a load not started by a pull, such as the first one in onCreate, does not
     * signal refresh completion.
     */
    public void finishRefresh() {
        if (listView != null && listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    /**
     * The parameter shadows the field. Callers pass the field's value, while the callback reads
     * and updates the field through NewCampaignActivity.this.
     */
    private void loadCampaigns(int pageNo) {
        String url = UrlConfig.effectiveActUrl;
        Map<String, Object> params = new HashMap<>();
        // The phone number is sent only when user info exists; the city, page size and position
        // are fixed values.
        if (getUserInfo() != null) {
            params.put("PHONE", getUserInfo().getTEL());
        }

        params.put("CITY", "深圳");
        params.put("PAGE_NO", pageNo + "");
        params.put("PAGE_SIZE", "6");
        params.put("POSITION", "2");

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                finishRefresh();
                SdkLog.logError(response.toString());
                boolean tag = false;
                try {
                    if ("1".equals(response.getString("STATUS_CODE"))) {
                        String dataresult = response.getString("RESULT_DATA");

                        //对象转list
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<OnSaleItem>>() {
                        }.getType();
                        ArrayList<OnSaleItem> onSaleList = gson.fromJson(dataresult, type);
                        // Read before any view change, so a missing COVER_URL key throws into the
                        // catch with the list and prompt untouched.
                        String imgUrl = response.getString("COVER_URL");

                        if (onSaleList == null) {
                            emptyPrompt.setVisibility(View.VISIBLE);
                        } else if (onSaleList.size() == 0) {
                            emptyPrompt.setVisibility(View.VISIBLE);
                        } else {
                            emptyPrompt.setVisibility(View.GONE);
                        }

                        // Trace of two loads. First load, page 1, six items: the adapter is
                        // cleared, pageNo becomes 2 and both pulls are allowed. A pull-up then
                        // asks for page 2 and four items come back: nothing is cleared, the four
                        // are appended and pulling is switched off.
                        if (NewCampaignActivity.this.pageNo == 1) {
                            adapter.clear();
                        }

                        // The 6 must match PAGE_SIZE above. A page of exactly six is taken to mean
                        // more may follow, so a final page of exactly six costs one more request.
                        if (onSaleList != null && onSaleList.size() == 6) {
                            NewCampaignActivity.this.pageNo++;
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }

                        if (onSaleList != null) {
                            for (OnSaleItem onSaleItem : onSaleList) {
                                onSaleItem.setCoverImage(imgUrl + onSaleItem.getCoverImage());
                            }
                        }

                        // After clear the adapter holds null, so it adopts this page's list, and
                        // later pages are appended to it.
                        adapter.addCampaigns(onSaleList);
                        tag = true;
                    }
                    if (!tag) {
                        String errormsg = response.getString("RESULT_MSG");
                        showToastMsg(errormsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Ends the pull animation on failure as well as on success.
                finishRefresh();
                showNoNetwork();
            }
        }, url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
