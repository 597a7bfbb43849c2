/*
 * Shows the user's cars and lets the user choose the current car, delete other cars, open a car's
 * detail screen, or add a car through a brand, set and model picker. loadCars fetches the list,
 * builds full logo URLs and caches the raw JSON in MyApplication. It then moves the current car to
 * the top of the list, or, if the only car has brand "未设置", keeps that car aside in defaultCar and
 * shows the empty hint. setDefaultCar and deleteCar2 post to the server and, on status "1", update
 * the adapter, the session user and MyApplication. Results from the detail screen (request 101)
 * reload the list. Results from the picker (request 102) fill either the held-aside car or a new
 * bean, then open the detail screen for it.
 */
package com.fenvarex.carnt.app.mycars;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.CarTypeSelectActivity;
import com.fenvarex.carnt.login.bean.CarBrandBean;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.CarModelBean;
import com.fenvarex.carnt.login.bean.CarSetBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCarsNewActivity extends BaseActivity {

    /**
     * resetItem on this list is called before a delete or a reload, and after refusing to delete
     * the current car.
     */
    private SlideDeleteListView carListView;
    private QuickAdapter<CarInfoBean> carAdapter;
    private TextView noCarHint;
    /**
     * The base taken from CAR_LOGO_URL in the last loadCars response, prepended to each car's icon
     * path.
     */
    private String carLogoUrl;
    /**
     * Non-null only when the server returned a single car whose brand is "未设置". That car is taken
     * out of the list, and onActivityResult fills it in instead of building a new car.
     */
    private CarInfoBean defaultCar;
    private View addCarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cars_new);
        carListView = (SlideDeleteListView) findViewById(R.id.id_car_list);

        addCarLayout = findViewById(R.id.id_add_car_layout);
        addCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyCarsNewActivity.this, CarTypeSelectActivity.class);
                // Request code 102 marks a return from the car type picker in onActivityResult.
                ActivityUtil.startActivityForResult(getActivity(), it, 102);
            }
        });

        noCarHint = (TextView) findViewById(R.id.id_tv_no_car);

        initTitleMenuLeft("我的车辆", null);

        carAdapter = new QuickAdapter<CarInfoBean>(this, R.layout.my_cars_list_item) {
            @Override
            protected void convert(final BaseAdapterHelper holder, final CarInfoBean car) {
                // Cars whose IsObd is "1" get the OBD badge. Other rows have the image cleared, so
                // a recycled row view does not keep the badge from an earlier car.
                if (car.getIsObd().equals("1")) {
                    holder.setImageDrawable(R.id.iv_isobd, getResources().getDrawable(R.drawable.icon_car_obd));
                } else {
                    holder.setImageDrawable(R.id.iv_isobd, (Drawable) null);
                }

                // The second line joins brand, set and model with single spaces; for example brand
                // "X", set "Y", model "Z" shows "X Y Z".
                holder.setText(R.id.mycar_name, car.getLicence())
                        .setText(R.id.mycar_license, car.getBrand() + " " + car.getSet() + " " + car.getModel())
                        .setImageUrl(R.id.mycar_logo, car.getSicon())
                        .setOnClickListener(R.id.mycar_checkd_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setDefaultCar(car.getCarId());
                            }
                        })
                        .setOnClickListener(R.id.love_car_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The current car cannot be deleted. The row is reset and a toast
                                // explains why, and no dialog is shown.
                                if (car.isDefaultCar()) {
                                    carListView.resetItem();
                                    showToastMsg("当前选择车辆不能删除");
                                } else {
                                    // The row index at bind time is carried through the dialog to
                                    // deleteCar2, which removes that index from the adapter on
                                    // success.
                                    confirmDelete(car, holder.getPosition());
                                }
                            }
                        })
                        .setChecked(R.id.mycar_checked, car.isDefaultCar());
            }
        };

        carListView.setAdapter(carAdapter);
        carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarInfoBean carInfoBean = carAdapter.getItem(position);
                // Request code 101 makes a RESULT_OK from the detail screen reload the list.
                MyCarDetailActivity.start(MyCarsNewActivity.this, carInfoBean, 101);
            }
        });

        loadCars();
    }

    /**
     * Deletes one car on the server. On success it drops the row at the given position and removes
     * the car from MyApplication's store. Status "16" ends the session, and other statuses show
     * the server's CUSTMSG.
     */
    private void deleteCar2(final CarInfoBean car, final int position) {
        LoginUserBean loginUserBean = getUserInfo();
        if (loginUserBean == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        } else {
            // OBD车辆与普通车辆使用不同的删除接口
            String url = "";
            if ("1".equals(car.getIsObd())) {
                url = UrlConfig.deleteCarUrl;
            } else {
                url = UrlConfig.deleteTempCarUrl;
            }

            showProgressDialog();
            Map<String, Object> map = new HashMap<>();
            map.put("USER_ID", loginUserBean.getUSER_ID());
            map.put("LICENSE_KEY", loginUserBean.getLICENSE_KEY());
            map.put("CAR_INFO_ID", car.getCarId());
            // The same car id is sent under both CAR_INFO_ID and CAR_ID, because one map serves
            // whichever of the two URLs was chosen.
            map.put("CAR_ID", car.getCarId());
            VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    SdkLog.logError(response.toString());
                    dissProgressDialog();
                    try {
                        String statusCode = response.getString("STATUS_CODE");
                        boolean success = false;
                        if ("1".equals(statusCode)) {
                            success = true;
                            showToastMsg("删除成功");
                            // 删除成功
                            carAdapter.remove(position);
                            // The adapter row is removed by the position captured when the row was
                            // bound, and the app-wide copy is removed by car id.
                            MyApplication.getInstance().deleteCar(car.getCarId());
                        } else if ("16".equals(statusCode)) {
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }

                        if (!success) {
                            // This call reads its failure text from CUSTMSG, while the other
                            // requests on this screen read RESULT_MSG.
                            String errMsg = response.getString("CUSTMSG");
                            showToastMsg(errMsg);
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
    }

    /**
     * Gets the user's cars and rebuilds the adapter from them. It also records the server's
     * current car in the session user and in MyApplication when one is found.
     */
    private void loadCars() {
        String url = UrlConfig.userCarsUrl;
        LoginUserBean loginUserBean = getUserInfo();
        if (loginUserBean == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        } else {
            showProgressDialog();
            Map<String, Object> map = new HashMap<>(2);
            map.put("USER_ID", loginUserBean.getUSER_ID());
            map.put("LICENSE_KEY", loginUserBean.getLICENSE_KEY());

            VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    SdkLog.logError(response.toString());
                    dissProgressDialog();
                    try {
                        String statusCode = response.getString("STATUS_CODE");
                        boolean success = false;
                        if ("1".equals(statusCode)) {
                            success = true;

                            String cars = response.getString("CARS");
                            Gson gson = new Gson();
                            // CARS arrives as a JSON string. The TypeToken carries the
                            // List<CarInfoBean> element type that Gson needs to build bean
                            // objects.
                            List<CarInfoBean> carList = gson.fromJson(cars, new TypeToken<List<CarInfoBean>>() {
                            }.getType());

                            carLogoUrl = response.getString("CAR_LOGO_URL");
                            for (CarInfoBean car2 : carList) {
                                // Each icon becomes base plus relative path; for example base "b/"
                                // and icon "x.png" give "b/x.png".
                                car2.setSicon(carLogoUrl + car2.getSicon());
                            }
                            // The raw CARS string is cached, not the edited list, so the cached
                            // icons keep their relative paths.
                            MyApplication.getInstance().updateCarInfo(cars);

                            CarInfoBean newDefaultCar = null;
                            // A lone car with brand "未设置" is held aside as defaultCar and left out
                            // of the list, so the list is empty and the no-car hint shows. It
                            // still counts as newDefaultCar, so its id is recorded below.
                            if (carList.size() == 1) {
                                newDefaultCar = carList.get(0);
                                if ("未设置".equals(newDefaultCar.getBrand())) {
                                    // 默认车
                                    defaultCar = newDefaultCar;
                                    defaultCar.setSelected(true);
                                    carList.remove(0);
                                    noCarHint.setVisibility(View.VISIBLE);
                                } else {
                                    defaultCar = null;
                                    noCarHint.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // This branch also covers an empty list, which shows the hint.
                                noCarHint.setVisibility(carList.isEmpty() ? View.VISIBLE : View.INVISIBLE);

                                // 将当前选择的车辆移到列表首位
                                int defaultIndex = -1;
                                for (int i = 0; i < carList.size(); i++) {
                                    CarInfoBean carInfoBean = carList.get(i);
                                    if (carInfoBean.isDefaultCar()) {
                                        newDefaultCar = carInfoBean;
                                        defaultIndex = i;
                                        break;
                                    }
                                }
                                // If no car is flagged, the order stays as the server sent it and
                                // newDefaultCar stays null, so the stored car id is left
                                // unchanged.
                                if (defaultIndex >= 0) {
                                    carList.remove(defaultIndex);
                                    carList.add(0, newDefaultCar);
                                }
                            }

                            // The current car id is copied into both the session user and
                            // MyApplication, so other screens see the server's choice.
                            if (newDefaultCar != null) {
                                String carId = newDefaultCar.getCarId();
                                getUserInfo().setCAR_ID(carId);
                                MyApplication.getInstance().updateUserCarId(carId);
                            }

                            carAdapter.replaceAll(carList);
                        } else if ("16".equals(statusCode)) {
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }

                        if (!success) {
                            String errMsg = response.getString("RESULT_MSG");
                            showToastMsg(errMsg);
                        }
                    } catch (Exception e) {
                        // The progress dialog was already dismissed at the top of onSuccess, so a
                        // parse failure only logs the exception.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showNoNetwork();
                }
            }, url);
        }
    }

    /**
     * 修改默认车辆
     */
    private void setDefaultCar(final String carId) {
        // With no logged-in user this method only shows a toast and stays on the screen, unlike
        // the other requests, which redirect to login and finish.
        LoginUserBean loginUserBean = getUserInfo();
        if (loginUserBean == null) {
            showToastMsg("请先登录");
        } else {
            // An empty car id sends no request.
            if (!TextUtils.isEmpty(carId)) {
                String url = UrlConfig.updateUseCarUrl;

                Map<String, Object> map = new HashMap<>(3);
                map.put("USER_ID", loginUserBean.getUSER_ID());
                map.put("LICENSE_KEY", loginUserBean.getLICENSE_KEY());
                map.put("CAR_INFO_ID", carId);

                // The same url is passed as the last postJson argument. Pending requests for it
                // are cancelled before the new selection is posted.
                VolleyHelper.cancelRequests(url);
                showProgressDialog();

                VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        dissProgressDialog();
                        try {
                            String statusCode = response.getString("STATUS_CODE");
                            boolean success = false;
                            if ("1".equals(statusCode)) {
                                getUserInfo().setCAR_ID(carId);
                                MyApplication.getInstance().updateUserCarId(carId);

                                int itemChecked = -1;
                                CarInfoBean itemCheckedBean = null;
                                // One pass sets the chosen car's flag to 1 and every other car's
                                // flag to 0, and records the chosen car's index and bean.
                                for (int i = 0; i < carAdapter.getCount(); i++) {
                                    CarInfoBean carInfoBean = carAdapter.getItem(i);
                                    if (carInfoBean.getCarId().equals(carId)) {
                                        carInfoBean.setIsDefaultCar(1);
                                        itemChecked = i;
                                        itemCheckedBean = carInfoBean;
                                    } else {
                                        carInfoBean.setIsDefaultCar(0);
                                    }
                                }
                                // The chosen car is moved to the front while the others keep their
                                // order; for example, choosing C in [A, B, C] gives [C, A, B].
                                carAdapter.remove(itemChecked);
                                List<CarInfoBean> rows = new ArrayList<>(Collections.singletonList(itemCheckedBean));
                                for (int i = 0; i < carAdapter.getCount(); i++) {
                                    rows.add(carAdapter.getItem(i));
                                }
                                carAdapter.replaceAll(rows);
                                success = true;
                            } else if ("16".equals(statusCode)) {
                                // On "16" the user is sent to login, but this activity is not
                                // finished here.
                                showToastMsg("帐号异常,请重新登录");
                                move2Login();
                                return;
                            }

                            if (!success) {
                                String errMsg = response.getString("RESULT_MSG");
                                showToastMsg(errMsg);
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
        }
    }

    /**
     * Shows a confirm dialog naming the car's licence. Confirm resets the swiped row, then deletes
     * the car. Cancel does nothing.
     */
    private void confirmDelete(final CarInfoBean car, final int position) {
        NoticetDialogFragment noticetDialogFragment = new NoticetDialogFragment();
        noticetDialogFragment.setContent(
                "您确定要删除" + car.getLicence() + "车辆吗?");
        noticetDialogFragment.setButtonOkText("确定");
        noticetDialogFragment.setButtonCancleText("取消");
        noticetDialogFragment.show(getSupportFragmentManager(), "my_cars_delete_dialog");
        noticetDialogFragment.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
            @Override
            public void onConfirm() {
                carListView.resetItem();
                deleteCar2(car, position);
            }

            @Override
            public void onCancle() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                carListView.resetItem();
                loadCars();
            } else if (requestCode == 102) {
                // The picker returns its three choices as parcelables under these keys, and all
                // three are read without null checks.
                CarBrandBean carbrandbean = data.getExtras().getParcelable("carbrandbean");
                CarSetBean carsetbean = data.getExtras().getParcelable("carsetbean");
                CarModelBean carmodelbean = data.getExtras().getParcelable("carmodelbean");

                // If a held-aside car exists, it is filled with the picked brand, set and model,
                // and its licence and mileage are cleared. The detail screen then edits that
                // record instead of adding a new one.
                if (defaultCar != null) {
                    defaultCar.setSicon(carbrandbean.getImageUrl());
                    defaultCar.setBrandId(carbrandbean.getId());
                    defaultCar.setBrand(carbrandbean.getName());
                    defaultCar.setSetId(carsetbean.getId());
                    defaultCar.setSet(carsetbean.getName());
                    defaultCar.setModelId(carmodelbean.getId());
                    defaultCar.setModel(carmodelbean.getName());
                    defaultCar.setLicence("");
                    defaultCar.setMile("");

                    MyCarDetailActivity.start(this, defaultCar, 101);
                } else {
                    CarInfoBean carInfoBean = new CarInfoBean();
                    carInfoBean.setSicon(carbrandbean.getImageUrl());
                    carInfoBean.setBrandId(carbrandbean.getId());
                    carInfoBean.setBrand(carbrandbean.getName());
                    carInfoBean.setSetId(carsetbean.getId());
                    carInfoBean.setSet(carsetbean.getName());
                    carInfoBean.setModelId(carmodelbean.getId());
                    carInfoBean.setModel(carmodelbean.getName());

                    // Both branches open the detail screen with request code 101, so saving there
                    // reloads the list through the branch above.
                    MyCarDetailActivity.start(this, carInfoBean, 101);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("MyCarsNewActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCarsNewActivity");
        MobclickAgent.onPause(this);
    }
}
