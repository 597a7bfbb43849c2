/*
 * Shows one car's details in editable fields and saves them to the server before leaving or
 * opening the maintenance, violation or box-binding screen. onCreate reads the parcelled
 * CarInfoBean and the caller's class name from the Intent. initView then ties a custom on-screen
 * keyboard to each EditText, and fillCarInfo fills the form and sets isLocalOnly. clickListener
 * sends the done button and the box, maintenance and violation rows to addCar while the car has no
 * server id, and otherwise to updateCar2 or updateObdCar depending on isObd. Each save passes an
 * action code from 0 to 3 that picks the screen opened after success. Each save also writes the
 * saved values back into carBean and MyApplication and sets carAdded, so onBackPressed can return
 * the bean.
 */
package com.fenvarex.carnt.app.mycars;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.breakrules.BreakRulesActivity;
import com.fenvarex.carnt.app.maintain.MainTainActivity;
import com.fenvarex.carnt.app.washcar.SwitchCarActivity;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.login.CarTypeSelectActivity;
import com.fenvarex.carnt.login.bean.CarBrandBean;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.CarModelBean;
import com.fenvarex.carnt.login.bean.CarSetBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.keyboard.CustomKeyBoard;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.fenvarex.carnt.util.net.VolleyHelper.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Relies on BaseActivity for getUserInfo, the title bar, the progress dialog, toasts,
 * showNoNetwork and move2Login.
 */
public class MyCarDetailActivity extends BaseActivity {

    /**
     * Both this field and activity are set to this same instance in onCreate.
     */
    private Context context;

    private Activity activity;
    // 车款信息
    private ImageView carModelImage;

    // 绑定爱车盒子
    private TextView lockCarDetailText;

    // 车辆型号
    private TextView carModelsText;
    // 车牌省份简称
    private EditText carPlateEdit;
    // 车牌号码
    private EditText carNumberEdit;
    // 行驶距离
    private EditText distanceEdit;
    // 发动机号
    private EditText engineNumEdit;
    // 行驶证车架号
    private EditText frameNumEdit;

    /**
     * The car being edited. It is read from the Intent, changed in place by onActivityResult and
     * by successful saves, and handed back from onBackPressed. fillCarInfo and the save methods
     * dereference it directly, so callers must pass a bean through start or startFromFragment.
     */
    private CarInfoBean carBean = null;

    //车管车养容器
    private View carTaLayout;
    // 产品信息
    private TextView boxStateText;
    //免费养车期至
    private TextView freeServPeriodText;
    //流量截止日期
    private TextView flowCutoffDateText;
    //保养情况LAYOUT
    private View maintainLayout;
    // 检查情况Layout
    private View checkSituationLayout;

    /**
     * Made invisible in initView when the screen is opened from SwitchCarActivity or
     * HomeMainActivity.
     */
    private View bottomLayout;

    // 右上角完成按钮
    private View titleRightView;

    /**
     * Set true by any successful save, so that onBackPressed returns RESULT_OK with ADD_CAR_BEAN
     * instead of a plain back.
     */
    private boolean carAdded;
    /**
     * Set by fillCarInfo when carBean has an empty car id, and cleared by addCar once the server
     * assigns one. While it is true, every action goes to addCar instead of an update call.
     */
    private boolean isLocalOnly;//仅添加到本地没有绑定爱车盒子标志位
    /**
     * Copied from carBean.isSelected() in onCreate. When it is true, fillCarInfo shows only the
     * model image, the model text and the bind label, and leaves the edit fields empty.
     */
    private boolean isBoundBox;
    /**
     * The simple class name of the launching activity. initView and fillCarInfo compare it with
     * class names to hide the bottom bar or the bind label.
     */
    private String fromActivityName;

    /**
     * Turns the epoch-millisecond value from getServDate into a year-month-day string for the two
     * date labels.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Sends the bean and the caller's simple class name, so fillCarInfo and initView can adjust
     * the layout. The result comes back to the calling activity under reqCode.
     */
    public static void start(Activity activity, CarInfoBean carsBean, int reqCode) {
        Intent intent = new Intent(activity, MyCarDetailActivity.class);
        intent.putExtra("intent_extra_cars_bean", carsBean);
        intent.putExtra("intent_extra_from_activity_name", activity.getClass().getSimpleName());
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * The caller name still comes from the hosting activity, while the result goes to the
     * fragment's onActivityResult.
     */
    public static void startFromFragment(Activity activity, Fragment fragment, CarInfoBean carsBean, int reqCode) {
        Intent intent = new Intent(activity, MyCarDetailActivity.class);
        intent.putExtra("intent_extra_cars_bean", carsBean);
        intent.putExtra("intent_extra_from_activity_name", activity.getClass().getSimpleName());
        fragment.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_cars_new);

        // The right-hand "完成" title button shares clickListener and is matched there by
        // R.id.tv_title_right. Back in the title bar goes through onBackPressed, so a saved car is
        // still returned.
        initTitleMenuLeft("车辆信息", new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, "完成", clickListener);
        context = this;
        activity = this;
        // Must be read before initView, because fillCarInfo, which initView calls, dereferences
        // carBean.
        carBean = getIntent().getParcelableExtra("intent_extra_cars_bean");
        fromActivityName = getIntent().getStringExtra("intent_extra_from_activity_name");
        // Without a bean, isBoundBox stays false.
        if (carBean != null) {
            isBoundBox = carBean.isSelected();
        }
        initView();
    }

    private void initView() {
        // 右上角完成按钮
        titleRightView = findViewById(R.id.tv_title_right);
        // 车型图片
        carModelImage = (ImageView) findViewById(R.id.img_car_models);
        // 车辆型号文本
        carModelsText = (TextView) findViewById(R.id.tv_car_models);
        // 产品信息文字
        boxStateText = (TextView) findViewById(R.id.tv_box_state);
        // 免费养车期至文字
        freeServPeriodText = (TextView) findViewById(R.id.tv_free_serv_period);
        // 流量截止日期文字显示
        flowCutoffDateText = (TextView) findViewById(R.id.tv_flow_cutoff_date);
        //绑定锁车盒
        lockCarDetailText = (TextView) findViewById(R.id.tv_lock_car_detail);
        // 车牌省份简称
        carPlateEdit = (EditText) findViewById(R.id.edt_car_plate);
        // 车牌号
        carNumberEdit = (EditText) findViewById(R.id.edt_car_number);
        // 行驶里程
        distanceEdit = (EditText) findViewById(R.id.edt_car_distance);
        // 发动机号
        engineNumEdit = (EditText) findViewById(R.id.edt_engine_num);
        // 行驶证车架号
        frameNumEdit = (EditText) findViewById(R.id.edt_frame_num);
        //保养Layout
        maintainLayout = findViewById(R.id.layout_baoyang);
        // 检查情况Layout
        checkSituationLayout = findViewById(R.id.layout_check_situat);
        //车管车养容器
        carTaLayout = findViewById(R.id.layout_car_ta);
        findViewById(R.id.icon_car_engine).setOnClickListener(clickListener);
        findViewById(R.id.img_car_frame).setOnClickListener(clickListener);
        bottomLayout = findViewById(R.id.id_bottom_layout);
        // Opened from the car switcher or a home tab, the screen hides its bottom bar. From any
        // other caller, or with no caller name, the bar stays visible.
        if (SwitchCarActivity.class.getSimpleName().equals(fromActivityName) //是换车按钮跳过来的
                || HomeMainActivity.class.getSimpleName().equals(fromActivityName) //点击tab跳过来的
                ) {
            bottomLayout.setVisibility(View.INVISIBLE);
        }


        // With input type null the system keyboard never opens for the plate field, so its text
        // can only come from plateKeyBoard. The other four fields stay editable but do not raise
        // the system soft keyboard on focus.
        carPlateEdit.setInputType(InputType.TYPE_NULL);
        carNumberEdit.setShowSoftInputOnFocus(false);
        distanceEdit.setShowSoftInputOnFocus(false);
        engineNumEdit.setShowSoftInputOnFocus(false);
        frameNumEdit.setShowSoftInputOnFocus(false);
        // While the field has focus its hint is hidden by moving it into the view tag, and on
        // focus loss the hint is restored from the tag. A focus gain must come before any focus
        // loss, because the tag is null until then.
        carNumberEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final EditText editText = (EditText) v;
                if (!hasFocus) {
                    editText.setHint(editText.getTag().toString());
                } else {
                    editText.setTag(editText.getHint().toString());
                    editText.setHint("");
                }
            }
        });
        // Same hint hiding and restoring as carNumberEdit, for the mileage field.
        distanceEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final EditText editText = (EditText) v;
                if (!hasFocus) {
                    editText.setHint(editText.getTag().toString());
                } else {
                    editText.setTag(editText.getHint().toString());
                    editText.setHint("");
                }
            }
        });

        // Same hint hiding and restoring, for the engine-number field.
        engineNumEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final EditText editText = (EditText) v;
                if (!hasFocus) {
                    editText.setHint(editText.getTag().toString());
                } else {
                    editText.setTag(editText.getHint().toString());
                    editText.setHint("");
                }
            }
        });

        // Same hint hiding and restoring, for the frame-number field.
        frameNumEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final EditText editText = (EditText) v;
                if (!hasFocus) {
                    editText.setHint(editText.getTag().toString());
                } else {
                    editText.setTag(editText.getHint().toString());
                    editText.setHint("");
                }
            }
        });

        // 车牌键盘
        KeyboardView keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
        // All five CustomKeyBoard instances share the single KeyboardView and differ only in their
        // key layout XML, so only one layout is on screen at a time.
        plateKeyBoard = new CustomKeyBoard(this, keyboardView, R.xml.car_plate_keyboard);
        plateKeyBoard.setFlag(true);
        // 车牌号键盘
        carNumberKeyBoard = new CustomKeyBoard(this, keyboardView, R.xml.blend_keyboard);
        // 车牌里程数
        distanceKeyBoard = new CustomKeyBoard(this, keyboardView, R.xml.number);
        // 发动机号码
        engineKeyBoard = new CustomKeyBoard(this, keyboardView, R.xml.number_and_bigeng);
        // 车架号
        frameKeyBoard = new CustomKeyBoard(this, keyboardView, R.xml.num_and_last);
        // Choosing a plate key moves the user straight to the plate number. The cursor goes to the
        // end of carNumberEdit, the number keyboard is shown and focus moves there. Only then is
        // the chosen text written into carPlateEdit and its focus cleared.
        plateKeyBoard.bindEdtListenr(carPlateEdit, new CustomKeyBoard.OnKeyClickListener() {
            public void onKeyInputTextListener(String text) {
                Editable edtText = carNumberEdit.getText();
                // Setting the selection before requestFocus makes typing continue after any
                // existing digits, for example after "A123" when a number was filled in earlier.
                Selection.setSelection(edtText, edtText.length());
                carNumberKeyBoard.showKeyboard();
                carNumberEdit.setFocusable(true);
                carNumberEdit.setFocusableInTouchMode(true);
                carNumberEdit.requestFocus();
                carPlateEdit.setText(text);
                carPlateEdit.clearFocus();
            }

            public void onKeyClickListener(int keyValue) {
            }
        });


        // Typing is handled inside CustomKeyBoard. Only the key value checked below is acted on
        // here, and it moves focus to the mileage field with the cursor at its end.
        carNumberKeyBoard.bindEdtListenr(carNumberEdit, new CustomKeyBoard.OnKeyClickListener() {
            public void onKeyInputTextListener(String text) {
            }

            public void onKeyClickListener(int keyValue) {
                // 完成键：跳到行驶里程
                if (keyValue == 55554) {
                    Editable edtText = distanceEdit.getText();
                    Selection.setSelection(edtText, edtText.length());
                    distanceKeyBoard.showKeyboard();
                    distanceEdit.setFocusable(true);
                    distanceEdit.setFocusableInTouchMode(true);
                    distanceEdit.requestFocus();

                }
            }
        });


        // The chain ends here, because the mileage keyboard has no forward jump. The engine field
        // has to be tapped to continue.
        distanceKeyBoard.bindEdtListenr(distanceEdit, new CustomKeyBoard.OnKeyClickListener() {
            public void onKeyInputTextListener(String text) {
            }

            public void onKeyClickListener(int keyValue) {
            }
        });


        // Same forward jump as the number keyboard, but from the engine number to the frame
        // number.
        engineKeyBoard.bindEdtListenr(engineNumEdit, new CustomKeyBoard.OnKeyClickListener() {
            public void onKeyInputTextListener(String text) {
            }

            public void onKeyClickListener(int keyValue) {
                // 完成键：跳到车架号
                if (keyValue == 55554) {
                    Editable edtText = frameNumEdit.getText();
                    Selection.setSelection(edtText, edtText.length());
                    frameKeyBoard.showKeyboard();
                    frameNumEdit.setFocusable(true);
                    frameNumEdit.setFocusableInTouchMode(true);
                    frameNumEdit.requestFocus();

                }
            }
        });


        // End of the second chain: the frame-number keyboard passes focus to nothing.
        frameKeyBoard.bindEdtListenr(frameNumEdit, new CustomKeyBoard.OnKeyClickListener() {
            public void onKeyInputTextListener(String text) {
            }

            public void onKeyClickListener(int keyValue) {
            }
        });

        // Runs only after every view and keyboard is bound, because it writes into the EditTexts
        // and may hide lockCarDetailText.
        fillCarInfo();
        lockCarDetailText.setOnClickListener(clickListener);
        maintainLayout.setOnClickListener(clickListener);
        checkSituationLayout.setOnClickListener(clickListener);
        carModelsText.setOnClickListener(clickListener);
    }

    /**
     * Picks one of three layouts. With a server id and isBoundBox, only the model is shown. With a
     * server id otherwise, the whole form is filled and the box section is shown when isObd is not
     * "0". With no id, the car is treated as local only.
     */
    private void fillCarInfo() {
        // 车辆型号
        if (!TextUtils.isEmpty(carBean.getCarId())) {
            if(isBoundBox){
                ImageHelper.displayImage(carBean.getSicon(), carModelImage, 0);
                carModelsText.setText(carBean.getBrand() + " " + carBean.getSet() + " " + carBean.getModel());
                lockCarDetailText.setText("绑定爱车盒子");
            }else{
                // The first character of the licence is the plate prefix and the rest is the
                // number. For example, "京A12345" becomes "京" and "A12345". This branch needs a
                // licence of at least one character.
                carPlateEdit.setText(carBean.getLicence().substring(0, 1));
                carNumberEdit.setText(carBean.getLicence().substring(1, carBean.getLicence().length()));
                distanceEdit.setText(carBean.getMile());
                engineNumEdit.setText(carBean.getEngineNum());
                frameNumEdit.setText(carBean.getVin());
                // A relative logo path is prefixed with the app's car-logo base URL, and any value
                // already containing "http" is left as it is. The bean itself is rewritten, so
                // later saves and the returned bean carry the full URL.
                if (!TextUtils.isEmpty(carBean.getSicon()) && !carBean.getSicon().contains("http")) {
                    carBean.setSicon(((MyApplication) this.getApplication()).getCarLogoUrl() + carBean.getSicon());
                }
                ImageHelper.displayImage(carBean.getSicon(), carModelImage, 0);
                carModelsText.setText(carBean.getBrand() + " " + carBean.getSet() + " " + carBean.getModel());
                // isObd "0" means no box is bound. Any other value reveals carTaLayout and fills
                // the service dates and box state.
                if ("0".equals(carBean.getIsObd())) {
                    //未绑定
                    lockCarDetailText.setText("绑定爱车盒子");
                } else {
                    carTaLayout.setVisibility(View.VISIBLE);
                    lockCarDetailText.setText("查看爱车详情");
                    // getServDate must hold a decimal epoch-millisecond count; a non-numeric value
                    // throws NumberFormatException here.
                    freeServPeriodText.setText(dateFormat.format((Long.parseLong(carBean.getServDate()))));
                    flowCutoffDateText.setText(dateFormat.format(Long.parseLong(carBean.getServDate())));
                    // Serv codes "0" to "4" each map to a state label. Any other value leaves
                    // boxStateText at its layout default.
                    if ("0".equals(carBean.getServ())) {
                        boxStateText.setText("有效");
                    } else if ("1".equals(carBean.getServ())) {
                        boxStateText.setText("待审");
                    } else if ("2".equals(carBean.getServ())) {
                        boxStateText.setText("未过期");
                    } else if ("3".equals(carBean.getServ())) {
                        boxStateText.setText("过期");
                    } else if ("4".equals(carBean.getServ())) {
                        boxStateText.setText("已失效");
                    }
                }
            }
        } else {
            // A car without a server id goes to addCar on every action. The bind label is shown
            // only when the caller was MyCarsNewActivity and is removed otherwise.
            isLocalOnly = true;
            ImageHelper.displayImage(carBean.getSicon(), carModelImage, 0);
            carModelsText.setText(carBean.getBrand() + " " + carBean.getSet() + carBean.getModel());
            if (!MyCarsNewActivity.class.getSimpleName().equals(fromActivityName)) {
                lockCarDetailText.setVisibility(View.GONE);
            } else {
                lockCarDetailText.setText("绑定爱车盒子");
            }
        }
    }
    /**
     * Creates the car on the server. Action 0 is the done button, 1 is maintenance, 2 is
     * violations and 3 is box binding. Only actions 2 and 3 require the engine and frame numbers;
     * 0 and 1 need just the plate and mileage.
     */
    private   void addCar(final int action) {
        final LoginUserBean userInfo = getUserInfo();
        // Without a logged-in user, the expiry message is shown, the login screen opens and this
        // screen closes; nothing is posted.
        if (userInfo == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }

        // Both halves of the plate must be present. A province with no number, or a number with no
        // province, is rejected.
        if (TextUtils.isEmpty(carNumberEdit.getText()) || TextUtils.isEmpty(carPlateEdit.getText())) {
            showToastMsg("请输入车牌号码");
            return;
        }

        // Mileage must parse as a non-zero int. "0" or "000" is rejected, "15000" passes, and
        // digits beyond int range throw NumberFormatException rather than showing the toast.
        if (TextUtils.isEmpty(distanceEdit.getText()) || Integer.parseInt(distanceEdit.getText().toString()) == 0) {
            showToastMsg("请输入行驶里程");
            return;
        }
        if(action == 3 || action ==2){
            if (TextUtils.isEmpty(engineNumEdit.getText())) {
                showToastMsg("请输入发动机号");
                return;
            }
            if (TextUtils.isEmpty(frameNumEdit.getText())) {
                showToastMsg("请输入车架号");
                return;
            }
        }

        String saveUrl = UrlConfig.saveTempCarUrl;

        // Shown before the request is built; onSuccess dismisses it first thing.
        showProgressDialog();
        // The plate and number are sent as one licence string, for example "京" plus "A12345" gives
        // "京A12345". The same string is stored back into carBean on success.
        final String carNumber = carPlateEdit.getText().toString() + carNumberEdit.getText().toString();
        // Joins brand, set and model with underscores, for example "A_B_C".
        final String carName = carBean.getBrand() + "_" + carBean.getSet() + "_" + carBean.getModel();
        final String mileage = distanceEdit.getText().toString();
        final String engineNum = engineNumEdit.getText().toString();
        final String carVin = frameNumEdit.getText().toString();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USER_ID", userInfo.getUSER_ID());
        params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
        params.put("CAR_NUMBER", carNumber);
        params.put("CARBRAND_ID", carBean.getBrandId());
        params.put("CARSET_ID", carBean.getSetId());
        params.put("CARMODEL_ID", carBean.getModelId());
        params.put("CARBRAND_NAME", carName);
        params.put("MILEAGE", mileage);
        // The engine number and VIN are optional keys and are sent only when filled in.
        if (!TextUtils.isEmpty(engineNum)) {
            params.put("ENGINE_NUM", engineNum);
        }
        if (!TextUtils.isEmpty(carVin)) {
            params.put("CAR_VIN", carVin);
        }
        VolleyHelper.postJson(saveUrl, params, new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject responseInfo) {
                SdkLog.logError(responseInfo.toString());
                dissProgressDialog();
                try {
                    boolean isSuccess = false;
                    // STATUS_CODE "1" means saved and "16" means the login key has expired. Any
                    // other code shows RESULT_MSG. A missing key throws JSONException, which is
                    // caught and only printed.
                    String statuCode = responseInfo.getString("STATUS_CODE");
                    if ("1".equals(statuCode)) {
                        // Clearing isLocalOnly sends later clicks on this screen to the update
                        // path instead of creating the car again.
                        carAdded = true;
                        isLocalOnly = false;
                        String carId = responseInfo.getString("CAR_ID");
                        carBean.setCarId(carId);
                        carBean.setLicence(carNumber);
                        // A newly created car is marked as having no box, so the maintenance,
                        // violation and bind clicks then route to updateCar2.
                        carBean.setIsObd("0");
                        carBean.setMile(mileage);
                        if (!TextUtils.isEmpty(engineNum)) {
                            carBean.setEngineNum(engineNum);
                        }

                        if (!TextUtils.isEmpty(carVin)) {
                            carBean.setVin(carVin);
                        }
                        // Makes the new id the user's current car, then adds the bean to the app's
                        // car list through addCarAndDelectDefaultCar.
                        MyApplication.getInstance().updateUserCarId(carBean.getCarId());

                        MyApplication.getInstance().addCarAndDelectDefaultCar(carBean);

                        // Action 3 keeps this screen open and waits for request 102 from
                        // BindingCntActivity. The other actions open their next screen, if any,
                        // then finish with RESULT_OK; action 0 only finishes.
                        if(action == 3){
                            Intent intent = new Intent(getActivity(), BindingCntActivity.class);
                            intent.putExtra("carsbean", carBean);
                            ActivityUtil.startActivityForResult(getActivity(), intent, 102);
                        }else{
                            if(action == 1){
                                Intent intent = new Intent(getActivity(), MainTainActivity.class);
                                intent.putExtra("CAR_BEAN", carBean);
                                startActivity(intent);
                            }else if(action == 2){
                                Intent intent = new Intent(getActivity(), BreakRulesActivity.class);
                                ActivityUtil.startActivity(getActivity(), intent);
                            }
                            setResult(Activity.RESULT_OK);
                            ActivityUtil.finishActivity(getActivity());
                        }
                        return;
                    } else if ("16".equals(statuCode)) {
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                        return;
                    }
                    // Reached only for status codes other than "1" and "16".
                    if (!isSuccess) {
                        String resultMsg = responseInfo.getString("RESULT_MSG");
                        showToastMsg(resultMsg);
                    }
                } catch (Exception e) {
                    dissProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network failure nothing in carBean changes, and the form stays as typed.
                showNoNetwork();
            }
        }, saveUrl);
    }
  /**
   * Updates an existing non-box car through updateTempCarUrl. It applies the same checks and
   * action codes as addCar, and first rejects a model label that still contains "未设置". It keeps
   * the existing CAR_ID, and on success replaces the bean in MyApplication instead of adding it.
   */
  private void updateCar2(final int action) {
        final LoginUserBean userInfo = getUserInfo();
        if (userInfo == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        } else {
            if (carModelsText.getText().toString().contains("未设置")) {
                showToastMsg("请选择车型");
                return;
            }
        }
        if (TextUtils.isEmpty(carNumberEdit.getText()) || TextUtils.isEmpty(carPlateEdit.getText())) {
            showToastMsg("请输入车牌号码");
            return;
        }

        if (TextUtils.isEmpty(distanceEdit.getText()) || Integer.parseInt(distanceEdit.getText().toString()) == 0) {
            showToastMsg("请输入行驶里程");
            return;
        }
        if(action == 3 || action ==2){
            if (TextUtils.isEmpty(engineNumEdit.getText())) {
                showToastMsg("请输入发动机号");
                return;
            }
            if (TextUtils.isEmpty(frameNumEdit.getText())) {
                showToastMsg("请输入车架号");
                return;
            }
        }
        // All request values are read before the progress dialog appears. The final locals keep
        // the exact strings sent, so the callback stores what the server accepted even if the
        // fields change meanwhile.
        final String url = UrlConfig.updateTempCarUrl;
        final String carNumber = carPlateEdit.getText().toString() + carNumberEdit.getText().toString();
        final String carName = carBean.getBrand() + "_" + carBean.getSet() + "_" + carBean.getModel();
        final String mileage = distanceEdit.getText().toString();
        final String engineNum = engineNumEdit.getText().toString();
        final String carVin = frameNumEdit.getText().toString();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USER_ID", userInfo.getUSER_ID());
        params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
        params.put("TYPE", "1");
        params.put("CAR_ID", carBean.getCarId());
        params.put("CAR_NUMBER", carNumber);
        params.put("CARBRAND_ID", carBean.getBrandId());
        params.put("CARSET_ID", carBean.getSetId());
        params.put("CARMODEL_ID", carBean.getModelId());
        params.put("CARBRAND_NAME", carName);
        params.put("MILEAGE", mileage);
        if (!TextUtils.isEmpty(engineNum)) {
            params.put("ENGINE_NUM", engineNum);
        }
        if (!TextUtils.isEmpty(carVin)) {
            params.put("CAR_VIN", carVin);
        }
        showProgressDialog();
        VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject responseInfo) {
                SdkLog.logError(responseInfo.toString());
                dissProgressDialog();
                try {
                    boolean isSuccess = false;
                    String statuCode = responseInfo.getString("STATUS_CODE");
                    // The car id and isObd stay as they were; only the licence, mileage and
                    // optional numbers are written back.
                    if ("1".equals(statuCode)) {
                        carAdded = true;
                        carBean.setLicence(carNumber);
                        carBean.setMile(mileage);
                        if (!TextUtils.isEmpty(engineNum)) {
                            carBean.setEngineNum(engineNum);
                        }

                        if (!TextUtils.isEmpty(carVin)) {
                            carBean.setVin(carVin);
                        }
                        MyApplication.getInstance().updateUserCarId(carBean.getCarId());
                        MyApplication.getInstance().updateCar(carBean);
                        // Same follow-up as in addCar: binding waits for request 102, and every
                        // other action finishes this screen with RESULT_OK.
                        if(action == 3){
                            Intent intent = new Intent(getActivity(), BindingCntActivity.class);
                            intent.putExtra("carsbean", carBean);
                            ActivityUtil.startActivityForResult(getActivity(), intent, 102);
                        }else {
                            if(action == 1){
                                Intent intent = new Intent(getActivity(), MainTainActivity.class);
                                intent.putExtra("CAR_BEAN", carBean);
                                startActivity(intent);
                            }else if(action == 2){
                                Intent intent = new Intent(getActivity(), BreakRulesActivity.class);
                                ActivityUtil.startActivity(getActivity(), intent);
                            }
                            setResult(Activity.RESULT_OK);
                            ActivityUtil.finishActivity(getActivity());
                        }
                        return;
                    } else if ("16".equals(statuCode)) {
                        // An expired login key ends the session flow the same way as a missing
                        // user before the request.
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                        return;
                    }
                    if (!isSuccess) {
                        String resultMsg = responseInfo.getString("RESULT_MSG");
                        showToastMsg(resultMsg);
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
     * One listener serves the title button, both help icons, the model text and the three action
     * rows. It is a field initialised before onCreate, so it already exists when onCreate passes
     * it to initTitleMenuLeft.
     */
    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_car_models: // 车辆型号
                    // The picked brand, set and model come back under request code 101 and are
                    // copied into carBean in onActivityResult.
                    Intent intent = new Intent(getActivity(), CarTypeSelectActivity.class);

                    ActivityUtil.startActivityForResult(getActivity(), intent, 101);
                    break;


                // The engine and frame help icons show the same tip dialog.
                case R.id.icon_car_engine: // 发动机号码帮助按钮
                    showTipDialog();

                    break;

                case R.id.img_car_frame: // 车架号帮助按钮
                    showTipDialog();
                    break;

                // Done button: a local-only car is created with action 0. A car whose isObd is "1"
                // goes to updateObdCar, and any other value goes to updateCar2.
                case R.id.tv_title_right: // 完成按钮
                    if (isLocalOnly) {
                        addCar(0);
                    } else {
                        // The test here is isObd equal to "1", while the other rows test for "0".
                        // A value that is neither goes to updateCar2 here but to updateObdCar from
                        // the maintenance and violation rows.
                        if("1".equals(carBean.getIsObd())) { //智能车
                            updateObdCar(0);
                        }else{//非智能车
                            updateCar2(0);
                        }
                    }
                    break;
                // Bind row: a local-only car is created with action 3, and a non-box car is saved
                // with action 3. A car with a box skips saving and opens ObdCarDetailActivity with
                // the current field text.
                case R.id.tv_lock_car_detail: // 绑定爱车盒子
                    if (isLocalOnly) {
                        addCar(3);
                    } else {
                        if("0".equals(carBean.getIsObd())){ //非智能车
                            updateCar2(3);
                        }else{
                            Intent intentlockcar2 = new Intent(getActivity(), ObdCarDetailActivity.class);
                            intentlockcar2.putExtra("carsbean", carBean);
                            intentlockcar2.putExtra("carModelsTView", carModelsText.getText().toString());
                            intentlockcar2.putExtra("carNumberEDTView", carNumberEdit.getText().toString());
                            intentlockcar2.putExtra("carPlateEDTView", carPlateEdit.getText().toString());
                            intentlockcar2.putExtra("edgineNumEDTView", engineNumEdit.getText().toString());
                            intentlockcar2.putExtra("frameNumEDTView", frameNumEdit.getText().toString());
                            // The tag packs the ids and names as
                            // "brandId;setId;modelId;brand_set_model". For example ids 1, 2 and 3
                            // with names A, B and C give "1;2;3;A_B_C".
                            String tag = carBean.getBrandId() + ";" + carBean.getSetId() + ";" + carBean.getModelId() + ";" + carBean.getBrand() + "_"
                                    + carBean.getSet() + "_";
                            tag = tag + carBean.getModel();
                            intentlockcar2.putExtra("ModelsTViewTag", tag);
                            // Request 102 is shared with BindingCntActivity, so a RESULT_OK from
                            // either one closes this screen in onActivityResult.
                            ActivityUtil.startActivityForResult(getActivity(), intentlockcar2, 102);
                        }
                    }
                    break;
                // Maintenance row: the car is saved first with action 1, and MainTainActivity
                // opens only after the save succeeds.
                case R.id.layout_baoyang: //保养
                    if (isLocalOnly) {
                        addCar(1);
                    } else {
                        if("0".equals(carBean.getIsObd())){ //非智能车
                            updateCar2(1);
                        }else {
                            updateObdCar(1);
                        }
                    }
                    break;
                // Violation row: the car is saved with action 2, which also requires the engine
                // and frame numbers before BreakRulesActivity opens.
                case R.id.layout_check_situat: //违章
                    if (isLocalOnly) {
                        addCar(2);
                    } else {
                        if("0".equals(carBean.getIsObd())){ //非智能车
                            updateCar2(2);
                        }else{
                            updateObdCar(2);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * After a successful save, back returns RESULT_OK with the updated bean under ADD_CAR_BEAN.
     * Otherwise the default back behaviour applies and no result is set here.
     */
    @Override
    public void onBackPressed() {
        if (carAdded) {
            Intent intent = new Intent();
            intent.putExtra("ADD_CAR_BEAN", carBean);
            setResult(Activity.RESULT_OK, intent);
            ActivityUtil.finishActivity(getActivity());
        } else {
            super.onBackPressed();
        }
    }
    // 车牌键盘
    private CustomKeyBoard plateKeyBoard;
    // 车牌号键盘
    private CustomKeyBoard carNumberKeyBoard;
    // 车牌里程数
    private CustomKeyBoard distanceKeyBoard;
    // 发动机号码
    private CustomKeyBoard engineKeyBoard;
    // 车架号
    private CustomKeyBoard frameKeyBoard;

    /**
     * Saves a car that has a box, through updateCarUrl. Unlike the other two save methods, it
     * always requires the engine and frame numbers, and it sends the id as CAR_INFO_ID along with
     * OBD_NUMBER and an oil type.
     */
    private void updateObdCar(final int action) {
        final LoginUserBean userInfo = getUserInfo();
        if (userInfo == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        final String updateUrl = UrlConfig.updateCarUrl;
        // The model check comes before the field checks, so an unset model is reported first.
        if (carModelsText.getText().toString().contains("未设置")) {
            showToastMsg("请选择车型");
            return;
        }

        if (TextUtils.isEmpty(carNumberEdit.getText()) || TextUtils.isEmpty(carPlateEdit.getText())) {
            showToastMsg("请输入车牌号码");
            return;
        }
        if (TextUtils.isEmpty(engineNumEdit.getText())) {
            showToastMsg("请输入发动机号");
            return;
        }

        if (TextUtils.isEmpty(frameNumEdit.getText())) {
            showToastMsg("请输入车架号");
            return;
        }

        if (TextUtils.isEmpty(distanceEdit.getText()) || Integer.parseInt(distanceEdit.getText().toString()) == 0) {
            showToastMsg("请输入行驶里程");
            return;
        }
        final String carNumber = carPlateEdit.getText().toString() + carNumberEdit.getText().toString();
        final String carName = carBean.getBrand() + "_" + carBean.getSet() + "_" + carBean.getModel();
        final String mileage = distanceEdit.getText().toString();
        final String engineNum = engineNumEdit.getText().toString();
        final String carVin = frameNumEdit.getText().toString();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USER_ID", userInfo.getUSER_ID());
        params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
        params.put("CAR_INFO_ID", carBean.getCarId());
        params.put("CAR_NUMBER", carNumber);
        params.put("CARBRAND_ID", carBean.getBrandId());
        params.put("CARSET_ID", carBean.getSetId());
        params.put("CARMODEL_ID", carBean.getModelId());
        params.put("CARBRAND_NAME", carName);
        if (!TextUtils.isEmpty(engineNum)) {
            params.put("ENGINE_NUM", engineNum);
        }
        if (!TextUtils.isEmpty(carVin)) {
            params.put("CAR_VIN", carVin);
        }
        params.put("OBD_NUMBER", carBean.getObd());
        // Maps the bean's gas grade to an OIL_TYPE code: "0#" gives "4", "97#" gives "3", "93#"
        // gives "2" and "90#" gives "1". Any other value sends no OIL_TYPE key.
        if ("0#".equals(carBean.getGas())) {
            params.put("OIL_TYPE", "4");
        } else if ("97#".equals(carBean.getGas())) {
            params.put("OIL_TYPE", "3");
        } else if ("93#".equals(carBean.getGas())) {
            params.put("OIL_TYPE", "2");
        } else if ("90#".equals(carBean.getGas())) {
            params.put("OIL_TYPE", "1");
        }
        showProgressDialog();
        VolleyHelper.postJson(updateUrl, params, new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject responseInfo) {
                dissProgressDialog();
                SdkLog.logError(responseInfo.toString());
                try {
                    boolean isSuccess = false;
                    String statuCode = responseInfo.getString("STATUS_CODE");
                    if ("1".equals(statuCode)) {
                        carAdded = true;
                        carBean.setLicence(carNumber);
                        carBean.setMile(mileage);
                        if (!TextUtils.isEmpty(engineNum)) {
                            carBean.setEngineNum(engineNum);
                        }

                        if (!TextUtils.isEmpty(carVin)) {
                            carBean.setVin(carVin);
                        }
                        MyApplication.getInstance().updateUserCarId(carBean.getCarId());
                        MyApplication.getInstance().updateCar(carBean);

                        // There is no action 3 branch here, because the bind row opens
                        // ObdCarDetailActivity for box cars. Every success finishes this screen
                        // with RESULT_OK.
                        if(action == 1){
                            Intent intent = new Intent(getActivity(), MainTainActivity.class);
                            intent.putExtra("CAR_BEAN", carBean);
                            startActivity(intent);
                        }else if(action == 2){
                            Intent intent = new Intent(getActivity(), BreakRulesActivity.class);
                            ActivityUtil.startActivity(getActivity(), intent);
                        }
                        setResult(Activity.RESULT_OK);
                        ActivityUtil.finishActivity(getActivity());
                        return;
                    } else if ("16".equals(statuCode)) {
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                        return;
                    }
                    if (!isSuccess) {
                        // The failure text here comes from CUSTMSG, not RESULT_MSG.
                        String resultMsg = responseInfo.getString("CUSTMSG");
                        showToastMsg(resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, updateUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the form keeps its current values.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) { // 选择车型
                // Expects all three beans in the result extras. They are copied into carBean
                // without setting carAdded, so a new model reaches the caller only after a later
                // save.
                CarBrandBean carBrandBean = data.getExtras().getParcelable("carbrandbean");
                CarSetBean carSetBean = data.getExtras().getParcelable("carsetbean");
                CarModelBean carModelBean = data.getExtras().getParcelable("carmodelbean");
                carBean.setSicon(carBrandBean.getImageUrl());
                carBean.setBrandId(carBrandBean.getId());
                carBean.setBrand(carBrandBean.getName());
                carBean.setSetId(carSetBean.getId());
                carBean.setSet(carSetBean.getName());
                carBean.setModelId(carModelBean.getId());
                carBean.setModel(carModelBean.getName());
                carModelsText.setText(carBrandBean.getName() + " " + carSetBean.getName() + " " + carModelBean.getName());
                ImageHelper.displayImage(carBrandBean.getImageUrl(), carModelImage, 0);
            } else if (requestCode == 102) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * A public static nested class, so the fragment manager can recreate it with no reference to
     * the enclosing activity.
     */
    public static class TipDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Removes the dialog title and makes the window background transparent, so only the
            // inflated layout is drawn.
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 设置背景透明

            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.break_rules_tip_dialog, null);
            ImageButton closeBtn = (ImageButton) view.findViewById(R.id.diss_btn);
            closeBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The close button is the only way out, because showTipDialog makes the dialog
                    // non-cancelable.
                    getDialog().dismiss();
                }
            });

            return view;
        }

    }

    private void showTipDialog() {
        TipDialogFragment dialog = new TipDialogFragment();
        // Back presses and outside touches do not dismiss the tip; only its close button does.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "tipDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page and session timing for analytics. It is paired with the calls in onPause,
        // which end them under the same page name.
        MobclickAgent.onPageStart("MyCarDetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume, using the same page name string.
        MobclickAgent.onPageEnd("MyCarDetailActivity");
        MobclickAgent.onPause(this);
    }
}
