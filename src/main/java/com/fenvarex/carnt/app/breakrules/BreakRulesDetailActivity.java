/*
 * Shows one traffic violation passed in by the caller as a serialized record, with its place,
 * offence, time, points, fine and handling status, plus a map marker when the record carries
 * coordinates. Tapping pay posts a bill-creation request built from the record and the logged-in
 * user, and on a success status opens the order payment screen with the record's total fee. When
 * that payment screen returns RESULT_OK with request code 1, this screen passes RESULT_OK back to
 * its own caller and closes. The map view receives the activity's resume, pause and destroy calls.
 */
package com.fenvarex.carnt.app.breakrules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.breakrules.model.ViolationSummary.ViolationRecord;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.fenvarex.carnt.util.net.VolleyHelper.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BreakRulesDetailActivity extends BaseActivity {

    private TextView addressView;
    private TextView contentView;
    private TextView timeView;
    private TextView pointsView;
    private TextView fineView;
    private TextView statusView;
    private TextView trafficPoliceView;
    private Button payButton;
    /**
     * Set once in onCreate from the intent extra, then read by showStatus, the map setup,
     * submitPayment and the success callback, which takes the total fee from it.
     */
    private ViolationRecord record;
    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView handleView;
    private View handleLayout;
    private View bottomLayout;

    /**
     * The extra key must match the one onCreate reads. The screen is started for a result so the
     * caller can learn of a completed payment that onActivityResult relays.
     */
    public static void start(Activity activtiy, ViolationRecord record, int requestCode) {
        Intent intent = new Intent(activtiy, BreakRulesDetailActivity.class);
        intent.putExtra("allillegal_entity_extra", record);
        activtiy.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_rules_detail);
        // Every view setter below reads from this record, so it has to be assigned before any of
        // them run.
        record = (ViolationRecord) getIntent().getSerializableExtra("allillegal_entity_extra");
        TextView titleView = (TextView) findViewById(R.id.tv_title_back);
        titleView.setText("违章详情");
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtil.finishActivity(getActivity());
            }
        });
        bottomLayout = findViewById(R.id.bottom_layout);
        addressView = (TextView) findViewById(R.id.adrress_tv);
        addressView.setText(record.getArea());
        contentView = (TextView) findViewById(R.id.content_tv);
        contentView.setText(record.getAct());
        timeView = (TextView) findViewById(R.id.time_tv);
        // getDate() is turned into a "yyyy-MM-dd HH:mm" string by formatTime.
        timeView.setText(formatTime(record.getDate()));
        pointsView = (TextView) findViewById(R.id.fen_tv);
        pointsView.setText(record.getFen() + "分");
        fineView = (TextView) findViewById(R.id.fine_tv);
        fineView.setText(record.getIllegalFee() + "元");
        statusView = (TextView) findViewById(R.id.break_rules_status_tv);
        handleLayout = findViewById(R.id.can_handle_layout);
        handleView = (TextView) findViewById(R.id.can_handle_tv);
        // This call has to come after statusView, handleLayout and handleView are looked up,
        // because showStatus writes to them. bottomLayout was already found above for the same
        // reason.
        showStatus(record);
        trafficPoliceView = (TextView) findViewById(R.id.traffic_police_tv);
        trafficPoliceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(BreakRulesDetailActivity.this, TrafficPoliceActivity.class));
            }
        });
        payButton = (Button) findViewById(R.id.pay_btn);
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pay();
            }
        });
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // The starting zoom of 14 is replaced by a zoom of 18 centred on the marker when
        // coordinates exist. Without coordinates the map is hidden.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14f);
        baiduMap.setMapStatus(msu);
        mapView.showZoomControls(false);
        if (!TextUtils.isEmpty(record.getCoords())) {
            // The coordinate string is parsed by BaiduMapUtils. The marker and the camera both use
            // the resulting point.
            LatLng point = BaiduMapUtils.parseLatLng(record.getCoords());
            BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.img_location);
            MarkerOptions ooA = new MarkerOptions().position(point).icon(bdA)
                    .zIndex(9);
            baiduMap.addOverlay(ooA);
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newMapStatus(new MapStatus.Builder().target(point).zoom(18).build());
            baiduMap.setMapStatus(u);
        } else {
            // INVISIBLE rather than GONE, so the map keeps its space in the layout.
            mapView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps the deal flag and pay status pair to a label. "0"/"0" gives the red unprocessed label
     * with the server's deal message. "1"/"0" gives the red label with a fixed handleable text.
     * "1"/"1" gives the green processed label and hides the handle row. Any other pair leaves
     * these views as the layout defines them.
     */
    private void showStatus(ViolationRecord record) {
        if ("0".equals(record.getDealFlag()) && "0".equals(record.getPayStatus())) {
            statusView.setText("未处理");
            statusView.setTextColor(Color.parseColor("#ffcc0000"));
            handleView.setText(record.getDealMsg());
        } else if ("1".equals(record.getDealFlag()) && "0".equals(record.getPayStatus())) {
            statusView.setText("未处理");
            statusView.setTextColor(Color.parseColor("#ffcc0000"));
            handleView.setText("可办理");
        } else if ("1".equals(record.getDealFlag()) && "1".equals(record.getPayStatus())) {
            statusView.setText("已处理");
            statusView.setTextColor(getResources().getColor(R.color.color_card_dark_green));
            handleLayout.setVisibility(View.GONE);
        }
        // The pay bar is hidden when the deal flag is "0" or both values are "1". For example,
        // flag "1" with pay status "0" keeps the bar, so the pay button can be reached only in
        // such states.
        if ("0".equals(record.getDealFlag()) || ("1".equals(record.getDealFlag()) && "1".equals(record.getPayStatus()))) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads time as epoch milliseconds and formats it in the device's default time zone. For
     * example, 0 in a UTC zone gives "1970-01-01 00:00".
     */
    private String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(time));
    }

    /**
     * The progress dialog opened here is closed by both the success and the error callback of
     * submitPayment.
     */
    public void pay() {
        showProgressDialog();
        submitPayment(record);
    }

    /**
     * Contact name and phone come from the stored user info, so on this screen the user cannot
     * edit them before the request is sent.
     */
    private void submitPayment(final ViolationRecord record) {
        String url = UrlConfig.createIllegalBillUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USER_ID", getUserInfo().getUSER_ID());
        params.put("LICENSE_KEY", getUserInfo().getLICENSE_KEY());
        params.put("VIOLATIONID", record.getViolationId());
        params.put("CAR_NUMBER", record.getCarNumber());
        params.put("CONTACT", getUserInfo().getUSERNAME());
        params.put("MOBILE_PHONE", getUserInfo().getTEL());

        VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                // The dialog is dismissed before any parsing, so it closes even when parsing
                // throws below.
                dissProgressDialog();
                CartItem cartItem;
                try {
                    // Gson maps the matching response fields into the cart item. Its price is then
                    // overwritten with the record's total fee.
                    cartItem = new Gson().fromJson(response.toString(), CartItem.class);
                    cartItem.setPrice(record.getTotalFee() + "");
                    String errorCode = response.getString("STATUS_CODE");
                    // Only status "1" opens the payment screen. Every other code leaves isSuccess
                    // false, so the RESULT_MSG toast below is shown for it.
                    boolean isSuccess = "1".equals(errorCode);
                    if (isSuccess) {
                        ArrayList<OrderSummary> list = new ArrayList<OrderSummary>();
                        OrderSummary orderSummary = new OrderSummary();
                        ArrayList<CartItem> cartItems = new ArrayList<CartItem>();
                        cartItems.add(cartItem);
                        orderSummary.setItems(cartItems);
                        list.add(orderSummary);
                        // The trailing 1 is the same value that onActivityResult compares against
                        // requestCode to relay RESULT_OK.
                        CoffeeOrderPayActivity.startFromIllegal(BreakRulesDetailActivity.this, list, "fromIllegal" ,
                                BreakRulesDetailActivity.this.record.getTotalFee(), 1);
                    }
                    // Codes "20", "21", "22" and "0" also log a fixed message. Code "15" only
                    // clears the flag, which it already was.
                    if ("15".equals(errorCode)) {
                        isSuccess = false;
                    }
                    if ("20".equals(errorCode)) {
                        isSuccess = false;
                        SdkLog.logError("违章记录不存在");
                    }
                    if ("21".equals(errorCode)) {
                        isSuccess = false;
                        SdkLog.logError("违章不支持缴费");
                    }
                    if ("22".equals(errorCode)) {
                        isSuccess = false;
                        SdkLog.logError("违章已经缴过费");
                    }
                    if ("0".equals(errorCode)) {
                        isSuccess = false;
                        SdkLog.logError("服务器有异常");
                    }
                    if (!isSuccess) {
                        String msg = response.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error) {
                dissProgressDialog();
                // Any transport failure shows the same generic network message, whatever the
                // cause.
                showToastMsg(getResources().getString(R.string.network_exception));
            }
        }, url);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BreakRulesDetailActivity");
        MobclickAgent.onResume(this);
        // The MapView gets the activity's resume, pause and destroy calls so the map can pause and
        // release itself in step with the screen.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BreakRulesDetailActivity");
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // The map is torn down before the activity's own onDestroy runs.
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Despite its name, this holds the request code 1 used when the payment screen was started,
     * not a result code.
     */
    private final int resultCode = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a completed payment back to whoever started this screen, then closes it.
        if (requestCode == (this.resultCode) && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

}
