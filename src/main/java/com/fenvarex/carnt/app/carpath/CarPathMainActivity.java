/*
 * Shows one car's trips for a chosen day: six daily totals above a paged list of trips, with
 * controls to step the day back or forward or to pick it from a dialog. Every date change goes
 * through refresh(), which resets paging to page 1 and calls loadTracks(true). A pull-up at the
 * list end calls loadTracks(false) to append the next page. loadTracks posts the user's
 * credentials, the car id, the day's timestamp and the page to the trajectory endpoint, then fills
 * the adapter and the totals from the reply. Pull-up is switched on only when a full page came
 * back, and tapping a trip fetches its coordinates and opens CoordinateActivity with them.
 */
package com.fenvarex.carnt.app.carpath;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.carpath.bean.CarPathBean;
import com.fenvarex.carnt.app.carpath.bean.TrackPoint;
import com.fenvarex.carnt.app.carpath.bean.TrackSummary;
import com.fenvarex.carnt.app.carpath.track.TrackAdapter;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.TimeSelectDialog;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.DateUtils;
import com.fenvarex.carnt.util.ViewUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CarPathMainActivity extends BaseActivity {

    /**
     * Read from the "carsbean" extra in onCreate; its id is sent in both the trip-list request and
     * the coordinate request.
     */
    private CarInfoBean carBean;    // 当前车辆的OBD 设备
    /**
     * Starts as the current moment and is changed by the back and forward buttons or the date
     * dialog; it is sent as epoch milliseconds in the SSTART_DATE field.
     */
    private Date selectedDate = null;   // 页面显示的日期
    private TextView timeText;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy 年 MM 月 dd 日 ", Locale.CHINA);
    private TextView distanceText;   // 行驶里程
    private TextView fuelCostText;   // 参考油费
    private TextView avgFuelText;   // 平均油耗
    private TextView totalFuelText;   // 总耗油量
    private TextView avgSpeedText;    // 平均车速
    private TextView durationText;    // 行驶时长
    private PullToRefreshListView trackList;   // 行程列表
    TrackAdapter trackAdapter;
    /**
     * One-based page to ask for next: refresh() resets it to 1, and a reply holding a full page
     * advances it by one, so the next pull-up asks for the following page.
     */
    private int pageNo = 1;
    /**
     * Sent as LIMIT, and also used as the test for more data: a reply with exactly this many trips
     * is taken to mean another page may follow.
     */
    private int pageSize = 10;

    /**
     * 页面创建
     *
     * @param savedInstanceState 保存的实例的变量
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_path_main);
        initTitleMenuLeft("轨迹查询", null);
        // The caller must supply the "carsbean" extra, because getExtras() returns null when the
        // intent carries no extras at all.
        carBean = getIntent().getExtras().getParcelable("carsbean");
        selectedDate = new Date();

        // 初始化日期切换
        timeText = (TextView) findViewById(R.id.tv_time);
        timeText.setOnClickListener(dateClickListener);
        timeText.setText(dateFormat.format(selectedDate));
        findViewById(R.id.tv_back).setOnClickListener(dateClickListener);
        findViewById(R.id.tv_forward).setOnClickListener(dateClickListener);

        // 统计数据
        distanceText = (TextView) findViewById(R.id.tv_1);
        fuelCostText = (TextView) findViewById(R.id.tv_2);
        avgFuelText = (TextView) findViewById(R.id.tv_3);
        totalFuelText = (TextView) findViewById(R.id.tv_4);
        avgSpeedText = (TextView) findViewById(R.id.tv_5);
        durationText = (TextView) findViewById(R.id.tv_6);

        // 行驶列表
        trackList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        trackAdapter = new TrackAdapter(getActivity());
        trackList.setAdapter(trackAdapter);
        // The first load runs with refreshAll true, so it replaces whatever the adapter holds.
        loadTracks(true);
        trackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a trip row, so adapter indexes are offset by one: tapping
                // position 3 opens the trip at adapter index 2.
                if (position != 0) {
                    openTrackMap(trackAdapter.getTrack(position - 1));
                }
            }
        });
        trackList.setOnRefreshListener(refreshListener);
        // Pull-up stays off until a reply returns a full page.
        trackList.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click within 200 ms of the last one is dropped, so a burst of taps does not fire
            // several date changes and requests.
            if (ViewUtil.isRapidClick(200)) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_back:
                    selectedDate = DateUtils.addDays(selectedDate, -1);
                    break;
                case R.id.tv_forward:
                    // Stepping forward is allowed only while the new date is not later than now:
                    // if the selected date is today, adding one day lands in the future and the
                    // click returns without reloading.
                    long curTime = System.currentTimeMillis();
                    Date newDate = DateUtils.addDays(selectedDate, 1);
                    if (newDate.getTime() <= curTime) {
                        selectedDate = newDate;
                    } else {
                        return;
                    }
                    break;
                case R.id.tv_time:
                    Date maxDate = new Date(System.currentTimeMillis());
                    // The dialog is capped at now, and its result arrives in timeSelectListener,
                    // which does its own refresh; that is why this case returns instead of
                    // breaking.
                    TimeSelectDialog.showTimeDialog(getSupportFragmentManager(), selectedDate, false, maxDate, null, false,
                            timeSelectListener);
                    return;
            }
            refresh();
        }
    };

    private SlideDateTimeListener timeSelectListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date selectedDate2) {
            selectedDate = selectedDate2;
            refresh();
        }
    };

    private void refresh() {
        // Paging is reset before loading so a new date always starts from page 1, and any running
        // pull spinner is stopped.
        pageNo = 1;
        finishRefresh();
        timeText.setText(dateFormat.format(selectedDate));
        loadTracks(true);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // Left empty; the list mode is only ever DISABLED or PULL_FROM_END, so a pull-down is not
        // offered.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadTracks(false);
        }
    };

    /**
     * With refreshAll true the list and totals are replaced; with false the next page is appended.
     * Without a logged-in user it sends the user to login and closes this screen instead.
     */
    private void loadTracks(final boolean refreshAll) {
        LoginUserBean loginUserBean = getUserInfo();
        if (null == loginUserBean) {
            showToastMsg("请先登录");
            move2Login();
            finish();
            return;
        }
        showProgressDialog();
        String url = UrlConfig.carTrajectoryUrl;
        // Pending requests tagged with this URL are cancelled, so a late reply for an earlier date
        // or page cannot land on top of the new one.
        VolleyHelper.cancelRequests(url);
        Map<String, Object> map = new HashMap<>(6);
        map.put("USER_ID", loginUserBean.getUSER_ID());
        map.put("LICENSE_KEY", loginUserBean.getLICENSE_KEY());
        // The car id comes from carBean, the car passed to this screen.
        map.put("CAR_INFO_ID", carBean.getCarId());
        map.put("SSTART_DATE", selectedDate.getTime());
        map.put("PAGENO", pageNo);
        map.put("LIMIT", pageSize);

        VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                finishRefresh();
                dissProgressDialog();
                try {
                    // Only STATUS_CODE "1" counts as success; any other value falls to the branch
                    // that shows RESULT_MSG.
                    String statusCode = response.getString("STATUS_CODE");
                    boolean isSuccess = false;
                    if ("1".equals(statusCode)) {
                        isSuccess = true;
                        // The whole response is parsed as TrackSummary, so the totals and the trip
                        // list come from the same JSON object.
                        TrackSummary summary = new Gson().fromJson(
                                response.toString(), new TypeToken<TrackSummary>() {}.getType());
                        // The old rows are cleared here on success; a failed refresh clears them
                        // below.
                        if(refreshAll) {
                            trackAdapter.clear();
                        }
                        if (summary.getTracks() != null && summary.getTracks().size() > 0) {
                            // With pageSize 10, a reply of 10 trips enables pull-up and moves
                            // pageNo from 1 to 2, while a reply of 7 trips is treated as the last
                            // page and disables it.
                            if (summary.getTracks().size() == pageSize) {
                                trackList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                ++pageNo;
                            } else {
                                trackList.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                            trackAdapter.addTracks(summary.getTracks());
                        } else {
                            trackList.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        // This also runs for appended pages, so the totals always show the values
                        // from the latest reply.
                        showSummary(summary);
                    }
                    if (!isSuccess) {
                        // A failed append keeps the rows and totals already shown; only a full
                        // refresh clears them.
                        if (refreshAll) {
                            trackAdapter.clear();
                            showSummary(null);
                        }
                        String resultMsg = response.getString("RESULT_MSG");
                        showToastMsg(resultMsg);
                    }
                } catch (Exception e) {
                    // Any parsing error or missing field is reported as no data for the date, and
                    // the totals are blanked.
                    showToastMsg("所选日期无数据");
                    showSummary(null);
                    if (pageNo == 1) {  // 防止翻页后第二页或者第N页无数据，将前面的数据清空
                        trackAdapter.clear();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                finishRefresh();
                if (refreshAll) {
                    trackAdapter.clear();
                    showSummary(null);
                }
                showNoNetwork();
            }
        }, url);
    }

    private void finishRefresh() {
        // onRefreshComplete is called only when the list is actually refreshing.
        if (trackList.isRefreshing()) {
            trackList.onRefreshComplete();
        }
    }

    /**
     * A null summary blanks all six labels and leaves only their captions.
     */
    private void showSummary(TrackSummary summary) {
        if (summary != null) {
            distanceText.setText("行驶里程: " + summary.getDistance() + " KM");
            fuelCostText.setText("参考油费: " + summary.getFuelCost() + " 元");
            avgFuelText.setText("平均油耗: " + summary.getAvgFuel() + " L/100KM");
            totalFuelText.setText("总耗油量: " + summary.getTotalFuel() + " L");
            avgSpeedText.setText("平均车速: " + summary.getAvgSpeed() + " KM/H");
            String duration = summary.getDuration();
            // A duration like "1:25" becomes "1小时25分"; a value without a colon is treated as
            // minutes, so "40" becomes "40分".
            if (duration.contains(":")) {
                String[] details = duration.split(":");
                durationText.setText("行车时长: " + details[0] + "小时" + details[1] + "分");
            } else {
                durationText.setText("行车时长: " + summary.getDuration() + "分");
            }
        } else {
            distanceText.setText("行驶里程: ");
            fuelCostText.setText("参考油费: ");
            avgFuelText.setText("平均油耗: ");
            totalFuelText.setText("总耗油量: ");
            avgSpeedText.setText("平均车速: ");
            durationText.setText("行车时长: ");
        }
    }

    /**
     * Fetches the coordinates of one trip and opens the map screen with them and with the trip
     * itself.
     */
    private void openTrackMap(final CarPathBean carPathBean) {
        LoginUserBean loginUserBean = getUserInfo();
        if (null == loginUserBean) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        String url = UrlConfig.carCoordinateUrl;
        Map<String, Object> map = new HashMap<>();
        map.put("USER_ID", loginUserBean.getUSER_ID());
        map.put("LICENSE_KEY", loginUserBean.getLICENSE_KEY());
        map.put("CAR_INFO_ID", carBean.getCarId());
        // TRACK_ID selects which trip's points are returned.
        map.put("TRACK_ID", carPathBean.getTrackId());

        showProgressDialog();
        VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                dissProgressDialog();
                try {
                    String statusCode = object.getString("STATUS_CODE");
                    boolean isSuccess = false;
                    // With code "1", the map opens when COORDINATE_LIST is present and a fixed
                    // message is shown when it is absent. Code "16" sends the user to login and
                    // closes this screen. Codes "0", "2" and any other code fall through and show
                    // RESULT_MSG.
                    if ("1".equals(statusCode)) {
                        isSuccess = true;
                        if (object.has("COORDINATE_LIST")) {
                            // COORDINATE_LIST is read as a string and parsed by Gson into the
                            // point list.
                            ArrayList<TrackPoint> pointListBeans = new Gson().fromJson(object.getString("COORDINATE_LIST"),
                                    new TypeToken<List<TrackPoint>>() {}.getType());
                            Intent intent = new Intent(getActivity(), CoordinateActivity.class);
                            // These extra keys must match the ones CoordinateActivity reads in its
                            // onCreate.
                            intent.putParcelableArrayListExtra("coordinatebeanlist", pointListBeans);
                            intent.putExtra("runningtracklistbean", carPathBean);
                            ActivityUtil.startActivity(getActivity(), intent);
                        } else {
                            isSuccess = true;
                            showToastMsg("获取数据失败");
                        }
                    } else if ("0".equals(statusCode)) {
                    } else if ("2".equals(statusCode)) {
                    } else if ("16".equals(statusCode)) {
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                        return;
                    }
                    if (!isSuccess) {
                        String result = object.getString("RESULT_MSG");
                        showToastMsg(result);
                    }
                } catch (Exception e) {e.printStackTrace();}
            }

            @Override
            public void onError(VolleyError volleyError) {
                dissProgressDialog();
                showToastMsg(getResources().getString(R.string.network_exception));
            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pull spinner still running when the screen goes away.
        finishRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics starts here and is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("CarPathMainActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CarPathMainActivity");
        MobclickAgent.onPause(this);
    }
}
