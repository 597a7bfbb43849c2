/*
 * Shows nearby charging piles, parking lots or gas stations on a Baidu map, picked by an integer
 * type from the launching intent, and hands a chosen spot to the Baidu Maps app for navigation.
 * onCreate reads the search keyword and type, then initView sets up the map and starts the
 * location client. Each location fix draws the car marker, recenters the map and, after a short
 * delay, runs a nearby POI search with the keyword. Search results replace the shared markers list
 * and poiList, whose indexes stay aligned, so a marker tap can find its PoiInfo and request
 * details that fill the info panel. The fix coordinates and the tapped marker's position are what
 * startNavigation receives when the user confirms the dialog.
 */
package com.fenvarex.carnt.app.chargingpile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.LocationHelper;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/***
 * 类说明：充电桩、停车场、加油站地图
 */
public class ChargingPileMainActivity extends BaseActivity {

    /**
     * Created once in startLocation; onPause stops it, and onDestroy unregisters the listener and
     * stops it.
     */
    private LocationClient locationClient;// 定位
    private MapView mapView;// 地图
    private ImageView navigationButton;
    private BaiduMap baiduMap;
    PoiSearch poiSearch;
    private String keyword;
    /**
     * Replaced by every successful nearby search; entry i belongs to markers entry i, because
     * onGetPoiResult adds exactly one marker per PoiInfo in list order.
     */
    private List<PoiInfo> poiList;
    private OverlayOptions overlayOptions;
    /**
     * The search marker currently drawn with the "_select" icon; set back to null whenever a new
     * result set replaces the markers.
     */
    private Marker selectedMarker;

    /**
     * Coordinates of the latest location fix; they stay 0.00 until the first fix, and the car
     * button reads 0.00 as "no fix yet".
     */
    double latitude = 0.00;
    double longitude = 0.00;
    /**
     * Position of the last tapped search marker, used as the navigation end point; it stays 0.00
     * if no marker has been tapped.
     */
    double targetLatitude = 0.00;
    double targetLongitude = 0.00;
    /**
     * Runs the delayed search runnable posted on each fix; onDestroy removes anything still
     * pending.
     */
    private Handler handler = new Handler();
    /**
     * Only search-result markers are kept here; the car marker is added to the map without being
     * stored.
     */
    ArrayList<Marker> markers = new ArrayList<>();
    /**
     * startAddress comes from the location fix and endAddress from the POI detail result; both are
     * passed as names to the navigation request.
     */
    private String startAddress;
    private String endAddress;
    /**
     * Null until the first fix; used as the origin of the distance shown in the info panel.
     */
    private LatLng currentLocation = null;
    private View msgLayout;
    private ImageView carButton;
    private TextView nameText;
    private TextView addressText;
    private TextView distanceText;
    /**
     * 1 = charging pile, 2 = parking lot, 3 = gas station; with the default -1 no branch matches,
     * so no title, panel colour or marker icon is chosen.
     */
    private int type;
    private MapStatusUpdate mapStatusUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK is initialized before the layout is inflated, because the layout contains
        // the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_charging_pile_main);
        // Used unchanged as the keyword of every nearby search.
        keyword = getIntent().getStringExtra("intent_extra_keywords");
        type = getIntent().getIntExtra("intent_extra_type",-1);
        initView();
    }

    private void initView() {
        mapView = (MapView) findViewById(R.id.bmapView);
        msgLayout = findViewById(R.id.layout_msg);
        navigationButton = (ImageView) findViewById(R.id.img_navigation);
        carButton = (ImageView) findViewById(R.id.img_car);
        nameText = (TextView) findViewById(R.id.tv_name);
        addressText = (TextView) findViewById(R.id.tv_address);
        distanceText = (TextView) findViewById(R.id.tv_mid);
        baiduMap = mapView.getMap();

        // The type picks the title, the info panel colour and the recenter button icon; the marker
        // icons are chosen by the same type in the listeners below.
        if (type == 1) {
            initTitleMenuLeft("充电桩", null);
            msgLayout.setBackgroundResource(R.color.color_chargin_pile);
            carButton.setImageResource(R.drawable.icon_center_chargin);
        }else if(type==2){
            initTitleMenuLeft("停车场", null);
            msgLayout.setBackgroundResource(R.color.color_parking_lot);
            carButton.setImageResource(R.drawable.icon_center_park);
        }
        else if(type==3){
            initTitleMenuLeft("加油站", null);
            msgLayout.setBackgroundResource(R.color.color_gas_station);
            carButton.setImageResource(R.drawable.icon_center_gas);
        }
        // Hides the MapView's second child only when it is an ImageView or ZoomControls; the type
        // check keeps any other kind of child visible.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiResultListener);
        baiduMap = mapView.getMap();
        BaiduMapUtils.zoomMap(18f, mapView.getMap());
        baiduMap.setMyLocationEnabled(true);
        BaiduMapUtils.setZoomControls(mapView, false);
        // Location arrives asynchronously, so the marker listener and buttons set up below are in
        // place before any search markers exist.
        startLocation();
        // 设置 Marker 点击监听
        baiduMap.setOnMarkerClickListener(markerClickListener);
        // Coordinates are read when the user confirms, not when the dialog opens; if no marker was
        // tapped yet, the end point is still 0.00, 0.00.
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticetDialogFragment noticetDialogFragment = new NoticetDialogFragment();
                noticetDialogFragment.setContent("主银，通仔将使用百度地图进行导航!");
                noticetDialogFragment.setButtonOkText("确定");
                noticetDialogFragment.setButtonCancleText("取消");
                noticetDialogFragment.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
                    @Override
                    public void onConfirm() {
                        startNavigation(latitude, longitude, targetLatitude, targetLongitude);
                    }

                    @Override
                    public void onCancle() {

                    }
                });
                noticetDialogFragment.show(getSupportFragmentManager(),
                        NoticetDialogFragment.class.getName());
            }
        });
        carButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Recenters on the car only after a fix has set both coordinates to non-zero
               // values; the zoom level is left unchanged.
               if(latitude!=0.00&&longitude!=0.00){
                   LatLng center=new LatLng(latitude,longitude);
                   baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(center));
               }
            }
        });
    }


    /**
     * Handles taps on map markers: it opens the info panel, asks for the tapped POI's details and
     * swaps the highlight from the previous marker to the tapped one.
     */
    BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        /**
         * 地图 Marker 覆盖物点击事件监听函数
         *
         * @param marker 被点击的 marker
         */
        @Override
        public boolean onMarkerClick(Marker marker) {

            // The panel plays its zoom-in animation only on the first tap, while it is still
            // hidden; later taps just refresh its text.
            if (msgLayout.getVisibility() == View.GONE) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.main_tain_zoom_in);
                msgLayout.startAnimation(animation);
                msgLayout.setVisibility(View.VISIBLE);// 设置infowindow
            }

            // Uses the marker's index to find its PoiInfo; the detail reply arrives later in
            // onGetPoiDetailResult, which fills the panel.
            for (int i = 0; i < markers.size(); i++) {
                if (marker.equals(markers.get(i))) {
                    PoiInfo info = poiList.get(i);
                    poiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(info.uid));
                    break;
                }
            }

            // Taps on markers outside the search results, such as the car marker, return false and
            // leave the target and the highlight unchanged.
            if (!markers.contains(marker)) {
                return false;
            }

            targetLatitude = marker.getPosition().latitude;
            targetLongitude = marker.getPosition().longitude;

            // 如果当前点被点击
            if (selectedMarker == marker) {
                return true;
            }
            // Gives the previously highlighted marker back the normal icon for the current type
            // before the new one is highlighted.
            if (null != selectedMarker) {
                if(type==1){
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_charge_tagging);
                    selectedMarker.setIcon(bitmap);
                }else if(type==2){
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_parking_lot);
                    selectedMarker.setIcon(bitmap);
                }else if(type==3){
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gas_station);
                    selectedMarker.setIcon(bitmap);
                }
            }

            if(type==1){
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_charge_tagging_select));
            }else if(type==2){
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_parking_lot_select));
            }else if(type==3){
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gas_station_select));
            }

            // Returns false after the swap, so the map's default marker handling still runs.
            selectedMarker = marker;
            return false;
        }
    };

    /**
     * Receives the nearby search results and the per-POI detail replies that the marker listener
     * requests.
     */
    OnGetPoiSearchResultListener poiResultListener = new OnGetPoiSearchResultListener() {
        /**
         * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
         *
         * @param result
         */
        @Override
        public void onGetPoiResult(PoiResult result) {
            // On a null or not-found result only a toast is shown; markers from an earlier search
            // stay on the map.
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                Toast.makeText(getActivity(), "未找到结果", Toast.LENGTH_LONG).show();
                return;
            }
            // Error codes other than NO_ERROR and RESULT_NOT_FOUND fall through without any
            // feedback.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                // Old overlays are removed from the map before the list is cleared; otherwise they
                // would stay drawn without being in markers, and selectedMarker is cleared because
                // it pointed at one of them.
                for (Marker old : markers) {
                    old.remove();
                }
                markers.clear();
                selectedMarker = null;
                poiList = result.getAllPoi();
                Log.d("TAG", "infoList" + poiList.toString());
                // Markers are added in poiList order, which keeps the index match that the click
                // handler relies on.
                for (int i = 0; i < poiList.size(); i++) {
                    double lat = poiList.get(i).location.latitude;
                    double lon = poiList.get(i).location.longitude;
                    LatLng locatoin = new LatLng(lat, lon);
                    BitmapDescriptor bitmap = null;
                    if(type==1){
                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_charge_tagging);
                    }else if(type==2){
                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_parking_lot);
                    }else if(type==3){
                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gas_station);
                    }
                    overlayOptions = new MarkerOptions().position(locatoin).icon(bitmap);

                    Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);

                    markers.add(marker);
                }
                // Fits the camera to the bounds of all results, which replaces the zoom-18 view
                // set on the location fix.
                if (markers.size() > 0) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (Marker marker : markers) {
                        if (marker instanceof Marker) {
                            builder.include(marker.getPosition());
                        }
                    }
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                }
            }
        }

        /**
         * 根据检索ID查询POI详情结果
         *
         * @param poiDetailResult
         */
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            // On error the panel keeps whatever it showed before and only a toast appears.
            if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT)
                        .show();
            } else {
                nameText.setText(poiDetailResult.getName());
                addressText.setText(poiDetailResult.getAddress());
                endAddress = poiDetailResult.getAddress();
                // DistanceUtil returns metres; dividing by 1000 gives km, which is rounded half-up
                // to two decimals. For 456 m, 0.456 becomes 0.46 and shows "460m", so short
                // distances show in steps of 10 m. For 1234 m, 1.234 becomes 1.23 and shows
                // "1.23km".
                double dis = DistanceUtil.getDistance(currentLocation, poiDetailResult.getLocation()) / 1000;
                BigDecimal bigDecimal = new BigDecimal(dis);
                double distanceKm = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (distanceKm < 1) {
                    distanceText.setText((int) (distanceKm * 1000) + "m");
                } else {
                    distanceText.setText(distanceKm + "km");
                }
            }
        }
    };


    /**
     * Every fix adds another car marker, sets zoom 18 on the fix and posts a new delayed search,
     * so one search can run for each fix received.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            startAddress = location.getAddrStr();

            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.img_car_icon_big);
            LatLng locatoin = new LatLng(latitude, longitude);
            currentLocation = locatoin;
            MarkerOptions carOptions = new MarkerOptions().position(locatoin).icon(bitmap);
            // The car marker is not stored in markers, so it is never removed by a new search and
            // is ignored by the click handler.
            baiduMap.addOverlay(carOptions);

            MapStatus mMapStatus = new MapStatus.Builder().target(locatoin).zoom(18).build();
            mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            baiduMap.setMapStatus(mapStatusUpdate);

            // After 200 ms the runnable checks LocationHelper's lon/lat string. While it is empty,
            // the runnable restarts that helper, shows a toast and reposts itself every 2000 ms.
            // Once it is set, the runnable searches within 10000 m of this listener's own fix,
            // with up to 99 results per page.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(LocationHelper.getInstance(getActivity()).getLonLat())) {
                        LocationHelper.getInstance(getActivity()).startLocate();
                        handler.postDelayed(this, 2000);
                        showToastMsg("定位失败，请确认是否打开GPRS定位或移动数据!");
                    } else {
                        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
                        nearbySearchOption.location(new LatLng(latitude, longitude));
                        nearbySearchOption.keyword(keyword);
                        nearbySearchOption.radius(10000);
                        nearbySearchOption.pageCapacity(99);
                        poiSearch.searchNearby(nearbySearchOption);
                    }
                }
            }, 200);

        }
    };


    /**
     * 开始定位
     */
    private void startLocation() {
        // The listener is registered before start() so that the first fix reaches it.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Asks for coordinates of type bd09ll, and those values go straight into map markers and
        // POI searches.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(100);
        // Address data is needed for getAddrStr, which supplies the navigation start name.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        // 开始定位
        locationClient.start();
    }

    /**
     * 调起百度地图客户端，发起导航
     */
    public void startNavigation(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        LatLng startLocation = new LatLng(startLatitude, startLongitude);
        LatLng endLocation = new LatLng(endLatitude, endLongitude);
        NaviParaOption para = new NaviParaOption().startPoint(startLocation).
                endPoint(endLocation).startName(startAddress).endName(endAddress);
        try {
            BaiduMapNavigation.setSupportWebNavi(true);
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            showInstallMapAppDialog();
        }
    }

    /***
     * 提示未安装百度地图app或app版本过低
     */
    public void showInstallMapAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                OpenClientUtil.getLatestBaiduMapApp(ChargingPileMainActivity.this);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    public void onResume() {
        // The MapView is resumed along with the activity, and the page is reported to the
        // analytics agent under the activity's name.
        mapView.onResume();
        super.onResume();
        MobclickAgent.onPageStart("ChargingPileMainActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // Location updates and map rendering pause while the activity is hidden; onResume resumes
        // only the MapView, not locationClient.
        locationClient.stop();
        mapView.onPause();
        super.onPause();
        MobclickAgent.onPageEnd("ChargingPileMainActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // 释放内存资源
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Removes the pending search runnable, which would otherwise fire after poiSearch is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        poiSearch.destroy();
        mapView = null;
        super.onDestroy();
    }

}
