/*
 * Lets the user pick or change the car and mileage behind a service flow, then opens maintenance
 * (MainTainActivity) or body-and-paint (BanPengActivity). start() passes the car and an entry
 * flag; onCreate fills the views and hides parts depending on that flag and on whether getUserInfo
 * returns a user. Picks made through CarPicker or CarTypeSelectActivity rewrite the shared car,
 * carKey and display fields, which submit() reads later. On submit, a guest's car is cached
 * locally and goes straight to maintenance. A logged-in user's car is posted to one of two server
 * endpoints, and success continues into the flow the entry flag names.
 */
package com.fenvarex.carnt.app.washcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.banpengnew.BanPengActivity;
import com.fenvarex.carnt.app.maintain.MainTainActivity;
import com.fenvarex.carnt.app.mycars.MyCarDetailActivity;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.CarTypeSelectActivity;
import com.fenvarex.carnt.login.bean.CarBrandBean;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.CarModelBean;
import com.fenvarex.carnt.login.bean.CarSetBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：切换车型
 */
public class SwitchCarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 车牌显示
     */
    private TextView carNameView;

    /**
     * 选择车牌布局
     */
    private View selectCarLayout;

    /**
     * 车型Tv
     */
    private TextView carInfoView;

    /**
     * 里程数和其布局
     */
    private EditText mileageInput;
    private View mileageLayout;

    /**
     * 提交
     */
    private Button submitButton;

    /**
     * 车型名称
     */
    private String carDisplayName;

    /**
     * Brand, set and model joined by underscores, e.g. "A_B_C"; submit() refuses to go on while it
     * is empty, and it is sent to the server as CARBRAND_NAME.
     */
    private String carKey;

    /**
     * 车辆信息Bean
     */
    private CarInfoBean car;

    /**
     * 1:保养入口  2:钣喷入口
     */
    private int flag;

    /**
     * Taken once in onCreate; it decides the guest or server path in submit() and whether a
     * successful update is also written to MyApplication.
     */
    private boolean loggedIn;

    /**
     * The extra keys used here must match the ones onCreate reads; the flag should be 1
     * (maintenance) or 2 (body and paint), since other values start no follow-up screen after a
     * successful update.
     */
    public static void start(Activity activity, CarInfoBean carBean, int flag) {

        Intent intent = new Intent(activity, SwitchCarActivity.class);
        intent.putExtra("intent_extra_cars_bean", carBean);
        intent.putExtra("intent_extra_flag", flag);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_car);
        // May be null; in that case an empty CarInfoBean is made below, so later code can call
        // setters on car without checking.
        car = getIntent().getParcelableExtra("intent_extra_cars_bean");
        // A missing flag becomes -1, which passes the flag-1 mileage check in submit() and, after
        // a server success, opens no follow-up screen.
        flag = getIntent().getIntExtra("intent_extra_flag", -1);

        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/HERO_LIGHT.OTF");

        carNameView = (TextView) findViewById(R.id.tv_car);
        selectCarLayout = findViewById(R.id.id_select_car_layout);
        selectCarLayout.setOnClickListener(this);

        carInfoView = (TextView) findViewById(R.id.tv_car_info);
        carInfoView.setOnClickListener(this);

        mileageInput = (EditText) findViewById(R.id.edt_km);
        mileageInput.setTypeface(typeface);

        mileageLayout = findViewById(R.id.id_km_layout);

        submitButton = (Button) findViewById(R.id.id_btn_submit);
        submitButton.setOnClickListener(this);

        // The body-and-paint entry (flag 2) does not ask for mileage, and submit() checks mileage
        // only for flag 1.
        if (flag == 2) {
            mileageLayout.setVisibility(View.GONE);
        }

        if (car != null) {
            carNameView.setText(car.getLicence());

            // The display name uses spaces and the key uses underscores; for brand "A", set "B",
            // model "C" this gives "A B C" and "A_B_C".
            carDisplayName = car.getBrand() + " " + car.getSet() + " " + car.getModel();
            carKey = car.getBrand() + "_" + car.getSet() + "_" + car.getModel();

            carInfoView.setText(carDisplayName);

            String mile = car.getMile();
            // A stored mileage of "0" counts as unknown, so the field is left empty for the user
            // to fill.
            if (TextUtils.isEmpty(mile) || Integer.parseInt(mile) == 0) {
                mileageInput.setText("");
            } else {
                mileageInput.setText(mile);
                mileageInput.setSelection(mile.length());
            }

        } else {
            car = new CarInfoBean();
        }

        // Guests cannot choose among saved cars, so the car-picker row is hidden and no "add car"
        // title action is offered.
        loggedIn = !(getUserInfo() == null);

        if (!loggedIn) { // 未登录时隐藏选择车牌的布局
            selectCarLayout.setVisibility(View.GONE);
            initTitleMenuLeft("筛选", null);
        } else {
            initTitleMenuLeft("筛选", null, "添加车辆", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SwitchCarActivity.this, CarTypeSelectActivity.class);
                    // Request 102 returns a brand, set and model, which onActivityResult passes on
                    // to MyCarDetailActivity.
                    ActivityUtil.startActivityForResult(getActivity(), intent, 102);
                }
            });
        }

    }

    /**
     * 提交填写车辆信息
     *
     * @param carNum 车型名称
     * @param mile   里程数
     */
    private void updateCarInfo(final String carNum, final String mile) {

        // Posts the car to updateTempCarUrl without OBD or oil fields; with no user it shows the
        // expired-login message, opens login and closes this screen.
        final LoginUserBean bean = getUserInfo();
        if (null == bean) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }

        // 提交车辆信息
        String url = UrlConfig.updateTempCarUrl;

        Map<String, Object> map = new HashMap<>();

        map.put("USER_ID", bean.getUSER_ID());
        map.put("LICENSE_KEY", bean.getLICENSE_KEY());
        // TYPE is always "1" here, and this endpoint takes the car id as CAR_ID, while
        // updateCarWithObd sends it as CAR_INFO_ID.
        map.put("TYPE", "1");
        map.put("CAR_ID", car.getCarId());
        map.put("CAR_NUMBER", car.getLicence());
        map.put("CARBRAND_ID", car.getBrandId());
        map.put("CARSET_ID", car.getSetId());
        map.put("CARMODEL_ID", car.getModelId());
        // carNum receives carKey from submit(), so the server gets the underscore-joined brand,
        // set and model names, not the licence plate.
        map.put("CARBRAND_NAME", carNum);
        map.put("MILEAGE", mile);
        map.put("ENGINE_NUM", car.getEngineNum());
        map.put("CAR_VIN", car.getVin());

        // The dialog is dismissed in onSuccess; onError only calls showNoNetwork.
        showProgressDialog();
        VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());

                dissProgressDialog();

                try {
                    // Local flag records whether a status code was handled; it hides the
                    // activity's entry flag, which is why that one is read as
                    // SwitchCarActivity.this.flag below.
                    boolean flag = false;
                    String resultCode = response.getString("STATUS_CODE");
                    // STATUS_CODE "1" means success, "16" means the login key has run out, and any
                    // other code shows RESULT_MSG as a toast.
                    if ("1".equals(resultCode)) {
                        showToastMsg("修改成功");
                        SwitchCarActivity.this.car.setMile(mile);

                        // Logged-in users also get the chosen car written to MyApplication, by id
                        // and as the full bean, so other screens can see it.
                        if (loggedIn) {
                            MyApplication.getInstance().updateUserCarId(SwitchCarActivity.this.car.getCarId());
                            MyApplication.getInstance().updateCar(SwitchCarActivity.this.car);
                        }


                        // The follow-up screen gets the updated car, including the mileage just
                        // saved.
                        if (SwitchCarActivity.this.flag == 1) {
                            Intent intent = new Intent(SwitchCarActivity.this, MainTainActivity.class);
                            intent.putExtra("CAR_BEAN", SwitchCarActivity.this.car);

                            startActivity(intent);
                        } else if (SwitchCarActivity.this.flag == 2) {

                            Intent intent = new Intent(SwitchCarActivity.this.getActivity(), BanPengActivity.class);
                            intent.putExtra("CAR_BEAN", SwitchCarActivity.this.car);

                            startActivity(intent);
                        }

                        flag = true;

                        SwitchCarActivity.this.finish();

                    } else if ("16".equals(resultCode)) {

                        flag = true;
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                    }

                    // Only reached for status codes other than "1" and "16".
                    if (!flag) {
                        String errCode = response.getString("RESULT_MSG");
                        showToastMsg(errCode);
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
        }, url);
    }

    /**
     * Same flow as updateCarInfo but posts to updateCarUrl with the OBD number and an oil type;
     * submit() uses it when car.getIsObd() is "1".
     */
    private void updateCarWithObd(final String carNum, final String mile) {

        final LoginUserBean bean = getUserInfo();
        if (null == bean) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }

        // 提交车辆信息（含OBD编号和油品）
        String url = UrlConfig.updateCarUrl;

        Map<String, Object> map = new HashMap<>();

        map.put("USER_ID", bean.getUSER_ID());
        map.put("LICENSE_KEY", bean.getLICENSE_KEY());
        map.put("CAR_INFO_ID", car.getCarId());
        map.put("CAR_NUMBER", car.getLicence());
        map.put("CARBRAND_ID", car.getBrandId());
        map.put("CARSET_ID", car.getSetId());
        map.put("CARMODEL_ID", car.getModelId());
        map.put("CARBRAND_NAME", carNum);
        map.put("MILEAGE", mile);
        map.put("ENGINE_NUM", car.getEngineNum());
        map.put("CAR_VIN", car.getVin());
        map.put("OBD_NUMBER", car.getObd());

        // Maps the gas label to the server's oil code ("0#"→4, "97#"→3, "93#"→2, "90#"→1); any
        // other label leaves OIL_TYPE out of the request.
        if ("0#".equals(car.getGas())) {
            map.put("OIL_TYPE", "4");
        } else if ("97#".equals(car.getGas())) {
            map.put("OIL_TYPE", "3");
        } else if ("93#".equals(car.getGas())) {
            map.put("OIL_TYPE", "2");
        } else if ("90#".equals(car.getGas())) {
            map.put("OIL_TYPE", "1");
        }

        showProgressDialog();
        VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

                dissProgressDialog();

                SdkLog.logError(response.toString());


                try {

                    // The success and "16" branches return early, so the check below only runs for
                    // other codes, whose message is read from CUSTMSG, not RESULT_MSG.
                    boolean flag = false;

                    String statusCode = response.getString("STATUS_CODE");

                    if ("1".equals(statusCode)) {
                        flag = true;

                        showToastMsg("修改成功");
                        SwitchCarActivity.this.car.setMile(mile);

                        if (loggedIn) {
                            MyApplication.getInstance().updateUserCarId(SwitchCarActivity.this.car.getCarId());
                            MyApplication.getInstance().updateCar(SwitchCarActivity.this.car);
                        }


                        if (SwitchCarActivity.this.flag == 1) {
                            Intent intent = new Intent(SwitchCarActivity.this, MainTainActivity.class);
                            intent.putExtra("CAR_BEAN", SwitchCarActivity.this.car);

                            startActivity(intent);
                        } else if (SwitchCarActivity.this.flag == 2) {

                            Intent intent = new Intent(SwitchCarActivity.this.getActivity(), BanPengActivity.class);
                            intent.putExtra("CAR_BEAN", SwitchCarActivity.this.car);

                            startActivity(intent);
                        }

                        SwitchCarActivity.this.finish();
                        return;

                    } else if ("16".equals(statusCode)) {
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                        return;
                    }

                    if (!flag) {
                        String allMsg = response.getString("CUSTMSG");
                        showToastMsg(allMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, url);
    }


    /**
     * Needs a chosen car type first; mileage is required only for the maintenance entry (flag 1),
     * and "0" counts as missing.
     */
    private void submit() {

        if (TextUtils.isEmpty(carKey)) {
            showToastMsg("请选择车型");
            return;
        }


        String mile = mileageInput.getText().toString();
        // A non-numeric mileage would make Integer.parseInt throw; the input typed into the field
        // decides what can reach this point.
        if (flag == 1) {
            if (TextUtils.isEmpty(mile) || Integer.parseInt(mile) == 0) {
                showToastMsg("请输入里程");
                return;
            }
            if (Integer.parseInt(mile) <= 0) {
                showToastMsg("里程必须大于0");
                return;
            }
        }

        // Guests always continue to maintenance, whatever the entry flag; the car is cached
        // through setCarsBeanUnLoginCache, not sent to the server.
        if (!loggedIn) {
            // 非登陆状态直接由用户输入里程
            car.setMile(mile);
            MyApplication.getInstance().setCarsBeanUnLoginCache(car);

            // 跳转到保养页面
            Intent intent = new Intent(SwitchCarActivity.this, MainTainActivity.class);
            intent.putExtra("CAR_BEAN", car);
            startActivity(intent);
            finish();

        } else {
            // 登录情况下更新到服务端
            if ("1".equals(car.getIsObd())) {
                // Cars marked "1" as having OBD use the endpoint that also carries the OBD number
                // and oil type.
                updateCarWithObd(carKey, mile);
            } else {
                updateCarInfo(carKey, mile);
            }
        }

    }

    /**
     * Page start and resume are sent to the Umeng analytics agent, paired with the end calls in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("SwitchCarActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("SwitchCarActivity"); //统计页面结束
        MobclickAgent.onPause(this);
    }

    /**
     * Replaces the whole car with the picked one, then rebuilds the display name and key and
     * refreshes the plate, car type and mileage views.
     */
    private void selectCar() {
        CarPicker.pickCar(getActivity(), new CarPicker.CarPickListener() {
            @Override
            public void onCarPicked(CarInfoBean car, int flag) {

                // Fields that CarPicker does not fill on the picked bean are not kept from the
                // previous car.
                SwitchCarActivity.this.car = car;
                carDisplayName = SwitchCarActivity.this.car.getBrand() + " " + SwitchCarActivity.this.car
                        .getSet()
                        + SwitchCarActivity.this.car.getModel();

                carKey = SwitchCarActivity.this.car.getBrand() + "_" + SwitchCarActivity.this.car.getSet() +
                        "_" + SwitchCarActivity.this.car.getModel();

                carNameView.setText(SwitchCarActivity.this.car.getLicence());
                carInfoView.setText(carDisplayName);

                // The saved mileage is shown as it is, including "0", unlike onCreate, which
                // clears a zero.
                mileageInput.setText(SwitchCarActivity.this.car.getMile());

            }
        });
    }

    /**
     * The picker row opens CarPicker, the car-type text opens CarTypeSelectActivity with request
     * 101, and the button runs submit().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_select_car_layout:
                selectCar();
                break;
            case R.id.tv_car_info:
                Intent intent = new Intent(getActivity(), CarTypeSelectActivity.class);
                ActivityUtil.startActivityForResult(getActivity(), intent, 101);
                break;
            case R.id.id_btn_submit:
                submit();
                break;
        }
    }

    /**
     * 101 changes the type of the current car, 102 starts adding a new car through
     * MyCarDetailActivity, and 103 continues into the entry flow after that.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                CarBrandBean carBrandBean = data.getExtras().getParcelable("carbrandbean");
                CarSetBean carSetBean = data.getExtras().getParcelable("carsetbean");
                CarModelBean carModelBean = data.getExtras().getParcelable("carmodelbean");

                // Only when brand, set and model are all returned does the current car get
                // updated; otherwise the old choice stays.
                if (carBrandBean != null && carSetBean != null && carModelBean != null) {
                    carDisplayName = carBrandBean.getName() + " " + carSetBean.getName() + carModelBean
                            .getName();

                    carKey = carBrandBean.getName() + "_" + carSetBean.getName() + "_" + carModelBean
                            .getName();

                    carInfoView.setText(carDisplayName);

                    // Only brand, set, model and brand image change here; plate, VIN, engine
                    // number and mileage stay from the earlier car.
                    car.setSicon(carBrandBean.getImageUrl());
                    car.setBrandId(carBrandBean.getId());
                    car.setBrand(carBrandBean.getName());

                    car.setSetId(carSetBean.getId());
                    car.setSet(carSetBean.getName());

                    car.setModelId(carModelBean.getId());
                    car.setModel(carModelBean.getName());
                }


            } else if (requestCode == 102) {

                CarBrandBean carBrandBean1 = data.getExtras().getParcelable("carbrandbean");
                CarSetBean carSetBean1 = data.getExtras().getParcelable("carsetbean");
                CarModelBean carModelBean1 = data.getExtras().getParcelable("carmodelbean");

                // A new bean holds just the chosen brand, set and model, and MyCarDetailActivity
                // fills in the rest.
                CarInfoBean car = new CarInfoBean();

                car.setSicon(carBrandBean1.getImageUrl());
                car.setBrandId(carBrandBean1.getId());
                car.setBrand(carBrandBean1.getName());

                car.setSetId(carSetBean1.getId());
                car.setSet(carSetBean1.getName());

                car.setModelId(carModelBean1.getId());
                car.setModel(carModelBean1.getName());

                // Request code 103 brings control back here once that screen returns RESULT_OK.
                MyCarDetailActivity.start(this, car, 103);
            } else if (requestCode == 103) {
                if (flag == 1) {

                    Intent intent1 = new Intent(SwitchCarActivity.this, MainTainActivity.class);
                    // The car passed on is the first entry of MyApplication.getCarsBean(), not the
                    // one held in this screen's car field.
                    intent1.putExtra("CAR_BEAN", (Parcelable) MyApplication.getInstance
                            ().getCarsBean().get(0));
                    startActivity(intent1);

                } else if (flag == 2) {
                    Intent intent1 = new Intent(SwitchCarActivity.this.getActivity(), BanPengActivity.class);
                    intent1.putExtra("CAR_BEAN", (Parcelable) MyApplication.getInstance
                            ().getCarsBean().get(0));
                    startActivity(intent1);
                }
            }
        }
    }
}
