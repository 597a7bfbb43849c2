/*
 * Shows shops as markers on a map together with the user's position, which comes from
 * SetMyFourActivity. One shop stays selected, and an info window shows its name, address and
 * distance, with buttons to call the shop or navigate to it. showShops rebuilds the markers after
 * a short delay. The markers list is kept index-aligned with shops, so a tapped marker's position
 * in markers identifies its shop. selectedIndex and each shop's checked flag are shared state,
 * updated both by marker taps and by showShops.
 */
package com.fenvarex.carnt.app.fours.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.fours.SetMyFourActivity;
import com.fenvarex.carnt.app.washcar.bean.Shop;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.PhoneUtil;

import java.util.ArrayList;

public class ShopMapFragment extends BaseFragment {

	private MapView mapView;
	/**
	 * Both icons are created when the fragment instance is constructed; shopIcon is recycled in
	 * onDestroyView.
	 */
	private BitmapDescriptor shopIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_my4s);
	private BitmapDescriptor myLocationIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.img_oneself);

	/**
	 * Parallel to shops: markers.get(i) is the overlay for shops.get(i). The click handler and
	 * showInfoWindow2 depend on this alignment.
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	private ArrayList<Shop> shops;
	/**
	 * Index of the shop whose info window is shown; showShops resets it to 0 before the markers
	 * are rebuilt.
	 */
	private int selectedIndex = 0;
	private Handler handler = null;

	public static ShopMapFragment newInstance() {

		return new ShopMapFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created in onCreate so showShops can post its delayed marker work to it.
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_set_my_four_map, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mapView = (MapView) getView().findViewById(R.id.bmapView);
		BaiduMapUtils.setZoomControls(mapView, false);
		BaiduMapUtils.setLocationIcon(mapView, myLocationIcon);

		mapView.getMap().setMyLocationEnabled(true);

		String coordinate = ((SetMyFourActivity) getActivity())
				.getCoordinate();

		// The activity's coordinate string becomes the user's position on the map, drawn with
		// myLocationIcon.
		LatLng latLng = BaiduMapUtils.parseLatLng(coordinate);
		MyLocationData myData = new MyLocationData.Builder()
				.latitude(latLng.latitude).longitude(latLng.longitude).build();

		mapView.getMap().setMyLocationData(myData);

		mapView.getMap().setOnMarkerClickListener(
				new OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {
						// The open window is hidden first so that only the tapped shop's window
						// remains.
						mapView.getMap().hideInfoWindow();

						for (int i = 0; i < markers.size(); i++) {

							// Markers are matched by identity, and the match gives the shop index.
							if (markers.get(i) == marker) {

								// Flags move only when the index exists in shops. For example,
								// with shop 1 selected, tapping the fourth marker unchecks shop 1,
								// checks shop 3 and sets selectedIndex to 3.
								if (shops != null && i < shops.size()) {
									shops.get(selectedIndex).setChecked(false);

									shops.get(i).setChecked(true);

									selectedIndex = i;
								}
								showInfoWindow2(i);

								break;
							}

						}
						// Returning true marks the tap as consumed.
						return true;
					}
				});

		getView().findViewById(R.id.img_close).setOnClickListener(
				switchListener);
	}

	private OnClickListener switchListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			((SetMyFourActivity) getActivity()).showShopList(shops);
		}
	};

	/**
	 * Markers, overlays and the info window are cleared at once, but new markers are added 100 ms
	 * later on the handler. Until then both the map and markers are empty.
	 */
	public void showShops(final ArrayList<Shop> shops) {
		this.shops = shops;
		final BaiduMap map = mapView.getMap();
		markers.clear();
		map.clear();

		selectedIndex = 0;
		mapView.getMap().hideInfoWindow();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (shops != null && shops.size() > 0) {

					for (int i = 0; i < shops.size(); i++) {
						Shop shop = shops.get(i);

						LatLng latLng = BaiduMapUtils.parseLatLng(shop
								.getCoordinate());
						MarkerOptions options = new MarkerOptions().position(
								latLng).icon(shopIcon);

						Marker marker = (Marker) map.addOverlay(options);

						markers.add(marker);
						// If several shops are checked, the last one wins. If none is checked,
						// selectedIndex stays 0 and the map centres on the first shop.
						if (shop.isChecked()) {
							selectedIndex = i;
						}

					}

					LatLng latLng = BaiduMapUtils.parseLatLng(shops.get(
							selectedIndex).getCoordinate());
					BaiduMapUtils.moveTo(latLng, map);

					showInfoWindow2(selectedIndex);

				}
			}
		}, 100);

	}

	/**
	 * Needs markers and shops to hold the index. A fresh popup view is inflated on every call and
	 * anchored at the marker's position with a -60 y offset.
	 */
	private void showInfoWindow2(int index) {
		selectedIndex = index;
		LatLng latLng = markers.get(index).getPosition();

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.map_pop_shop_info, null);
		InfoWindow infoWindow = new InfoWindow(view, latLng, -60);
		mapView.getMap().showInfoWindow(infoWindow);

		Shop shop = shops.get(selectedIndex);
		bindShopInfo(shop, view);
	}

	private void bindShopInfo(final Shop shop, View view) {
		((TextView) view.findViewById(R.id.tv_shop_title)).setText(shop
				.getShopName());
		TextView tv = (TextView) view.findViewById(R.id.tv_shop_addr);
		((TextView) view.findViewById(R.id.tv_shop_title)).setText(shop
				.getShopName());
		tv.setText(shop.getShopAddress());

		((TextView) view.findViewById(R.id.tv_distance)).setText(NumberUtil
				.formatDistance(shop.getDistance() + "", "km", "m"));

		view.findViewById(R.id.img_phone)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Asks for confirmation before calling the shop's service phone, using the
						// child fragment manager to show the prompt.
						PhoneUtil.confirmCallPhone(getActivity(), shop.getServPhone(),getChildFragmentManager());
					}
				});

		view.findViewById(R.id.img_shop_location)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Navigation starts only when LocationHelper has a non-empty location
						// string; otherwise the tap does nothing.
						if (!TextUtils.isEmpty(LocationHelper.getInstance(
								getActivity()).getLonLat())) {

							BaiduMapUtils.confirmNavigation(
									getActivity(),
									LocationHelper.getInstance(getActivity())
											.getLonLat(), shop.getCoordinate(),
									getActivity().getSupportFragmentManager());
						}
					}
				});
	}
	
	
	public ArrayList<Shop> getShops() {
		return shops;
	}

	@Override
	public void onResume() {
		// The map view resumes before super and pauses after it, so the map's active period sits
		// inside the fragment's.
		mapView.onResume();
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroyView() {
		shopIcon.recycle();
		// The map view is destroyed together with the fragment's view, not in onDestroy.
		mapView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
