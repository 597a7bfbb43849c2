/*
 * Shows the tracking detail of one waybill. The number arrives as the intent_extra_expno extra
 * from LogisticsAdapter, and loadDetail posts it. The parsed pay.bean LogisticsInfo fills a header
 * with the status, carrier, waybill code and phone, while its traces go to a TrackAdapter below
 * the header. A null parse result hides the list and shows the empty message instead; a
 * non-success code shows the server's message as a toast.
 */
package com.fenvarex.carnt.app.im.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.im.adapter.TrackAdapter;
import com.fenvarex.carnt.app.pay.bean.LogisticsInfo;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.PhoneUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewLogisticsDetailActivity extends BaseActivity {

    private TextView statusText;
    private TextView companyText;
    private TextView numberText;
    private TextView phoneText;

    private ListView listView;

    private TextView emptyMsg;

    private TrackAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_logistics_detail);

        Intent intent = getIntent();
        String expNo = intent.getStringExtra("intent_extra_expno");

        initTitleMenuLeft("物流详情", null);

        // Inflated without a parent and attached as a list header, so it scrolls together with the
        // tracking steps.
        View headView = LayoutInflater.from(this).inflate(R.layout.adapter_head_logictis, null);
        statusText = (TextView) headView.findViewById(R.id.tv_logistics_status);
        companyText = (TextView) headView.findViewById(R.id.tv_logistics_company);
        numberText = (TextView) headView.findViewById(R.id.tv_logistics_number);
        phoneText = (TextView) headView.findViewById(R.id.tv_logistics_phone);
        listView = (ListView) findViewById(R.id.listview);
        emptyMsg = (TextView) findViewById(R.id.tv_logicmsg);
        // The header is added before setAdapter, the order that older ListView versions require
        // for headers.
        listView.addHeaderView(headView);
        // Starts with a null list; addTracks later adopts the parsed traces.
        adapter = new TrackAdapter(getActivity(), null);
        listView.setAdapter(adapter);

        loadDetail(expNo);
    }

    private void loadDetail(String expNo) {

        // A missing or empty waybill number skips the request entirely, which leaves an empty
        // header and list and shows no progress dialog.
        if (TextUtils.isEmpty(expNo)) return;

        showProgressDialog();
        String url = UrlConfig.logisticsDetailUrl;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("EXPNO", expNo);

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dissProgressDialog();
                SdkLog.logError(" 1.20 获取物流详情 ------------------------ " + response.toString());
                boolean tag = false;
                try {
                    if ("1".equals(response.getString("STATUS_CODE"))) {
                        String dataresult = response.getString("RESULT_DATA");

                        Gson gson = new Gson();
                        Type type = new TypeToken<LogisticsInfo>() {
                        }.getType();
                        // RESULT_DATA is parsed as a single object here, not as a list.
                        final LogisticsInfo info = gson.fromJson(dataresult, type);
                        // The return also skips the toast check below, so a null result shows only
                        // the empty message.
                        if (info == null) {
                            emptyMsg.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            return;
                        }
                        // Status codes are compared as strings; values other than 0, 1 and 2 keep
                        // the layout's own text.
                        if ("0".equals(info.getExpressStatus())) {
                            statusText.setText("待发货");
                        } else if ("1".equals(info.getExpressStatus())) {
                            statusText.setText("已发货");
                        } else if ("2".equals(info.getExpressStatus())) {
                            statusText.setText("已签收");
                        }
                        companyText.setText(info.getExpressCompanyName());
                        numberText.setText(info.getLogisticCode());
                        // The phone view gets text and a tap handler only when a number exists.
                        // Tapping passes the number and the fragment manager to
                        // PhoneUtil.confirmCallCarrier.
                        if (!TextUtils.isEmpty(info.getExpressPhone())) {
                            phoneText.setText(info.getExpressPhone());

                            phoneText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PhoneUtil.confirmCallCarrier(getActivity(), info.getExpressPhone(), getSupportFragmentManager());
                                }
                            });
                        }
                        // Positions inside TrackAdapter don't count the header, so the first trace
                        // gets the distinct first-step icon.
                        adapter.addTracks(info.getTraces());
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
