/*
 * Shows a paged list of traffic police stations for one city, hosted in a
 * BreakRulesDisposeFragment, with a title-bar button that opens a city picker. On first entry it
 * fetches the city list, sorts it by initial and picks a default city (the user's own city, else
 * 深圳), which then starts the station request. The selected city lives in titleRightView: its text
 * is the name and its tag is the code that every station request sends. pageNo is shared by the
 * picker, loadRecords and its callback, so that full pages of 10 advance to the next page and
 * choosing a city starts again at page 1.
 */
package com.fenvarex.carnt.app.breakrules;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.breakrules.dialog.CityPickerDialogFragment;
import com.fenvarex.carnt.app.breakrules.fragment.BreakRulesDisposeFragment;
import com.fenvarex.carnt.app.breakrules.model.CityInfo;
import com.fenvarex.carnt.app.breakrules.model.TrafficPoliceStation;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: TrafficPoliceActivity
 * @Description: 交警大队主页面
 */
public class TrafficPoliceActivity extends BaseActivity {
    /**
     * Its text is the selected city name and its tag is the city code; loadRecords reads the tag,
     * so the two are always set together.
     */
    private TextView titleRightView;
    private View titleRightLayout;
    /**
     * Stays null until loadCityList succeeds, and until then a tap on the title city button does
     * nothing.
     */
    private List<CityInfo> cityList;

    private BreakRulesDisposeFragment recordsFragment;
    /**
     * 1-based page number that the next loadRecords sends; it is reset to 1 when a city is picked
     * and raised only after a full page arrives.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_rules_traffic_police);

        //使用Fragment来显示交警大队列表
        recordsFragment = new BreakRulesDisposeFragment();
        // The fragment is created and attached before any request starts, because both load
        // callbacks call methods on recordsFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, recordsFragment).commit();

        TextView backTv = (TextView) findViewById(R.id.tv_title_back);
        backTv.setText("交警大队");
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.finishActivity(getActivity());
            }
        });
        titleRightView = (TextView) findViewById(R.id.tv_title_right);
        titleRightLayout = findViewById(R.id.layout_title_right);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only once a city list exists, since it has nothing to show
                // before that.
                if (cityList != null) {
                    CityPickerDialogFragment dialogFragment = CityPickerDialogFragment.newInstance();
                    dialogFragment.setCities(cityList);
                    dialogFragment.setOnCitySelectedListener(new CityPickerDialogFragment.OnCitySelectedListener() {

                        @Override
                        public void onCitySelected(CityInfo cityInfo, int position) {
                            titleRightView.setText(cityInfo.getCityName());
                            titleRightView.setTag(cityInfo.getCityCode());

                            // A new city starts from page 1, so the success callback calls
                            // refreshAdapter before showing its items instead of appending them to
                            // the old city's list.
                            pageNo = 1;
                            showProgressDialog();
                            loadRecords("" + titleRightView.getTag());
                        }
                    });
                    dialogFragment.show(getSupportFragmentManager(), CityPickerDialogFragment.class.getName());
                }
            }
        });
        titleRightLayout.setVisibility(View.VISIBLE);

        //第一次进来时，先获取城市列表
        if (TextUtils.isEmpty(titleRightView.getText())) {
            //没有城市列表，则先获取城市列表
            if (cityList == null || cityList.size() == 0) {
                // loadCityList opens its own progress dialog; after it succeeds, selectDefaultCity
                // goes on to call loadRecords.
                loadCityList(recordsFragment);
            } else {
                selectDefaultCity();
            }
        } else if (!recordsFragment.hasItems()) {
            //再获取交警大队处理情况
            loadRecords("" + titleRightView.getTag());
        }
    }

    /**
     * Posts the user id, license key, city code and current pageNo; an empty cityCode falls back
     * to the title's tag. With no logged-in user it closes the dialog, shows the expiry message,
     * opens login and finishes without sending anything.
     */
    public void loadRecords(String cityCode) {
        //获取当前用户信息
        LoginUserBean userInfo = getUserInfo();
        if (userInfo == null) {
            dissProgressDialog();
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        String url = UrlConfig.illegalPolicesPageUrl;
        Map<String, Object> param = new HashMap<>();
        param.put("USER_ID", userInfo.getUSER_ID());
        param.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
        if (TextUtils.isEmpty(cityCode)) {
            param.put("CITY_CODE", "" + titleRightView.getTag());
        } else {
            param.put("CITY_CODE", cityCode);
        }
        param.put("PAGE_NO", pageNo);

        VolleyHelper.postJson(url, param, new VolleyHelper.ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                dissProgressDialog();
                boolean result = false;
                try {
                    //是否请求数据成功
                    String code = response.getString("STATUS_CODE");
                    // STATUS_CODE "1" is success, "16" means the login has expired, and any other
                    // code falls through to show RESULT_MSG as a toast.
                    if ("1".equals(code)) {
                        result = true;
                        String resultData = response.getString("RESULT_DATA");
                        Type type = new TypeToken<List<TrafficPoliceStation>>() {
                        }.getType();
                        List<TrafficPoliceStation> recordList = new Gson().fromJson(resultData, type);
                        // Only page 1 calls refreshAdapter first; later pages go straight to
                        // showItems and add to what is already shown.
                        if (pageNo == 1) {
                            recordsFragment.refreshAdapter();
                        }
                        //返回满一页(10条)时，说明还有下一页
                        if (recordList != null && recordList.size() == 10) {
                            //更新页数
                            pageNo++;
                            recordsFragment.showItems(recordList, true);
                        } else {
                            recordsFragment.showItems(recordList, false);
                        }
                    } else if ("16".equals(code)) {
                        //登录信息失效
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                        // Returning here skips the RESULT_MSG toast, because the expiry message
                        // has already been shown.
                        return;
                    }
                    if (!result) {
                        String resultMsg = response.getString("RESULT_MSG");
                        showToastMsg(resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure stops the fragment's refresh indicator and shows the
                // no-network state, leaving pageNo as it was.
                recordsFragment.stopRefreshing();
                showNoNetwork();
            }
        }, url);
    }

    /**
     * Fetches all cities, stores them in cityList sorted by initial, then hands off to
     * selectDefaultCity, which chains into loadRecords. The IUPVERSION value is sent as a fixed
     * string.
     */
    public void loadCityList(final BaseDataFragment dataFragment) {
        showProgressDialog();
        String url = UrlConfig.illegalCityCodeUrl;
        Map<String, Object> param = new HashMap<>();
        param.put("IUPVERSION", "142");
        VolleyHelper.postJson(url, param, new VolleyHelper.ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                dissProgressDialog();
                boolean result = false;
                try {
                    //是否请求数据成功
                    String code = response.getString("STATUS_CODE");
                    if ("1".equals(code)) {
                        result = true;

                        String resultData = response.getString("ILLEGALCITYCODE_LIST");
                        Type type = new TypeToken<List<CityInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        cityList = gson.fromJson(resultData, type);

                        //给城市列表排序
                        if (cityList != null && cityList.size() > 0) {
                            // Sorts by comparing the initial strings; CityAdapter needs every city
                            // with the same initial to sit together, because it puts a header only
                            // on the first one.
                            Collections.sort(cityList, new Comparator() {

                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    return compareCityInfo((CityInfo) lhs, (CityInfo) rhs);
                                }

                                public int compareCityInfo(CityInfo lhs, CityInfo rhs) {
                                    return lhs.getCityInitial().compareTo(rhs.getCityInitial());
                                }
                            });
                        }
                        selectDefaultCity();
                    }
                    if (!result) {
                        String resultMsg = response.getString("RESULT_MSG");
                        MyApplication.showToast(resultMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the dialog is closed and the network-error string is shown; cityList
                // stays as it was.
                dissProgressDialog();
                showToastMsg(getResources().getString(R.string.network_exception));
            }
        }, null);
    }

    /**
     * Needs a non-null cityList. It scans for the city whose name equals the user's CITY and stops
     * at the first match, noting any 深圳 entry as a fallback. Example: if the user's city is not in
     * the list but 深圳 is, the title becomes 深圳 with its code. With no user it opens login and
     * finishes.
     */
    private void selectDefaultCity() {
        //获取当前用户信息
        LoginUserBean userInfo = getUserInfo();
        if (userInfo != null) {
            CityInfo shenzhenCity = null;
            for (int i = 0; i < cityList.size(); i++) {
                CityInfo tempCity = cityList.get(i);
                if (userInfo.getCITY().equals(tempCity.getCityName())) {
                    titleRightView.setText(tempCity.getCityName());
                    titleRightView.setTag(tempCity.getCityCode());
                    break;
                }
                if ("深圳".equals(tempCity.getCityName())) {
                    shenzhenCity = tempCity;
                }
            }
            //如果没有找对这个城市，就默认使用深圳市
            if (TextUtils.isEmpty(titleRightView.getText())) {
                // No matching or fallback city: leave the choice to the city picker.
                if (shenzhenCity == null) {
                    return;
                }
                titleRightView.setText(shenzhenCity.getCityName());
                titleRightView.setTag(shenzhenCity.getCityCode());
            }
            // The progress dialog opens again because loadCityList's success callback already
            // closed it; loadRecords' callback closes this one.
            showProgressDialog();
            loadRecords("" + titleRightView.getTag());
        } else {
            dissProgressDialog();
            move2Login();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking: onPageStart and onResume here pair with onPageEnd and onPause
        // in onPause.
        MobclickAgent.onPageStart("TrafficPoliceActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TrafficPoliceActivity");
        MobclickAgent.onPause(this);
    }

}
