/*
 * Loads sale activities for a city from the activity-list URL, keeps only those with act type 1,
 * and shows them in a list whose rows open SaleWebActivity. loadSales posts the city, the user's
 * phone and paging fields. onSuccess clears the list when no act id was given and otherwise
 * appends. The city comes from the host activity's "city" intent extra in onActivityCreated,
 * replacing any earlier setCity value. Pull-to-refresh starts disabled and becomes pull-down only
 * after a successful response, so the first load has to come from a direct loadSales call.
 */
package com.fenvarex.carnt.home.tabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.onsale.adapter.SaleListAdapter;
import com.fenvarex.carnt.app.onsale.bean.OnSaleItem;
import com.fenvarex.carnt.app.voucher.SaleWebActivity;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 优惠特卖 Fragment
 */

public class OnSaleFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private SaleListAdapter adapter;
    private String city = "";

    public static OnSaleFragment newInstance() {
        OnSaleFragment fragment = new OnSaleFragment();
        return fragment;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_on_sale_main, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SaleListAdapter(getActivity());
        // This may be null when the intent has no "city" extra; the pull-down handler treats null
        // like empty.
        city = getActivity().getIntent().getStringExtra("city");

        // The empty view appears whenever the adapter holds no items, including after a load whose
        // items were all filtered out.
        View empty = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, null);
        listView.setEmptyView(empty);

        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the pull-to-refresh header, so it is ignored and other positions are
                // shifted down by one.
                if (position == 0) {
                    return;
                }
                OnSaleItem item = adapter.getItems().get(position - 1);
                SaleWebActivity.start(getActivity(), "" + item.getActId(), item.getActStatus());
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Without a city there is nothing to request, so the indicator is closed at once
            // instead of waiting on a response.
            if (TextUtils.isEmpty(city)) {
                stopRefreshing();
            } else {
                setCity(city);
                // An empty act id and offset ask for the newest items; the empty act id also makes
                // onSuccess clear the old list.
                loadSales("", "", city);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A non-empty last id keeps onSuccess from clearing, so the returned items are
            // appended after the current ones.
            loadSales(adapter.getLastId(), "BEF", city);
        }
    };

    public void loadSales(String actId, String offset, String city) {
        // The list URL serves as the request tag, and requests still pending under that tag are
        // cancelled before the new one is sent.
        String tag = UrlConfig.actListUrl;
        VolleyHelper.cancelRequests(tag);
        Map<String, Object> params = new HashMap<>();
        LoginUserBean userBean = getUserInfo();

        if(userBean==null){
            params.put("PHONE", "");
        }else{
            params.put("PHONE", userBean.getTEL());
        }

        params.put("CITY", city);
        params.put("ACT_ID", actId);
        params.put("OFFSET", offset);
        params.put("PAGE_SIZE", 99);
        VolleyHelper.postJson(tag, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SdkLog.logError(jsonObject.toString());
                // The indicator and progress dialog are closed before parsing, so a parse failure
                // below still leaves the screen idle.
                stopRefreshing();
                dismissProgressDialog();
                String msg = "";
                try {
                    String statusCode = jsonObject.getString("STATUS_CODE");
                    if("1".equals(statusCode)){ //成功
                        String datas = jsonObject.getString("RESULT_DATA");
                        Type type = new TypeToken<ArrayList<OnSaleItem>>() {}.getType();
                        Gson gson = new Gson();
                        ArrayList<OnSaleItem> new_list =  gson.fromJson(datas, type);
                        // COVER_URL is a prefix joined to each relative cover path; a prefix
                        // "img/" and a cover "a.jpg" give "img/a.jpg".
                        String url = jsonObject.getString("COVER_URL");
                        for (OnSaleItem item : new_list) {
                            item.setCoverImage(url + item.getCoverImage());
                        }
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        //最新一页,先清空旧数据
                        if (TextUtils.isEmpty(actId)) {
                            adapter.clear();
                        }

                        // 只展示类型为 1 的活动
                        ArrayList<OnSaleItem> promoteActItemList = new ArrayList<OnSaleItem>();
                        // Items of any other act type are dropped, so a response with none of type
                        // 1 adds nothing.
                        for (int i=0;i<new_list.size();i++) {
                            if (new_list.get(i).getActType()==1) {
                                promoteActItemList.add(new_list.get(i));
                            }
                        }
                        adapter.addItems(promoteActItemList);
                    }else{
                        msg = jsonObject.getString("RESULT_MSG");
                        showToast(msg);
                    }
                } catch (final Exception e) {
                    // Any missing key or malformed JSON lands here and is only printed; no message
                    // is shown to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                stopRefreshing();
                showNoNetwork2();
            }
        }, tag);
    }

    public boolean hasData() {
        // This is false until onActivityCreated has created the adapter, and also when the last
        // load left the adapter empty.
        return adapter != null && adapter.getCount() > 0;
    }

    private void stopRefreshing() {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the default state is saved, so loaded sales are not kept across recreation and must
        // be loaded again.
        super.onSaveInstanceState(outState);
    }
}
