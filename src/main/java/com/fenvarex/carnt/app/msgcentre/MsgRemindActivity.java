/*
 * Lets the user turn individual message reminders on or off. onCreate rebuilds the list from the
 * id-to-status JSON map stored in MyApplication. It drops entries whose status is "2" and ids not
 * found in msg_keys, then sorts by numeric id. Tapping a row toggles it. onDestroy calls
 * saveMsgSettings, which posts the whole list to the server and writes the same map back to
 * MyApplication without waiting for the reply.
 */
package com.fenvarex.carnt.app.msgcentre;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.msgcentre.adapter.MsgRemindAdapter;
import com.fenvarex.carnt.app.msgcentre.bean.RemindBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ViewUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息提醒设置页面
 *
 */
public class MsgRemindActivity extends BaseActivity {
    private MsgRemindAdapter remindAdapter = null;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_remind);
        initTitleMenuLeft("", null);
        // Created first so the click listener and saveMsgSettings have an adapter even when no
        // settings are stored; it is replaced below when they exist.
        remindAdapter = new MsgRemindAdapter(getActivity());
        listView = (ListView) findViewById(R.id.listview);
        String setJson = MyApplication.getInstance().getMsgSet();

        int[] arr = getResources().getIntArray(R.array.msg_keys);
        String[] icons = getResources().getStringArray(R.array.information_record_icons);
        String[] titles = getResources().getStringArray(R.array.information_record_titles);
        if (!TextUtils.isEmpty(setJson)) {
            SdkLog.logError(setJson);
            // Expects a flat JSON object of string ids to string statuses. A malformed string
            // makes Gson throw JsonSyntaxException, and onCreate fails.
            Map<String, String> map = new Gson().fromJson(setJson, new TypeToken<Map<String, String>>() {}.getType());
            Set<String> keySet = map.keySet();
            int count = keySet.size();
            ArrayList<RemindBean> list = new ArrayList<RemindBean>(count);
            if (map != null) {
                int i = 0;
                Iterator<String> it = keySet.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    RemindBean bean = new RemindBean();
                    String checked = map.get(key);// 拿到此id对应的状态
                    // Status "2" entries never reach the list. saveMsgSettings rebuilds the stored
                    // map from the list alone, so they drop out of it on the next save.
                    if ("2".equals(checked)) {
                        i++;
                        continue;
                    }
                    bean.setId(key);// 设置ID
                    bean.setChecked(checked);// 设置状态
                    // A key that is not numeric throws NumberFormatException here.
                    int id = Integer.parseInt(key);
                    ViewUtil.getResourceId(getActivity(), icons[0], "drawable", getActivity().getPackageName());
                    bean.setTitle("");
                    // Searches msg_keys for this id, and the matching index picks the icon and
                    // title from the parallel arrays. For example, an id equal to msg_keys[2]
                    // takes icons[2] and titles[2]. An id missing from msg_keys is never added.
                    for (int j = 0; j < arr.length; j++) {
                        // 查找此id在msg_keys中的下标
                        if (id == arr[j]) {
                            int resid = ViewUtil.getResourceId(getActivity(), icons[j], "drawable",
                                    getActivity().getPackageName());
                            bean.setTitle(titles[j]);
                            bean.setIcon(resid);
                            list.add(bean);
                            break;
                        }
                    }
                    i++;
                }
            }
            // 排序
            Collections.sort(list, new Comparator<RemindBean>() {

                @Override
                public int compare(RemindBean lhs, RemindBean rhs) {
                    return compareByKey(lhs, rhs);
                }

                public int compareByKey(RemindBean lhs, RemindBean rhs) {
                    Integer firstId = Integer.parseInt(lhs.getId());
                    Integer secondId = Integer.parseInt(rhs.getId());
                    // Sorts in ascending numeric order, so ids "3", "10" and "1" come out as 1, 3,
                    // 10 instead of in string order.
                    return firstId - secondId;
                }
            });
            remindAdapter = new MsgRemindAdapter(getActivity());
            remindAdapter.setItems(list);
            listView.setAdapter(remindAdapter);
        }
        // 设置ListView条目单击事件, 点击条目选中或取消提醒
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the position directly, since this plain ListView has no header row.
                remindAdapter.toggleChecked(position);
            }
        });
    }

    private void saveMsgSettings() {
        LoginUserBean userInfo = getUserInfo();
        if (userInfo == null) {
            // 没有登录信息时转到登录页面
            move2Login();
            finish();
            return;
        }
        ArrayList<RemindBean> beans = remindAdapter.getItems();
        // With an empty list nothing is sent or stored, so the settings already stored stay as
        // they were.
        if (beans == null || beans.size() == 0) {
            return;
        }
        String url = UrlConfig.messageSettingUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USER_ID", userInfo.getUSER_ID());
        params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
        JSONArray array = new JSONArray();
        try {
            for (int j = 0, length = beans.size(); j < length; j++) {
                RemindBean bean = beans.get(j);
                JSONObject o = new JSONObject();
                o.put("IKEY", bean.getId());
                o.put("ISTATUS", bean.getChecked());
                array.put(o);
            }
        } catch (Exception e) {
        }
        // Each row is sent as an object with IKEY and ISTATUS. The callback ignores both success
        // and error, and the null tag leaves the request outside any tag-based cancel.
        params.put("MSGSET_LIST", array);

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject json) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        }, null);

        // 保存消息提醒设置到MyApplication
        Map<String, String> map = new HashMap<String, String>();
        // The local copy is written whatever the server replies, using the same id-to-status shape
        // that onCreate reads back.
        for (int j = 0, length = beans.size(); j < length; j++) {
            RemindBean bean = beans.get(j);
            map.put(bean.getId(), bean.getChecked());
        }
        String json = new Gson().toJson(map);
        MyApplication.getInstance().setMsgSet(json);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MsgRemindActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MsgRemindActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Saving runs before super.onDestroy, while the adapter still holds the edited rows.
        saveMsgSettings();
        super.onDestroy();
    }
}
