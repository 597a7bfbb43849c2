/*
 * Map screen that shows one marker for each shop passed in the "beans" intent extra. It centers on
 * the first shop and opens its popup. A marker tap looks up the marker's index and shows the
 * matching shop in both the popup and the bottom panel. The popup and the panel read the same shop
 * through selectedIndex. MapView lifecycle calls and analytics page events are forwarded in
 * onResume, onPause and onDestroy.
 */
package com.fenvarex.carnt.app.specialprice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.bean.Shop;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.PhoneUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WashCarMapActivity extends com.fenvarex.carnt.global.BaseActivity {
	private MapView mapView;
	private BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_my4s);
	/**
	 * Filled in the same order as shops, so a marker's index in this list is also its shop's
	 * index.
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	private TextView shopNameView, shopAddressView;
	/**
	 * showShopInfoWindow writes this before bindShopDetail reads it, so the popup and the panel
	 * show the same shop.
	 */
	private int selectedIndex = 0;
	private ArrayList<Shop> shops;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wash_car_map);
		initTitleMenuLeft("位置信息", null);
		// Null when the extra is missing; in that case no markers are added and nothing is
		// selected.
		shops = this.getIntent().getParcelableArrayListExtra("beans");
		mapView = (MapView) findViewById(R.id.bmapView);
		shopAddressView = (TextView) findViewById(R.id.tv_shop_address);
		shopNameView = (TextView) findViewById(R.id.tv_shop_name);
		BaiduMapUtils.zoomMap(18f, mapView.getMap());
		BaiduMapUtils.setZoomControls(mapView, false);
		if (shops != null) {
			for (int i = 0; i < shops.size(); i++) {
				LatLng latLng = BaiduMapUtils.parseLatLng(shops.get(i)
						.getCoordinate());
				OverlayOptions option = new MarkerOptions().position(latLng)
						.icon(markerIcon);
				Overlay overlay = mapView.getMap().addOverlay(option);
				// A MarkerOptions overlay is returned as a Marker, and that same instance is later
				// handed to the click listener.
				Marker marker = ((Marker) overlay);
				markers.add(marker);
				// Only the first shop recenters the map and opens its popup, so the screen opens
				// with a selection.
				if (i == 0) {
					BaiduMapUtils.moveTo(latLng, mapView.getMap());
					showShopInfoWindow(i);
				}
			}
		}
		mapView.getMap().setOnMarkerClickListener(
				new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						// Closes the current popup before the tapped shop's popup opens.
						mapView.getMap().hideInfoWindow();
						for (int i = 0; i < markers.size(); i++) {
							Marker temp = markers.get(i);
							// Uses an identity comparison because the listener receives the same
							// Marker instances that were stored in markers.
							if (temp == marker) {
								if (shops != null && i < shops.size()) {
									shops.get(i).setChecked(true);
								}
								showShopInfoWindow(i);
								break;
							}
						}
						// Returns true even when the marker is not found, so the click is reported
						// as handled either way.
						return true;
					}
				});
	}

	/**
	 * 显示门店信息窗口.
	 * 
	 * @param index
	 */
	private void showShopInfoWindow(int index) {
		selectedIndex = index;
		// Anchors the popup at the selected marker's position.
		LatLng latlng = markers.get(selectedIndex).getPosition();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.map_pop_shop_info, null);
		InfoWindow infoWindow = new InfoWindow(view, latlng, -60);
		mapView.getMap().showInfoWindow(infoWindow);
		bindInfoWindow(shops.get(selectedIndex), view);
	}

	private void bindInfoWindow(final Shop shop, View view) {
		TextView textViewTitle = (TextView) view
				.findViewById(R.id.tv_shop_title);
		textViewTitle.setText(shop.getShopName());
		TextView textViewAddress = (TextView) view
				.findViewById(R.id.tv_shop_addr);
		textViewTitle.setText(shop.getShopName());
		textViewAddress.setText(shop.getShopAddress());
		((TextView) view.findViewById(R.id.tv_distance))
				.setText(NumberUtil.formatDistance(
						String.valueOf(shop.getDistance()), "km", "m"));
		view.findViewById(R.id.img_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtil.confirmCallPhone(getActivity(), shop.getServPhone(), getSupportFragmentManager());
			}
		});
		view.findViewById(R.id.img_shop_location).setOnClickListener(new View.OnClickListener() {
			// 打开导航路线.
			@Override
			public void onClick(View v) {
				// The popup's navigation button does nothing while the current location string is
				// empty.
				if (!TextUtils.isEmpty(LocationHelper.getInstance(getActivity()).getLonLat())) {
					BaiduMapUtils.confirmNavigation(getActivity(), LocationHelper
							.getInstance(getActivity()).getLonLat(), shop
							.getCoordinate(), getActivity().getSupportFragmentManager());
				}
			}
		});
		// Refreshes the bottom panel for the same selectedIndex, so it matches the popup.
		bindShopDetail();
	}

	private void bindShopDetail() {
		final Shop shop = shops.get(selectedIndex);
		shopNameView.setText("店名: " + shop.getShopName());
		shopAddressView.setText("地址: " + shop.getShopAddress());
		// The listener is replaced on each selection, so the panel's button always navigates to
		// the most recently selected shop.
		findViewById(R.id.img_daohang).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String lonlat = LocationHelper.getInstance(getActivity()).getLonLat();
				BaiduMapUtils.confirmNavigation(getActivity(),
						lonlat, shop.getCoordinate(), getSupportFragmentManager());
			}
		});
	}

	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
		MobclickAgent.onPageStart("WashCarMapActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
		MobclickAgent.onPageEnd("WashCarMapActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
