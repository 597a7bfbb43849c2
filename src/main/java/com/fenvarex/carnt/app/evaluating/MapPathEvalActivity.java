/*
 * Shows one recorded trip on a Baidu map in two modes switched by tabs. Rush mode draws the whole
 * route in one colour and puts coloured dots where the harsh acceleration, braking or turning flag
 * is set, with the counts shown in three text views. Speed mode draws the route as short segments
 * coloured by speed band. Track points come from the launching intent. Each mode begins in
 * drawRoute, which clears the map, so every tab switch rebuilds all overlays. The map view follows
 * the activity's resume, pause and destroy calls.
 */
package com.fenvarex.carnt.app.evaluating;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.carpath.bean.TrackPoint;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MapPathEvalActivity extends BaseActivity {
	private MapView mapView;
	private BaiduMap baiduMap;
	private ArrayList<TrackPoint> trackPoints;
	/**
	 * Single colour of the full-route polyline drawn by drawRoute.
	 */
	private static final int routeColor = Color.parseColor("#438ac9");

	private TextView rushTab;
	private TextView speedTab;
	private View rushLayout;
	private View speedLayout;

	private TextView speedUpText;//加速
	private TextView brakeText;//刹车
	private TextView shiftText;//转弯

	private ArrayList<PolylineOptions> polylineList = new ArrayList<>();

	/**
	 * Built once per activity instance and reused for the start and end markers in both modes.
	 */
	BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.img_drive_start_point);
	BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.img_drive_end_point);

	/**
	 * Index 0 is grey and index 1 is red; the tab just clicked gets index 0.
	 */
	private int[] tabColors = new int[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map_path_eval);

		// May be null if the extra is absent; both show methods skip all drawing on a null or
		// empty list.
		trackPoints = getIntent().getParcelableArrayListExtra("coordinatebeanlist");
		tabColors[0] = getResources().getColor(R.color.grey);
		tabColors[1] = getResources().getColor(R.color.color_red_status);

		initTitleMenuLeft("综合评价", null);

		mapView = (MapView) findViewById(R.id.bmapView);

		rushTab = (TextView) findViewById(R.id.three_rush);
		speedTab = (TextView) findViewById(R.id.car_speed);
		rushLayout = findViewById(R.id.three_rush_layout);

		speedLayout = findViewById(R.id.speed_layout);
		speedUpText = (TextView) findViewById(R.id.tv_speed_up);
		brakeText = (TextView) findViewById(R.id.tv_car_break);
		shiftText = (TextView) findViewById(R.id.tv_car_shift);


		rushTab.setOnClickListener(tabClickListener);
		speedTab.setOnClickListener(tabClickListener);

		baiduMap = mapView.getMap();

		BaiduMapUtils.setZoomControls(mapView, false);
		BaiduMapUtils.zoomMap(18, baiduMap);

		// Rush mode is what the screen shows on opening, matching the initial layout state.
		showRushMode();
	}

	private void showRushMode() {
		if (trackPoints != null && trackPoints.size() > 0) {
			drawRoute();
			drawEventMarkers();
		}
	}

	private void showSpeedMode() {
		if (trackPoints != null && trackPoints.size() > 0) {
			drawRoute();
			drawSpeedSegments();
		}
	}

	private void drawRoute() {
		// Removes every overlay of the previous mode, including earlier event dots and speed
		// segments.
		baiduMap.clear();
		//画线
		ArrayList<LatLng> points = new ArrayList<>(trackPoints.size());

		for (int i = 0; i < trackPoints.size(); i++) {
			LatLng latLng = BaiduMapUtils.parseCoordinate(trackPoints.get(i).getCoordinate());
			points.add(latLng);
			// With a single point, both the start and end markers land on the same position and
			// the camera centres there.
			if (i == 0) {
				MarkerOptions oo = new MarkerOptions().position(latLng).icon(startIcon);
				Marker marker = (Marker) baiduMap.addOverlay(oo);
				BaiduMapUtils.moveTo(latLng, baiduMap);
			}
			if (i == trackPoints.size() - 1) {
				MarkerOptions oo = new MarkerOptions().position(latLng).icon(endIcon);
				Marker marker = (Marker) baiduMap.addOverlay(oo);
			}
		}

		// Width is 3dp converted to pixels, so the line looks the same on every screen density.
		PolylineOptions polylineOptions = new PolylineOptions().width(DensityUtil.dip2px(getActivity(), 3)).color(routeColor).points(points);
		baiduMap.addOverlay(polylineOptions);
	}

	private void drawEventMarkers() {
		polylineList.clear();
		//统计并标出急加速、急刹车、急转弯的点
		int shift = 0;
		int brakeCount = 0;
		int speedUp = 0;
		for (int i = 0; i < trackPoints.size(); i++) {
			TrackPoint trackPoint = trackPoints.get(i);
			boolean suMarked = false;
			String markerColor = "";
			// Flags are tested in order, so a point with both the speed-up and brake flags counts
			// only as a speed-up; each point adds at most one dot and one count.
			if ("1".equals(trackPoint.getSpeedUpFlag())) {
				//急加速
				markerColor = "#1bc747";
				suMarked = true;
				speedUp++;
			} else if ("1".equals(trackPoint.getBrakeFlag())) {
				//急刹车
				markerColor = "#e7b519";
				suMarked = true;
				brakeCount++;
			} else if ("1".equals(trackPoint.getTurnFlag())) {
				//急转弯
				markerColor = "#fe6731";
				suMarked = true;
				shift++;
			}
			if (suMarked) {
				LatLng latLng = BaiduMapUtils.parseCoordinate(trackPoint.getCoordinate());
				DotOptions dotOptions = new DotOptions();
				dotOptions.center(latLng);
				dotOptions.color(Color.parseColor(markerColor));
				dotOptions.radius(DensityUtil.dip2px(getActivity(), 3));
				baiduMap.addOverlay(dotOptions);
			}
		}
		// Counts are rebuilt from zero on every call, so switching back to this tab does not add
		// to earlier totals.
		speedUpText.setText("急加速" + speedUp);
		brakeText.setText("急刹车" + brakeCount);
		shiftText.setText("急转弯" + shift);
	}

	private void drawSpeedSegments() {
		// Clears the map again, removing the single-colour route and markers that showRushMode's
		// drawRoute call had just added.
		baiduMap.clear();
		for (int i = 0; i < trackPoints.size(); i++) {
			TrackPoint trackPoint = trackPoints.get(i);
			LatLng latLng = BaiduMapUtils.parseCoordinate(trackPoint.getCoordinate());
			double speed = 0;
			// An empty speed counts as 0; a non-numeric string makes Double.parseDouble throw
			// NumberFormatException.
			if(!TextUtils.isEmpty(trackPoint.getSpeed())){
				speed = Double.parseDouble(trackPoint.getSpeed());
			}
			if (i == 0) {
				MarkerOptions oo = new MarkerOptions().position(latLng).icon(startIcon);
				Marker marker = (Marker) baiduMap.addOverlay(oo);
				BaiduMapUtils.moveTo(latLng, baiduMap);

			} else {
				if (i == trackPoints.size() - 1) {
					MarkerOptions oo = new MarkerOptions().position(latLng).icon(endIcon);
					Marker marker = (Marker) baiduMap.addOverlay(oo);
				}
				// Each segment runs from the previous point to this one and is coloured by this
				// point's speed, so the first point's speed is never used for colour.
				LatLng preLatLng = BaiduMapUtils.parseCoordinate(trackPoints.get(i - 1).getCoordinate());

				String markerColor = "";
				// For example, 45 falls in the second band and 90 in the last; negative speeds
				// also reach the final else.
				if (0 <= speed && speed < 30) {
					markerColor = "#71b5f1";
				} else if (30 <= speed && speed < 60) {
					markerColor = "#2b80cc";
				} else if (60 <= speed && speed < 90) {
					markerColor = "#0b4f89";
				} else {
					markerColor = "#0020fa";
				}

				ArrayList<LatLng> points = new ArrayList<>(2);
				points.add(preLatLng);
				points.add(latLng);

				PolylineOptions polylineOptions = new PolylineOptions().width(DensityUtil.dip2px(getActivity(), 3)).color(Color.parseColor(markerColor)).points(points);
				baiduMap.addOverlay(polylineOptions);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Baidu MapView must get the activity's lifecycle calls to resume and pause its
		// rendering.
		mapView.onResume();
		MobclickAgent.onPageStart("MapPathEvalActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd("MapPathEvalActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Drops a click that ViewUtil.isRapidClick(300) reports as too soon after the previous
			// one, so the map is not redrawn twice in quick succession.
			if (ViewUtil.isRapidClick(300)) {
				return;
			}
			switch (v.getId()) {
				case R.id.three_rush:
					rushTab.setBackgroundColor(tabColors[0]);
					speedTab.setBackgroundColor(tabColors[1]);

					// INVISIBLE keeps the hidden panel's space, so the layout does not shift
					// between tabs.
					speedLayout.setVisibility(View.INVISIBLE);
					rushLayout.setVisibility(View.VISIBLE);
					showRushMode();

					break;
				case R.id.car_speed:
					rushTab.setBackgroundColor(tabColors[1]);
					speedTab.setBackgroundColor(tabColors[0]);

					speedLayout.setVisibility(View.VISIBLE);
					rushLayout.setVisibility(View.INVISIBLE);
					showSpeedMode();
					break;
			}
		}
	};
}
