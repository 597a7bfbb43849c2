/*
 * Shows live vehicle gauges on three swipeable pages, fed by two separate polling loops. An HTTP
 * loop starts 200 ms after creation: queryStatus posts the user and OBD ids and binds a successful
 * reply to page 0. It then asks messageHandler to call it again in 3 s, so any other outcome ends
 * that loop. A background PollThread, started the first time page 1 is selected, fetches readings
 * over a socket every 10 s and hands each reply to messageHandler, which binds it to pages 1 and 2
 * on the main thread. releaseResources, run from onDestroy, ends both loops and cancels the tagged
 * HTTP requests.
 */
package com.fenvarex.carnt.app.instrument;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.instrument.model.DashboardData;
import com.fenvarex.carnt.app.instrument.model.SecondaryData;
import com.fenvarex.carnt.app.instrument.gauge.DashboardFragment;
import com.fenvarex.carnt.app.instrument.gauge.InstrumentGaugeFragment;
import com.fenvarex.carnt.app.instrument.gauge.SecondaryGaugeFragment;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.SocketRequestUtils;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 在线仪表盘
 */
public class OnLineInstrumentActivity extends BaseActivity {

    /**
     * Vehicle passed in the launching intent under "carsbean"; its OBD id goes into both the HTTP
     * and the socket requests.
     */
    private CarInfoBean carBean;

    private ViewPager viewPager;

    private LinearLayout tabLayout;

    /**
     * Pages in tab order: index 0 receives dashboard data, indexes 1 and 2 receive socket
     * readings. The pager adapter swaps entries for the instances the fragment manager really
     * shows.
     */
    List<BaseDataFragment> fragments = null;

    /**
     * Index 0 is the background of the selected tab indicator, index 1 that of every other
     * indicator.
     */
    private int[] tabIcons = new int[]{R.drawable.icon_service_true,
            R.drawable.icon_service_false};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_line_instrument);
        // Precondition: the extras must carry the vehicle, because queryStatus and
        // queryEnvironment both read carBean.
        carBean = getIntent().getExtras().getParcelable("carsbean");
        // This dialog stays up until the first HTTP reply or error dismisses it.
        showProgressDialog();
        initTitleMenuLeft("在线仪表", null);
        initViews();
        // Posting through messageHandler runs the first query on the main thread after 200 ms;
        // from then on, successful replies schedule the next query themselves.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryStatus();
            }
        }, 200L);
    }

    private void initViews() {

        DashboardFragment fragment1 = new DashboardFragment();
        SecondaryGaugeFragment fragment2 = new SecondaryGaugeFragment();
        InstrumentGaugeFragment fragment3 = new InstrumentGaugeFragment();
        fragments = new ArrayList<>(3);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        tabLayout = (LinearLayout) findViewById(R.id.layout_tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // A limit equal to the page count (3) keeps pages 1 and 2 alive while page 0 shows, so
        // bindData on a page that is off screen finds its views already created.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new AbsPageChangeListener() {
            // Guards the one-time start of PollThread; once the thread is stopped, reselecting
            // page 1 does not start a new one.
            boolean firstSelect = true;
            @Override
            public void onPageSelected(int i) {
                // 选择Tab
                for (int x = 0; x < tabLayout.getChildCount(); x++) {
                    View child = tabLayout.getChildAt(x);
                    // Tab child x stands for page x, so only the selected page's child gets the
                    // highlighted background.
                    if (x == i) {
                        child.setBackgroundResource(tabIcons[0]);
                    } else {
                        child.setBackgroundResource(tabIcons[1]);
                    }
                }
                // Socket polling begins only when the user first reaches page 1; the dialog shown
                // here is dismissed by the first poll reply.
                if (i == 1 && firstSelect) {
                    firstSelect = false;
                    showProgressDialog();
                    pollThread = new PollThread();
                    pollThread.start();
                }

            }
        });
        // Starting on page 0 leaves the socket loop idle until page 1 is chosen.
        viewPager.setCurrentItem(0);
    }

    /**
     * Cleared on shutdown so that a message 0 still queued no longer starts another HTTP query.
     */
    private boolean isActive = true;
    /**
     * 释放资源
     */
    private void releaseResources() {
        // 关闭中
        isActive = false;
        // queryStatus tags its requests with this class name, so this cancels any reply still in
        // flight.
        VolleyHelper.cancelRequests(OnLineInstrumentActivity.class.getName());
        if(pollThread!=null){
            pollThread.stopPolling();
        }
    }

    /**
     * 查询车辆状态
     */
    private void queryStatus() {
        LoginUserBean bean = getUserInfo();
        if (bean != null) {
            String url = "" + UrlConfig.carDashboardUrl;
            Map<String, Object> params = new HashMap<>(3);
            params.put("userid", bean.getUSER_ID());
            params.put("obdId", carBean.getObd());
            params.put("licensekey", bean.getLICENSE_KEY());
            VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject resultData) {
                    boolean isMoveToLogin = false;
                    SdkLog.logError(resultData.toString());
                    // Every reply dismisses the dialog, whatever its status.
                    dissProgressDialog();
                    try {
                        String statusCode = resultData.getString("STATUS_CODE");
                        // Codes 0 and 2, and any unlisted code, fall through to a toast of
                        // RESULT_MSG and end the 3 s loop, because only code 1 reschedules.
                        if ("0".equals(statusCode)) {// 仅提示返回消息
                        } else if ("2".equals(statusCode)) {// 仅提示返回消息
                        } else if ("1".equals(statusCode)) {// 成功
                            Gson gson = new Gson();
                            DashboardData data = gson.fromJson(resultData.toString(), new TypeToken<DashboardData>() {
                            }.getType());
                            // If bindData throws, for example on an unparsable number, the catch
                            // below swallows it and the next query is never scheduled.
                            fragments.get(0).bindData(data);
                            // Message 0 makes the handler call queryStatus again in 3 s; the loop
                            // goes on only while every reply has code 1.
                            messageHandler.sendEmptyMessageDelayed(0, 3000L);
                            return;
                        } else if ("16".equals(statusCode)) {// LICENSEKEY失效
                            isMoveToLogin = true;
                        }
                        if (!isMoveToLogin) {
                            String resultMsg = resultData.getString("RESULT_MSG");
                            showToastMsg(resultMsg);
                        } else {
                            // Code 16 ends the screen: a notice, then the login screen, then
                            // finish().
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    dissProgressDialog();
                    // No retry is scheduled, so a network error stops the dashboard loop.
                    showToastMsg(getString(R.string.network_exception));
                }
            }, OnLineInstrumentActivity.class.getName());
        }
    }

    /**
     * Created with the activity on the main thread, so messages posted by PollThread are handled
     * there and may touch views. A message with what 1 carries a socket reply; what 0 triggers the
     * next HTTP query.
     */
    private Handler messageHandler = new Handler() {
        Gson gson = new Gson();
        // Limits the RESULT_MSG of successful socket replies to a single toast for the life of the
        // activity.
        boolean resultMsgPending = true;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dissProgressDialog();
                    // queryEnvironment returns an empty string when there is no user or the
                    // request throws; such a reply only closes the dialog.
                    String jsonStr = "" + msg.obj;
                    if (!TextUtils.isEmpty(jsonStr)) {
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            String statusCode = "" + json.get("STATUS_CODE");
                            boolean isMoveToLogin = false;
                            boolean normalStatus = false;
                            if ("1".equals(statusCode)) {
                                normalStatus = true;
                                SecondaryData data = gson.fromJson(jsonStr, new TypeToken<SecondaryData>(){}.getType());
                                // Both socket pages get the same SecondaryData; if page 1 throws
                                // while binding, page 2 is skipped for that reply.
                                fragments.get(1).bindData(data);
                                fragments.get(2).bindData(data);
                                if(json.has("RESULT_MSG") && resultMsgPending){
                                    resultMsgPending = false;
                                    String resultMsg = "" + json.get("RESULT_MSG");
                                    showToastMsg(resultMsg);
                                }
                            } else if ("0".equals(statusCode)) {// 停止轮询并提示返回消息
                            } else if ("2".equals(statusCode)) {// 停止轮询并提示返回消息
                            } else if ("16".equals(statusCode)) {// LICENSEKEY失效
                                isMoveToLogin = true;
                            }
                            if (!normalStatus) {
                                if (!isMoveToLogin) {
                                    // Codes other than 1 and 16 stop the socket loop after its
                                    // current sleep.
                                    pollThread.stopPolling();
                                    showToastMsg("" + json.getString("RESULT_MSG"));
                                } else {
                                    showLoginKeyRunOutMsg();
                                    move2Login();
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 0:
                    if(isActive){
                        queryStatus();
                    }
                    break;
            }
        }
    };

    private PollThread pollThread;
    /**
     * 轮询线程
     */
    private class PollThread extends Thread {
        /**
         * Read once per cycle, so after stopPolling the thread still finishes its current request
         * and 10 s sleep.
         */
        private boolean running = true;
        public void stopPolling() {
            running = false;
        }

        @Override
        public void run() {
            super.run();
            while (running) {
                // Each cycle blocks on the socket call and then sleeps 10 s, so cycles are spaced
                // 10 s plus the request time.
                String jsonStr = queryEnvironment();
                android.os.Message msg = messageHandler.obtainMessage();
                msg.what = 1;
                msg.obj = jsonStr;
                msg.sendToTarget();
                try {
                    Thread.sleep(10000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called only from PollThread. Sends a JSON request with opcode queryEnvironment to
     * UrlConfig.backupHost on UrlConfig.portNumber and returns the raw reply text.
     */
    private String queryEnvironment() {
        String jsonResponseStr = "";
        LoginUserBean bean = getUserInfo();
        if (bean != null) {
            String ip = UrlConfig.backupHost;
            int port = UrlConfig.portNumber;
            try {
                JSONObject json = new JSONObject();
                json.put("userid", bean.getUSER_ID());
                json.put("obdId", carBean.getObd());
                json.put("licensekey", bean.getLICENSE_KEY());
                json.put("opcode", "queryEnvironment");
                // Any exception leaves the empty default, which the handler skips.
                jsonResponseStr = SocketRequestUtils.sendJsonRequest(ip, port, json, 60000);
            }catch (Exception e){
            }
        }
        return jsonResponseStr;
    }

    private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()){
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // FragmentPagerAdapter reuses a fragment it finds by tag, for instance after recreation,
        // instead of calling getItem. The list entry is swapped to that instance so bindData
        // reaches the fragment being shown.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseDataFragment fragment = (BaseDataFragment) super.instantiateItem(container, position);
            if(fragments.get(position)!=fragment){
                fragments.remove(position);
                fragments.add(position, fragment);
            }
            return fragment;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling and cancels tagged requests.
        releaseResources();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OnLineInstrumentActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OnLineInstrumentActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
