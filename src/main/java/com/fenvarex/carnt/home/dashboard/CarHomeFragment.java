/*
 * Shows a home dashboard for the first car in the application's shared car list: eight menu
 * entries that open feature screens, a four-page summary pager, a drop-down for choosing another
 * car, and an unread-message badge. The first element of that list is treated as the current car
 * everywhere, so a car switch reorders the list once the server confirms it. onResume calls
 * refreshCars to bind that car to all four pages. Selecting the consumption or mileage page, or
 * switching cars while one of them is showing, fetches monthly statistics through
 * loadMonthlyStats, and the reply fills both pages. The dataChanged flag is saved across instance
 * state together with the page index, and it decides whether a page selection fetches again.
 */
package com.fenvarex.carnt.home.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.carpath.CarPathMainActivity;
import com.fenvarex.carnt.app.check.CarCheckMainActivity;
import com.fenvarex.carnt.app.energy.EnergyAnalyzeMainActivity;
import com.fenvarex.carnt.app.evaluating.DriveEvaluatingActivity;
import com.fenvarex.carnt.app.findcar.FindCarMainActivity;
import com.fenvarex.carnt.app.instrument.OnLineInstrumentActivity;
import com.fenvarex.carnt.app.longdiscontrol.LongDisControlActivity;
import com.fenvarex.carnt.app.msgcentre.MsgCentreMainActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.home.carlist.adapter.CarListAdapter;
import com.fenvarex.carnt.home.summary.fragment.CompositeEvaluateFragment;
import com.fenvarex.carnt.home.summary.fragment.ConsumptionFragment;
import com.fenvarex.carnt.home.summary.fragment.MaintenanceFragment;
import com.fenvarex.carnt.home.summary.fragment.MileageFragment;
import com.fenvarex.carnt.home.service.HomeServiceFragment;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 车辆fragment
 * 
 */
public class CarHomeFragment extends BaseFragment {

	int circleDegrees = 360;

	private ViewPager tabPager;
	/**
	 * Pages in a fixed order: composite evaluation, maintenance, consumption, mileage. Other code
	 * casts entries by index 1, 2 and 3, so the order must not change; instantiateItem may replace
	 * entries with the instances the fragment manager actually shows.
	 */
	private List<BaseDataFragment> tabPages;

	private Handler handler = null;

	/**
	 * Backs the car drop-down list; it is created empty in initCarPopup and given the shared car
	 * list by refreshCars.
	 */
	private CarListAdapter carListAdapter = null;

	private PopupWindow carPopup;

	private TextView carNameView;

	private TextView unreadBadge;

	/**
	 * True while the monthly figures on pages 2 and 3 may be stale. It starts true so the first
	 * visit to either page loads data, is set again after a car switch, and is cleared only by a
	 * successful statistics reply.
	 */
	private boolean dataChanged = true;

	/**
	 * Turns the requested month into a four-digit year, a dash and a two-digit month, the form
	 * sent as YEAR_MONTH.
	 */
	private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the pager and popup are built later in onActivityCreated,
		// once getView() can return this view.
		View rootView = inflater.inflate(R.layout.fragment_home_home, null);

		carNameView = (TextView) rootView.findViewById(R.id.tv_car);
		carNameView.setOnClickListener(carSwitchListener);
		unreadBadge = (TextView) rootView.findViewById(R.id.tv_home_num);
		// Kept hidden until setUnreadCount reports a count above zero.
		unreadBadge.setVisibility(View.INVISIBLE);

		rootView.findViewById(R.id.layout_menu1).setOnClickListener(
				menuClickListener);
		rootView.findViewById(R.id.layout_menu2).setOnClickListener(
				menuClickListener);
		rootView.findViewById(R.id.layout_menu3).setOnClickListener(
				menuClickListener);
		rootView.findViewById(R.id.layout_menu4).setOnClickListener(
				menuClickListener);
		rootView.findViewById(R.id.layout_menu5).setOnClickListener(
				menuClickListener);
		rootView.findViewById(R.id.layout_menu6).setOnClickListener(
				menuClickListener);
		rootView.findViewById(R.id.layout_menu7).setOnClickListener(
				menuClickListener);
		// The listener for the eighth entry is chosen once, from the car list as it stands when
		// the view is created. If no car exists yet, the generic menu listener handles this entry
		// instead.
		List<CarInfoBean> list = MyApplication.getInstance().getObdCars();
		if (null != list && list.size() > 0) {
			rootView.findViewById(R.id.layout_menu8).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The stored notification count is reset to zero before the login
							// check, so it is cleared even when the action then stops at the login
							// dialog.
							SharedPreferences.Editor editor = getActivity()
									.getSharedPreferences(
											"notification_odb_name", Context.MODE_PRIVATE).edit();
							editor.putInt("notification_odb_num", 0);
							editor.commit();
							if (null == getUserInfo()) {
								CarPicker.showLoginDialog(getActivity(),
										getChildFragmentManager(),
										0);
								return;
							}
							List<CarInfoBean> carlists = MyApplication
									.getInstance().getObdCars();
							// If the list has emptied since the view was created, the generic
							// listener takes over and shows its no-car notice.
							if (carlists == null || carlists.size() == 0) {
								menuClickListener.onClick(arg0);
								return;
							}
							Intent intent = new Intent(getActivity(),
									MsgCentreMainActivity.class);
							intent.putExtra("type", 0);
							// The message centre opens with type 0 for the current car, the list's
							// first element.
							intent.putExtra("carId", carlists.get(0)
									.getCarId());
							ActivityUtil.startActivity(getActivity(),
									intent);

						}
					});
		} else {
			rootView.findViewById(R.id.layout_menu8).setOnClickListener(
					menuClickListener);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On recreation the flag and page index written by onSaveInstanceState are restored. The
		// pager must be built first because tabPager is only assigned in initTabPager, which also
		// selects page 0; the restored page then replaces it.
		if (savedInstanceState != null) {
			dataChanged = savedInstanceState.getBoolean("isDataChange");
			int page = savedInstanceState.getInt("page");
			initTabPager();
			initCarPopup();
			tabPager.setCurrentItem(page);
		} else {
			initTabPager();
			initCarPopup();
		}

	}

	/**
	 * 未读消息数目
	 * 
	 * @param unreadCount
	 */
	public void setUnreadCount(int unreadCount) {

		// 更新tab上未读消息数目
		if (null == getActivity()) {
			// Returns when the fragment is detached, because the activity cast and the badge both
			// need a live host.
			return;
		}
		// The host is assumed to be HomeMainActivity; the cast fails for any other activity.
		HomeMainActivity activity = (HomeMainActivity) getActivity();
		if (unreadCount > 0) {
			unreadBadge.setVisibility(View.VISIBLE);
			// Counts are capped for display, so 150 unread messages show "99".
			if (unreadCount > 99) {
				unreadBadge.setText("99");
			} else {
				unreadBadge.setText(unreadCount + "");
			}
			// While this fragment is visible its own badge is enough, so the activity's reminder
			// is hidden; otherwise the activity shows it.
			if (isVisible()) {
				activity.setMsgRemindVisibility(View.INVISIBLE);
			} else {
				activity.setMsgRemindVisibility(View.VISIBLE);
			}
		} else {
			unreadBadge.setText("0");
			unreadBadge.setVisibility(View.INVISIBLE);
			activity.setMsgRemindVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Uses getView(), so it can only run after onCreateView has returned a view.
	 */
	private void initTabPager() {
		tabPager = (ViewPager) getView().findViewById(R.id.viewpager);
		final View leftChoice = getView().findViewById(R.id.img_left_choice);
		final View rightChoice = getView().findViewById(R.id.img_right_choice);
		// The left arrow starts hidden because the pager opens on page 0 and there is nothing
		// before it.
		leftChoice.setVisibility(View.INVISIBLE);
		leftChoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabPager.setCurrentItem(tabPager.getCurrentItem() - 1);
			}

		});
		rightChoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabPager.setCurrentItem(tabPager.getCurrentItem() + 1);
			}

		});
		tabPages = new ArrayList<BaseDataFragment>();
		CompositeEvaluateFragment compositeEvaluateFragment = new CompositeEvaluateFragment();
		MaintenanceFragment maintenanceFragment = new MaintenanceFragment();
		ConsumptionFragment consumptionFragment = new ConsumptionFragment();
		MileageFragment mileageFragment = new MileageFragment();
		tabPages.add(compositeEvaluateFragment);
		tabPages.add(maintenanceFragment);
		tabPages.add(consumptionFragment);
		tabPages.add(mileageFragment);
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(
				getChildFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return tabPages.get(position);
			}

			@Override
			public int getCount() {
				return tabPages.size();
			}

			// After recreation FragmentPagerAdapter can return a fragment already held by the
			// child fragment manager instead of calling getItem. Swapping it into tabPages keeps
			// the list pointing at the fragments on screen, which the later bindData and setValues
			// calls depend on.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				BaseDataFragment fragment = (BaseDataFragment) super
						.instantiateItem(container, position);
				if (tabPages.get(position) != fragment) {
					tabPages.remove(position);
					tabPages.add(position, fragment);
				}
				return fragment;
			}
		};
		tabPager.setAdapter(adapter);
		// A limit equal to the page count keeps all four pages alive, so refreshCars and
		// loadMonthlyStats can update pages that are not displayed.
		tabPager.setOffscreenPageLimit(tabPages.size());
		tabPager.setOnPageChangeListener(new AbsPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The arrows follow the ends of the list. With four pages, position 3 shows the
				// left arrow and hides the right one, and position 0 does the reverse.
				if (position == 0) {

					leftChoice.setVisibility(View.INVISIBLE);
				} else {
					leftChoice.setVisibility(View.VISIBLE);
				}
				if (position == tabPages.size() - 1) {

					rightChoice.setVisibility(View.INVISIBLE);
				} else {
					rightChoice.setVisibility(View.VISIBLE);
				}
				// The maintenance page refreshes its mileage every time it is selected, regardless
				// of dataChanged.
				if (position == 1) { // update mileage
					((MaintenanceFragment) tabPages.get(position))
							.updateMileage();
				}
				// Each page asks for its own stored month. The reply fills both pages and clears
				// dataChanged, so visiting page 2 and then page 3 fetches only once.
				if (position == 2 && dataChanged) {
					ConsumptionFragment consumptionFragment = (ConsumptionFragment) tabPages
							.get(position);
					loadMonthlyStats(consumptionFragment.getDate(), true);
				} else if (position == 3 && dataChanged) {
					MileageFragment mileageFragment = (MileageFragment) tabPages
							.get(position);
					loadMonthlyStats(mileageFragment.getDate(), true);
				}
			}
		});
		// In the restored path the caller overrides this selection afterwards.
		tabPager.setCurrentItem(0);
	}

	private void initCarPopup() {
		View popupView = LayoutInflater.from(getActivity())
				.inflate(R.layout.pop_drop_down, null);
		ListView listView = (ListView) popupView.findViewById(R.id.listview_pop);
		// A width and height of -2 equal LayoutParams.WRAP_CONTENT. The tv_car click handler
		// resets both before every show. An empty background drawable is set because older
		// platform versions need one before a popup reacts to back presses or outside touches.
		carPopup = new PopupWindow();
		carPopup.setContentView(popupView);
		carListAdapter = new CarListAdapter(getActivity(), null);
		listView.setAdapter(carListAdapter);
		carPopup.setWidth(-2);
		carPopup.setHeight(-2);
		carPopup.setFocusable(true);
		carPopup.setOutsideTouchable(false);
		carPopup.setBackgroundDrawable(new BitmapDrawable());
		listView.setOnItemClickListener(carItemClickListener);

	}

	/**
	 * Binds the current car to all four pages, or null to all four when there is no car.
	 * Statistics reload without a progress dialog only when page 2 or 3 reports itself visible,
	 * and both pages use the consumption page's month. The adapter always receives the shared list
	 * itself, which may be null.
	 */
	private void refreshCars() {
		List<CarInfoBean> datas = MyApplication.getInstance().getObdCars();
		if (datas != null && datas.size() > 0) {
			carNameView.setText(datas.get(0).getLicence());
			tabPages.get(0).bindData(datas.get(0));
			tabPages.get(1).bindData(datas.get(0));
			tabPages.get(2).bindData(datas.get(0));
			tabPages.get(3).bindData(datas.get(0));
			if (tabPages.get(2).isVisible() || tabPages.get(3).isVisible()) {
				loadMonthlyStats(
						((ConsumptionFragment) tabPages.get(2)).getDate(),
						false);
			}

		} else {
			carNameView.setText("");
			tabPages.get(0).bindData(null);
			tabPages.get(1).bindData(null);
			tabPages.get(2).bindData(null);
			tabPages.get(3).bindData(null);
		}
		carListAdapter.setCars(datas);
		carListAdapter.notifyDataSetChanged();
	}

	/**
	 * Needs a logged-in user and a non-null car; otherwise nothing is sent. The server must accept
	 * the choice before anything changes locally.
	 */
	private void switchCar(final CarInfoBean car) {
		final LoginUserBean userInfo = getUserInfo();
		if (userInfo == null) {
			showToast("\u8bf7\u5148\u767b\u5f55");
			return;
		}
		if (car != null) {
			String url = UrlConfig.updateUseCarUrl;
			Map<String, Object> params = new HashMap<>(3);
			params.put("USER_ID", userInfo.getUSER_ID());
			params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
			params.put("CAR_INFO_ID", car.getCarId());
			// Pending requests for this URL are cancelled first, so only the latest choice is
			// expected to reply.
			VolleyHelper.cancelRequests(url);
			showProgressDialog2();
			VolleyHelper.postJson(url, params,
					new VolleyHelper.ResponseCallback<JSONObject>() {

						@Override
						public void onSuccess(JSONObject response) {
							dismissProgressDialog();
							try {
								boolean handled = false;
								String statusCode = response
										.getString("STATUS_CODE");
								if ("1".equals(statusCode)) {
									handled = true;
									List<CarInfoBean> datas = MyApplication
											.getInstance().getObdCars();
									// Moving the chosen car to the front of the shared list is
									// what makes it current for every screen that reads the first
									// element.
									datas.remove(car);
									datas.add(0, car);
									carListAdapter.notifyDataSetChanged();
									carNameView.setText(car.getLicence()+"");
									MyApplication.getInstance()
											.updateUserCarId(car.getCarId());
									refreshCars();

									HomeServiceFragment serviceFragment = null;
									Fragment fragment = getActivity()
											.getSupportFragmentManager()
											.findFragmentByTag(HomeServiceFragment.class
													.getName());
									if (fragment != null
											&& fragment instanceof HomeServiceFragment) {
										serviceFragment = (HomeServiceFragment) fragment;
									}
									// Marks the figures stale. If page 2 or 3 is showing, it
									// fetches straight away with a progress dialog. This call also
									// cancels the quiet request that refreshCars may have just
									// started for the same URL.
									dataChanged = true;
									if (tabPager.getCurrentItem() == 2
											|| tabPager.getCurrentItem() == 3) {
										ConsumptionFragment consumptionFragment = (ConsumptionFragment) tabPages
												.get(2);
										loadMonthlyStats(
												consumptionFragment.getDate(),
												true);
									}

								} else if ("16".equals(statusCode)) {
									showToast("\u5e10\u53f7\u5f02\u5e38,\u8bf7\u91cd\u65b0\u767b\u5f55");
									moveToLogin();
									return;
								}
								if (!handled) {
									String msg = response
											.getString("RESULT_MSG");
									showToast(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(VolleyError error) {
							showNoNetwork2();

						}
					}, url);
		}
	}

	/**
	 * Every entry needs a login and at least one car, and then acts on the first car. With no car,
	 * a notice dialog is shown whose confirm button opens a goods detail screen with a fixed
	 * service id.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent toIntent = null;
			LoginUserBean userBean = getUserInfo();
			if (null == userBean) {
				CarPicker.showLoginDialog(getActivity(),
						getChildFragmentManager(), 0);
				return;
			}
			List<CarInfoBean> carslist = MyApplication.getInstance()
					.getObdCars();
			if (carslist == null || carslist.size() == 0) {
				final NoticetDialogFragment noticetDialogFragment = new NoticetDialogFragment();
				final String noticeEntry1 = "\u4e3b\u94f6\uff0c\u4e00\u4e0d\u5c0f\u5fc3\u88ab\u60a8\u53d1\u73b0\u4e86\uff0c\u8fdb\u5165\u5b9d\u85cf\u9700\u8981\u5f00\u542f\u201c\u8f66\u7f51\u901a\u7231\u8f66\u76d2\u5b50\u201d\uff0c\u8d76\u5feb\u7533\u9886\u4e00\u4e2a\u5427\uff01";
				noticetDialogFragment.setContent(noticeEntry1);
				noticetDialogFragment.show(getChildFragmentManager(),
						noticetDialogFragment.getClass().getName() + 1);
				noticetDialogFragment.setButtonOkText("\u5f00\u542f");
				noticetDialogFragment.setButtonCancleText("\u653e\u5f03");
				noticetDialogFragment.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {

					@Override
					public void onConfirm() {
						Intent intent = new Intent(getActivity(),
								CarGoodsDetailActivity.class);
						intent.putExtra("SERV_ID", 808 + "");
						intent.putExtra("isFromShop", false);
						ActivityUtil.startActivity(
								getActivity(), intent);
					}

					@Override
					public void onCancle() {

					}
				});
				return;// 如果不为ODB车，则不跳转
			}
			switch (v.getId()) {
			case R.id.layout_menu1:
				if (carslist != null && carslist.size() > 0) {

					toIntent = new Intent(getActivity(), FindCarMainActivity.class);
					CarInfoBean carbean = carslist.get(0);
					toIntent.putExtra("carsbean", carbean);
				}

				break;
			case R.id.layout_menu2:
				if (carslist != null && carslist.size() > 0) {
					CarInfoBean carInfoBean = carslist.get(0);
					String ownerId = carInfoBean.getOwnerId();
					String privacy = carInfoBean.getPrivacy();
					// Users other than the owner are refused when the car's privacy flag is "1".
					// Entry 6 applies the same rule.
					if (!userBean.getUSER_ID().equals(ownerId)) {
						if ("1".equals(privacy)) {
							showToast("\u8f66\u4e3b\u8bbe\u7f6e\u4e86\u9690\u79c1,\u60a8\u4e0d\u80fd\u67e5\u770b");
							return;
						}
					}
					toIntent = new Intent(getActivity(),
							LongDisControlActivity.class);
					CarInfoBean carbean = carslist.get(0);
					toIntent.putExtra("carsbean", carbean);
				}
				break;
			case R.id.layout_menu3:
				if (carslist != null && carslist.size() > 0) {
					toIntent = new Intent(getActivity(),
							CarCheckMainActivity.class);
					CarInfoBean carbean = carslist.get(0);
					toIntent.putExtra("carsbean", carbean);
				}

				break;
			case R.id.layout_menu4:
				if (carslist != null && carslist.size() > 0) {
					toIntent = new Intent(getActivity(),
							OnLineInstrumentActivity.class);
					CarInfoBean carbean = carslist.get(0);
					toIntent.putExtra("carsbean", carbean);
				}
				break;
			case R.id.layout_menu5:
				if (carslist != null && carslist.size() > 0) {
					CarInfoBean carInfoBean = carslist.get(0);
					toIntent = new Intent(getActivity(),
							EnergyAnalyzeMainActivity.class);
					toIntent.putExtra("carsbean", carInfoBean);
				}

				break;
			case R.id.layout_menu6:
				if (carslist != null && carslist.size() > 0) {
					CarInfoBean carInfoBean = carslist.get(0);
					String ownerId = carInfoBean.getOwnerId();
					String privacy = carInfoBean.getPrivacy();
					if (!userBean.getUSER_ID().equals(ownerId)) {
						if ("1".equals(privacy)) {
							showToast("\u8f66\u4e3b\u8bbe\u7f6e\u4e86\u9690\u79c1,\u60a8\u4e0d\u80fd\u67e5\u770b");
							return;
						}
					}
					toIntent = new Intent(getActivity(),
							CarPathMainActivity.class);
					CarInfoBean carbean = carslist.get(0);
					toIntent.putExtra("carsbean", carbean);
				}
				break;
			case R.id.layout_menu7:
				if(carslist != null && carslist.size() > 0) {
					CarInfoBean carInfoBean = carslist.get(0);
					toIntent = new Intent(getActivity(), DriveEvaluatingActivity.class);
					toIntent.putExtra("carsbean", carInfoBean);
				}
				break;
			case R.id.layout_menu8:
				if (carslist != null && carslist.size() > 0) {
					// This path also clears the stored notification count before opening the
					// message centre.
					SharedPreferences.Editor editor = getActivity()
							.getSharedPreferences("notification_odb_name", Context.MODE_PRIVATE)
							.edit();
					editor.putInt("notification_odb_num", 0);
					editor.commit();
					toIntent = new Intent(getActivity(),
							MsgCentreMainActivity.class);
					toIntent.putExtra("type", 0);
					toIntent.putExtra("carId", carslist.get(0).getCarId());
				}
				break;
			}

			if (null != toIntent) {
				// The check runs after an intent is built, so for a car flagged "0" every entry
				// shows a toast instead of opening its screen.
				if (carslist.get(0).getIsObd().equals("0")) {
					showToast("\u975eobd\u8f66\u4e0d\u80fd\u4f7f\u7528\u8be5\u6a21\u5757");
				} else {
					ActivityUtil.startActivity(getActivity(), toIntent);
				}
			}
		}
	};

	private AdapterView.OnItemClickListener carItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			CarInfoBean car = carListAdapter.getCar(position);
			// The popup closes before the server call starts. Every selection goes through
			// switchCar, including the car already shown.
			carPopup.dismiss();
			if (car.getLicence().equals(carNameView.getText())) {
				switchCar(car);
			} else {
				switchCar(car);
			}
		}
	};

	private View.OnClickListener carSwitchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_car:
				List<CarInfoBean> carList = MyApplication.getInstance()
						.getObdCars();
				if (carList != null && carList.size() > 0) {
					View menuLayout = getView().findViewById(R.id.layout_menu);
					// Each row is given 50 dp, capped at two thirds of the screen. For example, 20
					// cars at 3x density need 3000 px, so on a 1920 px screen the popup is cut to
					// 1280 px and scrolls. The width matches the menu layout, and the popup
					// appears beneath it.
					int popupHeight = carList.size() * DensityUtil.dip2px(getActivity(), 50);
					DisplayMetrics dm = DensityUtil.getDisplayMetrics(getActivity());
					if (popupHeight > dm.heightPixels * 2 / 3) {// 如果Popwindow高度比屏幕的2 / 3
																// 就高，则将其设置为屏幕的2 / 3
						popupHeight = dm.heightPixels * 2 / 3;
					}
					carPopup.setHeight(popupHeight);
					carPopup.setWidth(menuLayout.getWidth());
					carPopup.showAsDropDown(menuLayout);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Public so that pages can ask for another month. It does nothing without a car or a logged-in
	 * user, and the request is always for the first car in the list.
	 */
	public void loadMonthlyStats(final Date date, boolean showProgress) {
		String url = UrlConfig.carStatisticsUrl;
		List<CarInfoBean> carList = MyApplication.getInstance().getObdCars();
		if (carList == null || carList.size() == 0) {
			return;
		}
		CarInfoBean currentCar = carList.get(0);
		LoginUserBean userInfo = getUserInfo();
		if (userInfo == null) {
			return;
		}
		// Dropping pending requests for this URL makes the latest month asked for the one expected
		// to fill the pages.
		VolleyHelper.cancelRequests(url);
		if (showProgress) {
			showProgressDialog2();
		}
		Map<String, Object> params = new HashMap<>(4);
		params.put("USER_ID", userInfo.getUSER_ID());
		params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
		params.put("CAR_INFO_ID", currentCar.getCarId());
		params.put("YEAR_MONTH", monthFormat.format(date));
		VolleyHelper.postJson(url, params,
				new VolleyHelper.ResponseCallback<JSONObject>() {

					@Override
					public void onSuccess(JSONObject response) {
						SdkLog.logError(response.toString());
						dismissProgressDialog();
						try {
							boolean handled = false;
							String statusCode = response
									.getString("STATUS_CODE");
							if ("1".equals(statusCode)) {
								handled = true;
								String scost = response.getString("SCOST");
								String kmCost = response
										.getString("HUNDREDG_ASVAL");
								String allMileage = response
										.getString("ALLMILEAGE");
								String mileage = response.getString("MILEAGE");
								ConsumptionFragment consumptionFragment = (ConsumptionFragment) tabPages
										.get(2);
								MileageFragment mileageFragment = (MileageFragment) tabPages
										.get(3);
								// One reply feeds both pages: SCOST and HUNDREDG_ASVAL go to
								// consumption, MILEAGE and ALLMILEAGE go to mileage. Both pages
								// store the same date, so they always show the same month.
								consumptionFragment.setValues(scost, kmCost);
								mileageFragment.setValues(mileage, allMileage);
								consumptionFragment.setDate(date);
								mileageFragment.setDate(date);
								dataChanged = false;
							} else if ("16".equals(statusCode)) {
								showToast("\u5e10\u53f7\u5f02\u5e38,\u8bf7\u91cd\u65b0\u767b\u5f55");
								moveToLogin();
								return;
							}
							if (!handled) {
								String msg = response.getString("RESULT_MSG");
								showToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError error) {
						showNoNetwork2();

					}
				}, url);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume so that car list changes made on other screens reach the name, the
		// pages and the drop-down.
		refreshCars();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The key names must match those read back in onActivityCreated.
		outState.putInt("page", tabPager.getCurrentItem());
		outState.putBoolean("isDataChange", dataChanged);
		super.onSaveInstanceState(outState);
	}
}
