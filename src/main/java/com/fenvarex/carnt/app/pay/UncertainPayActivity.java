/*
 * Shows the service items passed in by intent with their prices, lets the user pick one of the
 * cached cars and enter mileage and a message, then posts a pre-order to the server. onCreate
 * builds the list with the car selector as header and a form as footer, loads the cars from the
 * application, and then reads the "type" extra to set the button label, footer visibility and
 * title. The click listener, the car picker, onResume and submitOrder all use selectedCarIndex
 * into the cars list, so the car shown and the car submitted are the same. A successful submission
 * opens the order list and closes this screen.
 */
package com.fenvarex.carnt.app.pay;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.bean.ServiceItem;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarCheckUtils;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.ViewUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 在线预约
 */
public class UncertainPayActivity extends BaseActivity {
    /**
     * Parcelable list read from the "arrayList" extra; it drives both the displayed rows and the
     * comma-joined service ids sent on submit.
     */
    ArrayList<ServiceItem> serviceItems;
    private ListView listView;
    private TextView carNumberView;
    private TextView carTypeView;
    private EditText mileageEdit;
    private EditText consultEdit;
    private Button submitButton;
    /**
     * Shop id taken from the "comp_id" extra and sent as COMP_ID.
     */
    private String compId = "";
    /**
     * Cars cached by MyApplication; when null or empty, the header stays blank.
     */
    private List<CarInfoBean> cars;
    /**
     * Index into cars of the car currently shown and submitted; it starts at the first car and
     * changes only through the picker.
     */
    private int selectedCarIndex = 0;
    private View bottomView = null;
    /**
     * Value of the "type" extra: 1 and 2 change the button text and footer, and any other value
     * keeps the default title and layout.
     */
    private int orderType = 0;
    /**
     * One listener serves both the submit button and the car number text, telling them apart by
     * view id.
     */
    private Button.OnClickListener clickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    // In type 1 an empty mileage stops here with a toast; otherwise control falls
                    // through into default and submits.
                    switch (orderType) {
                        case 1:
                            if (TextUtils.isEmpty(mileageEdit.getText())) {
                                showToastMsg("请输入里程");
                                break;
                            }
                            // mileage entered: go on to submit
                        default:
                            submitOrder();
                            break;
                    }
                    break;
                case R.id.tv_car:
                    // The picker opens only with two or more cars, since with one car there is
                    // nothing to switch to.
                    if (cars != null && cars.size() > 1) {
                        CarPicker.pickCar(getActivity(), new CarPicker.CarPickListener() {
                            @Override
                            public void onCarPicked(CarInfoBean carInfoBean, int selectedIndex) {
                                selectedCarIndex = selectedIndex;
                                showCar(cars.get(selectedCarIndex));
                            }
                        });
                    }
                // tv_car reaches here by falling through after the picker is started, which only
                // leaves the switch.
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uncertain_pay);
        listView = (ListView) findViewById(R.id.listview);
        // Footer and header are inflated with no parent and attached to the ListView below, so
        // their child views are looked up on them rather than on the activity.
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_uncertain_pay, null);
        View carSelectIView = LayoutInflater.from(getActivity()).inflate(R.layout.head_make_orders_car_select, null);
        Typeface fontFace2 = Typeface.createFromAsset(this.getAssets(), "fonts/TT0248M_.TTF");

        bottomView = footView.findViewById(R.id.bottom_view);

        carNumberView = (TextView) carSelectIView.findViewById(R.id.tv_car); //车牌号
        carNumberView.setTypeface(fontFace2);
        carTypeView = (TextView) carSelectIView.findViewById(R.id.tv_car_type); //车型
        mileageEdit = (EditText) carSelectIView.findViewById(R.id.edittext_km); //里程

        listView.addHeaderView(carSelectIView);
        listView.addFooterView(footView);

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        // getExtras() and the "arrayList" extra must be present, as the loop below uses the list
        // without a null check.
        serviceItems = getIntent().getExtras().getParcelableArrayList("arrayList");
        compId = getIntent().getStringExtra("comp_id");

        // One builder is reused for every row and emptied at the start of each pass.
        StringBuilder stringBuilder = new StringBuilder();
        for (int j = 0; j < serviceItems.size(); j++) {
            Map<String, String> listItem = new HashMap<String, String>(2);
            stringBuilder.delete(0, stringBuilder.length());
            ServiceItem serviceItem = serviceItems.get(j);
            listItem.put("tv_menu", serviceItem.getServSubject());
            // Category "0" shows a single price; any other category shows a range, e.g. price 50
            // and max 80 give "¥50~¥80".
            if (serviceItem.getServCategory().equals("0")) {
                stringBuilder.append("¥");
                stringBuilder.append(serviceItem.getPrice());
            } else {
                stringBuilder.append("¥");
                stringBuilder.append(serviceItem.getPrice());
                stringBuilder.append("~");
                stringBuilder.append("¥");
                stringBuilder.append(serviceItem.getPriceMax());
            }
            listItem.put("tv_price", stringBuilder.toString());
            data.add(listItem);
        }

        consultEdit = (EditText) findViewById(R.id.edt_consult_msg); //备注信息

        String[] strings = {"tv_menu", "tv_price"};
        // Maps the "tv_menu" and "tv_price" keys of each row map onto the matching TextViews of
        // the row layout.
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), data, R.layout.adapter_uncertain_pay_item, strings, new int[]{R.id.tv_menu, R.id.tv_price});
        listView.setAdapter(simpleAdapter);
        // Runs after the header views are found, since it fills them through showCar.
        loadCars();
        // submitButton and bottomView are set before initOrderType runs, as it changes both.
        submitButton = (Button) findViewById(R.id.btn_ok);
        submitButton.setOnClickListener(clickListener);

        carNumberView.setOnClickListener(clickListener);

        initOrderType();
    }

    /**
     * Type 1 hides the footer and labels the button as placing an order; type 2 shows the footer,
     * labels the button as an inquiry and titles the screen "询价"; other types keep the title "下单"
     * and the layout as inflated.
     */
    private void initOrderType() {
        orderType = getIntent().getIntExtra("type", 0);
        String name = "下单";
        switch (orderType) {
            case 1:
                bottomView.setVisibility(View.GONE);
                submitButton.setText("确认下单");
                break;
            case 2:
                submitButton.setText("确认询价");
                name = "询价";
                bottomView.setVisibility(View.VISIBLE);
                break;
        }

        initTitleMenuLeft(name, null);
    }

    /**
     * 提交预约
     */
    private void submitOrder() {
        // A null user means the login is no longer valid, so the screen sends the user to login
        // and closes without posting.
        LoginUserBean loginUserBean = getUserInfo();
        if (loginUserBean == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        } else if (CarCheckUtils.checkCarAdded(this, cars.get(selectedCarIndex), null)) {
            if (TextUtils.isEmpty(carNumberView.getText())) {
                showToastMsg("请选择车牌号码");
            } else if (TextUtils.isEmpty(mileageEdit.getText())) {
                showToastMsg("请输入里程");
                ViewUtil.focusEditText(mileageEdit);
            } else {
                // The dialog is dismissed in both callbacks, on success and on network error.
                showProgressDialog();
                String reqUrl = UrlConfig.createPreOrderUrl;
                Map<String, Object> tag = new HashMap<String, Object>();
                tag.put("USER_ID", loginUserBean.getUSER_ID());
                tag.put("LICENSE_KEY", loginUserBean.getLICENSE_KEY());
                tag.put("COMP_ID", compId);
                tag.put("IS_OBD", cars.get(selectedCarIndex).getIsObd());
                tag.put("CAR_ID", cars.get(selectedCarIndex).getCarId());
                // Joins the service ids with commas and no trailing comma, e.g. ids 12, 15 and 20
                // give "12,15,20".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < serviceItems.size(); i++) {
                    sb.append(serviceItems.get(i).getServId());
                    if (i != serviceItems.size() - 1)
                        sb.append(",");
                }
                tag.put("SERV_DETAIL_ID", sb.toString());
                tag.put("CAR_NUMBER", cars.get(selectedCarIndex).getLicence());
                tag.put("MILEAGE", mileageEdit.getText().toString());
                // Brand, series and model are joined with underscores, unlike the spaces used in
                // the header text.
                tag.put("CAR_BRAND_NAME", cars.get(selectedCarIndex).getBrand() + "_" + cars.get(selectedCarIndex).getSet() + "_" + cars.get(selectedCarIndex).getModel());
                // An empty message is replaced with the fixed "无留言" text, so CONSULT_MSG is never
                // sent empty.
                if (TextUtils.isEmpty(consultEdit.getText())) {
                    tag.put("CONSULT_MSG", "无留言");
                } else {
                    tag.put("CONSULT_MSG", consultEdit.getText().toString());
                }
                tag.put("IS_HANDY", "0");
                tag.put("PREDATE", "0");
                VolleyHelper.postJson(reqUrl, tag, new VolleyHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        dissProgressDialog();
                        try {
                            boolean isSuccess = false;
                            String statusCode = response.getString("STATUS_CODE");
                            // "1" opens the order list and finishes this screen; "16" sends the
                            // user to login and returns before the generic message, leaving this
                            // screen open; any other code shows the server's RESULT_MSG.
                            if ("1".equals(statusCode)) {
                                isSuccess = true;
                                showToastMsg("下单成功");
                                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                                ActivityUtil.startActivity(getActivity(), intent);
                                finish();
                            } else if ("16".equals(statusCode)) {
                                showToastMsg("帐号异常,请重新登录");
                                UncertainPayActivity.this.move2Login();
                                return;
                            }
                            if (!isSuccess) {
                                String resultMsg = response.getString("RESULT_MSG");
                                showToastMsg(resultMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dissProgressDialog();
                        showToastMsg(getString(R.string.network_exception));
                    }
                }, reqUrl);
            }
        }
    }

    /**
     * Shows the first car by default, matching the initial selectedCarIndex of 0.
     */
    private void loadCars() {
        cars = MyApplication.getInstance().getCarsBean();
        if (cars != null && cars.size() > 0) {
            showCar(cars.get(0));
        }
    }

    /**
     * Also overwrites the mileage field with the car's stored mileage, so switching cars or
     * resuming replaces any mileage the user typed.
     */
    private void showCar(com.fenvarex.carnt.login.bean.CarInfoBean bean) {
        carNumberView.setText(bean.getLicence());
        carTypeView.setText(bean.getBrand() + " " + bean.getSet() + " " + bean.getModel());
        mileageEdit.setText(bean.getMile());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; only that result for request code 101 closes this screen.
        if (-1 == resultCode && requestCode == 101) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the selected car on every resume. Skipped when no car is loaded.
        if (cars != null && selectedCarIndex < cars.size()) {
            showCar(cars.get(selectedCarIndex));
        }
        //友盟
        MobclickAgent.onPageStart("UncertainPayActivity");
        // The page start here pairs with the page end in onPause under the same page name.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("UncertainPayActivity");
        MobclickAgent.onPause(this);
    }
}
