/*
 * Shows a paged list of notifications fetched from a server, with pull-down to reload from page 1
 * and pull-up to load the next page, plus a selection mode for deleting messages in bulk. onCreate
 * builds the list adapter from two parallel resource arrays and starts the first load.
 * loadMessages and deleteSelected both post JSON through VolleyHelper tagged with requestTag, so
 * onDestroy can cancel pending requests. In both responses, status "1" means success and "16"
 * sends the user to login and closes the screen. A broadcast receiver, registered when the sort
 * screen is opened and unregistered in onDestroy, removes messages by id.
 */
package com.fenvarex.carnt.app.msgcentre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.msgcentre.adapter.MsgMainAdapter;
import com.fenvarex.carnt.app.msgcentre.bean.MsgBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ViewUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心界面
 *
 */
public class MsgCentreMainActivity extends BaseActivity {
    /**
     * Broadcast action whose "selectid" extra names the messages to drop from this list.
     */
    public static final String ACTION_MSG_REMOVE = MsgCentreMainActivity.class.getName() + "actionMsgRemove";
    private PullToRefreshListView refreshListView;
    private MsgMainAdapter msgAdapter = null;
    private View deleteLayout;
    private Button okButton;
    private TextView selectText;
    private LinearLayout noMsgLayout;
    /**
     * Attached to every request from this screen so onDestroy can cancel them together.
     */
    private String requestTag = MsgCentreMainActivity.class.getName();
    private String[] emptyStrings = new String[]{"", ""};
    private int msgType = 0;
    /**
     * One-based page sent as pageNo. It is reset to 1 on pull-down and advanced only after a full
     * page arrives.
     */
    private int pageNo = 1;
    private RemoveReceiver removeReceiver;
    /**
     * When true, carinfoid is left out of the list request.
     */
    private boolean myMessage;
    private String carInfoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_centre_main);
        // Is -1 when the launching intent has no "type" extra; the value is passed on to the sort
        // screen.
        msgType = getIntent().getIntExtra("type", -1);
        carInfoId = getIntent().getStringExtra("");
        myMessage = getIntent().getBooleanExtra("MyMessage", false);
        selectText = (TextView) findViewById(R.id.tv_select);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        deleteLayout = findViewById(R.id.layout_delect);
        okButton = (Button) findViewById(R.id.btn_ok);
        noMsgLayout = (LinearLayout) findViewById(R.id.layout_nomsg_prompt);

        selectText.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);

        findViewById(R.id.tv_title_back).setOnClickListener(clickListener);
        findViewById(R.id.img_title_right).setOnClickListener(clickListener);
        findViewById(R.id.btn_cancle).setOnClickListener(clickListener);

        // Builds a key-to-drawable map by pairing the i-th entry of msg_keys with the i-th icon
        // name. Both arrays must stay in the same order, and msg_keys needs at least as many
        // entries as the icon array, or this throws ArrayIndexOutOfBoundsException.
        int[] msgKeys = getResources().getIntArray(R.array.msg_keys);
        String[] msgIcons = getResources().getStringArray(R.array.information_record_icons);
        SparseIntArray resIds = new SparseIntArray();
        for (int i = 0; i < msgIcons.length; ++i) {
            int resId = ViewUtil.getResourceId(getActivity(), msgIcons[i], "drawable", getActivity().getPackageName());
            resIds.put(msgKeys[i], resId);
        }
        msgAdapter = new MsgMainAdapter(getActivity(), resIds);
        refreshListView.setAdapter(msgAdapter);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (msgAdapter.isSelectMode()) {
                    // The click position is one ahead of the adapter index, since the refresh
                    // list's header row takes position 0, so it is reduced by one before toggling.
                    msgAdapter.toggleSelect(position - 1);
                    updateOkButton();
                }
            }
        });
        // Starts with both pull directions enabled; the first response narrows this to pull-down
        // only if fewer than 10 items come back.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(refreshListener);
        deleteLayout.setVisibility(View.INVISIBLE);
        showProgressDialog();
        loadMessages();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkLog.logError("msg-->>onNewIntent-->" + (intent == null ? "intent is null" : intent.toString()));
    }

    /**
     * 关闭下拉/上拉刷新
     */
    private void stopRefreshing() {
        // onRefreshComplete is called only while a pull refresh is in progress, so a load started
        // from onCreate or a call from onDestroy leaves the view alone.
        if (refreshListView.isRefreshing()) {
            refreshListView.onRefreshComplete();
        }
    }

    private void updateOkButton() {
        if (msgAdapter.getSelectedCount() > 0) {
            okButton.setText("" + msgAdapter.getSelectedCount() + ")");
        } else {
            okButton.setText("");
        }
    }

    /**
     * 取消选择模式
     */
    private void cancelSelection() {
        selectText.setText("");
        deleteLayout.setVisibility(View.GONE);
        msgAdapter.setSelectMode(false);
    }

    /**
     * The first call turns selection mode on with nothing selected and shows the delete bar. Later
     * calls made while in selection mode switch between select-all and select-none, chosen by the
     * current text of the select label. In every case the OK button label is then updated to the
     * new count.
     */
    private void toggleSelectMode() {
        if (msgAdapter.isSelectMode()) {
            // 在选择模式
            if (selectText.getText().toString().equals("")) {
                // 将所有条目设为选中状态, 切换按钮文字
                msgAdapter.selectAll(true);
                selectText.setText("");
            } else {
                // 将所有条目设为未选中状态, 切换按钮文字
                selectText.setText("");
                msgAdapter.selectAll(false);
            }
        } else {
            // 开启选择模式
            deleteLayout.setVisibility(View.VISIBLE);
            // This branch runs only when select mode is off, so the negation always turns it on.
            msgAdapter.setSelectMode(!msgAdapter.isSelectMode());
            selectText.setText("");
            msgAdapter.selectAll(false);
        }
        updateOkButton();
    }

    private void loadMessages() {
        // Without stored login info, the screen sends the user to login and closes without making
        // a request.
        LoginUserBean userInfo = getUserInfo();
        if (userInfo == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        String url = UrlConfig.notificationPageUrl;
        CarInfoBean carInfo = MyApplication.getInstance().getCarsBean().get(0);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", userInfo.getUSER_ID());
        params.put("licensekey", userInfo.getLICENSE_KEY());
        params.put("pageNo", pageNo);
        //我的消息
        if (!myMessage) {
            params.put("carinfoid", carInfoId);
        }
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                SdkLog.logError(json.toString());
                stopRefreshing();
                dissProgressDialog();
                try {
                    boolean success = false;
                    String code = json.getString("STATUS_CODE");
                    if ("1".equals(code)) {
                        String data = json.getString("RESULT_DATA");
                        // Gson turns the RESULT_DATA string into MsgBean objects; a JSON null
                        // gives a null list.
                        List<MsgBean> list = new Gson().fromJson(data, new TypeToken<List<MsgBean>>() {}.getType());
                        if (list == null) {
                            noMsgLayout.setVisibility(View.VISIBLE);
                        } else {
                            int size = list.size();
                            if (size == 0) {
                                noMsgLayout.setVisibility(View.VISIBLE);
                            } else {
                                noMsgLayout.setVisibility(View.GONE);
                            }
                        }
                        // 清空旧的列表
                        if (pageNo == 1) {
                            // A page-1 response, from the first load or a pull-down, replaces the
                            // list; later pages are appended.
                            msgAdapter.clear();
                        }
                        // 判断是否还有更多数据, 设置刷新模式
                        if (list.size() == 10) {
                            // 有可能还有更多, 设置为双向刷新
                            pageNo = pageNo + 1;// 页码自增
                            // Exactly 10 items count as a full page. For example, 10 items on page
                            // 1 make pageNo 2 and keep pull-up available. With 7 items, only
                            // pull-down is left and pageNo is unchanged until a pull-down resets
                            // it.
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            // 没有更多数据, 不能上拉刷新, 设置为下拉刷新
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        msgAdapter.addMessages(list);
                        success = true;
                    } else if ("16".equals(code)) {
                        // Code "16" returns here, so the RESULT_MSG toast below is not shown.
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                        return;
                    }
                    // Any other status code shows the server's RESULT_MSG. If that field is
                    // missing, the JSONException is swallowed by the empty catch and nothing is
                    // shown.
                    if (!success) {
                        String msg = json.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(VolleyError error) {
                stopRefreshing();
                showNoNetwork();
            }
        }, requestTag);
    }

    // 删除选中的信息
    public void deleteSelected() {
        // Sends the ids of the selected messages as ID_ARRAY. On status "1" it removes them from
        // the list and resets the OK button count.
        LoginUserBean userInfo = getUserInfo();
        if (userInfo == null) {
            // 没有登录信息时转到登录页面
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        showProgressDialog();
        String api = UrlConfig.deleteNotificationUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", userInfo.getUSER_ID());
        params.put("licensekey", userInfo.getLICENSE_KEY());
        JSONArray idArray = null;
        try {
            // getSelectedIdsJson must return a JSON array string. If parsing fails, idArray stays
            // null and ID_ARRAY is sent as null.
            idArray = new JSONArray(msgAdapter.getSelectedIdsJson());
        } catch (Exception e) {
        }
        params.put("ID_ARRAY", idArray);

        VolleyHelper.postJson(api, params, new VolleyHelper.ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject json) {
                SdkLog.logError(json.toString());
                dissProgressDialog();
                try {
                    boolean success = false;
                    String code = json.getString("STATUS_CODE");
                    if ("1".equals(code)) {
                        success = true;
                        showToastMsg("");
                        // The local list changes only after the server confirms with status "1".
                        msgAdapter.removeSelected();
                        updateOkButton();
                    } else if ("16".equals(code)) {
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                        return;
                    }
                    if (!success) {
                        String msg = json.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    dissProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, requestTag);
    }

    private void registerRemoveReceiver() {
        // One receiver instance is reused each time the sort screen is opened.
        if (removeReceiver == null) {
            removeReceiver = new RemoveReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MSG_REMOVE);
        registerReceiver(removeReceiver, filter);
    }

    private void unregisterRemoveReceiver() {
        // A receiver is unregistered only if it was created, which happens only after the sort
        // screen was opened.
        if (removeReceiver != null) {
            unregisterReceiver(removeReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MsgCentreMainActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MsgCentreMainActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRefreshing();
        // Cancels all in-flight requests carrying requestTag as the screen goes away.
        VolleyHelper.cancelRequests(requestTag);
        unregisterRemoveReceiver();
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Any selection is cleared before each reload, since the rows can change under it.
            cancelSelection();
            // Resetting to page 1 makes the response replace the list instead of appending to it.
            pageNo = 1;
            loadMessages();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // pageNo is left as is here; it was already advanced after the last full page, so this
            // fetches the next one.
            cancelSelection();
            loadMessages();
        }
    };

    private class RemoveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_MSG_REMOVE.equals(intent.getAction())) {
                String removeIdStr = intent.getStringExtra("selectid");
                // removeByIds gets the raw "selectid" string; its format is set by the sender of
                // the broadcast.
                msgAdapter.removeByIds(removeIdStr);
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.btn_ok://删除选中的消息
                // Deleting is skipped when nothing is selected.
                if (msgAdapter.getSelectedCount() > 0) {
                    deleteSelected();
                }
                break;

            case R.id.tv_title_back://返回
                // If the home screen is already running, this screen just closes; otherwise the
                // home screen is started first.
                if (HomeMainActivity.isRunning) {
                    ActivityUtil.finishActivity(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), HomeMainActivity.class);
                    ActivityUtil.startActivity(getActivity(), intent);
                    finish();
                }
                break;

            case R.id.img_title_right://跳转到Sort
                cancelSelection();
                // The receiver is registered before the sort screen starts, so removal broadcasts
                // sent from it reach this list.
                registerRemoveReceiver();
                Intent intent = new Intent(getActivity(), MsgSortActivity.class);
                intent.putExtra("type", msgType);
                ActivityUtil.startActivity(getActivity(), intent);
                break;

            case R.id.tv_select:
                // Selection mode is offered only when the list has items.
                if (msgAdapter.getCount() > 0) {
                    toggleSelectMode();
                }
                break;

            case R.id.btn_cancle:
                cancelSelection();//取消选择
                break;

            default:
                break;
            }
        }
    };
}
