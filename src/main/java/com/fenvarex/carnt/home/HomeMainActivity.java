/*
 * Runs the app's five-tab home screen: the fragments live in one container, and
 * TabClickListener.selectTab switches between them through one transaction that hides the current
 * fragment, adds the chosen one on first use, repaints the tabs via updateTabState and records
 * currentIndex for onSaveInstanceState. A launch or new intent carrying one of four OBD actions
 * drops the current account and logs in with credentials from its extras. loginRequest and
 * queryCarsAndNavigate then open a maintenance, body-paint or coffee screen. Two SharedPreferences
 * files are watched so badge counts written elsewhere reach the fragments. Lifecycle hooks start
 * and stop analytics tracking, the update service, location and image loading.
 */
package com.fenvarex.carnt.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.PrefsStore;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.banpengnew.BanPengActivity;
import com.fenvarex.carnt.app.coffeenew.CoffeeChooseShopActivity;
import com.fenvarex.carnt.app.maintain.MainTainActivity;
import com.fenvarex.carnt.app.update.UpdateMainService;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.buycar.BuycarFragment;
import com.fenvarex.carnt.home.carlife.CarlifeCategoryFragment;
import com.fenvarex.carnt.home.dashboard.CarHomeFragment;
import com.fenvarex.carnt.home.mymessage.MyMessageFragment;
import com.fenvarex.carnt.home.service.HomeServiceFragment;
import com.fenvarex.carnt.jpush.JpushManager;
import com.fenvarex.carnt.jpush.NotificationHelper;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CartCountUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ViewUtil;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.fenvarex.carnt.util.net.VolleyHelper.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own preference listener, so it can register on two preference files in
 * onCreate and must unregister from both in onDestroy.
 */
public class HomeMainActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = "HomeMainActivity";

	/**
	 * Position in fragments of the tab now shown; selectTab hides fragments[currentIndex] before
	 * showing the new one, and the value is saved under "lasetIndex" for recreation.
	 */
	private int currentIndex = 0;

	/**
	 * Static flag set true in onResume and false only in onDestroy, so it stays true while the
	 * activity is paused or stopped.
	 */
	public static boolean isRunning = false;
	/*
	 * 是否从OBD接口启动
	 */
	private boolean obdLaunched;
	/**
	 * Action of the latest handled intent, kept so the asynchronous login and car-sync callbacks
	 * can decide which screen to open.
	 */
	private String obdAction;
	/**
	 * 商城用户名
	 */
	private String obdUserName;
	/**
	 * 商城用户密码
	 */
	private String obdUserPwd;
	/**
	 * 商城用户id
	 */
	private String obdUserId;
	/**
	 * 车辆数据
	 */
	private CarInfoBean carBean;

	/**
	 * The icon, text and id arrays are parallel and indexed by tab position 0 to 4, the same order
	 * as fragments; position 2 uses the same center drawable whether selected or not.
	 */
	private int[] normalTabIcons = { R.drawable.home_page_menu06, R.drawable.home_page_menu05,
			R.drawable.home_page_menu_center, R.drawable.home_page_menu03, R.drawable.home_page_menu04 };

	private int[] selectedTabIcons = { R.drawable.home_page_menu16, R.drawable.home_page_menu15,
			R.drawable.home_page_menu_center, R.drawable.home_page_menu13, R.drawable.home_page_menu14 };

	/**
	 * Position 2 maps to the views ending in 05, while positions 3 and 4 use the ones ending in 03
	 * and 04.
	 */
	private int[] tabTextIds = { R.id.tv_menu01, R.id.tv_menu02, R.id.tv_menu05, R.id.tv_menu03,
			R.id.tv_menu04 };

	private int[] tabIconIds = { R.id.img_menu01, R.id.img_menu02, R.id.img_menu05, R.id.img_menu03,
			R.id.img_menu04 };
	private View msgRemindView;

	/**
	 * Index 0 is the unselected label color and index 1 the selected one, both parsed by
	 * Color.parseColor in updateTabState.
	 */
	private String[] tabColors = { "#808080", "#eb3037" };

	private HomeServiceFragment homeFragment;

	private CarHomeFragment serviceFragment;
	private CarlifeCategoryFragment carLifeFragment;
	private BuycarFragment mainFragment;
	private MyMessageFragment myMessageFragment;
	/**
	 * Tab order is HomeServiceFragment, CarlifeCategoryFragment, CarHomeFragment, BuycarFragment,
	 * MyMessageFragment; note serviceFragment holds the CarHomeFragment and mainFragment holds the
	 * BuycarFragment.
	 */
	private Fragment[] fragments;
	/**
	 * Set by selectTab together with currentIndex and exposed through getCurrentTab.
	 */
	private int currentTab;

	public int getCurrentTab() {
		return this.currentTab;
	}

	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

	/**
	 * Intent actions that trigger the OBD account switch; actAction causes a login but
	 * loginRequest opens no screen for it.
	 */
	private final String baoyangAction = "com.fenvarex.carnt.action.OBD_BAOYANG";
	private final String banpengAction = "com.fenvarex.carnt.action.OBD_BANPENG";
	private final String coffeeAction = "com.fenvarex.carnt.action.OBD_COFFEE";
	private final String actAction = "com.fenvarex.carnt.action.OBD_ACT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Automatic activity duration tracking is turned off; pages are reported by hand in
		// onResume and onPause instead.
		MobclickAgent.setDebugMode(UrlConfig.testMode);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

		// 初始化图片加载框架
		ImageHelper.initImageLoader(getApplicationContext());

		msgRemindView = findViewById(R.id.view_home_msg_remind);
		// The unread dot starts hidden until setMsgRemindVisibility changes it.
		msgRemindView.setVisibility(View.INVISIBLE);

		View[] tabItems = new View[] { findViewById(R.id.main_menu_tab1),
				findViewById(R.id.main_menu_tab2), findViewById(R.id.main_menu_tab3),
				findViewById(R.id.main_menu_tab4), findViewById(R.id.main_menu_tab5) };

		// One listener serves all five tab views; selectTab maps the clicked view id to a tab
		// position.
		final HomeMainActivity.TabClickListener listener = new HomeMainActivity.TabClickListener();
		tabItems[0].setOnClickListener(listener);
		tabItems[1].setOnClickListener(listener);
		tabItems[2].setOnClickListener(listener);
		tabItems[3].setOnClickListener(listener);
		tabItems[4].setOnClickListener(listener);

		// Fresh start: the update service is started and all five fragments are created, but only
		// three are added, with my-message and car-life hidden and home shown. The car-home and
		// buy-car fragments are added by selectTab the first time their tab is chosen. Class-name
		// tags let them be found again after recreation.
		if (savedInstanceState == null) {

			/**开启后台service启动更新*/
			updateServiceIntent = new Intent(
					getApplicationContext(), UpdateMainService.class);
			getApplicationContext().startService(updateServiceIntent);
			homeFragment = new HomeServiceFragment();
			carLifeFragment = new CarlifeCategoryFragment();
			serviceFragment = new CarHomeFragment();
			mainFragment = new BuycarFragment();
			myMessageFragment = new MyMessageFragment();

			fragments = new Fragment[] { homeFragment, carLifeFragment, serviceFragment, mainFragment,
					myMessageFragment };
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.fragment_container, myMessageFragment,
					myMessageFragment.getClass().getName()).hide(myMessageFragment);
			transaction.add(R.id.fragment_container, carLifeFragment,
					carLifeFragment.getClass().getName()).hide(carLifeFragment);
			transaction.add(R.id.fragment_container, fragments[0],
					fragments[0].getClass().getName()).show(fragments[0]);
			transaction.commit();
		} else {
			FragmentManager fragmentManager = getSupportFragmentManager();

			if (fragmentManager.findFragmentByTag(HomeServiceFragment.class.getName()) != null) {
				homeFragment = (HomeServiceFragment) fragmentManager
						.findFragmentByTag(HomeServiceFragment.class.getName());
			} else {
				homeFragment = new HomeServiceFragment();
			}

			if (fragmentManager.findFragmentByTag(CarlifeCategoryFragment.class.getName()) != null) {
				carLifeFragment = (CarlifeCategoryFragment) fragmentManager
						.findFragmentByTag(CarlifeCategoryFragment.class.getName());
			} else {
				carLifeFragment = new CarlifeCategoryFragment();
			}

			if (fragmentManager.findFragmentByTag(CarHomeFragment.class.getName()) != null) {
				serviceFragment = (CarHomeFragment) fragmentManager
						.findFragmentByTag(CarHomeFragment.class.getName());
			} else {
				serviceFragment = new CarHomeFragment();
			}

			if (fragmentManager.findFragmentByTag(BuycarFragment.class.getName()) != null) {
				mainFragment = (BuycarFragment) fragmentManager
						.findFragmentByTag(BuycarFragment.class.getName());
			} else {
				mainFragment = new BuycarFragment();
			}

			if (fragmentManager.findFragmentByTag(MyMessageFragment.class.getName()) != null) {
				myMessageFragment = (MyMessageFragment) fragmentManager
						.findFragmentByTag(MyMessageFragment.class.getName());
			} else {
				myMessageFragment = new MyMessageFragment();
			}

			// Restores the tab saved by onSaveInstanceState; for example, a saved 3 selects
			// tabItems[3] (main_menu_tab4), which shows the buy-car fragment and adds it if it was
			// not restored. updateServiceIntent stays null on this path.
			currentIndex = savedInstanceState.getInt("lasetIndex", 0);
			fragments = new Fragment[] { homeFragment, carLifeFragment, serviceFragment, mainFragment,
					myMessageFragment };

			listener.selectTab(tabItems[currentIndex].getId());
		}

		registerNotificationPrefs();
		registerOdbPrefs();

		getUserInfo();
		// Handled last, once fragments and listeners exist; onNewIntent passes later intents to
		// the same method.
		handleLaunchIntent(getIntent());
	}

	/**
	 * Only the four OBD actions do anything beyond storing obdAction: the login, push alias,
	 * notifications and cart count are cleared, credentials and the car are read from extras, and
	 * refreshLoginState starts the login.
	 */
	private void handleLaunchIntent(Intent intent) {
		obdAction = intent.getAction();
		if (baoyangAction.equals(obdAction)
				|| banpengAction.equals(obdAction)
				|| actAction.equals(obdAction)
				|| coffeeAction.equals(obdAction)) {//OBD设备活动
			// 退出现有帐号
			MyApplication.getInstance().clearLoginUserInfo();
			// 清除推送别名
			JpushManager.setAlias(HomeMainActivity.this, null);
			// 取消通知，并把通知中心的角标清空
			NotificationHelper.cancelAll2(getActivity());

			// 清空购物车
			CartCountUtil.clearCartCount(getActivity());

			obdLaunched = true;
			obdUserName = intent.getStringExtra("intent_extra_obd_user_name");
			obdUserPwd = intent.getStringExtra("intent_extra_obd_user_pwd");
			obdUserId = intent.getStringExtra("intent_extra_obd_user_id");

			String carBeanJson = intent.getStringExtra("CAR_BEAN_JSON");
			// The car parsed from the JSON extra supplies the licence that queryCarsAndNavigate
			// matches against the server's car list.
			carBean = new Gson().fromJson(carBeanJson, CarInfoBean.class);

			refreshLoginState();
		}
	}

	/**
	 * 刷新登录状态
	 */
	private void refreshLoginState() {
		// 清除推送别名
		JpushManager.setAlias(getActivity(), null);
		// 取消通知，并把通知中心的角标清空
		NotificationHelper.cancelNotifications(getActivity());

		// 检查登录状态
		final LoginUserBean loginUser = MyApplication.getInstance().getLoginUser();
		// With no logged-in user the OBD credentials are sent at once; otherwise the server logout
		// runs first and loginRequest is chained in its success callback.
		if (null == loginUser) {
			// 还没登录，使用OBD数据进行登录
			loginRequest(obdUserName, obdUserPwd);
		} else {
			// 已经登录了，先注销当前用户
			String url = UrlConfig.logoutUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("USER_ID", loginUser.getUSER_ID());
			params.put("LICENSE_KEY", loginUser.getLICENSE_KEY());
			// On success it sends the local login-state broadcast, logs out of RongIM and then
			// logs in with the OBD credentials; errors are ignored.
			VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject jsonResult) {
					// 通知登录状态改变广播
					Intent monitorIntent = new Intent("intent_filter_action_islogin");
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(monitorIntent);

					// 注销融云即时通讯帐号
					logoutRongIM();
					// 开始登录
					loginRequest(obdUserName, obdUserPwd);
				}

				@Override
				public void onError(VolleyError error) {
				}
			}, null);

			// These run as soon as the logout request is queued, not after its response: local
			// login info is cleared and ActivityUtil.exitApp is called.
			MyApplication.getInstance().clearLoginUserInfo();
			ActivityUtil.exitApp(getActivity());
		}
	}

	private void logoutRongIM() {
		RongIM.getInstance().logout();
	}

	/**
	 * 设置Tab样式
	 * 
	 * @param transaction
	 *            用于隐藏fragment的事务
	 */

	private void updateTabState(FragmentTransaction transaction, int index) {
		// 1.先所有的fragment都隐藏起来

		for (int i = 0; i < fragments.length; i++) {
			// Every added fragment is hidden here, so the caller must call show on the target
			// afterwards in the same transaction; the view lookups need the id arrays to be as
			// long as fragments.
			if (fragments[i].isAdded()) {
				transaction.hide(fragments[i]);
			}
			TextView tabTextview = (TextView) findViewById(tabTextIds[i]);
			ImageView tabIcon = (ImageView) findViewById(tabIconIds[i]);

			// For example, index 4 gives the last label tabColors[1] and selectedTabIcons[4],
			// while the other four get tabColors[0] and their normal icon.
			if (i == index) {
				tabTextview.setTextColor(Color.parseColor(tabColors[1]));
				tabIcon.setImageResource(selectedTabIcons[i]);
			} else {
				tabTextview.setTextColor(Color.parseColor(tabColors[0]));
				tabIcon.setImageResource(normalTabIcons[i]);
			}
		}
	}

	// 设置未读消息提醒的显示状态
	public void setMsgRemindVisibility(int visibility) {
		// Takes a View visibility constant such as View.VISIBLE or View.INVISIBLE.
		msgRemindView.setVisibility(visibility);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The key must match the one read in onCreate.
		outState.putInt("lasetIndex", currentIndex);
		super.onSaveInstanceState(outState);
	}

	private class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A click that ViewUtil.isRapidClick(100L) reports as rapid is dropped and no
			// transaction is made.
			if (ViewUtil.isRapidClick(100L)) {
				return;
			}
			this.selectTab(v.getId());
		}

		private void selectTab(int selectViewId) {
			// An id outside the five tab ids leaves index at 0, so the home fragment is shown.
			int index = 0;
			switch (selectViewId) {
			case R.id.main_menu_tab1:
				index = 0;
				setCurrentTab(0);
				break;
			case R.id.main_menu_tab2:
				index = 1;
				setCurrentTab(1);
				break;
			case R.id.main_menu_tab3:
				index = 2;
				setCurrentTab(2);
				break;
			case R.id.main_menu_tab4:
				index = 3;
				setCurrentTab(3);
				break;
			case R.id.main_menu_tab5:
				index = 4;
				setCurrentTab(4);
				// ">我的"页面,对未评价继承的数目,进行判断
				MyMessageFragment messageFragment = (MyMessageFragment) getSupportFragmentManager()
						.findFragmentByTag(MyMessageFragment.class.getName());
				// The wait-evaluate count is compared with the last one stored in the "EVALUATE"
				// preferences, and the dialog is shown only when it grew: with 2 stored, "3" shows
				// it and "2" does not. The new count is saved either way, so the same count never
				// shows the dialog twice.
				String waitNum = messageFragment.getWaitEvaluateNum();
				if (!TextUtils.isEmpty(waitNum)) {
					SharedPreferences sp = getSharedPreferences(
							"EVALUATE", Context.MODE_PRIVATE);
					int evaluate = sp.getInt("waitEvaluateNum", 0);
					if (Integer.parseInt(waitNum) > evaluate) {
						messageFragment.showWaitEvaluateDialog(waitNum);
					}

					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("waitEvaluateNum", Integer.parseInt(waitNum));
					edit.commit();
				}
				break;
			}
			FragmentManager fragmentManager = getSupportFragmentManager();

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The old fragment is hidden and the new one added on first use before updateTabState
			// hides every added fragment; show is called last so the chosen fragment ends up
			// visible when the transaction commits.
			if (fragments[currentIndex].isAdded()) {
				transaction.hide(fragments[currentIndex]);
			}

			if (!fragments[index].isAdded()) {
				transaction.add(R.id.fragment_container, fragments[index], fragments[index]
						.getClass().getName());
			}
			updateTabState(transaction, index);

			transaction.show(fragments[index]);

			transaction.commit();

			// Updated only after the commit is queued, so the next switch hides the fragment now
			// shown.
			currentIndex = index;

		}
	}

	/** 返回键弹出退出确认框 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed: a confirmation dialog is shown, confirm calls exitApp and cancel does
		// nothing; returning true keeps the default handler from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final NoticetDialogFragment fragment = new NoticetDialogFragment();
			fragment.setContent("确定要退出吗？");
			fragment.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {

				@Override
				public void onConfirm() {
					ActivityUtil.exitApp(getActivity());
				}

				@Override
				public void onCancle() {

				}
			});
			fragment.show(getSupportFragmentManager(), "finishdialog");
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeMainActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		isRunning = true;
		SdkLog.logError(TAG + "-->>" + "isRunning--->>" + isRunning);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeMainActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		/** 取消监听 */
		notificationPrefs.unregisterOnSharedPreferenceChangeListener(this);
		odbNotificationPrefs.unregisterOnSharedPreferenceChangeListener(this);

		// Cleanup sits in a try so that an exception from any step is printed and super.onDestroy
		// still runs. The update service is stopped only if this instance started it on a fresh
		// create.
		try {
			isRunning = false;
			SdkLog.logError(TAG + "-->>" + "isRunning--->>" + isRunning);
			if (null != updateServiceIntent) {
				getApplicationContext().stopService(updateServiceIntent);
			}
			LocationHelper.getInstance(getActivity()).stopLocate();
			ImageHelper.pause();
			ImageHelper.stop();
			ImageHelper.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 监听通知变化
	 */
	private SharedPreferences notificationPrefs;

	private void registerNotificationPrefs() {
		notificationPrefs = getActivity().getSharedPreferences(
				"notification_name", Context.MODE_PRIVATE);
		// The activity stays registered on this file until onDestroy.
		notificationPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * 监听ODB通知变化
	 */
	private SharedPreferences odbNotificationPrefs;

	private void registerOdbPrefs() {
		odbNotificationPrefs = getActivity().getSharedPreferences(
				"notification_odb_name", Context.MODE_PRIVATE);
		odbNotificationPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		// The three counters are reread together and pushed to both fragments, but only when both
		// are found by tag. Any other key, from either file, goes to the else branch, which reads
		// notification_odb_num from whichever file changed and defaults to 0 when that file lacks
		// it.
		if (TextUtils.equals(key, "notification_msg_num")
				|| TextUtils.equals(key, "notification_sale_num")
				|| TextUtils.equals(key, "notification_logistics_num")) {
			int newMessageNum = prefs.getInt("notification_msg_num", 0);
			int newSaleNum = prefs.getInt("notification_sale_num", 0);
			int newLogisticsNum = prefs.getInt("notification_logistics_num",
					0);

			MyMessageFragment myMessage = (MyMessageFragment) getSupportFragmentManager()
					.findFragmentByTag(MyMessageFragment.class.getName());
			HomeServiceFragment homeFrg = (HomeServiceFragment) getSupportFragmentManager()
					.findFragmentByTag(HomeServiceFragment.class.getName());

			if (null != myMessage && null != homeFrg) {
				// 但是收到“新的推送”后,需要收到变化的广播，无论何种推送，都需要进行刷新
				myMessage.updateMessageBadge(newMessageNum, newSaleNum, newLogisticsNum);
				homeFrg.updateMsgBadge(newMessageNum, newSaleNum, newLogisticsNum);
			}
		} else {
			int unreadCount = prefs.getInt("notification_odb_num", 0);
			CarHomeFragment homeFrg = (CarHomeFragment) getSupportFragmentManager()
					.findFragmentByTag(CarHomeFragment.class.getName());
			if (null != homeFrg) {
				homeFrg.setUnreadCount(unreadCount);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleLaunchIntent(intent);

		// Values 1, 2 and 4 click main_menu_tab1, tab2 and tab4, so selectTab shows positions 0, 1
		// and 3, subject to its rapid-click check; any other value falls through to the
		// DEV_RESET_ADDRESS check.
		if (intent.getIntExtra("extra_tab", -1) == 2) {
			findViewById(R.id.main_menu_tab2).performClick();
		} else if (intent.getIntExtra("extra_tab", -1) == 1) {
			findViewById(R.id.main_menu_tab1).performClick();
		} else if (intent.getIntExtra("extra_tab", -1) == 4) {
			findViewById(R.id.main_menu_tab4).performClick();
		} else if (intent.getBooleanExtra("DEV_RESET_ADDRESS", false)) {
			// Every added fragment is removed and five new ones are laid out as on a fresh start,
			// with updateTabState painting position 0 as selected.
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (homeFragment.isAdded())
				transaction.remove(homeFragment);
			if (carLifeFragment.isAdded())
				transaction.remove(carLifeFragment);
			if (serviceFragment.isAdded())
				transaction.remove(serviceFragment);
			if (mainFragment.isAdded())
				transaction.remove(mainFragment);
			if (myMessageFragment.isAdded())
				transaction.remove(myMessageFragment);
			homeFragment = new HomeServiceFragment();
			carLifeFragment = new CarlifeCategoryFragment();
			serviceFragment = new CarHomeFragment();
			mainFragment = new BuycarFragment();
			myMessageFragment = new MyMessageFragment();

			fragments = new Fragment[] { homeFragment, carLifeFragment, serviceFragment, mainFragment,
					myMessageFragment };
			transaction.add(R.id.fragment_container, myMessageFragment,
					myMessageFragment.getClass().getName()).hide(myMessageFragment);
			transaction.add(R.id.fragment_container, carLifeFragment,
					carLifeFragment.getClass().getName()).hide(carLifeFragment);
			transaction.add(R.id.fragment_container, homeFragment, homeFragment.getClass().getName())
					.show(homeFragment);
			updateTabState(transaction, 0);
			transaction.commit();
		}
	}
	
	/**
	 * Set only in the fresh-start branch of onCreate; onDestroy stops the service only when this
	 * is non-null.
	 */
	Intent updateServiceIntent = null;

	/*
	 * 用户登录
	 */
	private void loginRequest(String user, String pwd) {

		// Credentials go out with empty USER_ID and LICENSE_KEY. On STATUS_CODE "1" the user JSON
		// and password are stored, the push alias is set and obdAction picks the next step:
		// maintenance and body-paint sync cars first, coffee opens the shop chooser. Other codes
		// toast CUSTMSG, JSON errors are only printed, and network errors call showNoNetwork.
		String url = UrlConfig.signInUrl;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("USERNAME", user);
		params.put("PASSWORD", pwd);
		params.put("USER_ID", ""); // 本地无数据，为空
		params.put("LICENSE_KEY", ""); // 本地无数据，为空
		params.put("LOGIN_SYSTEM", "android");

		VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					String statusCode = jsonObject.getString("STATUS_CODE");

					boolean status = false;
					if ("1".equals(statusCode)) {
						status = true;
						showToastMsg("登录成功");

						MyApplication.getInstance().setLoginUserInfo(jsonObject);

						PrefsStore.saveUserPassword(HomeMainActivity.this, pwd);

						final LoginUserBean user = getUserInfo();

						// 设置别名
						JpushManager.setAlias(getActivity(), user.getUSER_ID());

						// 根据OBD端App的对应行为Action跳转相应界面
						if (baoyangAction.equals(obdAction)) {//OBD设备活动
							queryCarsAndNavigate(obdUserId, carBean.getLicence());
						} else if (coffeeAction.equals(obdAction)) {
							// 咖啡优惠券
							startActivity(new Intent(HomeMainActivity.this, CoffeeChooseShopActivity.class));
						} else if (banpengAction.equals(obdAction)) {
							// 钣喷
							queryCarsAndNavigate(obdUserId, carBean.getLicence());
						}

					}

					if (!status) {
						String msg = jsonObject.getString("CUSTMSG");
						showToastMsg(msg);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				showNoNetwork();
			}
		}, null);
	}

	/**
	 * 服务器同步车辆管理，以便设置跳转的初始值
	 * 
	 */
	private void queryCarsAndNavigate(String userId, String carNo) {

		// On STATUS_CODE "1" the CARS string is saved through PrefsStore and read back as a list
		// from MyApplication, and the screen for the first car whose licence matches is opened
		// with that car as CAR_BEAN. If no car matches, nothing opens and no message is shown,
		// because CUSTMSG is toasted only for other status codes.
		String url = UrlConfig.syncCarInfoUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("USER_ID", userId);
		// 传递车牌号进行判断，以便做跳转，分为：有此车牌号，无此车牌号
		params.put("CAR_NUMBER", carNo);
		VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					String status = jsonObject.getString("STATUS_CODE");

					boolean jumpStatus = false;
					if ("1".equals(status)) {
						jumpStatus = true;
						// 查询请求车牌是否在云端账号中存在，并将车辆列表存储到本地
						String cars = jsonObject.getString("CARS");
						PrefsStore.saveCars(HomeMainActivity.this.getActivity(), cars);
						List<CarInfoBean> carInfoList = MyApplication.getInstance().getCarsBean();

						// Matches on carBean's licence, which is the same value loginRequest
						// passes as carNo.
						String number = carBean.getLicence();

						// 检查当前登录的账户是否有该车辆
						for (CarInfoBean carInfo : carInfoList) {
							if (number.equals(carInfo.getLicence())) {
								if (baoyangAction.equals(obdAction)) {
									Intent intent = new Intent(HomeMainActivity.this,
											MainTainActivity.class);
									intent.putExtra(
											"CAR_BEAN",
											carInfo);
									startActivity(intent);
								} else if (banpengAction.equals(obdAction)) {
									// 钣喷
									Intent intent = new Intent(HomeMainActivity.this,
											BanPengActivity.class);
									intent.putExtra(
											"CAR_BEAN",
											carInfo);
									startActivity(intent);
								}
								// Stops at the first match, so at most one screen is opened.
								break;
							}
						}
					}

					if (!jumpStatus) {
						String errMsg = jsonObject.getString("CUSTMSG");
						showToastMsg(errMsg);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(VolleyError error) {
				HomeMainActivity.this.showNoNetwork();
			}
		}, null);
	}

}
