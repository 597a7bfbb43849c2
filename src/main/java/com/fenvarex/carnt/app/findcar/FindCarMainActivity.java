/*
 * Shows the user's own position and the car's reported position on a Baidu map, and leads the user
 * to short-range or long-range car finding. A LocationClient reports fixes to MyLocationListener,
 * which stores them in currentLocation and recentres the map once per request while isLocating is
 * set; onResume starts the client and onPause stops it. findCar posts the user's credentials and
 * the first OBD car id to the server, then places or moves a single car marker at the returned
 * position. When a route is asked for, it compares the distance between the two points with 1000
 * metres to choose navigation or the short-find screen. A car photo path and a parking floor note
 * persist across visits in the CARNT_COMMON preferences.
 */
package com.fenvarex.carnt.app.findcar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.activity.PhotoZoomInActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.PreferenceHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ToastUtil;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 寻车主界面
 */
public class FindCarMainActivity extends BaseActivity {
    private MapView mapView = null;

    private BaiduMap baiduMap;

    private TextView shortFindView, longFindView, floorView;

    /**
     * Starts true so the first fix centres the map; the listener clears it after recentring, and
     * the my-location button or a find request sets it again, which also blocks repeat requests
     * until the next fix.
     */
    boolean isLocating = true;
    // 定位相关
    private LocationClient locationClient;
    public MyLocationListener locationListener = new MyLocationListener();
    /**
     * Latest fix from the listener; it stays null until the first one arrives, and the find
     * methods ask findCar for a route only once it is set.
     */
    private BDLocation currentLocation;

    /**
     * Added on the first successful lookup and only moved afterwards, so repeated lookups do not
     * stack markers.
     */
    private Marker carMarker = null;
    private BitmapDescriptor carIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.img_car_icon_big);

    private BitmapDescriptor selfIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.img_oneself);

    private ImageView carImageView;

    private String photoPath = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_car_main);
        initTitleBar();

        shortFindView = (TextView) findViewById(R.id.tv_short_find);
        longFindView = (TextView) findViewById(R.id.tv_long_find);
        floorView = (TextView) findViewById(R.id.edt_floor_rem);

        initMap();
        initLocation();

        shortFindView.setOnClickListener(clickListener);
        longFindView.setOnClickListener(clickListener);
        findViewById(R.id.tv_mylocation).setOnClickListener(clickListener);
        findViewById(R.id.tv_carlocation).setOnClickListener(clickListener);
        findViewById(R.id.tv_take_photo).setOnClickListener(clickListener);
        findViewById(R.id.layout_take_photo).setOnClickListener(clickListener);
        carImageView = (ImageView) findViewById(R.id.img_carlocation);
        loadSavedInfo();
    }

    /**
     * Restores the saved photo and floor note; the photo is loaded only when a path was stored,
     * otherwise the layout's default image stays.
     */
    private void loadSavedInfo(){
        SharedPreferences sp = PreferenceHelper.getInstance().getSharedPreferences(getActivity(), "CARNT_COMMON");
        photoPath = sp.getString("KEY_OBD_FIND_CAR_PHOTO", "");
        String floor = sp.getString("KEY_OBD_FIND_CAR_FLOOR", "");
        floorView.setText(floor);

        if(!TextUtils.isEmpty(photoPath)){
            ImageHelper.displayImage(photoPath, carImageView, R.drawable.icon_no_photo);
        }
    }

    private void initTitleBar() {
        TextView tv = (TextView) findViewById(R.id.tv_title_back);
        tv.setText("寻车定位");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_short_find:
                    startShortFind();
                    break;
                case R.id.tv_long_find:
                    startLongFind();
                    break;
                case R.id.tv_mylocation:
                    // A new request is made only when none is pending; the client is started first
                    // if onPause had stopped it.
                    if (!isLocating) {
                        isLocating = true;
                        if (!locationClient.isStarted()) {
                            locationClient.start();
                        }
                        locationClient.requestLocation();
                    } else {
                        showToastMsg("正在获取您的位置,请稍后..");
                    }
                    break;
                case R.id.tv_carlocation:
                    findCar(false, false);
                    break;
                case R.id.tv_take_photo:
                    String path = ToastUtil.takePhoto(getActivity(), 101);
                    photoPath = "file://"+path;
                    break;
                case R.id.layout_take_photo:
                    // Opens the photo viewer with a one-element url list, and does nothing while
                    // no photo path is known.
                    if(!TextUtils.isEmpty(photoPath)){
                        Intent intent = new Intent(getActivity(), PhotoZoomInActivity.class);
                        ArrayList<String> imageUrlList = new ArrayList<>(1);
                        imageUrlList.add(photoPath);
                        intent.putStringArrayListExtra("urls", imageUrlList);
                        ActivityUtil.startActivity(getActivity(), intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Without a fix the user is told, and a location request starts if none is pending; findCar
     * gets a route request only once currentLocation exists, because it reads that field.
     */
    private void startShortFind() {
        if (currentLocation == null) {
            showToastMsg("未获取到您的位置信息...");
            if (!isLocating) {
                isLocating = true;
                if (!locationClient.isStarted()) {
                    locationClient.start();
                }
                locationClient.requestLocation();
            }
        } else {

            findCar(true, false);
        }
    }

    /**
     * Same flow as startShortFind, but findCar applies the long-range rule, which leads to
     * navigation instead of the short-find screen.
     */
    private void startLongFind() {
        if (currentLocation == null) {
            showToastMsg("未获取到您的位置信息...");
            if (!isLocating) {
                isLocating = true;
                if (!locationClient.isStarted()) {
                    locationClient.start();
                }
                locationClient.requestLocation();
            }
        } else {

            findCar(true, true);
        }
    }

    private void initMap() {
        mapView = (MapView) findViewById(R.id.bmapView);// 地图
        // 隐藏缩放控件
        mapView.showZoomControls(false);
        // 获取地图控制对象
        baiduMap = mapView.getMap();

        baiduMap.setMyLocationEnabled(true);// 开启定位图层

        // 设置地图的缩放大小
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16f);
        baiduMap.animateMapStatus(msu);

        // Sets selfIcon as the map's own-location marker; the same bitmap is recycled in
        // onDestroy.
        BaiduMapUtils.setLocationIcon(mapView, selfIcon);
    }

    private void initLocation() {
        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 开启GPS
        // Fixes arrive as bd09ll latitude and longitude, the form passed straight to
        // MyLocationData, LatLng and DistanceUtil below.
        option.setCoorType("bd09ll");// 设置返回值的坐标类型。
        option.setScanSpan(100);// 设置发起定位请求的间隔时间为100ms
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
    }

    private void goBack() {
        ActivityUtil.finishActivity(getActivity());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request started with code 101 is handled; the image shown and the path
        // stored are the photoPath set when the camera was launched.
        if (resultCode == RESULT_OK) {
            if(requestCode == 101){
                ImageHelper.displayImage(photoPath, carImageView, R.drawable.icon_no_photo);
                SharedPreferences sp = PreferenceHelper.getInstance().getSharedPreferences(getActivity(), "CARNT_COMMON");
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("KEY_OBD_FIND_CAR_PHOTO", photoPath);
                editor.commit();

            }
        }
    }

    /**
     * With isShowRoute false, as from the car-location button, it only moves the marker and
     * centres the map on the car; with true it also needs currentLocation and picks a follow-up by
     * distance, and isLongFind selects the long or short rule.
     */
    private void findCar(final boolean isShowRoute,
                         final boolean isLongFind) {
        final LoginUserBean userBean = MyApplication.getInstance().getLoginUser();
        // Without a logged-in user, the login screen opens and this screen closes instead of
        // making the request.
        if (userBean == null) {
            showToastMsg("请先登录");
            move2Login();
            finish();
        } else {
            String urlCarPlace = UrlConfig.carCurrentPlaceUrl;
            Map<String, Object> params = new HashMap<>();
            params.put("userid", userBean.getUSER_ID());
            params.put("licensekey", userBean.getLICENSE_KEY());
            List<CarInfoBean> carInfos = MyApplication.getInstance().getObdCars();
            // Only the first OBD car in the list is located.
            params.put("carinfoid", carInfos.get(0).getCarId());
            showProgressDialog();
            VolleyHelper.postJson(urlCarPlace, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The progress dialog shown before the request is dismissed first; the error
                    // callback shows a no-network message instead.
                    dissProgressDialog();
                    boolean success = false;
                    try {
                        String result = response.getString("STATUS_CODE");
                        // STATUS_CODE "1" with a non-empty PLACE is the only path that sets
                        // success; "1" with a missing or empty PLACE shows a failure toast and
                        // returns, "16" forces a new login, and any other code falls through to
                        // show RESULT_MSG.
                        if ("1".equals(result)) {
                            if (response.has("PLACE")) {
                                String place = response.getString("PLACE");
                                if (TextUtils.isEmpty(place)) {
                                    showToastMsg("获取车辆位置失败");
                                    return;
                                } else {
                                    success = true;
                                    // PLACE is parsed by BaiduMapUtils into the LatLng used for
                                    // the marker, the camera move and the distance.
                                    LatLng carLatLng = BaiduMapUtils.parseCoordinate(place);
                                    if (carMarker == null) {
                                        MarkerOptions overlayOptions = new MarkerOptions()
                                                .position(carLatLng).icon(carIcon)
                                                .zIndex(5);
                                        carMarker = (Marker) (baiduMap
                                                .addOverlay(overlayOptions));
                                    } else {
                                        carMarker.setPosition(carLatLng);
                                    }
                                    // 当前位置
                                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(carLatLng);
                                    baiduMap.animateMapStatus(msu);
                                    if (isShowRoute) {
                                        LatLng myLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

                                        // Distance in metres decides the mode; at exactly 1000
                                        // both modes proceed, since long find rejects only below
                                        // 1000 and short find only above it.
                                        double distance = DistanceUtil.getDistance(carLatLng, myLatLng);
                                        SdkLog.logError("两车的距离=" + distance);
                                        if (isLongFind) {
                                            // For example, 800 m only shows a hint to use short
                                            // find, while 2500 m opens the navigation confirmation
                                            // from the user to the car.
                                            if (distance < 1000) {
                                                showToastMsg("距离小于1000米,请使用短程寻车...");
                                            } else {

                                                BaiduMapUtils.confirmNavigation(getActivity(), myLatLng, carLatLng, getSupportFragmentManager());
                                            }
                                        } else {

                                            // For example, 2500 m shows the formatted distance
                                            // with a hint to use long find, while 600 m opens
                                            // ShortFindCarActivity.
                                            if (distance > 1000) {
                                                String tip = "距离" + NumberUtil.formatDistance(distance + "", "千米", "米") + ",请使用远程寻车...";
                                                showToastMsg(tip);
                                            } else {
                                                //调转到短程寻车界面
                                                Intent intent = new Intent(getActivity(), ShortFindCarActivity.class);
                                                // Sent as "longitude,latitude" alongside the raw
                                                // "place" string from the server.
                                                String myLatLngString = String.valueOf(currentLocation.getLongitude()) + "," + String.valueOf(currentLocation.getLatitude());
                                                intent.putExtra("place", place);
                                                intent.putExtra("mylocation", myLatLngString);
                                                ActivityUtil.startActivity(getActivity(), intent);
                                            }
                                        }
                                    }
                                }

                            } else {
                                showToastMsg("获取车辆位置失败");
                                return;
                            }
                        } else if ("16".equals(result)) {
                            // Code 16 means the login key ran out: the user is told, sent to log
                            // in, and this screen closes.
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }
                        // Reached for status codes other than 1 and 16; after a successful lookup,
                        // success is true and no message is shown.
                        if (!success) {
                            String msg = response.getString("RESULT_MSG");
                            showToastMsg(msg);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showNoNetwork();
                }
            }, null);
        }
    }


    /**
     * Every fix updates currentLocation and the own-location dot, but the map is recentred only on
     * the first fix after isLocating was set, so later 100 ms updates leave the view where it is.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                try {
                    currentLocation = location;
                    MyLocationData locData = new MyLocationData.Builder()
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude())
                            .build();

                    if (baiduMap != null && locData != null) {
                        baiduMap.setMyLocationData(locData);
                        if (isLocating) {
                            isLocating = false;
                            LatLng ll = new LatLng(location.getLatitude(),
                                    location.getLongitude());
                            MapStatusUpdate u = MapStatusUpdateFactory
                                    .newLatLng(ll);
                            baiduMap.animateMapStatus(u);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    protected void onResume() {
        // Location updates run only while the activity is in the foreground; onPause stops the
        // client again.
        locationClient.start();

        mapView.onResume();//显示地图
        super.onResume();

        MobclickAgent.onPageStart("FindCarMainActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationClient.stop();// 停止定位
        mapView.onPause();//隐藏地图
        // The floor note is saved on every pause, so text typed in the field survives leaving the
        // screen; an empty field stores an empty string.
        saveFloorInfo();

        MobclickAgent.onPageEnd("FindCarMainActivity");
        MobclickAgent.onPause(this);
    }

    private void saveFloorInfo(){
        SharedPreferences sp = PreferenceHelper.getInstance().getSharedPreferences(getActivity(), "CARNT_COMMON");
        SharedPreferences.Editor editor = sp.edit();
        if(TextUtils.isEmpty(floorView.getText())){
            editor.putString("KEY_OBD_FIND_CAR_FLOOR", "");
        }else{
            editor.putString("KEY_OBD_FIND_CAR_FLOOR", floorView.getText().toString());
        }
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        // 回收 bitmap 资源
        selfIcon.recycle();
        carIcon.recycle();
        // Map teardown follows the icon recycling, and mapView is cleared afterwards so this
        // activity no longer refers to the destroyed view.
        mapView.onDestroy();// 销毁地图
        mapView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // Back is consumed and routed through goBack, so it finishes the activity through
        // ActivityUtil just as the title back button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }
}
