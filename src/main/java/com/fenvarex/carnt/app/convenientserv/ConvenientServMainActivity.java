/*
 * Runs a roadside-rescue map screen. It locates the user, asks the server whether a rescue order
 * is already open, and then either lists nearby shops as markers for choosing and submitting a
 * rescue, or shows the open order and polls its status. Control runs from onCreate to
 * loadRescueStatus after 100 ms; locationPoller then waits for the first location fix and calls
 * loadShops, which draws the markers and picks a default shop. With an open order,
 * rescueStatusPoller calls pollRescueStatus every 8 s (10 s after a network error), and the
 * replies drive countdownTicker and the rescue-vehicle marker. The flags rescueStarted,
 * rescueResponded and firstLoad, together with hasRescueOrder from the last status reply, decide
 * which views and menu actions are live. Request code 301, with results 401 and 501, carries
 * changes back from the list screens.
 */
package com.fenvarex.carnt.app.convenientserv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.convenientserv.model.OrderInfo;
import com.fenvarex.carnt.app.convenientserv.model.RescueService;
import com.fenvarex.carnt.app.convenientserv.model.RescueShop;
import com.fenvarex.carnt.app.convenientserv.model.ServiceShop;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.activity.PhotoZoomInActivity;
import com.fenvarex.carnt.ui.dialog.EditTextDialogFragment;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.CarCheckUtils;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.DateUtils;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.PhoneUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 救援服务主界面
 */
public class ConvenientServMainActivity extends BaseActivity {
	/**
	 * Icon for the user's own position; recycled together with the other descriptors in onDestroy.
	 */
	private BitmapDescriptor selfIcon = BitmapDescriptorFactory.fromResource(R.drawable.img_oneself);
	private MapView mapView;
	private ImageView staticMapView;
	/**
	 * Bottom menu icons by position; updateBottomMenu reads only entries 2 and 3, when an order is
	 * open.
	 */
	private int[] menuIcons = new int[] { R.drawable.img_sos, R.drawable.img_sos_order, R.drawable.img_change_4s,
			R.drawable.img_cancel_order };
	/**
	 * Icon given to every shop marker that loadShops adds.
	 */
	private BitmapDescriptor my4sIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_my4s);
	private BitmapDescriptor other4sIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_other4s);
	/**
	 * Icon for the responding rescue vehicle, drawn by showRescueMarker.
	 */
	private BitmapDescriptor wreckingCarIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_wrecking_car);
	/**
	 * Null until the first status-2 poll creates it; loadShops removes it and resets it to null
	 * before clearing the map.
	 */
	private Marker rescueMarker = null;
	/**
	 * Kept parallel to shops: after loadShops, index i holds the marker for shops.get(i), which
	 * lets a marker click be mapped back to its shop.
	 */
	private List<Marker> shopMarkers = new ArrayList<Marker>();
	/**
	 * Set by the location listener; locationReady tells locationPoller that a fix has arrived.
	 */
	private BDLocation currentLocation;
	private boolean locationReady = false;
	/**
	 * Main-thread handler that runs the three pollers and the delayed UI steps.
	 */
	private Handler handler = new Handler();
	private ArrayList<RescueShop> shops;
	/**
	 * Service types from the status reply; the foot button submits using the entry at position 0.
	 */
	private ArrayList<RescueService> rescueServices = null;
	private int selectedIndex = -1;// 当前选择的店的下标
	private String city;
	private ServiceShop rescueInfo;// 已发起的救援的信息
	/**
	 * Set true only when the status reply reports an open order; cancel success and poll statuses
	 * 3 and 4 clear it.
	 */
	private boolean rescueStarted = false;// 是否已经发起了救援
	/**
	 * Attached to every request so onDestroy can cancel them together; also used as the page name
	 * for analytics.
	 */
	private String requestTag = ConvenientServMainActivity.class.getSimpleName();
	/**
	 * Raw HAS_RESCUE_ORDER value from the last status reply; "0" means no open order, and any
	 * other value is treated as open.
	 */
	private String hasRescueOrder;
	private boolean rescueResponded = false;// 救援是否已经响应
	/**
	 * True until a shop load after a status check has chosen a default shop; it is set back to
	 * true after a cancel or a finished rescue, so the next load selects again.
	 */
	private boolean firstLoad = true;
	private int selectedCarIndex = 0;// 当前选择的车的下标

	/**
	 * Sets up the map and its listeners, leaves the foot bar invisible until loadShops decides
	 * which menu to show, and loads the rescue status 100 ms later under a progress dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenient_serv_main);
		// The title starts without the list action; loadRescueStatus adds it once it finds no open
		// order.
		initTitleMenu(true);

		mapView = (MapView) findViewById(R.id.bmapView);
		BaiduMapUtils.setLocationIcon(mapView, selfIcon);
		mapView.getMap().setMyLocationEnabled(true);
		BaiduMapUtils.setZoomControls(mapView, false);
		BaiduMapUtils.zoomMap(16, mapView.getMap());
		staticMapView = (ImageView) findViewById(R.id.img_static_map);
		staticMapView.setOnClickListener(clickListener);
		shopInfoLayout = findViewById(R.id.layout_4s_info_top);
		topRightLayout = findViewById(R.id.layout_right_top);
		countdownView = (TextView) findViewById(R.id.tv_timingtherescueorder);
		footLayout = findViewById(R.id.layout_foot_click);
		city = getIntent().getStringExtra("city");
		// On each fix this stores the location, centers the map, renders a 111×108 dp static
		// thumbnail and keeps the LatLng as the thumbnail's tag for the zoom-in click.
		LocationHelper.getInstance(getActivity()).setListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				currentLocation = location;
				LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				// 设置我的位置
				MyLocationData data = new MyLocationData.Builder().latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				mapView.getMap().setMyLocationData(data);
				BaiduMapUtils.moveTo(locationLatLng, mapView.getMap());
				ImageHelper.displayImage(
					BaiduMapUtils
						.buildStaticMapUrl(locationLatLng.longitude, locationLatLng.latitude,
							DensityUtil.dip2px(getActivity(), 111), DensityUtil.dip2px(getActivity(), 108),
							false), staticMapView, 0);
				staticMapView.setTag(locationLatLng);
				// Lets locationPoller stop waiting and load the shops.
				locationReady = true;
			}
		});
		LocationHelper.getInstance(getActivity()).startLocate();
		mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			// Taps on the rescue-vehicle marker are consumed with no action. Other markers are
			// matched by identity against shopMarkers to find the shop index. Returning true marks
			// every marker tap as handled.
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (marker == rescueMarker) {

				} else {
					// 隐藏原来有信息窗口
					mapView.getMap().hideInfoWindow();
					int index = -1;
					for (int i = 0; i < shopMarkers.size(); i++) {
						if (shopMarkers.get(i) == marker) {
							index = i;
							break;
						}
					}
					if (index != -1) {
						selectShop(index);
					}
				}
				return true;
			}
		});

		footLayout.setVisibility(View.INVISIBLE);
		findViewById(R.id.layout_rescue).setOnClickListener(clickListener);
		findViewById(R.id.layout_make_order).setOnClickListener(clickListener);
		// The dialog stays up until a status or shop callback dismisses it.
		showProgressDialog();
		// 加载救援服务的状态
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadRescueStatus();
			}
		}, 100);
		// Car 0 is shown first; the car picker can later change the index.
		showCarInfo(0);
	}

	/**
	 * Opens an info window 60 px above the marker at index and fills it from shops at the same
	 * index, so both lists must have the same length and order, as loadShops builds them.
	 */
	private void selectShop(final int index) {
		selectedIndex = index;
		LatLng latLng = shopMarkers.get(index).getPosition();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.map_pop_shop_info, null);
		InfoWindow window = new InfoWindow(view, latLng, -60);
		mapView.getMap().showInfoWindow(window);
		fillShopInfo(shops.get(selectedIndex), view);
		updateTopRightLayout(BaiduMapUtils.parseLatLng(shops.get(selectedIndex).getCoordinate()));
	}

	/**
	 * The first call adds the marker and centers the map on it; later calls only move the marker,
	 * so the map does not follow the vehicle.
	 */
	private void showRescueMarker(LatLng latLng) {
		if (rescueMarker == null) {
			MarkerOptions options = new MarkerOptions().position(latLng).icon(wreckingCarIcon);
			rescueMarker = (Marker) mapView.getMap().addOverlay(options);
			BaiduMapUtils.moveTo(latLng, mapView.getMap());
		} else {
			rescueMarker.setPosition(latLng);
		}
	}

	/**
	 * 初始化标题栏菜单
	 * 
	 * @param hidden
	 */
	private void initTitleMenu(final boolean hidden) {
		if (hidden) {
			initTitleMenuLeft("一键救援", null, null, null);
		} else {
			initTitleMenuLeft("一键救援", null, "列表", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (shops != null && shops.size() > 0) {
						Intent intent = new Intent(getActivity(), ConvenientServListActivity.class);
						intent.putParcelableArrayListExtra("rescservbeans", rescueServices);
						intent.putExtra("current_select", selectedIndex);
						intent.putParcelableArrayListExtra("arraylist", shops);
						TextView textView = (TextView) findViewById(R.id.tv_photo_number);
						if (!TextUtils.isEmpty(textView.getText())) {
							intent.putExtra("phone", textView.getText().toString());
						}
						ActivityUtil.startActivityForResult(getActivity(), intent, 301);
					}
				}
			});
		}
	}

	private View topRightLayout;
	private View shopInfoLayout;
	private TextView countdownView;

	/**
	 * Visibility depends only on rescueStarted; the shopPosition argument is not read.
	 */
	private void updateTopRightLayout(LatLng shopPosition) {
		if (!rescueStarted) {
			topRightLayout.setVisibility(View.VISIBLE);
		} else {
			topRightLayout.setVisibility(View.INVISIBLE);
		}
	}

	// 填充店铺信息
	private void fillShopInfo(final RescueShop shop, View root) {
		TextView textView = (TextView) root.findViewById(R.id.tv_shop_title);
		TextView address = (TextView) root.findViewById(R.id.tv_shop_addr);
		textView.setText(shop.getShopName());
		address.setText(shop.getAddress());
		TextView tvShopDistance = (TextView) root.findViewById(R.id.tv_distance);
		tvShopDistance.setText(NumberUtil.formatDistance(String.valueOf(shop.getDistance()), "km", "m"));
		root.findViewById(R.id.img_phone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneUtil.confirmCallPhone(getActivity(), shop.getRescuePhone(), getSupportFragmentManager());
			}
		});
		root.findViewById(R.id.img_shop_location).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(LocationHelper.getInstance(getActivity()).getLonLat())) {
					BaiduMapUtils.confirmNavigation(getActivity(), LocationHelper.getInstance(getActivity())
						.getLonLat(), shop.getCoordinate(), getActivity().getSupportFragmentManager());
				}
			}
		});
	}

	// 填充救援店信息
	private void fillRescueInfo(final ServiceShop serviceShop) {
		shopInfoLayout.setVisibility(View.VISIBLE);
		ImageView shopPhoto = (ImageView) shopInfoLayout.findViewById(R.id.img_shop_logo);
		TextView title = (TextView) shopInfoLayout.findViewById(R.id.tv_title);
		TextView ratings = (TextView) shopInfoLayout.findViewById(R.id.tv_rating_all);
		TextView address = (TextView) shopInfoLayout.findViewById(R.id.tv_address);
		title.setText(serviceShop.getShopName());
		StringBuilder builder = new StringBuilder();
		builder.append("技术: ").append(serviceShop.getTechScore()).append("  ");
		builder.append("态度: ").append(serviceShop.getServScore()).append("  ");
		builder.append("环境: ").append(serviceShop.getEnvScore()).append("  ");
		ratings.setText(builder.toString());
		address.setText(serviceShop.getAddress());
		shopInfoLayout.findViewById(R.id.layout_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneUtil.confirmCallPhone(getActivity(), serviceShop.getServPhone(), getSupportFragmentManager());
			}
		});
		ImageHelper.displayImage(serviceShop.getPhotoUrl() + serviceShop.getPhotoPath(), shopPhoto, 0);
	}

	/**
	 * 加载车信息
	 */
	private void showCarInfo(int index) {
		LoginUserBean userBean = getUserInfo();
		if (userBean != null) {
			CarInfoBean bean = MyApplication.getInstance().getCarsBean().get(index);
			selectedCarIndex = index;
			TextView tvNumberCar = (TextView) findViewById(R.id.tv_car);
			TextView type = (TextView) findViewById(R.id.tv_car_type);
			final TextView phoneTextView = (TextView) findViewById(R.id.tv_photo_number);
			// Each call resets the contact number to the account phone, so picking another car
			// replaces a number entered through the dialog.
			phoneTextView.setText(userBean.getTEL());
			if (TextUtils.isEmpty(phoneTextView.getText())) {
				phoneTextView.setText(userBean.getTEL());
			}
			tvNumberCar.setText(bean.getLicence());
			type.setText(bean.getBrand() + " " + bean.getSet() + " " + bean.getModel());
			// The foot button always submits with service position 0.
			findViewById(R.id.layout_rescue_foot).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					submitRescue(0);
				}
			});
			findViewById(R.id.img_select_phone).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog accepts an entry only if it is non-empty, exactly 11 characters
					// long and starts with "1". For example, 10 digits, or 11 digits starting with
					// 2, get the format message and the dialog stays open.
					final EditTextDialogFragment fragment =
						EditTextDialogFragment.newInstance("请输入手机号码", new EditTextDialogFragment.OnDialogCallBackListener() {

							@Override
							public void onConfirm(DialogFragment dialogFragment, EditText edit) {
								if (TextUtils.isEmpty(edit.getText())) {
									showToastMsg("请输入手机号码");
								} else if (edit.length() != 11) {
									showToastMsg("手机号码格式不正确");
								} else if (!edit.getText().toString().startsWith("1")) {
									showToastMsg("手机号码格式不正确");
								} else {
									phoneTextView.setText(edit.getText());
									dialogFragment.dismiss();
								}
							}

							@Override
							public void onCancle(DialogFragment dialogFragment) {
								dialogFragment.dismiss();
							}
						});
					// Digits only, at most 11 of them, matching the checks in onConfirm.
					fragment.setInputType(InputType.TYPE_CLASS_NUMBER);
					fragment.setDigits("0123456789");
					fragment.setMaxLeng(11);
					fragment.show(getSupportFragmentManager(), EditTextDialogFragment.class.getName());
				}
			});
			// Tapping the plate opens the car picker, and the picked position redraws this block.
			tvNumberCar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CarPicker.pickCar(getActivity(), new CarPicker.CarPickListener() {

						@Override
						public void onCarPicked(CarInfoBean carBean, int position) {
							showCarInfo(position);
						}
					});
				}
			});
		}
	}

	/**
	 * 加载周边救援的店
	 * 
	 * @param coordinate
	 */
	private void loadShops(String coordinate) {
		String url = UrlConfig.servShopListUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("CATEGORY", "1");
		params.put("COORDINATE", coordinate);
		params.put("CITY", city);
		VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Dismissed first, whatever the reply says.
				dissProgressDialog();
				boolean error = false;
				try {
					String status = jsonObject.getString("STATUS_CODE");
					if ("1".equals(status)) {
						String data = jsonObject.getString("RESULT_DATA");
						String iconUrl = jsonObject.getString("PHOTO_URL");
						Gson gson = new Gson();
						shops =
							(ArrayList<RescueShop>) gson.fromJson(data, new TypeToken<ArrayList<RescueShop>>() {
							}.getType());
						StringBuilder builder = new StringBuilder();
						// The rescue marker is removed and nulled before the map is cleared, so
						// showRescueMarker creates a new overlay later instead of moving a removed
						// one.
						mapView.getMap().hideInfoWindow();
						if (rescueMarker != null) {
							rescueMarker.remove();
							rescueMarker = null;
						}
						mapView.getMap().clear();
						shopMarkers.clear();
						selectedIndex = 0;
						// 按距离由近到远排序
						Collections.sort(shops, new Comparator() {

							@Override
							public int compare(Object lhs, Object rhs) {
								RescueShop left = (RescueShop) lhs;
								RescueShop right = (RescueShop) rhs;
								return left.getDistance() > right.getDistance() ? 1
									: left.getDistance() < right.getDistance() ? -1 : 0;
							}
						});
						int defaultSelectIndex = -1;
						// 当前用户的车的4s店
						CarInfoBean defaultCar = MyApplication.getInstance().getCarsBean().get(0);
						for (int i = 0; i < shops.size(); i++) {
							RescueShop shop = shops.get(i);
							// One builder is reused and emptied per shop; each photo path becomes
							// PHOTO_URL plus path, so later screens receive the full address.
							builder.delete(0, builder.length());
							builder.append(iconUrl).append(shop.getPhotoPath());
							shop.setPhotoPath(builder.toString());
							LatLng latLng = BaiduMapUtils.parseLatLng(shop.getCoordinate());
							MarkerOptions options = new MarkerOptions().position(latLng).icon(my4sIcon);
							Marker marker = (Marker) mapView.getMap().addOverlay(options);
							shopMarkers.add(marker);
							// 获取默认选中的车的4s店
							if (!TextUtils.isEmpty(defaultCar.getId4s()) && shop.getCompId().equals(defaultCar.getId4s())) {
								defaultSelectIndex = i;// 选中自己车的4s店
							}
						}
						// 获取是否存在救援，如果存在的话，不选中任何4s店铺
						if (firstLoad) {
							firstLoad = false;
							if (defaultSelectIndex == -1) {
								// 没有找到车的4s店，那么选中第一个
								defaultSelectIndex = 0;
							}
							if ("0".equals(hasRescueOrder)) {
								selectShop(defaultSelectIndex);
								BaiduMapUtils.moveTo(shopMarkers.get(defaultSelectIndex).getPosition(),
									mapView.getMap());
							}
						}
						// Uses hasRescueOrder from the status reply; locationPoller is posted only
						// after that reply, so the value is set by then.
						updateBottomMenu(hasRescueOrder);
					} else if ("16".equals(status)) {
						showLoginKeyRunOutMsg();
						move2Login();
						finish();
						return;
					} else {
						error = true;
					}
					if (error) {
						String msg = jsonObject.getString("RESULT_MSG");
						showToastMsg(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError volleyError) {
				showNoNetwork();
			}
		}, requestTag);
	}

	/**
	 * 加载救援状态
	 */
	@SuppressWarnings("unchecked")
	private void loadRescueStatus() {
		LoginUserBean userBean = getUserInfo();
		if (userBean == null) {
			dissProgressDialog();
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
		} else {
			String url = UrlConfig.rescueOrderRecordUrl;
			CarInfoBean carInfoBean = MyApplication.getInstance().getCarsBean().get(0);
			Map<String, Object> params = new HashMap<String, Object>(3);
			params.put("USER_ID", userBean.getUSER_ID());
			params.put("LICENSE_KEY", userBean.getLICENSE_KEY());
			params.put("CAR_ID", carInfoBean.getCarId());
			VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					SdkLog.logError(jsonObject.toString());
					boolean error = false;
					try {
						String status = jsonObject.getString("STATUS_CODE");
						if ("1".equals(status)) {
							// "0" leads to the shop-choosing mode; any other value is treated as
							// an open order.
							hasRescueOrder = jsonObject.getString("HAS_RESCUE_ORDER");

							Gson gson = new Gson();
							// 根据hasRescueOrder是否有救援信息，
							if ("0".equals(hasRescueOrder)) {
								// 没有救援或者救援结束
								dissProgressDialog();
								// 隐藏救援倒计时
								countdownView.setVisibility(View.INVISIBLE);
								String s = jsonObject.getString("RESC_SERVS");
								String iconUrl = jsonObject.getString("ICON_URL");
								rescueServices =
									(ArrayList<RescueService>) gson.fromJson(s,
										new TypeToken<ArrayList<RescueService>>() {
										}.getType());

								for (int i = 0; i < rescueServices.size(); i++) {
									RescueService rescueService = rescueServices.get(i);
									// The icon address is ICON_URL + "android/" + icon name; e.g.
									// a base "x/" and name "tow.png" give "x/android/tow.png".
									rescueService.setIconUrl(iconUrl + "android/"
										+ rescueService.getIconName());
								}

								initTitleMenu(false);
							} else {
								// 直接获得救援救援详情
								rescueStarted = true;
								initTitleMenu(true);
								rescueInfo =
									gson.fromJson(jsonObject.toString(), new TypeToken<ServiceShop>() {
									}.getType());
								fillRescueInfo(rescueInfo);
								handler.post(rescueStatusPoller);
							}
							// Posted on both branches, so shops are loaded in either mode once a
							// fix exists.
							handler.post(locationPoller);

						} else if ("16".equals(status)) {
							dissProgressDialog();
							showToastMsg("请重新登录");
							move2Login();
							finish();
							return;
						} else {
							error = true;
						}
						if (error) {
							dissProgressDialog();
							String msg = jsonObject.getString("RESULT_MSG");
							showToastMsg(msg);
						}
					} catch (Exception e) {
						dissProgressDialog();
						e.printStackTrace();
					}
				}

				@Override
				public void onError(VolleyError volleyError) {
					showNoNetwork();
				}
			}, requestTag);
		}
	}

	/**
	 * Retries every 500 ms until the first fix arrives, then loads shops once with the helper's
	 * lon/lat and does not repeat.
	 */
	private Runnable locationPoller = new Runnable() {

		@Override
		public void run() {
			if (locationReady) {
				loadShops(LocationHelper.getInstance(getActivity()).getLonLat());

			} else {
				handler.postDelayed(locationPoller, 500);
			}
		}
	};
	private TextView tv1, tv2;
	private ImageView img1, img2;
	private View footLayout;
	/**
	 * With a coordinate it calls pollRescueStatus, whose callback reschedules this runnable.
	 * Without one it restarts locating and tries again after 8 s.
	 */
	private Runnable rescueStatusPoller = new Runnable() {

		@Override
		public void run() {
			String coordinate = LocationHelper.getInstance(getActivity()).getLonLat();
			if (!TextUtils.isEmpty(coordinate)) {
				pollRescueStatus(coordinate);
			} else {
				showToastMsg("正在获取您的位置");
				LocationHelper.getInstance(getActivity()).startLocate();
				handler.postDelayed(rescueStatusPoller, 8000);
			}
		}
	};

	/**
	 * For "0" it shows the submit foot and hides the two-item menu. For any other value it hides
	 * the foot, relabels the menu as change shop and cancel rescue with icons 2 and 3, and shows
	 * it.
	 */
	private void updateBottomMenu(String hasRescue) {
		tv1 = (TextView) findViewById(R.id.tv_1);
		tv2 = (TextView) findViewById(R.id.tv_2);
		img1 = (ImageView) findViewById(R.id.img_1);
		img2 = (ImageView) findViewById(R.id.img_2);
		if ("0".equals(hasRescue)) {
			footLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_bottom_menu).setVisibility(View.INVISIBLE);
		} else {
			footLayout.setVisibility(View.INVISIBLE);
			tv1.setText("更换4s店");
			tv2.setText("取消救援");
			img1.setImageResource(menuIcons[2]);
			img2.setImageResource(menuIcons[3]);
			findViewById(R.id.layout_bottom_menu).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Click rules depend on rescueStarted and rescueResponded: once the rescue has been answered,
	 * cancel and change only show a toast.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.layout_make_order:
					if (rescueStarted) {
						if (rescueResponded) {
							showToastMsg("救援已经响应,无法更改");
							return;
						}
						// Asks before cancelling; only the "是" button sends the cancel.
						final NoticetDialogFragment fragment = new NoticetDialogFragment();
						fragment.setContent("主银，是否取消救援");
						fragment.setButtonOkText("是");
						fragment.setButtonCancleText("否");
						fragment.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {

							@Override
							public void onConfirm() {
								// Reset first, so the reload that follows the cancel selects a
								// default shop again.
								firstLoad = true;
								cancelRescue("CANCEL");
							}

							@Override
							public void onCancle() {

							}
						});
						fragment.show(getSupportFragmentManager(), "dialogFragment");
					} else {
						// Needs a selected shop and a location fix. The coordinate is written
						// latitude first here, e.g. "31.2,121.5", while submitRescue writes
						// longitude first.
						if (selectedIndex >= 0 && shops.size() > selectedIndex) {
							if (currentLocation == null) {
								showToastMsg("正在获取您的位置,请稍后。。。");
								return;
							}
							Intent intent = new Intent(getActivity(), FasterReservationActivity.class);
							intent.putExtra("compId", shops.get(selectedIndex).getCompId());
							intent.putExtra("coordinate", currentLocation.getLatitude() + ","
								+ currentLocation.getLongitude());
							ActivityUtil.startActivity(getActivity(), intent);
						} else {
							showToastMsg("请选择一个4S店");
						}
					}
					break;
				// Acts only with an open, unanswered order and a loaded shop list; it opens the
				// change-shop list with the current order under request code 301.
				case R.id.layout_rescue:
					if (rescueStarted) {
						if (rescueResponded) {
							showToastMsg("救援已经响应,无法更改");
							return;
						}
						if (shops != null && shops.size() > 0) {
							Intent intent = new Intent(getActivity(), ChangeConvenientListActivity.class);
							intent.putParcelableArrayListExtra("arraylist", shops);
							intent.putExtra("waitforrescuebean", rescueInfo);
							ActivityUtil.startActivityForResult(getActivity(), intent, 301);
						}
					}
					break;
				// Opens a 1024×1024 static map of the position stored in the thumbnail's tag,
				// which the location listener sets.
				case R.id.img_static_map:
					if (staticMapView.getTag() != null && staticMapView.getTag() instanceof LatLng) {
						LatLng my = (LatLng) staticMapView.getTag();
						ArrayList<String> photos = new ArrayList<String>(1);
						Intent intent = new Intent(getActivity(), PhotoZoomInActivity.class);
						String url =
							BaiduMapUtils.buildStaticMapUrl(my.longitude, my.latitude, 1024, 1024, false);
						photos.add(url);
						intent.putStringArrayListExtra("urls", photos);
						ActivityUtil.startActivity(getActivity(), intent);
					}
					break;
			}
		}
	};

	// 待响应取消的倒计时
	private Runnable countdownTicker = new Runnable() {
		// While the countdown view is visible it reschedules itself every second and shows the
		// time elapsed since the order was created, taken from the OrderInfo in the view's tag: a
		// waiting label for status 1, respondedPrefix for status 2. Once the view is hidden it
		// stops and clears the tag, which lets pollRescueStatus start a new ticker.
		@Override
		public void run() {
			if (countdownView.getVisibility() == View.VISIBLE) {
				handler.postDelayed(countdownTicker, 1000);
				if (countdownView.getTag() != null) {
					OrderInfo orderInfo = (OrderInfo) countdownView.getTag();
					if (1 == orderInfo.getStatus()) {
						countdownView.setText("等待应答中: "
							+ DateUtils.formatDuration(System.currentTimeMillis(), orderInfo.getCreateTime()));
					} else if (2 == orderInfo.getStatus()) {
						countdownView.setText(respondedPrefix
							+ DateUtils.formatDuration(System.currentTimeMillis(), orderInfo.getCreateTime()));
					}
				}
			} else {
				handler.removeCallbacks(countdownTicker);
				countdownView.setTag(null);
			}

		}
	};

	/**
	 * Does nothing when rescueInfo is null. It sends the car, shop and rescue ids from rescueInfo
	 * with the given option. On success it drops rescueInfo and reloads the status, returning
	 * before dismissDialog so the reload handles the dialog.
	 */
	private void cancelRescue(final String opt) {
		LoginUserBean userBean = getUserInfo();
		if (userBean == null) {
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
			return;
		} else if (rescueInfo != null) {
			showProgressDialog();
			String url = UrlConfig.editRescueOrderUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("USER_ID", userBean.getUSER_ID());
			params.put("LICENSE_KEY", userBean.getLICENSE_KEY());
			params.put("CAR_ID", rescueInfo.getCarId());
			params.put("OPT", opt);// CANCEL
			params.put("COMP_ID", rescueInfo.getCompId());
			params.put("RESCUE_ID", rescueInfo.getRescId());
			VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					boolean error = false;
					try {
						String code = jsonObject.getString("STATUS_CODE");
						if ("1".equals(code)) {
							// For the cancel option the top panel is hidden and rescueStarted
							// cleared, so clicks return to the shop-choosing rules.
							if (opt == "CANCEL") {
								shopInfoLayout.setVisibility(View.GONE);
								// 关闭状态
								rescueStarted = false;
							}
							rescueInfo = null;
							loadRescueStatus();
							return;
						} else if ("16".equals(code)) {
							showLoginKeyRunOutMsg();
							move2Login();
							finish();
							return;
						} else {

							error = true;
						}
						if (error) {
							String msg = jsonObject.getString("RESULT_MSG");
							showToastMsg(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dissProgressDialog();
				}

				@Override
				public void onError(VolleyError volleyError) {
					showNoNetwork();
				}
			}, requestTag);
		}
	}

	/**
	 * Posts the user, key, rescue id and coordinate, and parses the whole reply as an OrderInfo.
	 * Statuses 1 and 2 keep polling; 4 (cancelled) and 3 (finished) reset the screen, reload the
	 * status and return without rescheduling.
	 */
	private void pollRescueStatus(String coordinate) {
		String url = UrlConfig.timingRescueOrderUrl;
		LoginUserBean userBean = getUserInfo();
		if (userBean == null) {
			showToastMsg("请先登录");
			move2Login();
			finish();
		} else {
			// With rescueInfo null no request is sent and nothing reschedules, so the polling
			// chain ends after a cancel.
			if (rescueInfo != null) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("USER_ID", userBean.getUSER_ID());
				params.put("LICENSE_KEY", userBean.getLICENSE_KEY());
				params.put("RESCUE_ID", rescueInfo.getRescId());
				params.put("COORDINATE", coordinate);
				VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						SdkLog.logError(jsonObject.toString());
						boolean error = false;
						try {
							String code = jsonObject.getString("STATUS_CODE");
							if ("1".equals(code)) {
								Gson gson = new Gson();
								OrderInfo orderInfo =
									gson.fromJson(jsonObject.toString(), new TypeToken<OrderInfo>() {
									}.getType());
								if (orderInfo != null) {
									if (1 == orderInfo.getStatus()) {
										// 救援触发成功，但是未响应，显示倒计时
										rescueResponded = false;
										countdownView.setVisibility(View.VISIBLE);
										// A null tag means no ticker is running; the check stops
										// each 8 s poll from posting another ticker.
										if (countdownView.getTag() == null) {
											countdownView.setTag(orderInfo);
											handler.postDelayed(countdownTicker, 1000);
										}
									} else if (2 == orderInfo.getStatus()) {
										// 救援已经响应，显示倒计时，不可取消
										rescueResponded = true;
										if (countdownView.getTag() != null) {
											// Going from a status-1 tag to status 2 swaps the
											// stored order, so the label switches to the answered
											// text; an existing status-2 tag is left alone.
											if (((OrderInfo) countdownView.getTag()).getStatus() == 1) {
												// 重新显示
												handler.removeCallbacks(countdownTicker);
												countdownView.setTag(orderInfo);
												handler.postDelayed(countdownTicker, 1000);
											}
										} else {
											countdownView.setTag(orderInfo);
											handler.post(countdownTicker);
										}
										LatLng latLng =
											BaiduMapUtils.parseLatLng(orderInfo.getRescCarCoords());
										showRescueMarker(latLng);
										countdownView.setVisibility(View.VISIBLE);
									} else if (4 == orderInfo.getStatus()) {
										// 发现救援已经取消
										rescueResponded = false;
										rescueStarted = false;
										rescueInfo = null;
										shopInfoLayout.setVisibility(View.INVISIBLE);
										countdownView.setVisibility(View.INVISIBLE);
										handler.removeCallbacks(countdownTicker);
										showToastMsg("救援已经取消");
										// Set back so that the shop load after the status reload
										// picks a default shop again.
										firstLoad = true;
										loadRescueStatus();
										countdownView.setText("");
										countdownView.setTag(null);
										return;
									} else if (3 == orderInfo.getStatus()) {
										// 发现救援已经完成，需要消除地图
										mapView.getMap().hideInfoWindow();
										handler.removeCallbacks(countdownTicker);
										countdownView.setVisibility(View.INVISIBLE);
										handler.removeCallbacks(rescueStatusPoller);
										showToastMsg("救援已经完成");
										loadRescueStatus();
										// 从新显示附近救援店信息
										firstLoad = true;
										rescueStarted = false;
										rescueResponded = false;
										countdownView.setVisibility(View.INVISIBLE);
										countdownView.setText("");
										countdownView.setTag(null);
										topRightLayout.setVisibility(View.VISIBLE);
										shopInfoLayout.setVisibility(View.INVISIBLE);
										return;
									}
								}
							} else if ("16".equals(code)) {
								// 账号异常
								showToastMsg("帐号异常,请重新登录");
								move2Login();
								finish();
								return;
							} else {
								error = true;
							}
							if (error) {
								String msg = jsonObject.getString("RESULT_MSG");
								showToastMsg(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached after status 1 or 2, an unknown status, a null parse, a non-"1"
						// code other than "16", or an exception; the next poll follows in 8 s.
						handler.postDelayed(rescueStatusPoller, 8000);
					}

					@Override
					public void onError(VolleyError volleyError) {
						showNoNetwork();
						// Network failures retry after 10 s instead of 8.
						handler.postDelayed(rescueStatusPoller, 10000);
					}
				}, requestTag);
			}
		}
	}

	/**
	 * 发起救援
	 * 
	 * @param rescServPosition
	 */
	private void submitRescue(final int rescServPosition) {
		MyApplication.getInstance().getDefaultCarsBean();
		if (!CarCheckUtils.checkCarAdded(this, null)) {
			return;
		}
		if (shops == null || selectedIndex > shops.size()) {
			showToastMsg("请选择一个店");
			return;
		}
		String url = UrlConfig.createRescueOrderUrl;
		final LoginUserBean userBean = getUserInfo();
		if (userBean == null) {
			showToastMsg("请先登录");
			move2Login();
			finish();
		} else {
			final TextView textView = (TextView) findViewById(R.id.tv_photo_number);
			if (!PhoneUtil.isMobileNumber(textView.getText().toString())) {
				showToastMsg("手机号码格式不正确");
				return;
			} else if (selectedIndex >= 0 && selectedIndex < shops.size()) {
				if (rescueServices.size() > rescServPosition && rescServPosition >= 0) {
					RescueService rescueService = rescueServices.get(rescServPosition);
					showProgressDialog();
					// Reads the helper's last location; the coordinate is sent longitude first,
					// then latitude.
					BDLocation location = LocationHelper.getInstance(getActivity()).getLastLocation();
					RescueShop rate4s = shops.get(selectedIndex);
					CarInfoBean carBean = MyApplication.getInstance().getCarsBean().get(selectedCarIndex);
					Map<String, Object> params = new HashMap<String, Object>(8);
					params.put("USER_ID", userBean.getUSER_ID());// 用户id
					params.put("LICENSE_KEY", userBean.getLICENSE_KEY());// key
					params.put("CAR_ID", carBean.getCarId());// 车id
					params.put("IS_OBD", carBean.getIsObd());
					params.put("COMP_ID", rate4s.getCompId());
					params.put("COORDINATE", location.getLongitude() + "," + location.getLatitude());
					params.put("MOBILE_PHONE", textView.getText().toString());// 手机号码
					params.put("RESCUE_TYPE", rescueService.getRescueType());// 救援类型
					params.put("LOCATION", "");
					params.put("IS_HANDY", "1");
					VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

						@Override
						public void onSuccess(JSONObject jsonObject) {
							SdkLog.logError(jsonObject.toString());
							dissProgressDialog();
							boolean error = false;
							try {
								String code = jsonObject.getString("STATUS_CODE");
								if ("1".equals(code)) {
									showToastMsg("发起成功");
									// Calls onActivityResult directly with 301/401, so a new order
									// goes through the same reset-and-reload path as a change made
									// on a list screen.
									onActivityResult(301, 401, null);
								} else if ("16".equals(code)) {
									// 密钥失效
									showLoginKeyRunOutMsg();
									move2Login(true);
									finish();
								} else {
									error = true;
								}
								if (error) {
									String msg = jsonObject.getString("RESULT_MSG");
									showToastMsg(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(VolleyError VolleyError) {
							showNoNetwork();
						}
					}, requestTag);
				} else {
					showToastMsg("获取救援错误");
					return;
				}
			} else {
				showToastMsg("请选择一个4S店");
				return;
			}
		}
	}

	/**
	 * Cancels requests under requestTag and under the timing URL and removes all three runnables,
	 * so none touches destroyed views. It also detaches the location listener, stops locating and
	 * recycles the icons once; nulling selfIcon guards against a second recycle.
	 */
	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
		VolleyHelper.cancelRequests(requestTag);
		VolleyHelper.cancelRequests(UrlConfig.timingRescueOrderUrl);
		handler.removeCallbacks(locationPoller);
		handler.removeCallbacks(rescueStatusPoller);
		handler.removeCallbacks(countdownTicker);
		LocationHelper.getInstance(getActivity()).setListener((BDLocationListener) null);
		LocationHelper.getInstance(getActivity()).stopLocate();
		if (selfIcon != null) {
			selfIcon.recycle();
			selfIcon = null;
			my4sIcon.recycle();
			other4sIcon.recycle();
			wreckingCarIcon.recycle();
		}
	}

	/**
	 * Result 401 under request code 301 means an order was created or changed: the shop UI,
	 * pollers and countdown are stopped, and 100 ms later the status is reloaded, which restarts
	 * the pollers. Result 501 carries the chosen list index as "select" (default 0); 100 ms later
	 * the map moves to that marker and opens its window, so shopMarkers must still match the list
	 * that was sent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 301 && 401 == resultCode) {
			footLayout.setVisibility(View.INVISIBLE);
			topRightLayout.setVisibility(View.GONE);
			shopInfoLayout.setVisibility(View.GONE);
			handler.removeCallbacks(locationPoller);
			handler.removeCallbacks(countdownTicker);
			handler.removeCallbacks(rescueStatusPoller);
			countdownView.setVisibility(View.INVISIBLE);
			countdownView.setTag(null);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mapView.getMap().hideInfoWindow();
					showProgressDialog();
					loadRescueStatus();
				}
			}, 100);
		} else if (requestCode == 301 && resultCode == 501) {
			selectedIndex = data.getIntExtra("select", 0);
			mapView.getMap().hideInfoWindow();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					BaiduMapUtils.moveTo(shopMarkers.get(selectedIndex).getPosition(), mapView.getMap());
					selectShop(selectedIndex);
				}
			}, 100);
		}
	}

	/**
	 * Forwards resume to the map view and starts analytics page tracking under requestTag.
	 */
	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
		MobclickAgent.onPageStart(requestTag);
		MobclickAgent.onResume(this);
	}

	/**
	 * Forwards pause to the map view and ends the page tracking started in onResume.
	 */
	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
		MobclickAgent.onPageEnd(requestTag);
		MobclickAgent.onPause(this);
	}

	/**
	 * Label prefix countdownTicker uses once the rescue has been answered.
	 */
	private String respondedPrefix = "救援已应答: ";
}
