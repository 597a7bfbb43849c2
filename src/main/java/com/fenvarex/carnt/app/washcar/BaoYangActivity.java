/*
 * Collects a car, its model, its mileage and sometimes a plate number, then opens one of three
 * screens: WashCarActivity when the "weixiu" extra is set, BanPengActivity when "banpeng" is set,
 * and MainTainActivity otherwise. Intent extras seed the model text, its underscore-joined tag and
 * carBean, and the car picker and the two activity results (101 picks a model, 102 adds a car)
 * overwrite them. On submit, guests and logged-in users whose car has isObd "1" move on at once.
 * Other users first post the car through requestMaintenance and move on only when the server
 * returns status "1".
 */
package com.fenvarex.carnt.app.washcar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.banpengnew.BanPengActivity;
import com.fenvarex.carnt.app.maintain.MainTainActivity;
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
import com.fenvarex.carnt.util.UpperCaseTransform;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaoYangActivity extends BaseActivity {
    private TextView tvCar;
    private TextView tvCarModel;
    private EditText mileageEdit;
    private EditText plateNumberInput;
    private TextView provinceView;
    private View mileageRow;
    private View carNumRootLayout;
    private View topLayout;

    /**
     * Car handed to the next screen. It is replaced by the picker, by result 102, or in repair
     * mode by the first cached car, and it stays null when no "carbean" extra was sent and nothing
     * replaces it.
     */
    private CarInfoBean carBean;
    /**
     * Set from the "weixiu" extra and checked before fromBanPeng in every branch, so it wins if
     * both extras are true.
     */
    private boolean fromRepair;
    private boolean fromBanPeng;
    /**
     * Non-empty only after a model comes back from request 101, and cleared when a car is picked
     * from the list, so requestMaintenance sends new IDs only when it is set.
     */
    private String carBrandId;
    private String carSetId;
    private String carModelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoyang);
        mileageRow = findViewById(R.id.rl_km);
        fromRepair = getIntent().getBooleanExtra("weixiu", false);
        fromBanPeng = getIntent().getBooleanExtra("banpeng", false);
        if (fromBanPeng) {
            // 如果是从搬胎页面进入的话，不显示里程
            mileageRow.setVisibility(View.GONE);
        }
        // The font is applied to the mileage field only.
        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/HERO_LIGHT.OTF");

        tvCar = (TextView) findViewById(R.id.tv_car);
        tvCarModel = (TextView) findViewById(R.id.tv_car_model);

        mileageEdit = (EditText) findViewById(R.id.edt_km);
        provinceView = (TextView) findViewById(R.id.tv_province);
        plateNumberInput = (EditText) findViewById(R.id.edt_car_num);
        carNumRootLayout = findViewById(R.id.layout_car_num_root);
        topLayout = findViewById(R.id.layout_top);
        mileageEdit.setTypeface(face);
        findViewById(R.id.btn_ok).setOnClickListener(clickListener);
        tvCar.setOnClickListener(clickListener);
        tvCarModel.setOnClickListener(clickListener);
        provinceView.setOnClickListener(clickListener);
        plateNumberInput.setTransformationMethod(UpperCaseTransform.getInstance());

        // Guests get no top car area and no add-car menu. For logged-in users the menu opens car
        // creation under request code 102.
        if (null == getUserInfo()) {
            findViewById(R.id.layout_top).setVisibility(View.GONE);
            initTitleMenuLeft("筛选", null);
        } else {
            initTitleMenuLeft("筛选", null, "添加车辆", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaoYangActivity.this,
                            CarTypeSelectActivity.class);
                    ActivityUtil.startActivityForResult(getActivity(), intent, 102);
                }
            });
        }

        String carInfo = getIntent().getStringExtra("carInfo");
        String carInfo1 = getIntent().getStringExtra("carInfo1");
        String CAR_MILE = getIntent().getStringExtra("CAR_MILE");
        // The literal text "null" is treated as no model, and carInfo1 is cleared with it so no
        // tag is set.
        if ("null".equals(carInfo)) {
            // 车型信息为 "null" 时清空
            carInfo = "";
            carInfo1 = "";
        }
        if (!TextUtils.isEmpty(carInfo)) {
            tvCarModel.setText(carInfo);
            // The tag keeps brand_set_model joined by underscores, and requestMaintenance later
            // splits it on "_".
            tvCarModel.setTag(carInfo1);
        }
        mileageEdit.setText(CAR_MILE);
        carBean = getIntent().getParcelableExtra("carbean");
        // When the model text still shows the placeholder for all three parts and the licence is
        // the placeholder, the top car area is hidden and plate entry stays visible. Otherwise
        // plate entry is hidden. That visibility later decides whether a plate is required and
        // sent.
        if (tvCarModel.getText().toString().contains("未设置 未设置 未设置")
                && "未设置".equals(carBean.getLicence())) {
            // 车型和车牌均未设置时隐藏顶部车辆区域
            topLayout.setVisibility(View.GONE);
        } else {
            // 隐藏车牌输入区域
            carNumRootLayout.setVisibility(View.GONE);
        }

        if (fromRepair) {

            // In repair mode the first car in the application's cached list replaces the extra,
            // but only when that list is not null.
            carBean = MyApplication.getInstance().getCarsBean() == null ? carBean
                    : MyApplication.getInstance().getCarsBean().get(0);
        }

        if (carBean != null)
            tvCar.setText(carBean.getLicence());
    }

    /**
     * The chosen abbreviation becomes the plate prefix that requestMaintenance adds in front of
     * the typed plate.
     */
    private void showProvincePicker() {
        final String[] provinces = getResources().getStringArray(
                R.array.province_abbreviation);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(provinces, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                provinceView.setText(provinces[i]);
            }
        });
        builder.show();
    }

    /**
     * One listener serves four views and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_car:
                    showCarPicker();
                    break;
                case R.id.tv_car_model:
                    Intent intent = new Intent(getActivity(),
                            CarTypeSelectActivity.class);
                    // The picked brand, set and model come back in onActivityResult under code
                    // 101.
                    ActivityUtil.startActivityForResult(getActivity(), intent, 101);
                    break;
                case R.id.btn_ok:
                    onSubmitClick();
                    break;
                case R.id.tv_province:
                    showProvincePicker();
                    break;
            }
        }
    };

    /**
     * Validation runs in this order: mileage (skipped in the banpeng flow), then model text, then
     * login state, which picks the path.
     */
    private void onSubmitClick() {

        if (!fromBanPeng) {
            // 在走搬胎流程的时候，里程数不做为必填项
            if (TextUtils.isEmpty(mileageEdit.getText())
                    || mileageEdit.length() == 0) {
                showToastMsg("请输入里程");
                return;
            } else {
                int mileage = Integer.parseInt(mileageEdit
                        .getText().toString());
                // For example "0" is rejected with a toast, while "150" passes.
                if (mileage <= 0) {
                    showToastMsg("里程必须大于0");
                    return;
                }
            }
        }

        if (TextUtils.isEmpty(tvCarModel.getText())) {
            showToastMsg("请选择车型");
        } else if (null == getUserInfo()) {
            // 未登录状态直接传带过去车信息
            if (fromRepair) {// 如果为维修
                String mileage = mileageEdit.getText().toString();
                mileage = TextUtils.isEmpty(mileage) ? "" : mileage;
                Intent intentWeiXiu = new Intent(getActivity(),
                        WashCarActivity.class);
                intentWeiXiu.putExtra("km", mileage);
                intentWeiXiu.putExtra("carSelect", 0);
                intentWeiXiu.putExtra("carInfo", tvCarModel.getText()
                        .toString());
                // Adding "" turns a null tag into the text "null".
                intentWeiXiu.putExtra("carInfo1", tvCarModel.getTag() + "");
                intentWeiXiu.putExtra("sicon", carBean.getSicon());
                startActivity(intentWeiXiu);
                ActivityUtil.afterStartActivity(getActivity());
            } else if (fromBanPeng) {
                // 搬胎参数的传递
                Intent intent = new Intent(getActivity(), BanPengActivity.class);
                // The guest's car is cached in the application before leaving. The banpeng path
                // sets no mileage on it because the mileage row is hidden.
                MyApplication.getInstance().setCarsBeanUnLoginCache(carBean);
                intent.putExtra("CAR_BEAN", carBean);
                startActivity(intent);
                ActivityUtil.afterStartActivity(getActivity());
            } else {
                String mileage = mileageEdit.getText().toString();
                mileage = TextUtils.isEmpty(mileage) ? "" : mileage;
                Intent intent = new Intent(getActivity(), MainTainActivity.class);
                // The mileage is written onto the bean first so that the cached copy and the
                // passed copy both carry it.
                carBean.setMile(mileage);
                MyApplication.getInstance().setCarsBeanUnLoginCache(carBean);
                intent.putExtra("CAR_BEAN", carBean);
                startActivity(intent);
                ActivityUtil.afterStartActivity(getActivity());
            }
        } else {
            // 取当前车辆的 OBD 绑定状态
            String obdBind = fromRepair && MyApplication.getInstance().getCarsBean() != null
                    ? MyApplication.getInstance()
                    .getCarsBean().get(0).getIsObd() : carBean.getIsObd();
            // A car whose isObd is "1" skips the server update and moves on with the values
            // already on screen.
            if ("1".equals(obdBind)) {
                // 已绑定OBD设备
                String mileage = mileageEdit.getText().toString();
                if (TextUtils.isEmpty(mileage))
                    mileage = "";
                if (fromRepair) {
                    Intent intent = new Intent(getActivity(),
                            WashCarActivity.class);
                    intent.putExtra("km", mileage);
                    intent.putExtra("sicon", carBean.getSicon());
                    intent.putExtra("carInfo", tvCarModel.getText().toString());
                    intent.putExtra("carInfo1", tvCarModel.getTag() + "");
                    startActivity(intent);
                    ActivityUtil.afterStartActivity(getActivity());
                } else if (fromBanPeng) {
                    // 搬胎参数的传递
                    Intent intent = new Intent(getActivity(),
                            BanPengActivity.class);
                    intent.putExtra("CAR_BEAN", carBean);
                    startActivity(intent);
                    ActivityUtil.afterStartActivity(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), MainTainActivity.class);
                    carBean.setMile(mileage);
                    intent.putExtra("CAR_BEAN", carBean);
                    startActivity(intent);
                    ActivityUtil.afterStartActivity(getActivity());
                }
            } else {
                // 未绑定OBD设备的车辆，先提交车辆信息再跳转
                String carText = tvCarModel.getText().toString();
                if (carText.contains("未设置") || TextUtils.isEmpty(carText)
                        || " ".equals(carText)) {
                    showToastMsg("请选择车型");
                } else {
                    // The plate is required only when the plate entry area is shown.
                    if (carNumRootLayout.getVisibility() == View.VISIBLE
                            && TextUtils.isEmpty(plateNumberInput.getText())) {
                        showToastMsg("请输入车牌号码");
                        return;
                    }
                    // The next screen opens only from the network callback, not here.
                    requestMaintenance();
                }
            }
        }
    }

    /**
     * Picking an existing car clears carBrandId, so requestMaintenance sends that car's stored IDs
     * instead of an earlier model choice.
     */
    private void showCarPicker() {
        CarPicker.pickCar(getActivity(), new CarPicker.CarPickListener() {
            @Override
            public void onCarPicked(final CarInfoBean carInfo, int which) {
                carBrandId = "";
                fillCarInfo(carInfo, false);
                carBean = carInfo;
            }
        });
    }

    /**
     * When isEdtKmHaveData is true, the typed mileage is kept unless the field is empty. Both
     * calls here pass false, so the car's mileage always replaces it. A null car clears all three
     * views.
     */
    private void fillCarInfo(CarInfoBean carInfo, boolean isEdtKmHaveData) {
        if (carInfo != null) {
            tvCar.setText(carInfo.getLicence());
            tvCarModel.setText(carInfo.getBrand() + " " + carInfo.getSet()
                    + " " + carInfo.getModel());
            tvCarModel.setTag(carInfo.getBrand() + "_" + carInfo.getSet() + "_"
                    + carInfo.getModel());
            if (!isEdtKmHaveData || TextUtils.isEmpty(mileageEdit.getText())) {
                mileageEdit.setText(carInfo.getMile());
                // Moves the cursor to the end of the new mileage text.
                mileageEdit.setSelection(mileageEdit.length());
            }
        } else {
            tvCar.setText("");
            tvCarModel.setText("");
            mileageEdit.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session analytics start here and end in onPause under the same page name.
        MobclickAgent.onPageStart("BaoYangActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    /**
     * Posts the car's plate, model and mileage to updateTempCarUrl, writes the same values onto
     * carBean, and on success updates the cached car and opens the next screen.
     */
    private void requestMaintenance() {
        String urlString = UrlConfig.updateTempCarUrl;

        LoginUserBean loginUserBean = getUserInfo();
        // If the login session is gone, the user is sent to login and this screen closes without a
        // request.
        if (loginUserBean == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        showProgressDialog();

        // car points to the same object as carBean, so every setter below also changes the bean
        // passed to the next screen.
        final CarInfoBean car = carBean;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USER_ID", loginUserBean.getUSER_ID());
        params.put("LICENSE_KEY", loginUserBean.getLICENSE_KEY());
        params.put("TYPE", 1);
        params.put("CAR_ID", car.getCarId());
        // The plate is the province text plus the upper-cased input. For example, typed "ab123" is
        // sent as the province abbreviation followed by "AB123", and it also becomes the car's
        // licence.
        if (carNumRootLayout.getVisibility() == View.VISIBLE) {
            params.put("CAR_NUMBER", provinceView.getText().toString()
                    + plateNumberInput.getText().toString().toUpperCase());
            car.setLicence(provinceView.getText().toString()
                    + plateNumberInput.getText().toString().toUpperCase())
            ;
        } else {
            params.put("CAR_NUMBER", car.getLicence());
        }
        // When a new model was chosen, its IDs and tag are sent and the tag is split into the
        // bean's names. For example "A_B_C" gives brand A, set B and model C.
        if (!TextUtils.isEmpty(carBrandId)) {
            // 修改型车辆ID
            params.put("CARBRAND_ID", carBrandId);
            params.put("CARSET_ID", carSetId);
            params.put("CARMODEL_ID", carModelId);
            params.put("CARBRAND_NAME", tvCarModel.getTag() + "");
            String carInfo = tvCarModel.getTag() + "";
            String[] carInfoArrays = carInfo.split("_");
            car.setBrandId(carBrandId);
            car.setSetId(carSetId);
            car.setModelId(carModelId);
            car.setBrand(carInfoArrays[0]);
            car.setSet(carInfoArrays[1]);
            car.setModel(carInfoArrays[2]);
        } else {
            // 沿用旧车型ID
            params.put("CARBRAND_ID", car.getBrandId());
            params.put("CARSET_ID", car.getSetId());
            params.put("CARMODEL_ID", car.getModelId());
            params.put("CARBRAND_NAME", car.getBrand() + "_" + car.getSet()
                    + "_" + car.getModel());
        }
        String mileage = mileageEdit.getText().toString();
        // Parsing to int and back normalizes the text, so "00150" is sent as "150". Empty stays
        // empty.
        mileage = TextUtils.isEmpty(mileage) ? "" : Integer.parseInt(mileage)
                + "";
        params.put("MILEAGE", mileage);
        car.setMile(mileage);

        VolleyHelper.postJson(urlString, params,
                new VolleyHelper.ResponseCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        // The progress dialog is dismissed before parsing, so it closes on every
                        // success response, even one that cannot be parsed.
                        SdkLog.logError(response.toString());
                        dissProgressDialog();
                        try {
                            boolean successup = false;
                            String statusCode = response.getString("STATUS_CODE");
                            // Status "1" means the update worked. The target screen is chosen by
                            // the same repair, banpeng and maintenance order as in onSubmitClick.
                            if ("1".equals(statusCode)) {
                                successup = true;
                                // 车辆信息更新成功
                                String mileage = mileageEdit.getText()
                                        .toString();
                                mileage = TextUtils.isEmpty(mileage) ? "" : mileage;
                                Intent intent = null;
                                if (fromRepair) {
                                    intent = new Intent(getActivity(),
                                            WashCarActivity.class);
                                    intent.putExtra("km", mileage);
                                    intent.putExtra("sicon",
                                            carBean.getSicon());
                                    intent.putExtra("carInfo", tvCarModel
                                            .getText().toString());
                                    intent.putExtra("carInfo1",
                                            tvCarModel.getTag() + "");
                                } else if (fromBanPeng) {
                                    intent = new Intent(getActivity(),
                                            BanPengActivity.class);
                                    intent.putExtra("CAR_BEAN", carBean);
                                } else {
                                    intent = new Intent(getActivity(),
                                            MainTainActivity.class);
                                    carBean.setMile(mileage);
                                    intent.putExtra("CAR_BEAN", carBean);
                                }
                                // The application's cached copy of the car is updated before the
                                // next screen starts, so screens that read the cache see the new
                                // plate, model and mileage.
                                MyApplication.getInstance().updateCar(car);
                                startActivity(intent);
                                ActivityUtil.afterStartActivity(getActivity());
                            } else if ("16".equals(statusCode)) {
                                // key已过期
                                showLoginKeyRunOutMsg();
                                move2Login();
                                finish();
                                return;
                            }

                            // Any status other than "1" or "16" shows the server's RESULT_MSG as a
                            // toast.
                            if (!successup) {
                                String error = response.getString("RESULT_MSG");
                                showToastMsg(error);
                            }
                        } catch (Exception e) {
                            // Parse failures are only printed. The user sees no message, and the
                            // dialog is already dismissed.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Network failures show the no-network notice, and the user stays on this
                        // screen.
                        showNoNetwork();
                    }

                }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                CarBrandBean brandBean = data.getExtras().getParcelable(
                        "carbrandbean");
                CarSetBean setBean = data.getExtras().getParcelable(
                        "carsetbean");
                CarModelBean modelBean = data.getExtras().getParcelable(
                        "carmodelbean");
                // 车型选择返回，将数据填入车型
                tvCarModel.setText(brandBean.getName() + " " + setBean.getName()
                        + modelBean.getName());
                tvCarModel.setTag(brandBean.getName() + "_" + setBean.getName() + "_"
                        + modelBean.getName());
                carBrandId = brandBean.getId();
                carSetId = setBean.getId();
                carModelId = modelBean.getId();
                // A bean is created if none exists so later steps have one. The picked IDs stay in
                // the fields and reach the bean only in requestMaintenance.
                if (carBean == null) {
                    carBean = new CarInfoBean();
                }
                String sicon = brandBean.getImageUrl();
                carBean.setSicon(sicon);
                carBean.setBrand(brandBean.getName());
                carBean.setSet(setBean.getName());
                carBean.setModel(modelBean.getName());
            } else if (requestCode == 102) {
                // 车辆已添加，更新信息
                carBean = data.getParcelableExtra("ADD_CAR_BEAN");
                fillCarInfo(carBean, false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing begun in onResume under the same page name.
        MobclickAgent.onPageEnd("BaoYangActivity");
        MobclickAgent.onPause(this); // 统计时长
    }
}
