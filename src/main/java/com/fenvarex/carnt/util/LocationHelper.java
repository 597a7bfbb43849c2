/*
 * Holds one Baidu LocationClient for the app, set up for high-accuracy, GPS-enabled fixes in
 * bd09ll coordinates with address lookup. The receiver stores each fix as the last location,
 * forwards it to the listener, then stops the client. Each startLocate therefore ends at its first
 * fix. getCity and getLonLat read that stored fix.
 */
package com.fenvarex.carnt.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
	private static LocationHelper instance = null;

	private LocationClient locationClient;

	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;

	private BDLocationListener listener;

	private String coorType = "bd09ll";// bd09ll

	private BDLocation lastLocation;

	private long lastLocateTime = 0;

	private long locateInterval = 30 * 60 * 1000L;//30分钟
	
	/**
	 * Creates the single instance on the first call; later calls ignore appContext.
	 */
	public static LocationHelper getInstance(Context appContext) {
		if (null == instance) {
			instance = new LocationHelper();
			instance.initClient(appContext);
		}
		return instance;
	}

	private void initClient(Context appContext) {
		// The application context is used so the client does not keep an Activity alive.
		locationClient = new LocationClient(appContext.getApplicationContext());
		LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption.setLocationMode(locationMode);
		locationClientOption.setCoorType(coorType);
		locationClientOption.setOpenGps(true);
		locationClientOption.setIsNeedAddress(true);
		locationClient.setLocOption(locationClientOption);
		// The receiver is registered once, here, and stays for the instance's lifetime.
		locationClient.registerLocationListener(new LocationReceiver());
	}

	public void stopLocate() {
		if (null != locationClient && locationClient.isStarted()) {
			locationClient.stop();
		}
	}

	public void startLocate() {
		// The isStarted checks make repeated startLocate or stopLocate calls no-ops.
		if (null != locationClient && !locationClient.isStarted()) {
			locationClient.start();
		}
	}

	/**
	 * 百度定位回调.
	 */
	private class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Receive Location
			location.getLocType();

			// This text is only built for the debug log below; nothing else reads it.
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 获取方向信息
				sb.append(location.getDirection());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}
			// Appears only while SdkLog's debug switch is on.
			SdkLog.logError("百度定位数据---->>" + sb.toString());

			// Time and location are stored before notifying, so the listener can already read
			// getLastLocation and getCity.
			lastLocateTime = System.currentTimeMillis();
			setLastLocation(location);
			if (null != getListener()) {
				getListener().onReceiveLocation(location);
			}
			// Stopping after the first callback makes each startLocate a one-shot request.
			locationClient.stop();
		}
	}

	public String getCity() {
		// Gives an empty string until the first fix arrives.
		return (null == lastLocation ? "" : lastLocation.getCity());
	}

	public String getLonLat() {
		// Format is "lng,lat", longitude first, the form BaiduMapUtils.parseLatLng reads; null
		// until the first fix.
		return (null == lastLocation ? null : lastLocation.getLongitude()
				+ "," + lastLocation.getLatitude());
	}

	public BDLocation getLastLocation() {
		return lastLocation;
	}

	public synchronized void setLastLocation(BDLocation lastLocation) {
		this.lastLocation = lastLocation;
	}

	public synchronized void setListener(BDLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * Read under the lock on each callback, so setListener can swap listeners while a request
	 * runs.
	 */
	public synchronized BDLocationListener getListener() {
		return listener;
	}
}
