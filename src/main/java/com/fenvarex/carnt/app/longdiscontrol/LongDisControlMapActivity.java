/*
 * Shows one car on a Baidu map with a rotating marker and a track line, plus speed, engine speed
 * and water temperature panels. onCreate places the marker at the coordinate from the "place"
 * extra and then starts two separate polling loops. loadCarStatus refreshes the three panels and
 * reposts carStatusTask. loadCarLocation moves the marker and reposts locationTask. Both loops
 * read the application's first OBD car, post to the same handler and tag their requests with
 * className, so onDestroy can cancel pending requests and remove queued tasks.
 */
package com.fenvarex.carnt.app.longdiscontrol;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LongDisControlMapActivity extends BaseActivity {

    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * The one marker moved by each location update; its position before a move becomes the next
     * track point.
     */
    private Marker carMarker;
    /**
     * Shared by the marker for the activity's lifetime and recycled in onDestroy.
     */
    BitmapDescriptor carIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.img_car_icon_big);

    /**
     * Color of every track polyline added in loadCarLocation.
     */
    private static final int routeColor = Color.parseColor("#438ac9");

    private TextView speedText;
    private TextView roundText;
    private TextView tempText;

    /**
     * Request tag for both polling calls, matched by VolleyHelper.cancelRequests in onDestroy.
     */
    private String className = LongDisControlMapActivity.class.getName();
    /**
     * Previous marker positions forming the drawn track; trimmed to its last two points once it
     * holds more than 130 points.
     */
    ArrayList<LatLng> trackPoints = new ArrayList<>();

    /**
     * Handles no message codes; it only runs the delayed carStatusTask and locationTask posts.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_dis_control_map);
        initTitleMenuLeft("车辆位置", null);

        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // Zooms in close (level 19) so the car's street-level surroundings fill the view.
        BaiduMapUtils.zoomMap(19.0F, baiduMap);
        BaiduMapUtils.setZoomControls(mapView, false);

        LatLng carLatlng = BaiduMapUtils.parseCoordinate(getIntent()
                .getStringExtra("place"));
        // Centers on the starting position before the first location response arrives.
        BaiduMapUtils.moveTo(carLatlng, baiduMap);

        OverlayOptions carOption = new MarkerOptions().position(carLatlng)
                .icon(carIcon);
        carMarker = (Marker) baiduMap.addOverlay(carOption);

        speedText = (TextView) findViewById(R.id.tv_speed);
        roundText = (TextView) findViewById(R.id.tv_round);
        tempText = (TextView) findViewById(R.id.tv_temp);
        LinearLayout speedLayout = (LinearLayout) findViewById(R.id.speed_layout);
        LinearLayout roundLayout = (LinearLayout) findViewById(R.id.round_layout);
        LinearLayout tempLayout = (LinearLayout) findViewById(R.id.temp_layout);
        // An alpha of 120 out of 255 makes each panel background a little under half opaque, so
        // the map shows through.
        speedLayout.getBackground().setAlpha(120);
        roundLayout.getBackground().setAlpha(120);
        tempLayout.getBackground().setAlpha(120);

        // Both loops start together; the status response dismisses this dialog whatever its
        // content, and a location response dismisses it only when its status is not 1.
        showProgressDialog();
        loadCarStatus();
        loadCarLocation();
    }

    /**
     * Posts the user and car ids and handles the reply three ways. Status 1 may move the marker
     * and polls again after 3 s. Status 16 sends the user back to login. Any other status shows
     * RESULT_MSG and posts no further poll. A network error retries after 5 s. With no logged-in
     * user nothing is sent, so the loop stops.
     */
    private void loadCarLocation() {
        LoginUserBean user = getUserInfo();
        if (user != null) {
            String url = UrlConfig.carCurrentPlaceUrl;
            Map<String, Object> map = new HashMap<>(4);
            map.put("userid", user.getUSER_ID());
            map.put("licensekey", user.getLICENSE_KEY());
            // Assumes the application holds at least one OBD car; get(0) on an empty list throws.
            map.put("carinfoid", MyApplication.getInstance().getObdCars().get(0).getCarId());
            map.put("needPlaceName", "need");

            VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    SdkLog.logError(jsonObject.toString());
                    try {
                        // A missing STATUS_CODE throws here; the catch then dismisses the dialog
                        // and no further poll is posted.
                        String statusCode = jsonObject.getString("STATUS_CODE");
                        if ("1".equals(statusCode)) {
                            String place = "";
                            String direction = "";
                            String lastName = "";

                            if (jsonObject.has("PLACE")) {
                                place = jsonObject.getString("PLACE");
                            }

                            if (jsonObject.has("DIRECTION")) {
                                direction = jsonObject.getString("DIRECTION");
                            }

                            if (jsonObject.has("NAME")) {
                                lastName = jsonObject.getString("NAME");
                            }

                            LatLng carPlace = BaiduMapUtils.parseCoordinate(place);
                            if (carMarker != null) {
                                LatLng lastPlace = carMarker.getPosition();
                                // The marker moves only when NAME differs from the previous
                                // reply's. Example: replies named "A", "A", "B" move it on the
                                // first and third. A reply without NAME, while mLastName is still
                                // "", does not move it.
                                if (!lastName.equals(mLastName)) {
                                    carMarker.setPosition(carPlace);
                                    BaiduMapUtils.moveTo(carPlace, baiduMap);
                                    // Turns the heading into the marker rotation, e.g. DIRECTION
                                    // 90 gives 270 and 0 gives 360. A missing or empty DIRECTION
                                    // keeps the current rotation; a non-numeric one throws here,
                                    // the catch then dismisses the dialog and no further location
                                    // poll is posted.
                                    if (!TextUtils.isEmpty(direction)) {
                                        float ufloat = 360 - Float.parseFloat(direction);
                                        carMarker.setRotate(ufloat);
                                    }

                                    // 画轨迹
                                    trackPoints.add(lastPlace);
                                    // A line needs three stored points before it is drawn. Each
                                    // update adds a new polyline overlay and leaves the earlier
                                    // ones on the map.
                                    if (trackPoints.size() > 2) {
                                        // 大于130，只保留最后两个轨迹点
                                        if (trackPoints.size() > 130) {
                                            // Example: at 131 points this clears the first 129 and
                                            // keeps the last two, which are then drawn as a
                                            // two-point line.
                                            trackPoints.subList(0, trackPoints.size() - 2).clear();
                                        }
                                        OverlayOptions overlayOptions = new PolylineOptions()
                                                .width(DensityUtil.dip2px(getActivity(), 2.0F)).color(routeColor).points(trackPoints);
                                        baiduMap.addOverlay(overlayOptions);
                                    }
                                }
                                // Recorded whether or not the marker moved, so the next reply is
                                // compared with this one.
                                mLastName = lastName;
                            }

                            // Only the status 1 path reaches here; its early return skips the
                            // dialog dismissal below.
                            handler.postDelayed(locationTask, 3000);
                            return;

                        } else if ("16".equals(statusCode)) {
                            dissProgressDialog();
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        } else {
                            String msg = jsonObject.getString("RESULT_MSG");
                            showToastMsg(msg);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    dissProgressDialog();
                }

                @Override
                public void onError(VolleyError volleyError) {
                    // Retries after a longer 5 s delay; the progress dialog stays up.
                    handler.postDelayed(locationTask, 5000);
                }
            }, className);
        }
    }

    /**
     * Checked by carStatusTask before each status poll.
     */
    private boolean active = true;
    /**
     * NAME from the previous location reply, compared in loadCarLocation to decide whether to move
     * the marker.
     */
    private String mLastName = "";

    private Runnable carStatusTask = new Runnable() {

        @Override
        public void run() {
            if (active) {
                loadCarStatus();
            }
        }
    };

    /**
     * Unlike carStatusTask, this task runs the next location poll without checking active.
     */
    private Runnable locationTask = new Runnable() {
        @Override
        public void run() {
            loadCarLocation();
        }
    };

    /**
     * Posts the first OBD car's obdId and fills the three panels. After a reply it polls again in
     * 3 s unless the status is 16, which ends the session. After a network error it retries in 5
     * s.
     */
    private void loadCarStatus() {
        LoginUserBean user = getUserInfo();
        if (user != null) {
            CarInfoBean obdCar = MyApplication.getInstance().getObdCars()
                    .get(0);
            String url = UrlConfig.carDashboardUrl;

            Map<String, Object> map = new HashMap<>();
            map.put("userid", user.getUSER_ID());
            map.put("obdId", obdCar.getObd());
            map.put("licensekey", user.getLICENSE_KEY());

            VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    dissProgressDialog();
                    try {
                        // getInt parses STATUS_CODE as a number, so the reply may send it as
                        // either a number or a numeric string.
                        int statusCode = jsonObject.getInt("STATUS_CODE");
                        if (statusCode == 1) {
                            String speed = jsonObject.getString("speed");
                            String engineSpeed = jsonObject.getString("engineSpeed");
                            String waterTemperature = jsonObject.getString("waterTemperature");
                            // An empty value and "0" both display as "0".
                            if ("0".equals(speed) || TextUtils.isEmpty(speed)) {
                                speedText.setText("0");
                            } else {
                                speedText.setText(speed);
                            }

                            if ("0".equals(engineSpeed) || TextUtils.isEmpty(engineSpeed)) {
                                roundText.setText("0");
                            } else {
                                roundText.setText(engineSpeed);
                            }

                            if ("0".equals(waterTemperature) || TextUtils.isEmpty(waterTemperature)) {
                                tempText.setText("0");
                            } else {
                                tempText.setText(waterTemperature);
                            }
                        } else if ("16".equals("" + statusCode)) {
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }
                    } catch (Exception ex) {

                    }
                    handler.postDelayed(carStatusTask, 3000);
                }

                @Override
                public void onError(VolleyError volleyError) {
                    showNoNetwork();
                    handler.postDelayed(carStatusTask, 5000);
                }
            }, className);
        }
    }

    @Override
    public void onResume() {
        // The map view is resumed before the superclass so it is active once the page becomes
        // visible.
        mapView.onResume();
        super.onResume();
        MobclickAgent.onPageStart("LongDisControlMapActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
        MobclickAgent.onPageEnd("LongDisControlMapActivity");
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        // Cancelling the tagged requests first means Volley delivers no late reply that could
        // touch the map after it is destroyed. The callbacks removed below then stop both polling
        // loops.
        VolleyHelper.cancelRequests(className);
        // 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // Released only after the map that uses it is destroyed.
        carIcon.recycle();
        handler.removeCallbacks(carStatusTask);
        handler.removeCallbacks(locationTask);
        super.onDestroy();
    }
}
