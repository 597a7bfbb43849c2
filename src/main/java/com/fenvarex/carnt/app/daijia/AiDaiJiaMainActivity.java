/*
 * Shows the user's position and nearby designated drivers on a Baidu map, and opens a driver's
 * details when its marker is tapped. startLocation begins location updates. Each fix that
 * LocationReceiver receives moves the my-location dot, centres the map on the first fix, and calls
 * requestDrivers with the new coordinates. A successful response replaces the drivers list and
 * redraws one marker per driver in the same order, so a marker's index in markers is also its
 * driver's index. The list button passes the last fix to AiDaiJiaDriverListActivity, and the
 * lifecycle methods start, pause and tear down the location client and map view along with the
 * activity.
 */
package com.fenvarex.carnt.app.daijia;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.daijia.bean.DriverBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AiDaiJiaMainActivity extends BaseActivity{
	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Static, so it outlives this activity. Each fix overwrites it with that fix's address, which
	 * setIsNeedAddress(true) asks the client to supply.
	 */
	public static String currentAddress = "";
	private LocationClient locationClient;
	private BDLocation lastLocation;
	public LocationReceiver locationListener = new LocationReceiver();
	/**
	 * Set by restartLocationIfStale before it restarts the client, and cleared in onSuccess
	 * whether parsing succeeds or throws. While it is true, restartLocationIfStale will not
	 * restart the client again.
	 */
	public  boolean isRequesting = false;
	public boolean firstLocate = true;
	private List<DriverBean> drivers = new ArrayList<DriverBean>();
	/**
	 * Set in onCreate so that the first onResume, which follows right after, falls inside the
	 * five-second window and does not restart the client.
	 */
	private long lastRequestTime = 0; 
	ArrayList<BitmapDescriptor> iconDescriptors = new ArrayList<BitmapDescriptor>();
	/**
	 * Rebuilt in driver order on every successful response. The marker click listener relies on
	 * index i here matching index i in drivers.
	 */
	ArrayList<Marker> markers = new ArrayList<Marker>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_aidaijia_main);
		initTitleMenu();
		initMap();
		lastRequestTime = System.currentTimeMillis();
	}
	
	private void initMap(){
		mapView = (MapView) this.findViewById(R.id.search_map);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		BaiduMapUtils.setZoomControls(mapView, false);
		
		startLocation();
		
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener(){

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Compares the tapped marker with each stored one. The i < drivers.size() check
				// guards the index into drivers before the detail screen opens for that driver.
				for(int i = 0;i < markers.size();i ++){
					if(marker.equals(markers.get(i)) && i < drivers.size()){
						DriverBean driver = drivers.get(i);
						Intent intent = new Intent(AiDaiJiaMainActivity.this.getActivity(),AiDaiJiaDriverDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("aidaijiadriverbean", driver);
						intent.putExtras(bundle);
						ActivityUtil.startActivity(AiDaiJiaMainActivity.this.getActivity(), intent);
					}
				}
				return false;
			}
			
		});
		
	}
	
	/**
	 * The listener is registered before start so that it receives the first fix. setScanSpan asks
	 * for repeated fixes, and each fix triggers a driver request.
	 */
	private void startLocation(){
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType(""); // 设置坐标类型
		option.setScanSpan(100);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}
	
	private void initTitleMenu() {
		initTitleMenuLeft("", null, R.drawable.icon_list, new View.OnClickListener() {
					public void onClick(View v) {
						if(lastLocation != null){
							double lat = lastLocation.getLatitude();
							// Casting truncates toward zero, so any latitude between -1 and 1,
							// such as 0.7, counts as no fix and the list screen is not opened.
							// With no fix at all, the tap does nothing.
							if((int)lat == 0){
								showToastMsg("无法获取您的位置，请稍后重试");
							}else{
								double lng = lastLocation.getLongitude();
								Intent intent = new Intent(AiDaiJiaMainActivity.this.getActivity(),AiDaiJiaDriverListActivity.class);
								Bundle bundle = new Bundle();
								// Coordinates are passed as strings because the list screen reads
								// them back with getString.
								bundle.putString("lat", String.valueOf(lat));
								bundle.putString("lng", String.valueOf(lng));
								intent.putExtras(bundle);
								ActivityUtil.startActivity(AiDaiJiaMainActivity.this.getActivity(), intent);
							}
						}
					}
				});
	}
	
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if(location != null){
				lastLocation = location;
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locData);
				// Only the first fix moves the camera. Later fixes update the dot without pulling
				// the map away from where the user has panned.
				if (firstLocate) {
					firstLocate = false;
					MapStatusUpdate update = MapStatusUpdateFactory
							.newLatLng(new LatLng(location.getLatitude(),
									location.getLongitude()));
					baiduMap.animateMapStatus(update);
				}
				currentAddress = location.getAddrStr();
				iconDescriptors.clear();
				requestDrivers(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()));
			}
		}
	}
	
	//不断请求司机
	private void requestDrivers(final String lat,final String lng){
		String signature = RequestSigner.buildSignedQuery(getActivity(),lat,lng);
		VolleyHelper.postString("",signature,
			new VolleyHelper.ResponseCallback<String>() {
				public void onSuccess(String result) {
					//解析司机信息
					try{
						// Parsing errors, including a driver coordinate that is not a number, are
						// caught below, where they only reset isRequesting.
						List<DriverBean> driverslist = new Gson()
						.fromJson(result.toString(),new TypeToken<List<DriverBean>>() {
						}.getType());
						if (driverslist != null && driverslist.size() > 0) {
							drivers.clear();
							drivers.addAll(driverslist);
							double[] lats = new double[drivers.size()];
							double[] lngs = new double[drivers.size()];
							for(int i = 0;i < drivers.size();i ++){
								lats[i] = Double.parseDouble(drivers.get(i).getLatitude());
								lngs[i] = Double.parseDouble(drivers.get(i).getLongitude());
							}
							Arrays.sort(lats);
							Arrays.sort(lngs);
							double mid_lat = (lats[0] + lats[lats.length - 1])/2;
							double mid_lng = (lngs[0] + lngs[lngs.length - 1])/2;
							// Map overlays and the markers list are cleared together before
							// redrawing, so both stay aligned with the new drivers list.
							baiduMap.clear();
							markers.clear();
							if(drivers != null && drivers.size() > 0){
								for(DriverBean driver : drivers){
									addDriverMarker(driver);
								}
							}
						} else {
							showToastMsg("");
						}
						isRequesting = false;
					}catch(Exception e){
						isRequesting = false;
					}
				}
	
				public void onError(VolleyError error) {
					showToastMsg("");
				}
			}, "");
	}
	
	private void addDriverMarker(DriverBean driver){
		String lat = driver.getLatitude();
		String lng = driver.getLongitude();
		
		// Each marker's icon is a bitmap rendered from an inflated view that shows the driver's
		// name and rating.
		View popView = LayoutInflater.from(this).inflate(R.layout.aidaijia_main_map_popview, null); 
		TextView drivernameTxt = (TextView) popView.findViewById(R.id.map_pop_drivername);
		RatingBar ratingbar = (RatingBar) popView.findViewById(R.id.ratingbar);
		ratingbar.setRating(driver.getRatingStars());
		drivernameTxt.setText(""+driver.getName());
		
		LatLng point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		BitmapDescriptor showItem = BitmapDescriptorFactory.fromView(popView);
		MarkerOptions option = new MarkerOptions().position(point).icon(
				showItem);
		// addOverlay returns the overlay it created. That overlay is kept so the marker click
		// listener can match it.
		Marker marker = (Marker) baiduMap.addOverlay(option);
		markers.add(marker);
	}
	
	/**
	 * 更新位置
	 */
	private void restartLocationIfStale() {
		// Restarts the location client only when more than 5000 ms have passed since the last
		// restart, the client is running, and no driver request is marked in progress. For
		// example, resuming 3 s after onCreate does nothing.
		long interval = System.currentTimeMillis() - lastRequestTime;
		if (interval > 5 * 1000 && locationClient != null
				&& locationClient.isStarted() && !isRequesting) {
			lastRequestTime = System.currentTimeMillis();
			isRequesting = true;
			locationClient.stop();
			locationClient.start();
		}
	}
	
	/**
	 * 回收ICON
	 */
	private void recycleIcons() {
		for (BitmapDescriptor descriptor : iconDescriptors) {
			descriptor.recycle();
		}
	}
	
	@Override
	public void onResume() {
		mapView.onResume();
		// Started before restartLocationIfStale, which acts only when isStarted() reports true.
		locationClient.start();
		restartLocationIfStale();
		super.onResume();		
	  MobclickAgent.onPageStart("AiDaiJiaMainActivity");
	  MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		// Location stops first so that no fix starts a new driver request while the activity is
		// paused.
		locationClient.stop();
		mapView.onPause();
		VolleyHelper.cancelRequests("");
		super.onPause();
	  MobclickAgent.onPageEnd("AiDaiJiaMainActivity"); 
	  MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered before the client stops, so no fix reaches it after the map
		// view is destroyed.
		locationClient.unRegisterLocationListener(locationListener);
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		recycleIcons();
		super.onDestroy();
	}
}
