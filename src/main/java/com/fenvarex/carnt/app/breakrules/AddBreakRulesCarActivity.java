/*
 * Lets the user register or edit a vehicle for traffic-violation push alerts: plate number, city,
 * 17-character frame number (VIN), engine number and an alert on/off switch. If the launching
 * intent carries an IllegalCarBean under "illegalcarbean", the form is prefilled and submitting
 * posts an update; otherwise submitting posts an add. The city list is fetched from the server the
 * first time the picker is opened, sorted by initial and kept in cityList so later taps reuse it.
 * The chosen city's code travels on cityText's tag and is sent as CITY_CODE. Every request is
 * tagged with className so that onDestroy can cancel any still pending.
 */
package com.fenvarex.carnt.app.breakrules;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.breakrules.dialog.CityPickerDialogFragment;
import com.fenvarex.carnt.app.breakrules.model.CityInfo;
import com.fenvarex.carnt.app.breakrules.model.IllegalCarBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBreakRulesCarActivity extends BaseActivity {

    /**
     * Checked by default in onCreate; its state is sent as ISTATE 1 or 0, and in edit mode it is
     * restored from the bean's state.
     */
    private CheckBox breakRulesCheckBox;
    private EditText carNumberEdit;
    private EditText frameNumEdit;
    private EditText engineNumEdit;
    /**
     * Shows the city name while its tag holds the city code; the picker listener and fillFromBean
     * always set both together, and the add and update requests read the tag.
     */
    private TextView cityText;

    private CityPickerDialogFragment cityPicker;
    /**
     * Null until the first successful city request; once it holds at least one city, selectCity
     * shows the picker without asking the server again.
     */
    private List<CityInfo> cityList;
    /**
     * Request tag for every Volley call made here, and the key used to cancel them in onDestroy.
     */
    private String className = AddBreakRulesCarActivity.class.getName();

    /**
     * Non-null means edit mode: it relabels the OK button and makes submit call updateCar instead
     * of addCar; updateCar also reads the old VIN and the car info id from it.
     */
    private IllegalCarBean illegalCarBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_break_rules_car);
        initTitleMenuLeft("违章推送设置", null);

        breakRulesCheckBox = (CheckBox) findViewById(R.id.cb_break_rules);
        carNumberEdit = (EditText) findViewById(R.id.edt_car_number);
        frameNumEdit = (EditText) findViewById(R.id.edt_car_frame_num);
        engineNumEdit = (EditText) findViewById(R.id.edt_engine_num);
        cityText = (TextView) findViewById(R.id.tv_city_select);

        findViewById(R.id.btn_ok).setOnClickListener(clickListener);
        findViewById(R.id.img_my_arrows).setOnClickListener(clickListener);
        cityText.setOnClickListener(clickListener);

        breakRulesCheckBox.setChecked(true);

        // Created once and reused for every show; setCities fills it after the first successful
        // fetch.
        cityPicker = new CityPickerDialogFragment();
        cityPicker.setOnCitySelectedListener(new CityPickerDialogFragment.OnCitySelectedListener() {
            @Override
            public void onCitySelected(CityInfo city, int position) {
                cityText.setText(city.getCityName());
                cityText.setTag(city.getCityCode());
            }
        });

        // Runs after the views are bound and the box is checked by default, so an edited bean's
        // state overrides that default.
        fillFromBean();
    }

    private void fillFromBean() {
        // Edit mode comes only from this extra; a plain launch leaves the field null and the form
        // empty.
        illegalCarBean = getIntent().getParcelableExtra("illegalcarbean");
        if (illegalCarBean != null) {
            ((Button) findViewById(R.id.btn_ok)).setText("修改");

            carNumberEdit.setText(illegalCarBean.getCarNumber());
            cityText.setText(illegalCarBean.getCityName());
            cityText.setTag(illegalCarBean.getCityCode());
            frameNumEdit.setText(illegalCarBean.getVin());
            engineNumEdit.setText(illegalCarBean.getEngineNum());
            // Only the exact string "1" checks the box; any other state, including null, unchecks
            // it.
            breakRulesCheckBox.setChecked("1".equals(illegalCarBean.getState()));
        }
    }

    /**
     * One listener serves the arrow image, the city text and the OK button, dispatching on view
     * id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_my_arrows:
                    selectCar();
                    break;
                case R.id.tv_city_select:
                    selectCity();
                    break;
                case R.id.btn_ok:
                    submit();
                    break;
            }
        }
    };

    /**
     * A picked saved car fills only the plate field; city, frame and engine numbers are still
     * entered by hand.
     */
    private void selectCar() {
        CarPicker.pickCar(getActivity(), new CarPicker.CarPickListener() {
            @Override
            public void onCarPicked(CarInfoBean car, int position) {
                carNumberEdit.setText(car.getLicence());
            }
        });
    }

    /**
     * Checks run in form order and stop at the first failure with a single toast. For example, a
     * full form with a 16-character frame number stops at the length check and sends nothing.
     */
    private void submit() {
        if (TextUtils.isEmpty(carNumberEdit.getText())) {
            showToastMsg("请输入车牌号码");
        } else if (TextUtils.isEmpty(cityText.getText())) {
            showToastMsg("请选择城市");
        } else if (TextUtils.isEmpty(frameNumEdit.getText())) {
            showToastMsg("请输入车架号");
        } else if (frameNumEdit.length() != 17) {
            showToastMsg("车架号为17位");
        } else if (TextUtils.isEmpty(engineNumEdit.getText())) {
            showToastMsg("请输入发动机号");
        } else {
            if (illegalCarBean != null) {
                updateCar();
            } else {
                addCar();
            }
        }
    }

    public void selectCity() {
        // Uses the cached list when it is non-empty; otherwise it fetches, and the picker opens
        // from the success callback instead.
        if (cityList != null && cityList.size() > 0) {
            cityPicker.show(getSupportFragmentManager(), CityPickerDialogFragment.class.getName());
        } else {
            showProgressDialog();
            String url = UrlConfig.illegalCityCodeUrl;
            Map<String, Object> params = new HashMap<>();
            params.put("IUPVERSION", "142");

            VolleyHelper.ResponseCallback<JSONObject> listener = new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    SdkLog.logError(response.toString());
                    dissProgressDialog();
                    try {
                        boolean isSuccess = false;
                        // Only STATUS_CODE "1" counts as success; any other code shows the
                        // server's RESULT_MSG. A missing key throws JSONException, which is only
                        // printed, so no toast appears.
                        String code = response.getString("STATUS_CODE");
                        if ("1".equals(code)) {
                            isSuccess = true;

                            // The list arrives as a string field holding JSON array text, which
                            // Gson then parses into CityInfo objects.
                            String data = response.getString("ILLEGALCITYCODE_LIST");

                            Gson gson = new Gson();
                            cityList = gson.fromJson(data, new TypeToken<List<CityInfo>>() {
                            }.getType());

                            if (cityList != null && cityList.size() > 0) {
                                // Orders cities by their initial with String.compareTo, so the
                                // picker groups them alphabetically and uppercase initials come
                                // before lowercase ones.
                                Collections.sort(cityList, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareCities((CityInfo) o1, (CityInfo) o2);
                                    }

                                    public int compareCities(CityInfo d1, CityInfo d2) {
                                        return d1.getCityInitial().compareTo(d2.getCityInitial());
                                    }
                                });
                            }

                            // Runs even when the parsed list is empty, so the picker opens empty
                            // and the next tap fetches again because the cache check fails.
                            cityPicker.setCities(cityList);
                            cityPicker.show(getSupportFragmentManager(), CityPickerDialogFragment.class.getName());
                        }
                        if (!isSuccess) {
                            String msg = response.getString("RESULT_MSG");
                            MyApplication.showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showNoNetwork();
                }
            };
            // Posted with className as the tag so that onDestroy can cancel it.
            VolleyHelper.postJson(url, params, listener, className);
        }
    }

    private void addCar() {
        String url = UrlConfig.addIllegalUrl;
        VolleyHelper.ResponseCallback<JSONObject> listener = null;
        // With no stored user, it shows the login-expired message, sends the user to login and
        // closes this screen without sending anything.
        LoginUserBean user = getUserInfo();
        if (user == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        } else {
            showProgressDialog();
            Map<String, Object> params = new HashMap<>();
            params.put("USER_ID", user.getUSER_ID());
            params.put("VIN", frameNumEdit.getText().toString());
            params.put("CAR_NUMBER", carNumberEdit.getText().toString());
            params.put("ENGINE_NUMBER", engineNumEdit.getText().toString());
            // submit only checks that the city text is non-empty; the code sent here comes from
            // the tag set alongside that text.
            params.put("CITY_CODE", cityText.getTag().toString());
            params.put("LICENSE_KEY", user.getLICENSE_KEY());
            params.put("ISTATE", breakRulesCheckBox.isChecked() ? 1 : 0);

            listener = new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    SdkLog.logError(response.toString());
                    dissProgressDialog();
                    try {
                        boolean isSuccess = false;
                        String code = response.getString("STATUS_CODE");
                        if ("1".equals(code)) {
                            isSuccess = true;

                            showToastMsg("添加成功");
                            // The result is set before the screen closes so that the caller
                            // receives RESULT_OK.
                            setResult(RESULT_OK);
                            ActivityUtil.finishActivity(getActivity());
                        } else if ("16".equals(code)) {// 登录失效
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }

                        // Any code other than "1" or "16" shows the server's CUSTMSG; note that
                        // the city request reads RESULT_MSG instead.
                        if (!isSuccess) {
                            String msg = response.getString("CUSTMSG");
                            showToastMsg(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showNoNetwork();
                }
            };
            VolleyHelper.postJson(url, params, listener, className);
        }
    }

    private void updateCar() {
        String url = UrlConfig.updateIllegalUrl;
        VolleyHelper.ResponseCallback<JSONObject> listener = null;
        LoginUserBean user = getUserInfo();
        if (user == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        } else {
            showProgressDialog();
            Map<String, Object> params = new HashMap<>();
            params.put("USER_ID", user.getUSER_ID());
            // The stored VIN goes as OLD_VIN and the edited one as NEW_VIN, so the request carries
            // both values even when the frame number was changed.
            params.put("OLD_VIN", illegalCarBean.getVin());
            params.put("CAR_INFO_ID", illegalCarBean.getCarInfoId());
            params.put("NEW_VIN", frameNumEdit.getText().toString());
            params.put("CAR_NUMBER", carNumberEdit.getText().toString());
            params.put("ENGINE_NUMBER", engineNumEdit.getText().toString());
            params.put("CITY_CODE", cityText.getTag().toString());
            params.put("LICENSE_KEY", user.getLICENSE_KEY());
            params.put("ISTATE", breakRulesCheckBox.isChecked() ? 1 : 0);

            listener = new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    SdkLog.logError(response.toString());
                    dissProgressDialog();
                    try {
                        boolean isSuccess = false;
                        String code = response.getString("STATUS_CODE");
                        // Same outcome handling as addCar: "1" finishes with RESULT_OK, "16" goes
                        // to login, and anything else shows CUSTMSG.
                        if ("1".equals(code)) {
                            isSuccess = true;

                            showToastMsg("修改成功");
                            setResult(RESULT_OK);
                            ActivityUtil.finishActivity(getActivity());
                        } else if ("16".equals(code)) {// 登录失效
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }
                        if (!isSuccess) {
                            String msg = response.getString("CUSTMSG");
                            showToastMsg(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showNoNetwork();
                }
            };
            VolleyHelper.postJson(url, params, listener, className);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here pairs with onPageEnd in onPause so the analytics session covers only
        // the time this screen is visible.
        MobclickAgent.onPageStart("AddBreakRulesCarActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddBreakRulesCarActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request still tagged with className so that no response callback is
        // delivered to this destroyed activity.
        VolleyHelper.cancelRequests(className);
    }
}
