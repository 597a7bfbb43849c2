/*
 * Shows a list of rescue shops next to the user's car and contact phone, and starts a new rescue
 * order with the chosen shop. The launching Intent provides the shops, the rescue service types,
 * an initially selected index and a phone number. Row clicks keep a single selection in
 * ServiceListAdapter, and showCarInfo fills in the car and phone rows and wires the footer that
 * calls submitRescueRequest. The car picker updates selectedCarPosition, so the request uses the
 * car shown on screen. Leaving through the title button or the back key returns result 501 with
 * the selected index under "select".
 */
package com.fenvarex.carnt.app.convenientserv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.convenientserv.adapter.ServiceListAdapter;
import com.fenvarex.carnt.app.convenientserv.model.RescueService;
import com.fenvarex.carnt.app.convenientserv.model.RescueShop;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.EditTextDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarCheckUtils;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.PhoneUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 便捷服务
 */
public class ConvenientServListActivity extends BaseActivity {
    /**
     * Service types from "rescservbeans". submitRescueRequest uses its argument as an index into
     * this list.
     */
    private ArrayList<RescueService> rescueServices = null;
    /**
     * Phone number from the Intent. It fills the phone row only while that row is empty.
     */
    private String phone = "";
    private ArrayList<RescueShop> rescueShops;
    private ServiceListAdapter adapter;
    /**
     * Starts as "current_select" (default 0). It is refreshed from the adapter on exit and on
     * submit, so it reflects the last tap.
     */
    private int selectedIndex;
    /**
     * Position of the car shown on screen, updated by the car picker.
     */
    private int selectedCarPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenient_serv_list);
        rescueShops = getIntent().getParcelableArrayListExtra("arraylist");
        rescueServices = getIntent().getParcelableArrayListExtra("rescservbeans");
        selectedIndex = getIntent().getIntExtra("current_select", 0);
        phone = getIntent().getStringExtra("phone");
        // The title's back button returns the selection in the same way as the hardware back key.
        initTitleMenuLeft("便捷服务", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSelectionAndExit();
            }
        });
        // The adapter is built with the first car's getId4s() no matter which car is shown later.
        CarInfoBean carInfoBean = MyApplication.getInstance().getCarsBean().get(0);
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new ServiceListAdapter(getActivity(), rescueShops, carInfoBean.getId4s());
        listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a new row disables the old row if its index is in range, then selects
                // and enables the clicked row. Clicking the same row only triggers a redraw.
                if (adapter.getSelectedPosition() != position) {
                    if (adapter.getSelectedPosition() < rescueShops.size() && adapter.getSelectedPosition() >= 0) {
                        RescueShop rescueShop1 = adapter.getItemData(adapter
                                .getSelectedPosition());
                        rescueShop1.setEnabled(false);
                    }
                    adapter.setSelectedPosition(position);
                    RescueShop rescueShop = adapter.getItemData(adapter
                            .getSelectedPosition());
                    rescueShop.setEnabled(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The incoming index is applied only when it is valid. For example, current_select 5 with
        // three shops leaves the adapter's own default selection untouched.
        if (selectedIndex >= 0 && selectedIndex < rescueShops.size()) {
            adapter.setSelectedPosition(selectedIndex);
            RescueShop rescueShop = adapter.getItemData(adapter
                    .getSelectedPosition());
            rescueShop.setEnabled(true);
            adapter.notifyDataSetChanged();
        }

        // Shows car 0, which matches the initial selectedCarPosition of 0.
        showCarInfo(0);
    }

    private void saveSelectionAndExit() {
        // The adapter's position is sent back so the caller can restore the selection next time.
        selectedIndex = adapter.getSelectedPosition();
        Intent intent = new Intent();
        intent.putExtra("select", selectedIndex);
        setResult(501, intent);
        ActivityUtil.finishActivity(getActivity());
    }

    private void showCarInfo(int carPosition) {
        // When nobody is logged in, none of the rows get listeners and the rescue footer does
        // nothing.
        LoginUserBean loginBean = getUserInfo();
        if (loginBean != null) {
            CarInfoBean carInfoBean = MyApplication.getInstance().getCarsBean().get(carPosition);
            TextView tvCar = (TextView) findViewById(R.id.tv_car);
            TextView tvCarType = (TextView) findViewById(R.id.tv_car_type);
            final TextView tvPhoneNumber = (TextView) findViewById(R.id.tv_photo_number);
            // Filling only an empty field keeps a number the user typed when showCarInfo runs
            // again after a car change.
            if (TextUtils.isEmpty(tvPhoneNumber.getText())) {
                tvPhoneNumber.setText(phone);
            }
            tvCar.setText(carInfoBean.getLicence());
            tvCarType.setText(carInfoBean.getBrand() + " " + carInfoBean.getSet()
                    + " " + carInfoBean.getModel());
            View layoutRescue = findViewById(R.id.layout_rescue_foot);
            // The footer always requests service type 0, the first entry in rescueServices.
            layoutRescue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitRescueRequest(0);
                }
            });
            findViewById(R.id.img_select_phone).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    EditTextDialogFragment dialogFragment = EditTextDialogFragment.newInstance("请输入手机号码", new EditTextDialogFragment.OnDialogCallBackListener() {

                        @Override
                        public void onConfirm(DialogFragment dialog, EditText editText) {
                            // A number is accepted only if it is non-empty, exactly 11 characters
                            // and starts with "1". For example, an 11-digit entry starting with 2
                            // is rejected. The dialog closes only on success, so the user can
                            // correct the number in place.
                            if (TextUtils.isEmpty(editText.getText())) {
                                showToastMsg("请输入手机号码");
                            } else if (editText.length() != 11) {
                                showToastMsg("手机号码格式不正确");
                            } else if (!editText.getText().toString().startsWith("1")) {
                                showToastMsg("手机号码格式不正确");
                            } else {
                                tvPhoneNumber.setText(editText.getText());
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancle(DialogFragment dialog) {
                            dialog.dismiss();
                        }
                    });
                    // The input is limited to digits and at most 11 characters, so the length
                    // check above mainly catches shorter entries.
                    dialogFragment.setInputType(InputType.TYPE_CLASS_NUMBER);
                    dialogFragment.setDigits("0123456789");
                    dialogFragment.setMaxLeng(11);
                    dialogFragment.show(getSupportFragmentManager(), EditTextDialogFragment.class.getName());
                }
            });
            tvCar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    CarPicker.pickCar(getActivity(), new CarPicker.CarPickListener() {
                        @Override
                        public void onCarPicked(CarInfoBean car, int position) {
                            // The position is stored before redrawing so that submitRescueRequest
                            // sends this car's CAR_ID and IS_OBD. showCarInfo also re-registers
                            // the listeners on the views.
                            selectedCarPosition = position;
                            showCarInfo(position);
                        }
                    });
                }
            });
        }
    }

    private void submitRescueRequest(final int rescueTypein) {
        // 发起救援
        selectedIndex = adapter.getSelectedPosition();
        // Stops quietly when CarCheckUtils reports that no car is added.
        if (!CarCheckUtils.checkCarAdded(this, null)) {
            return;
        }
        // Handles a missing list here. Any index outside 0..size-1 is rejected by the later range
        // check, which shows "请选择一个4S店".
        if (rescueShops == null || selectedIndex > rescueShops.size()) {
            showToastMsg("请选择一个店");
        } else {
            String url = UrlConfig.createRescueOrderUrl;
            LoginUserBean lbean = getUserInfo();
            if (lbean == null) {
                showToastMsg("请先登录");
                move2Login();
                // The screen closes after redirecting to login, so the user does not come back to
                // it unauthenticated.
                finish();
                return;
            }
            TextView tvPhoneNumber = (TextView) findViewById(R.id.tv_photo_number);
            // The displayed number is checked again with PhoneUtil, because it may be the Intent's
            // phone and never have gone through the dialog.
            if (!PhoneUtil.isMobileNumber(tvPhoneNumber.getText().toString())) {
                showToastMsg("手机号码格式不正确");
                return;
            }
            // Rejects a type index the list cannot serve. For example, an empty rescueServices
            // with type 0 shows this toast.
            if (rescueServices.size() <= rescueTypein) {
                showToastMsg("获取救援信息错误");
                return;
            }
            RescueService service = rescueServices.get(rescueTypein);
            if (selectedIndex < 0 || selectedIndex >= rescueShops.size()) {
                showToastMsg("请选择一个4S店");
                return;
            }
            showProgressDialog();
            // COORDINATE is built below as "longitude,latitude" from the last location
            // LocationHelper has.
            BDLocation location = LocationHelper.getInstance(getActivity()).getLastLocation();
            RescueShop rescueShop = rescueShops.get(selectedIndex);
            // CAR_ID and IS_OBD come from the car shown on screen.
            CarInfoBean carInfoBean = MyApplication.getInstance().getCarsBean().get(selectedCarPosition);

            Map<String, Object> map = new HashMap<String, Object>(8);
            map.put("USER_ID", lbean.getUSER_ID());
            map.put("LICENSE_KEY", lbean.getLICENSE_KEY());
            map.put("CAR_ID", carInfoBean.getCarId());
            map.put("IS_OBD", carInfoBean.getIsObd());
            map.put("COMP_ID", rescueShop.getCompId());
            map.put("COORDINATE", location.getLongitude() + "," + location.getLatitude());
            map.put("MOBILE_PHONE", tvPhoneNumber.getText().toString());
            map.put("RESCUE_TYPE", service.getRescueType());
            map.put("LOCATION", "");
            map.put("IS_HANDY", "1");
            // The request is tagged with its URL.
            VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject object) {
                    SdkLog.logError(object.toString());
                    dissProgressDialog();
                    try {
                        String statusCode = object.getString("STATUS_CODE");
                        // "1" sets result 401 and closes the screen. "16" shows the login-key
                        // message, opens login and closes this screen. Other codes show
                        // RESULT_MSG.
                        if ("1".equals(statusCode)) {
                            showToastMsg("发起成功");
                            setResult(401);
                            ActivityUtil.finishActivity(getActivity());
                        } else if ("16".equals(statusCode)) {
                            showLoginKeyRunOutMsg();
                            move2Login(true);
                            finish();
                        } else {
                            String resultMsg = object.getString("RESULT_MSG");
                            showToastMsg(resultMsg);
                        }
                    } catch (Exception e) {
                        // A missing STATUS_CODE or RESULT_MSG is only logged, and no message is
                        // shown.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // On a network failure, showNoNetwork is the only handling.
                    showNoNetwork();
                }
            }, url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the selection is always returned with result 501 instead of the
        // default cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSelectionAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart here pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart("ConvenientServListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConvenientServListActivity");
        MobclickAgent.onPause(this);
    }
}
