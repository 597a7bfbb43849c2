/*
 * Adds a three-row header (messages, logistics, campaigns) to the RongIM conversation list.
 * onCreateView binds each row's badge and text views and sends taps to itemClickListener.
 * onViewCreated fills the rows from the notification_name preferences and starts loadSaleInfo,
 * which fetches the newest campaign title over Volley. The hosting activity calls updateBadges
 * when those preferences change, and tapping a row zeroes that row's count in the same file.
 */
package com.fenvarex.carnt.app.im;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.im.newactivity.LogisticsInformationActivity;
import com.fenvarex.carnt.app.im.newactivity.NewCampaignActivity;
import com.fenvarex.carnt.app.msgcentre.MsgCentreMainActivity;
import com.fenvarex.carnt.app.onsale.bean.OnSaleItem;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;

import io.rong.imkit.fragment.ConversationListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConversationNotifyFragment extends ConversationListFragment{
    private TextView saleText;
    private TextView msgText;
    private TextView carText;
    private View saleBadge;
    private View msgBadge;
    private View carBadge;
    private View msgLayout;
    private View carLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view from the superclass must contain all these ids. A missing one leaves its field
        // null, and the later setVisibility or setText calls throw.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        msgBadge = view.findViewById(R.id.view_msg_shape);
        carBadge = view.findViewById(R.id.view_car_shape);
        saleBadge = view.findViewById(R.id.view_sale_shape);
        msgText = (TextView)view.findViewById(R.id.tv_msg);
        carText = (TextView)view.findViewById(R.id.tv_car);
        saleText = (TextView)view.findViewById(R.id.tv_sale);
        msgLayout = view.findViewById(R.id.layout_im_msg);
        carLayout = view.findViewById(R.id.layout_im_car);
        view.findViewById(R.id.layout_im_sale).setOnClickListener(itemClickListener);
        view.findViewById(R.id.layout_im_car).setOnClickListener(itemClickListener);
        view.findViewById(R.id.layout_im_msg).setOnClickListener(itemClickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences setting = getActivity().getSharedPreferences("notification_name", Context.MODE_PRIVATE);
        int msgNum = setting.getInt("notification_msg_num", 0);
        int saleNum = setting.getInt("notification_sale_num", 0);
        int logisticsNum = setting.getInt("notification_logistics_num", 0);

        String logisticsMsg = setting.getString("notification_logistics_msg", "");
        String saleMsg = setting.getString("notification_sale_msg", "");

        // Follows the same rules as updateBadges, so keep the two in step. A count above zero
        // shows its badge; zero or less hides it. An empty message falls back to a placeholder.
        if (msgNum > 0) {
            msgBadge.setVisibility(View.VISIBLE);
        } else {
            msgBadge.setVisibility(View.GONE);
        }

        if (logisticsNum > 0) {
            carBadge.setVisibility(View.VISIBLE);
        } else {
            carBadge.setVisibility(View.GONE);
        }

        if (saleNum > 0) {
            saleBadge.setVisibility(View.VISIBLE);
        } else {
            saleBadge.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(logisticsMsg)) {
            carText.setText("无最新物流信息");
        } else {
            carText.setText(logisticsMsg);
        }

        // The sale message goes into msgText on the messages row; saleText is set only by
        // loadSaleInfo.
        if (TextUtils.isEmpty(saleMsg)) {
            msgText.setText("无最新消息");
        } else {
            msgText.setText(saleMsg);
        }

        // Starts after the views are bound, so the success callback can write to saleText.
        loadSaleInfo();
    }

    /**
     * 根据通知计数和最新消息刷新提示状态
     */
    public void updateBadges(int msgNum, int saleNum, int logisticsNum, String logisticsMsg, String saleMsg) {
        // Called from ConversationListActivity's preference listener with freshly read values. It
        // needs onCreateView to have run, because it writes to the bound views.
        if (msgNum > 0) {
            msgBadge.setVisibility(View.VISIBLE);
        } else {
            msgBadge.setVisibility(View.GONE);
        }

        if (logisticsNum > 0) {
            carBadge.setVisibility(View.VISIBLE);
        } else {
            carBadge.setVisibility(View.GONE);
        }

        if (saleNum > 0) {
            saleBadge.setVisibility(View.VISIBLE);
        } else {
            saleBadge.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(logisticsMsg)) {
            carText.setText("无最新物流信息");
        } else {
            carText.setText(logisticsMsg);
        }

        if (TextUtils.isEmpty(saleMsg)) {
            msgText.setText("无最新消息");
        } else {
            msgText.setText(saleMsg);
        }
    }

    private void loadSaleInfo() {
        // Requests the first page of six campaigns for city 深圳 at position 2. All values are sent
        // as strings.
        String actListUrl = UrlConfig.effectiveActUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("CITY", "深圳");
        params.put("PAGE_NO", "1");
        params.put("PAGE_SIZE", "6");
        params.put("POSITION", "2");
        VolleyHelper.postJson(actListUrl, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jobj) {

                SdkLog.logError(jobj.toString());

                boolean loaded = false;
                String msg = "";
                try {
                    String code = jobj.getString("STATUS_CODE");
                    // Only STATUS_CODE "1" counts as success. RESULT_DATA is then a JSON array
                    // string decoded into OnSaleItem objects, and only the first title is shown.
                    // An empty list leaves the text as it was.
                    if ("1".equals(code)) {
                        String resultData = jobj.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        ArrayList<OnSaleItem> items = gson.fromJson(resultData, new TypeToken<ArrayList<OnSaleItem>>() {
                        }.getType());

                        if (items != null && items.size() > 0) {
                            saleText.setText(items.get(0).getTitle());
                        }
                        loaded = true;
                    }
                    if (!loaded) {
                        msg = jobj.getString("RESULT_MSG");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Network errors are ignored, so saleText keeps what it showed before.
            @Override
            public void onError(VolleyError error) {
            }
        }, actListUrl);
    }

    /**
     * Each row clears its own count key, hides its badge and opens its screen. Messages opens
     * MsgCentreMainActivity with type 1 and MyMessage true, logistics opens
     * LogisticsInformationActivity, and campaigns opens NewCampaignActivity.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it = null;
            SharedPreferences setting = getActivity().getSharedPreferences("notification_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            switch (v.getId()) {
                case R.id.layout_im_msg:
                    editor.putInt("notification_msg_num", 0);
                    msgBadge.setVisibility(View.GONE);
                    it = new Intent(getActivity(), MsgCentreMainActivity.class);
                    it.putExtra("type", 1);
                    it.putExtra("MyMessage", true);
                    break;
                case R.id.layout_im_car:
                    editor.putInt("notification_logistics_num", 0);
                    editor.commit();
                    carBadge.setVisibility(View.GONE);
                    it = new Intent(getActivity(), LogisticsInformationActivity.class);
                    break;
                case R.id.layout_im_sale:
                    editor.putInt("notification_sale_num", 0);
                    editor.commit();
                    saleBadge.setVisibility(View.GONE);
                    it = new Intent(getActivity(), NewCampaignActivity.class);
                    break;
            }
            // Commits for every case, including the messages row, which has no earlier commit. The
            // commit fires ConversationListActivity's listener, which calls updateBadges with the
            // new zero count. An unknown view id leaves it null, so nothing starts.
            editor.commit();
            if (it != null) {
                ActivityUtil.startActivity(getActivity(), it);
            }
        }
    };
}
