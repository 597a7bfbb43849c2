/*
 * Shows and edits the details of an OBD-linked car passed in through the launching intent, then
 * posts the changes to the car-update endpoint. onCreate reads the car bean and the vehicle fields
 * filled in on an earlier screen (plate, engine and frame numbers, model tag, region list), binds
 * the views, and calls setData to fill them. Clicks on the fuel, 4S shop, insurer and date views
 * open dialogs, pickers or another screen, and each choice writes both the visible text and a tag
 * holding the id or Date that submitCarInfo later sends. The title's right-hand button runs
 * submitCarInfo, which checks the intent-supplied fields before building the request map. The
 * insurer list is fetched from the server once and kept in insCompanyList for later dialogs.
 */
package com.fenvarex.carnt.app.mycars;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.fours.SetMyFourActivity;
import com.fenvarex.carnt.app.washcar.bean.Shop;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.service.region.RegionBean;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.TimeSelectDialog;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.SdkLog;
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

/**
 * Car detail screen whose views carry their submit values in tags, so a view's text and its tag
 * must always be set together.
 */
public class ObdCarDetailActivity extends BaseActivity {

    /**
     * Stays null when the "carsbean" extra is absent; setData then fills nothing and attaches no
     * button listeners.
     */
    private CarInfoBean carBean = null;
    private TextView fuelView;
    private TextView carBrandView;
    /**
     * Shared by setData and both date pickers, so every date view shows a four-digit year,
     * two-digit month and two-digit day joined by hyphens.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private TextView my4sView;
    private TextView insCompanyView;
    private TextView insDeadlineView;
    private TextView nextYearExamView;
    private TextView servicePeriodView;
    private TextView simDateView;
    private EditText insNumView;
    private CheckBox fortifyCheckBox;
    /**
     * Shown only when the logged-in user owns this car.
     */
    private View privacyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obd_car_detail);
        // Passing onClickListener here routes the title's right-hand button, tv_title_right, to
        // submitCarInfo.
        initTitleMenuLeft("车辆信息", null, "完成", onClickListener);
        // The extra keys below must match those written by the launching screen; none of these
        // values is edited on this screen, and submitCarInfo checks them and sends them unchanged.
        carBean = getIntent().getParcelableExtra("carsbean");
        currentregionselect = getIntent().getIntExtra("currentregionselect", 0);
        regionBeans = getIntent().getParcelableArrayListExtra("regionbeans");
        carModels = getIntent().getStringExtra("carModelsTView");
        carNumber = getIntent().getStringExtra("carNumberEDTView");
        carPlate = getIntent().getStringExtra("carPlateEDTView");
        engineNum = getIntent().getStringExtra("edgineNumEDTView");
        frameNum = getIntent().getStringExtra("frameNumEDTView");
        modelsTag = getIntent().getStringExtra("ModelsTViewTag");
        carBrandView = (TextView) findViewById(R.id.tv_car_brand);
        fuelView = (TextView) findViewById(R.id.tv_fuel);
        my4sView = (TextView) findViewById(R.id.tv_my_4s);
        insCompanyView = (TextView) findViewById(R.id.tv_ins_company);
        insNumView = (EditText) findViewById(R.id.edt_ins_num);
        insDeadlineView = (TextView) findViewById(R.id.tv_ins_deadline);
        nextYearExamView = (TextView) findViewById(R.id.tv_next_year_exam);
        servicePeriodView = (TextView) findViewById(R.id.tv_service_period);
        simDateView = (TextView) findViewById(R.id.tv_sim_date);
        fortifyCheckBox = (CheckBox) findViewById(R.id.img_fortify_tb);
        privacyLayout = findViewById(R.id.layout_privacy);
        fuelView.setOnClickListener(onClickListener);
        my4sView.setOnClickListener(onClickListener);
        insCompanyView.setOnClickListener(onClickListener);
        insDeadlineView.setOnClickListener(onClickListener);
        nextYearExamView.setOnClickListener(onClickListener);
        // Runs after every view is bound, because setData writes into them.
        setData();
    }

    private void setData() {
        if (carBean != null) {
            carBrandView.setText(carBean.getObd());
            // The service date must be a numeric millisecond string, since Long.parseLong throws
            // on an empty or non-numeric value.
            servicePeriodView.setText(simpleDateFormat.format(Long.parseLong(carBean.getServDate())));
            simDateView.setText(simpleDateFormat.format(Long.parseLong(carBean.getServDate())));
            insNumView.setText(carBean.getInsNum());

            // The tag is the 1-based position of the matching fuel name; if the car's gas is the
            // third entry, the tag becomes "3", and if nothing matches, the text stays empty so
            // OIL_TYPE is left out at submit.
            String[] gas = getResources().getStringArray(R.array.str_fuel);
            fuelView.setText("");
            for (int i = 0; i < gas.length; i++) {
                if (gas[i].equals(carBean.getGas())) {
                    fuelView.setText(carBean.getGas());
                    fuelView.setTag("" + (i + 1));
                    break;
                }
            }
            // The 4S text and its id tag are set only when a shop name exists, so an empty name
            // means COMP_ID is not sent.
            if (!TextUtils.isEmpty(carBean.getS4s())) {
                my4sView.setText(carBean.getS4s());
                my4sView.setTag(carBean.getId4s());
            }
            insCompanyView.setText(carBean.getIns());
            insCompanyView.setTag(carBean.getInsId());
            // An empty or "0" insurance date counts as unset; the empty text makes submit skip
            // INSUR_DATE, while a real date is kept as a Date tag for submit.
            if (!TextUtils.isEmpty(carBean.getInsuranceDate()) && !"0".equals(carBean.getInsuranceDate())) {
                insDeadlineView.setText(simpleDateFormat.format(new Date(Long.parseLong(carBean.getInsuranceDate()))));
                insDeadlineView.setTag(new Date(Long.parseLong(carBean.getInsuranceDate())));

            } else {
                insDeadlineView.setText("");
            }
            if (!TextUtils.isEmpty(carBean.getCarlicenceDate()) && !"0".equals(carBean.getCarlicenceDate())) {
                nextYearExamView.setText(simpleDateFormat.format(new Date(Long.parseLong(carBean.getCarlicenceDate()))));
                nextYearExamView.setTag(new Date(Long.parseLong(carBean.getCarlicenceDate())));
            } else {
                nextYearExamView.setText("");
            }
            // For the owner the privacy row is shown and its box starts checked, and only the
            // owner's request carries PRIVACY.
            if(getUserInfo().getUSER_ID().equals(carBean.getOwnerId())){
                privacyLayout.setVisibility(View.VISIBLE);
                fortifyCheckBox.setChecked(true);
            }else{
                privacyLayout.setVisibility(View.GONE);
                fortifyCheckBox.setChecked(false);
            }
            // These button listeners are attached only inside the null check, so without a car
            // bean the buttons do nothing.
            findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ForgetCntPasswordActivity.class);
                    intent.putExtra("obd_id", carBean.getObd());
                    ActivityUtil.startActivity(getActivity(), intent);
                }
            });
            findViewById(R.id.tv_modify_password).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ModifyCntPasswordActivity.class);
                    intent.putExtra("obd_id", carBean.getObd());
                    ActivityUtil.startActivity(getActivity(), intent);
                }
            });
            findViewById(R.id.id_add_car_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RenewActivity.class);
                    intent.putExtra("carsbean", carBean);
                    // Launched with request code 101; onActivityResult acts only on 104.
                    ActivityUtil.startActivityForResult(getActivity(), intent, 101);

                }
            });
        }

    }

    /**
     * Checks the intent-supplied fields in order and posts the car update; the first failed check
     * shows a toast and sends nothing.
     */
    private void submitCarInfo() {
        LoginUserBean userinfo = getUserInfo();
        // Without a logged-in user the screen shows the expired-key message, moves to login and
        // closes itself.
        if (userinfo == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        String url = UrlConfig.updateCarUrl;
        if (carModels.contains("未设置")) {
            showToastMsg("请选择车型");
        } else if (TextUtils.isEmpty(carNumber) || TextUtils.isEmpty(carPlate)) {
            showToastMsg("请输入车牌号码");
        } else if (TextUtils.isEmpty(engineNum)) {
            showToastMsg("请输入发动机号");
        } else if (TextUtils.isEmpty(frameNum)) {
            showToastMsg("请输入车架号");
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USER_ID", userinfo.getUSER_ID());
            map.put("LICENSE_KEY", userinfo.getLICENSE_KEY());
            map.put("CAR_INFO_ID", carBean.getCarId());
            // modelsTag must hold at least four parts split by semicolons: brand id, series id,
            // model id and brand name; "12;34;56;Name" gives CARBRAND_ID "12" and CARBRAND_NAME
            // "Name", and fewer than four parts throws an index error.
            String[] modelstrings = modelsTag.split(";");// 获取品牌级别车型ID
            // The plate prefix and number are joined with no separator, so "A" and "12345" are
            // sent as "A12345".
            map.put("CAR_NUMBER", carPlate + carNumber);
            map.put("CARBRAND_ID", modelstrings[0]);// 品牌id
            map.put("CARSET_ID", modelstrings[1]);// 车系id
            map.put("CARMODEL_ID", modelstrings[2]);// 车型id
            map.put("CARBRAND_NAME", modelstrings[3]);// 品牌名
            // Each optional field is sent only when its view shows text, and the value comes from
            // the paired tag, which must have been set along with that text.
            if (!TextUtils.isEmpty(fuelView.getText())) {
                map.put("OIL_TYPE", fuelView.getTag() + "");
            }
            map.put("CAR_VIN", frameNum);
            map.put("OBD_NUMBER", carBean.getObd());
            map.put("ENGINE_NUM", engineNum);
            if (!TextUtils.isEmpty(insCompanyView.getText())) {
                map.put("INS_ID", insCompanyView.getTag().toString());
            }
            if (!TextUtils.isEmpty(insNumView.getText())) {
                map.put("INS_NUM", insNumView.getText().toString());
            }
            if (!TextUtils.isEmpty(insDeadlineView.getText())) {
                // The Date tag is sent as epoch milliseconds, the same unit setData parsed when
                // loading the car.
                map.put("INSUR_DATE", ((Date) insDeadlineView.getTag()).getTime());
            }
            if (!TextUtils.isEmpty(nextYearExamView.getText())) {
                map.put("CAR_LICENSE_DATE", ((Date) nextYearExamView.getTag()).getTime());
            }
            if (!TextUtils.isEmpty(my4sView.getText())) {
                map.put("COMP_ID", my4sView.getTag().toString());
            }
            if(userinfo.getUSER_ID().equals(carBean.getOwnerId())){
                // The checked box is sent as 1 and the unchecked box as 0.
                map.put("PRIVACY", fortifyCheckBox.isChecked()?1:0);
            }
            showProgressDialog();
            VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    dissProgressDialog();
                    SdkLog.logError(result.toString());
                    try {
                        String code = result.getString("STATUS_CODE");
                        String msg = null;
                        boolean success = false;
                        // Status "1" means success: RESULT_OK tells the caller the car changed
                        // before this screen closes.
                        if ("1".equals(code)) {
                            success = true;
                            showToastMsg("修改成功");
                            setResult(Activity.RESULT_OK);
                            ActivityUtil.finishActivity(getActivity());
                        } else {
                            // Status "16" means the login key expired; the return skips the error
                            // toast below.
                            if ("16".equals(code)) {
                                showLoginKeyRunOutMsg();
                                move2Login();
                                finish();
                                return;
                            }
                        }

                        if (!success) {
                            // Any other status shows the server's CUSTMSG text.
                            msg = result.getString("CUSTMSG");
                            showToastMsg(msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onError(com.android.volley.VolleyError error) {
                    // Any Volley error shows the no-network message.
                    showNoNetwork();
                }
            }, url);
        }


    }

    /**
     * Values from the launching intent, checked and sent by submitCarInfo; regionBeans and
     * currentregionselect are only passed on to the 4S shop screen.
     */
    private ArrayList<RegionBean> regionBeans;
    private String carPlate;
    private String carNumber;
    private String frameNum;
    private String carModels;
    private String engineNum;
    private String modelsTag;
    private int currentregionselect;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 104 comes from SetMyFourActivity; the shop name becomes the text and its
            // company id the tag sent as COMP_ID.
            if (requestCode == 104) {
                Shop servListBean = data.getParcelableExtra("servlistbean");
                my4sView.setText(servListBean.getShopName());
                my4sView.setTag(servListBean.getCompId());
            }

        }

    }

    /**
     * Index of the insurer last picked in showInsCompanyDialog.
     */
    private int selectedInsIndex = 0;
    /**
     * One listener serves the fuel, 4S, insurer and date views and the title button, telling them
     * apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.tv_fuel://选择燃油
                    showFuelDialog();
                    break;
                case R.id.tv_my_4s:
                    intent = new Intent(getActivity(), SetMyFourActivity.class);
                    // The shop screen gets the current longitude and latitude plus the region
                    // list, so it can offer shops near the user.
                    intent.putExtra("coordinate", LocationHelper.getInstance(getActivity()).getLonLat());// 经纬度
                    intent.putExtra("isAddCar", true);
                    intent.putExtra("regionbeans", regionBeans);
                    intent.putExtra("currentregionselect", currentregionselect);
                    // The result comes back to onActivityResult under request code 104.
                    ActivityUtil.startActivityForResult(getActivity(), intent, 104);
                    break;
                case R.id.tv_ins_company://选择保险公司
                    loadInsCompanies();
                    break;
                case R.id.tv_ins_deadline://保险截至日期
                    showInsDeadlinePicker();
                    break;
                case R.id.tv_next_year_exam://年检日期
                    showNextYearExamPicker();
                    break;
                case com.fenvarex.carnt.R.id.tv_title_right:
                    submitCarInfo();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The picker opens at the current time; the chosen Date is shown as text and kept as the tag
     * that submit turns into CAR_LICENSE_DATE.
     */
    private void showNextYearExamPicker() {
        Date date = new Date(System.currentTimeMillis());
        TimeSelectDialog.showTimeDialog(getSupportFragmentManager(), date, false, null, null, false, new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                String formatData = simpleDateFormat.format(date);
                nextYearExamView.setText(formatData);
                nextYearExamView.setTag(date);
            }
        });
    }

    /**
     * Same flow as the yearly exam picker, but fills the insurance deadline used for INSUR_DATE.
     */
    private void showInsDeadlinePicker() {
        Date date = new Date(System.currentTimeMillis());
        TimeSelectDialog.showTimeDialog(getSupportFragmentManager(), date, false, null, null, false, new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                String formatData = simpleDateFormat.format(date);
                insDeadlineView.setText(formatData);
                insDeadlineView.setTag(date);
            }
        });
    }

    /**
     * Null until the first successful load, after which loadInsCompanies reuses it and makes no
     * further request.
     */
    private List<Map<String, String>> insCompanyList = null;

    private void showInsCompanyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Names come from each map's "INS" key in list order, so the tapped index points back to
        // the same map.
        String[] str = new String[insCompanyList.size()];
        for (int i = 0; i < insCompanyList.size(); i++) {
            str[i] = insCompanyList.get(i).get("INS");
        }
        builder.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                selectedInsIndex = which;
                insCompanyView.setText(insCompanyList.get(selectedInsIndex).get("INS"));
                // The INS_ID tag is what submit sends; the name is only for display.
                insCompanyView.setTag(insCompanyList.get(selectedInsIndex).get("INS_ID"));

            }
        });
        builder.show();
    }

    private void showFuelDialog() {
        // Read from the same array setData searches, so both places give the same 1-based tag to a
        // fuel name.
        final String[] fuelStr = getResources().getStringArray(R.array.str_fuel);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(fuelStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                fuelView.setText(fuelStr[which]);
                // Position 0 in the dialog becomes tag "1", matching the numbering used in
                // setData.
                fuelView.setTag("" + (which + 1));
            }
        });
        builder.show();
    }

    /**
     * Shows the cached insurer list if present; otherwise loads it first and opens the dialog once
     * the load succeeds.
     */
    private void loadInsCompanies() {
        if (insCompanyList != null) {
            showInsCompanyDialog();
        } else {
            LoginUserBean userInfo = getUserInfo();
            // With no logged-in user the screen shows the expired-key message and moves to login
            // but stays open.
            if (userInfo == null) {
                showLoginKeyRunOutMsg();
                move2Login();
            } else {
                showProgressDialog();
                String url = UrlConfig.insurCopyListUrl;
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("USER_ID", userInfo.getUSER_ID());
                map.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
                VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        SdkLog.logError(result.toString());
                        dissProgressDialog();
                        try {
                            String code = result.getString("STATUS_CODE");
                            String msg = null;
                            boolean success = false;
                            if ("1".equals(code)) {
                                success = true;
                                String resultData = result.getString("RESULT_DATA");
                                Gson gson = new Gson();
                                // Gson reads RESULT_DATA as a JSON array of objects, each turned
                                // into a string map holding keys such as INS and INS_ID.
                                insCompanyList = gson.fromJson(resultData, new TypeToken<List<Map<String, String>>>() {
                                }.getType());
                                showInsCompanyDialog();
                            } else {
                                if ("16".equals(code)) {
                                    showLoginKeyRunOutMsg();// 登录的key过期
                                    move2Login(true);
                                    return;
                                }
                            }

                            // Failures other than the expired key show the server's RESULT_MSG, a
                            // different key from the CUSTMSG read by submitCarInfo.
                            if (!success) {
                                msg = result.getString("RESULT_MSG");
                                showToastMsg(msg);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(com.android.volley.VolleyError error) {
                        // On a network error the cache stays null, so the next tap tries the load
                        // again.
                        showNoNetwork();

                    }
                }, url);
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause are paired so the analytics agent can time each
        // visit to this screen.
        MobclickAgent.onPageStart("ObdCarDetailActivity"); //统计页面
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ObdCarDetailActivity");
        MobclickAgent.onPause(this);
    }
}
