/*
 * Shows the signed-in user's shipment history in a pull-to-refresh list whose pulling is switched
 * off, so the data loads once when the screen opens. onCreate sets up the list with an empty
 * LogisticsAdapter, shows a progress dialog and calls loadLogistics. On a success code,
 * loadLogistics posts the user id, parses the entries, completes each goods photo with the
 * returned base URL and hands the list to the adapter. An empty or missing result shows the
 * no-message prompt, and a non-success code shows the server's message as a toast.
 */
package com.fenvarex.carnt.app.im.newactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.im.adapter.LogisticsAdapter;
import com.fenvarex.carnt.app.im.model.LogisticsInfo;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LogisticsInformationActivity extends BaseActivity {

    private PullToRefreshListView listView;

    private LogisticsAdapter adapter;

    private LinearLayout emptyPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logictis_infomation);
        initTitleMenuLeft("物流信息", null);

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        emptyPrompt = (LinearLayout) findViewById(R.id.layout_nomsg_prompt);

        // Created with a null list, so the list shows nothing until addItems supplies one.
        adapter = new LogisticsAdapter(getActivity(), null);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(adapter);

        showProgressDialog();
        loadLogistics();
    }


    private void loadLogistics() {
        String url = UrlConfig.logisticsListUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USER_ID", getUserInfo().getUSER_ID());
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Dismissed before parsing, so the dialog closes whatever the response holds.
                dissProgressDialog();
                SdkLog.logError(" 1.21 物流单历史记录 ------------------------ " + response.toString());
                // This stays false unless the success branch runs to its end; only then is the
                // RESULT_MSG toast skipped.
                boolean tag = false;
                try {
                    if ("1".equals(response.getString("STATUS_CODE"))) {
                        // RESULT_DATA is read as text and parsed again by Gson. A missing
                        // RESULT_DATA or IMG_URL key makes getString throw, which lands in the
                        // catch and leaves the list unchanged.
                        String dataresult = response.getString("RESULT_DATA");
                        String imgUrl = response.getString("IMG_URL");
                        //对象转list
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<LogisticsInfo>>() {
                        }.getType();
                        List<LogisticsInfo> logistic = gson.fromJson(dataresult, type);

                        if (logistic != null) {
                            for (LogisticsInfo info: logistic){
                                // An entry without DEARR has a null goods list; it has no photos
                                // to complete and is kept as it is.
                                if (info.getGoods() == null) {
                                    continue;
                                }
                                // Turns each relative photo path into a full URL: for example, a
                                // base of img/ and a photo of a.jpg give img/a.jpg.
                                for (LogisticsInfo.Goods good :info.getGoods()){
                                    good.setPhoto(imgUrl + good.getPhoto());
                                }
                            }
                        }

                        // Null and empty results both show the prompt, and the adapter still
                        // receives the result either way.
                        if (logistic == null) {
                            emptyPrompt.setVisibility(View.VISIBLE);
                        } else if (logistic.size() == 0) {
                            emptyPrompt.setVisibility(View.VISIBLE);
                        } else {
                            emptyPrompt.setVisibility(View.GONE);
                        }
                        adapter.addItems(logistic);
                        tag = true;
                    }
                    // This also runs when STATUS_CODE is not 1. It reads RESULT_MSG, and if that
                    // key is missing, getString throws into the catch and no toast appears.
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
                // On a network or server error, only the no-network state is shown.
                showNoNetwork();
            }
        }, url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
