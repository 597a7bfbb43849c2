/*
 * Shows the reminder settings for one of the user's cars: a plate, three on/off toggles and three
 * day counts, loaded from the server by loadRemindInfo. It starts with the first car in the
 * application's car list, and the plate view opens a picker to switch cars and reload. Tapping one
 * of the three rows opens CarRemindDetailsActivity for that type once data has loaded. The modify
 * button sends the toggle states back through saveSettings. A RESULT_OK from the details screen
 * triggers a reload of the current car.
 */
package com.fenvarex.carnt.app.carremind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.carremind.bean.CarRemindInfoBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarRemindMainActivity extends BaseActivity {
    private TextView plateText, day1Text, day2Text, day3Text;
    private ToggleButton toggle1, toggle2, toggle3;
    private Button modifyButton = null;
    /**
     * Position of the shown car in MyApplication's car list. It is used to fetch the same car
     * again when launching details or reloading.
     */
    private int carIndex = 0;
    /**
     * Reminder switch entries from the last successful load, each with "KEY" and "STATUS" strings.
     * Non-null means data has arrived, and the toggle listener checks that before showing the
     * modify button.
     */
    private List<Map<String, String>> remindList = null;
    /**
     * Parsed from the full load response. Until it is set, taps on the three reminder rows open
     * nothing.
     */
    private CarRemindInfoBean remindInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_remind_main);
        initTitleMenuLeft("",null);

        plateText = (TextView) findViewById(R.id.tv_car_num);
        // Assumes the user has at least one car, because index 0 is read without a size check.
        CarInfoBean car = MyApplication.getInstance().getCarsBean().get(carIndex);
        plateText.setText(""+car.getLicence());
        modifyButton = (Button) findViewById(R.id.btn_modify);
        toggle1 = (ToggleButton) findViewById(R.id.tb_1);
        toggle2 = (ToggleButton) findViewById(R.id.tb_2);
        toggle3 = (ToggleButton) findViewById(R.id.tb_3);

        day1Text = (TextView) findViewById(R.id.tv_day1);
        day2Text = (TextView) findViewById(R.id.tv_day2);
        day3Text = (TextView) findViewById(R.id.tv_day3);

        plateText.setOnClickListener(clickListener);
        modifyButton.setOnClickListener(clickListener);
        findViewById(R.id.layout_1).setOnClickListener(clickListener);
        findViewById(R.id.layout_2).setOnClickListener(clickListener);
        findViewById(R.id.layout_3).setOnClickListener(clickListener);

        loadRemindInfo(car);

        // These listeners are attached after the load request is sent, and they reveal the modify
        // button only once remindList exists.
        toggle1.setOnCheckedChangeListener(toggleListener);
        toggle2.setOnCheckedChangeListener(toggleListener);
        toggle3.setOnCheckedChangeListener(toggleListener);
    }

    /**
     * Any toggle change after data has loaded makes the modify button visible. loadRemindInfo
     * hides it again.
     */
    private CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (null != remindList) {
                modifyButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = null;
            // The default request code 100 is never used, because only the three row cases create
            // an intent and each sets its own code.
            int requestCode = 100;
            switch (view.getId()) {
                case R.id.tv_car_num:
                    chooseCar();
                    break;
                case R.id.layout_1:
                    intent = new Intent(getActivity(),CarRemindDetailsActivity.class);
                    intent.putExtra("type",0);
                    requestCode = 101;
                    break;
                case R.id.layout_2:
                    intent = new Intent(getActivity(),CarRemindDetailsActivity.class);
                    intent.putExtra("type",1);
                    requestCode = 102;
                    break;
                case R.id.layout_3:
                    intent = new Intent(getActivity(),CarRemindDetailsActivity.class);
                    intent.putExtra("type",2);
                    requestCode = 103;
                    break;
                case R.id.btn_modify:
                    saveSettings();
                    break;
                default:
                    break;
            }
            // A row tap is ignored until a load has set remindInfo. The intent then carries the
            // reminder data and the current car, which the details screen forwards to the modify
            // screen.
            if (null != intent && null != remindInfo) {
                intent.putExtra("carremindinfobean",remindInfo);
                intent.putExtra("carsbean", (Parcelable) MyApplication.getInstance().getCarsBean().get(carIndex));
                ActivityUtil.startActivityForResult(getActivity(), intent, requestCode);
            }
        }
    };

    private void chooseCar() {
        CarPicker.pickCar(getActivity(), new CarPicker.CarPickListener() {

            @Override
            public void onCarPicked(CarInfoBean car, int index) {
                // The picked index replaces carIndex, so later launches and reloads use the newly
                // picked car.
                carIndex = index;
                plateText.setText(""+car.getLicence());
                loadRemindInfo(car);
            }
        });
    }

    private void loadRemindInfo(CarInfoBean car) {
        // Hidden at the start of each load, so it reappears only after the user changes a toggle
        // on fresh data.
        modifyButton.setVisibility(View.INVISIBLE);
        LoginUserBean userInfo = getUserInfo();
        // Without a logged-in user, the screen goes to login and closes instead of requesting
        // data.
        if (null == userInfo) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        } else {
            showProgressDialog();
            String url = UrlConfig.carRemindInfoUrl;
            Map<String, Object> params = new HashMap<String, Object>(4);
            params.put("USER_ID", userInfo.getUSER_ID());
            params.put("LICENSE_KEY",userInfo.getLICENSE_KEY());
            params.put("",car.getIsObd());
            params.put("",car.getCarId());
            VolleyHelper.ResponseCallback<JSONObject> callback = new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    SdkLog.logError(result.toString());
                    // The dialog is dismissed before parsing, so it closes even if parsing later
                    // throws. Any exception in this block is only printed.
                    dissProgressDialog();
                    boolean success = false;
                    try{
                        String resultCode = result.getString("STATUS_CODE");
                        // Status "1" means success and "16" sends the user to login and closes the
                        // screen. Any other status shows the server's RESULT_MSG as a toast.
                        if("1".equals(resultCode)){
                            success = true;
                            Gson gson = new Gson();
                            String remindJson = result.getString("MSG_SET");
                            remindList = gson.fromJson(remindJson,new TypeToken<List<Map<String, String>>>(){}.getType());
                            for (Map<String, String> map : remindList) {
                                ToggleButton toggle;
                                // Server keys map to toggles: "2" drives toggle3 and "3" drives
                                // toggle1. Every other key drives toggle2. saveSettings uses the
                                // same pairing, sending IKEY 4 for toggle2.
                                if (map.get("KEY").equals("2")) {
                                    toggle = toggle3;
                                } else if (map.get("KEY").equals("3")) {
                                    toggle = toggle1;
                                } else {
                                    toggle = toggle2;
                                }
                                // Only STATUS "1" turns a toggle on; any other value turns it off.
                                if (map.get("STATUS").equals("1")) {
                                    toggle.setChecked(true);
                                } else {
                                    toggle.setChecked(false);
                                }
                            }
                            // The whole response object is deserialized into the bean, so its day
                            // counts and dates come from top-level response fields.
                            remindInfo = gson.fromJson(result.toString(),new TypeToken<CarRemindInfoBean>(){}.getType());
                            day1Text.setText(""+ remindInfo.getCarLicenseDays());
                            day2Text.setText(""+ remindInfo.getDriveLicenseDays());
                            day3Text.setText(""+ remindInfo.getInsurLicenseDays());
                        } else if("16".equals(resultCode)){
                            showLoginKeyRunOutMsg();
                            move2Login(true);
                            finish();
                            return;
                        }
                        if(!success){
                            String msg = result.getString("RESULT_MSG");
                            showToastMsg(msg);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showNoNetwork();
                }
            };
            VolleyHelper.postJson(url,params,callback,url);
        }
    }

    private void saveSettings() {
        String url = UrlConfig.messageSettingUrl;
        LoginUserBean userInfo = getUserInfo();
        // Unlike loadRemindInfo, this path goes to login without finishing the screen.
        if (null == userInfo) {
            showLoginKeyRunOutMsg();
            move2Login();
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("USER_ID", userInfo.getUSER_ID());
            params.put("LICENSE_KEY",userInfo.getLICENSE_KEY());
            Gson gson = new Gson();
            // One entry per toggle, each with a reminder key and a 1 or 0 state: key 2 from
            // toggle3, 3 from toggle1 and 4 from toggle2.
            List<Map<String, Integer>> list = new ArrayList<Map<String,Integer>>(3);
            Map<String, Integer> m1 = new HashMap<String, Integer>(2);
            m1.put("IKEY", 2);
            m1.put("ISTATUS", toggle3.isChecked()?1:0);
            list.add(m1);
            Map<String, Integer> m2 = new HashMap<String, Integer>(2);
            m2.put("IKEY", 3);
            m2.put("ISTATUS", toggle1.isChecked()?1:0);
            list.add(m2);
            Map<String, Integer> m3 = new HashMap<String, Integer>(2);
            m3.put("IKEY", 4);
            m3.put("ISTATUS", toggle2.isChecked()?1:0);
            list.add(m3);

            // The list is turned into JSON with Gson and re-parsed into a JSONArray, so
            // MSGSET_LIST is sent as a JSON string. If parsing fails, the parameter is left out
            // and the request is still sent.
            String jsonString = gson.toJson(list);
            SdkLog.logError(jsonString);
            try {
                params.put("MSGSET_LIST", new JSONArray(jsonString).toString() );
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            showProgressDialog();
            VolleyHelper.ResponseCallback<JSONObject> callback = new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    SdkLog.logError(result.toString());
                    // Dismissed first on every response. The extra dismiss in the catch block runs
                    // after that, once parsing has failed.
                    dissProgressDialog();
                    boolean success = false;
                    try{
                        String resultCode = result.getString("STATUS_CODE");
                        if("1".equals(resultCode)){
                            success = true;
                            showToastMsg("");
                        } else if("16".equals(resultCode)){
                            showLoginKeyRunOutMsg();
                            move2Login(true);
                            return;
                        }
                        if(!success){
                            String msg = result.getString("RESULT_MSG");
                            showToastMsg(msg);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        dissProgressDialog();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showNoNetwork();
                }
            };
            VolleyHelper.postJson(url,params,callback,url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from any launched screen reloads the car
        // at carIndex.
        if(RESULT_OK == resultCode){
            // 刷新数据
            loadRemindInfo(MyApplication.getInstance().getCarsBean().get(carIndex));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CarRemindMainActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CarRemindMainActivity");
        MobclickAgent.onPause(this);
    }
}
