/*
 * Shows one shop's detail page: a header with logo, address, hours, ratings, favourite and phone
 * sits above a list whose adapter is swapped among four ServiceAdapter tabs, one per service class
 * id. onCreate reads the shop, region and comp_id extras and fills the header from the passed
 * Shop, then 100 ms later opens the tab named by the firstClass extra. selectTab fetches only for
 * an empty tab; loadCompDetail fills the header from the server's ShopInfo and then loads the
 * first class list, and loadServiceList appends items to the adapter matching its class id. The
 * adapters call onSelectionChanged, which counts checked items across all four tabs to relabel the
 * buy button, and the buy button sends those items to a pay or booking screen. Choosing another
 * shop on the settings screen (request 101) replaces compId and clears every tab.
 */
package com.fenvarex.carnt.app.foursnew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.fours.SetMyFourActivity;
import com.fenvarex.carnt.app.foursnew.adapter.ServiceAdapter;
import com.fenvarex.carnt.app.maintain.TimeSplitMainActivity;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.UncertainPayActivity;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.app.washcar.bean.ServiceItem;
import com.fenvarex.carnt.app.washcar.bean.Shop;
import com.fenvarex.carnt.app.washcar.bean.ShopInfo;
import com.fenvarex.carnt.app.washcar.bean.ShopPhoto;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.service.region.RegionBean;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.activity.PhotoListActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.CarCheckUtils;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.PhoneUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ViewUtil;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements SelectionListener so each of the four adapters can report checkbox changes back to
 * onSelectionChanged.
 */
public class MyFoursMainActivity extends BaseActivity implements
		SelectionListener {
	
	/**
	 * 定位到某个大分类Id
	 */
	private int firstClass;

	private View bottomLayout;
	private Button buyButton;
	private TextView commentText;
	private TextView feedbackRateText;
	private LinearLayout appraiseLayout;
	/**
	 * Pull-to-refresh is kept DISABLED throughout; only its inner ListView is used, carrying the
	 * header and whichever tab adapter is current.
	 */
	private PullToRefreshListView refreshListView;

	private View headerView;
	View shadowView;// 阴影
	ImageView shopLogo;// 门店
	TextView titleText;// 标题
	TextView addressText;// 地址
	TextView distanceText;// 距离
	TextView servTimeText;// 时间
	View bigLine;
	TextView ratingAllText;// 综合评分
	
	TextView skillText;//技术评分
	TextView serviceText;//服务评分
	TextView ambientText;//环境评分
	TextView storeUpCountText;
	ImageView storeUpImage;//收藏图标
	ImageView phoneImage;//电话图标
	LinearLayout storeUpLayout;//收藏
	LinearLayout phoneLayout;//电话

	/**
	 * Each tab keeps one adapter for the whole life of the activity, so items loaded for a tab
	 * survive tab switches; a tab is fetched again only while its adapter is empty.
	 */
	private ServiceAdapter firstTabAdapter;
	private ServiceAdapter secondTabAdapter;
	private ServiceAdapter thirdTabAdapter;
	private ServiceAdapter fourthTabAdapter;
	/**
	 * Device lon/lat text from LocationHelper, read once in onCreate, sent as COORDINATE and used
	 * as the start point for navigation.
	 */
	private String coordinate = "";
	/**
	 * Set only by a successful loadCompDetail; while it is null, tabs two to four request the
	 * detail too, and order items get no shop name.
	 */
	private ShopInfo shopDetail;
	/**
	 * Service class ids: sent as SERV_ID, stored as each adapter's service type, matched against
	 * the firstClass extra, and used by loadServiceList to pick which adapter receives the
	 * results.
	 */
	private final int typeFirstValue = 10001;
	private final int typeSecondValue = 10007;
	private final int typeThirdValue = 10000;
	private final int typeFourthValue = 10003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fours_main);
		coordinate = LocationHelper.getInstance(getActivity()).getLonLat();
		isServiceFrag = getIntent().getBooleanExtra("isServiceFrag", false);
		Shop shop = (Shop) getIntent().getExtras().getParcelable("servlistbean");
		regionList = getIntent().getParcelableArrayListExtra("regionbeans");
		regionIndex = getIntent().getIntExtra("currentregionselect", 0);
		// 未传入门店时取第一辆车的门店
		compId = getIntent().getStringExtra("comp_id");
		// With no comp_id extra the shop of the first stored car is used; with no cars compId
		// stays empty and is still sent in every request.
		if(TextUtils.isEmpty(compId)){
			List<CarInfoBean> list = MyApplication.getInstance().getCarsBean();
			if(list != null && list.size()>0)
				compId = list.get(0).getId4s();
		}

		bottomLayout = findViewById(R.id.layout_bottom);
		toTopImage = (ImageView) findViewById(R.id.img_to_top);
		// Back-to-top button starts hidden; the scroll listener below shows it once the list is
		// scrolled to its end.
		toTopImage.setVisibility(View.INVISIBLE);
		buyButton = (Button) findViewById(R.id.btn_buy);
		buyButton.setVisibility(View.VISIBLE);

		buyButton.setText("");
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		refreshListView.setMode(Mode.DISABLED);

		final ListView listView = refreshListView.getRefreshableView();
		headerView = LayoutInflater.from(getActivity())
				.inflate(R.layout.headview_my_fours_main1, null);
		// The header is added before the first setAdapter call, which older Android versions
		// require; from then on getAdapter returns a HeaderViewListAdapter wrapping the tab
		// adapter, which onSelectionChanged and loadCompDetail unwrap.
		listView.addHeaderView(headerView);
		ViewUtil.measureHeight(headerView);

		appraiseLayout = (LinearLayout) headerView
				.findViewById(R.id.layout_appraise);
		commentText = (TextView) headerView.findViewById(R.id.tv_comment);
		feedbackRateText = (TextView) headerView
				.findViewById(R.id.tv_feedback_rate);
		skillText = (TextView) headerView.findViewById(R.id.tv_skill);
		serviceText = (TextView) headerView.findViewById(R.id.tv_service);
		ambientText = (TextView) headerView.findViewById(R.id.tv_ambient);
		storeUpCountText = (TextView) headerView.findViewById(R.id.tv_storeu_up_count);
		storeUpLayout = (LinearLayout) headerView.findViewById(R.id.layout_img_storeUp);
		phoneLayout = (LinearLayout) headerView.findViewById(R.id.layout_img_phone);
		storeUpImage = (ImageView) headerView.findViewById(R.id.img_store_up);
		phoneImage = (ImageView) headerView.findViewById(R.id.img_phone);

		// Only the first tab's adapter gets setBaoYang(true); all four report selection changes to
		// this activity and carry their class id as service type.
		firstTabAdapter = new ServiceAdapter(getActivity(), null);
		firstTabAdapter.updateSelection();
		firstTabAdapter.setBaoYang(true);
		firstTabAdapter.setListener(this);
		firstTabAdapter.setServiceType(typeFirstValue);
		secondTabAdapter = new ServiceAdapter(getActivity(), null);
		secondTabAdapter.updateSelection();
		secondTabAdapter.setListener(this);
		secondTabAdapter.setServiceType(typeSecondValue);
		thirdTabAdapter = new ServiceAdapter(getActivity(), null);
		thirdTabAdapter.updateSelection();
		thirdTabAdapter.setListener(this);
		thirdTabAdapter.setServiceType(typeThirdValue);
		fourthTabAdapter = new ServiceAdapter(getActivity(), null);
		fourthTabAdapter.updateSelection();
		fourthTabAdapter.setListener(this);
		fourthTabAdapter.setServiceType(typeFourthValue);

		// Tab one's adapter is shown at once so the list has an adapter before the delayed tab
		// selection runs.
		listView.setAdapter(firstTabAdapter);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case 1:// SCROLL_STATE_TOUCH_SCROLL, 手指滑动
					scrolling = true;
					break;
				case 2:// SCROLL_STATE_FLING, 惯性滑动
					scrolling = false;
					break;
				case 0:// SCROLL_STATE_IDLE;
					scrolling = false;
					// On idle the button appears when the last row is visible and hides when the
					// first row (the header) is; the hide check runs last, so a list short enough
					// to show both ends keeps it hidden.
					if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
						toTopImage.setVisibility(View.VISIBLE);
					}
					if (listView.getFirstVisiblePosition() == 0) {
						toTopImage.setVisibility(View.INVISIBLE);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		toTopImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 0 is the header, so this jumps back to the very top.
				listView.setSelection(0);
				toTopImage.setVisibility(View.INVISIBLE);
			}
		});

		// bindShopInfo must run here because it looks up the header views that bindShopDetail
		// later writes into.
		bindShopInfo(shop);

		// Checking a radio button in code also fires this listener, which the delayed tab
		// selection and onActivityResult rely on to open tabs.
		RadioGroup radioGroup = (RadioGroup) headerView.findViewById(R.id.rg);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectTab(checkedId);
			}
		});

		buyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginUserBean userInfo = getUserInfo();
				// Not logged in: show a message and go to login instead of buying.
				if (userInfo == null) {
					showToastMsg("");
					move2Login();
				} else {
					// Stops here when CarCheckUtils reports that no usable car was added.
					if(!CarCheckUtils.checkCarAdded(MyFoursMainActivity.this, null)){
						return;
					}
					
					// Checked items of all four tabs, in tab order, go into one purchase,
					// whichever tab is showing; getAllItems is read here, while onSelectionChanged
					// counts from getItems.
					ArrayList<ServiceItem> services = new ArrayList<ServiceItem>();
					
					ArrayList<ServiceItem> firstServices = filterAvailable(firstTabAdapter.getAllItems());
					if(firstServices.size() > 0){
						services.addAll(firstServices);
					}
					ArrayList<ServiceItem> secondServices = filterAvailable(secondTabAdapter.getAllItems());
					if(secondServices.size() > 0){
						services.addAll(secondServices);
					}
					ArrayList<ServiceItem> thirdServices = filterAvailable(thirdTabAdapter.getAllItems());
					if(thirdServices.size() > 0){
						services.addAll(thirdServices);
					}
					ArrayList<ServiceItem> fourthServices = filterAvailable(fourthTabAdapter.getAllItems());
					if(fourthServices.size() > 0){
						services.addAll(fourthServices);
					}

					// The route is chosen from the text onSelectionChanged last put on the button;
					// with nothing checked the click does nothing.
					String buyText = buyButton.getText().toString();
					if (services.size() == 0) {
						return;
					} 
					boolean isBook = buyText.contains("");
					if (buyText.contains("")){
						// This route hands the raw items and compId to UncertainPayActivity with
						// type 2.
						Intent intent = new Intent(getActivity(), UncertainPayActivity.class);
						intent.putParcelableArrayListExtra("arrayList", services);
						intent.putExtra("comp_id", compId);
						intent.putExtra("type",2);
						ActivityUtil.startActivity(getActivity(), intent);
					} else if (buyText.contains("") || buyText.contains("")) {
						// The other route converts each item with toOrderInfo, stamps it with the
						// shop name when the detail has loaded, and puts all of them into a single
						// OrderSummary inside a one-element list.
						ArrayList<OrderSummary> items = new ArrayList<OrderSummary>();
						OrderSummary summary = new OrderSummary();
						ArrayList<CartItem> info = new ArrayList<CartItem>();

						for (ServiceItem serviceItem : services) {
							if (shopDetail != null){
								serviceItem.setShopName(shopDetail.getShopName());
							}
							info.add(serviceItem.toOrderInfo());
						}
						
						summary.setItems(info);
						items.add(summary);
						
						if (isBook){
							// Booking and direct payment both pass the first car from
							// getCarsBean(), the same car onCreate falls back to for compId.
							TimeSplitMainActivity.start(MyFoursMainActivity.this, compId, LocationHelper.getInstance(getActivity()).getLonLat(), items, null, MyApplication.getInstance().getCarsBean().get(0), MyFoursMainActivity.class.getSimpleName());
						}else if (buyText.contains("")){
							CoffeeOrderPayActivity.startMaintainPay(MyFoursMainActivity.this, items, null, null, 0, false, MyApplication.getInstance().getCarsBean().get(0), 0);
						}
						
					}
				}
			}
		});
		// The initial tab is chosen 100 ms after onCreate; a firstClass of -1 (absent) or any
		// unknown value opens tab one.
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				firstClass = getIntent().getIntExtra("firstClass",-1);
				switch(firstClass){
				case typeFirstValue:
					// Tab one is opened by calling selectTab directly, while the other tabs go
					// through setChecked and the group listener.
					selectTab(R.id.rb_1);
					break;
				case typeThirdValue:
					((RadioButton)headerView.findViewById(R.id.rb_3)).setChecked(true);
					break;
				case typeFourthValue:
					((RadioButton)headerView.findViewById(R.id.rb_4)).setChecked(true);
					break;
				case typeSecondValue:
					((RadioButton)headerView.findViewById(R.id.rb_2)).setChecked(true);
					break;
				default:
					selectTab(R.id.rb_1);
					break;
				
				}
			}

		}, 100);
	}

	/**
	 * Cancels every pending request under tag before switching, so a response still pending for
	 * the previous tab is dropped and, its adapter staying empty, that tab fetches again on its
	 * next visit.
	 */
	private void selectTab(int checkedId) {
		completeRefresh();
		VolleyHelper.cancelRequests(tag);
		//转换为静态刷新
		refreshListView.setMode(Mode.DISABLED);
		if (checkedId == R.id.rb_1) {
			refreshListView.setAdapter(firstTabAdapter);
			// For tab one only the detail is requested; its success handler then loads the first
			// class list, so the header is filled before tab one's items arrive.
			if (firstTabAdapter.getCount() == 0) {
				showProgressDialog();
				loadCompDetail(compId);
			}
		} else if (checkedId == R.id.rb_2) {
			refreshListView.setAdapter(secondTabAdapter);
			if (secondTabAdapter.getCount() == 0) {
				showProgressDialog();
				// Other tabs request the detail alongside their own list whenever it has not
				// arrived yet.
				if (shopDetail == null) {
					loadCompDetail(compId);
				}
				loadServiceList(typeSecondValue, compId, "");
			}
		} else if (checkedId == R.id.rb_3) {
			refreshListView.setAdapter(thirdTabAdapter);
			if (thirdTabAdapter.getCount() == 0) {
				showProgressDialog();
				if (shopDetail == null) {
					loadCompDetail(compId);
				}
				loadServiceList(typeThirdValue, compId, "");
			}
		} else if (checkedId == R.id.rb_4) {
			refreshListView.setAdapter(fourthTabAdapter);
			if (fourthTabAdapter.getCount() == 0) {
				showProgressDialog();
				if (shopDetail == null) {
					loadCompDetail(compId);
				}
				loadServiceList(typeFourthValue, compId, "");
			}
		}
	}

	/**
	 * Ends any pull-to-refresh animation still showing before the adapter is swapped.
	 */
	private void completeRefresh(){
		if(refreshListView != null && refreshListView.isRefreshing()){
			refreshListView.onRefreshComplete();
		}
	}
	/**
	 * Sends COMP_ID, COORDINATE and, when logged in, USER_ID. STATUS_CODE 1 parses the whole
	 * response into ShopInfo and fills the header; 16 sends the user to login and closes this
	 * screen; any other code closes the dialog and toasts RESULT_MSG.
	 */
	private void loadCompDetail(String compId) {
		String url = UrlConfig.shopByCompIdUrl;
		Map<String, Object> paras = new HashMap<String, Object>();
		LoginUserBean loginBean = getUserInfo();
		if (loginBean != null) {
			paras.put("USER_ID", loginBean.getUSER_ID());
		}
		paras.put("COMP_ID", compId);
		paras.put("COORDINATE", coordinate);
		VolleyHelper.postJson(url, paras,
				new VolleyHelper.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject json) {
						boolean isSuccess = false;
						try {
							// 1：成功，16：登录失效
							String statusCode = json.getString("STATUS_CODE");
							if ("1".equals(statusCode)) {
								Gson gson = new Gson();
								// PHOTO_URL is a prefix that bindShopDetail joins to each photo's
								// path; LABEL_URL is passed along but not used there.
								String photoUrl = json.getString("PHOTO_URL");
								String labelUrl = json.getString("LABEL_URL");
								shopDetail = gson
										.fromJson(json.toString(),
												new TypeToken<ShopInfo>() {}.getType());
								bindShopDetail(shopDetail, photoUrl, labelUrl);
								// When opened with isServiceFrag, the first class list loads only
								// if tab one is showing; otherwise it loads every time. On this
								// path the progress dialog stays open until loadServiceList
								// answers.
								if(isServiceFrag){
									if(((HeaderViewListAdapter) refreshListView.getRefreshableView().getAdapter()).getWrappedAdapter() == firstTabAdapter)
										loadServiceList(typeFirstValue, MyFoursMainActivity.this.compId, "");
								}else{
									loadServiceList(typeFirstValue, MyFoursMainActivity.this.compId, "");
								}
								isSuccess = true;
							}else if ("16".equals(statusCode)) {
								showLoginKeyRunOutMsg();
								move2Login();
								finish();
								return;
							}

							// Only failure codes close the dialog here; a JSON error closes it in
							// the catch below.
							if (!isSuccess) {
								dissProgressDialog();
								String resultMsg = json.getString("RESULT_MSG");
								showToastMsg(resultMsg);
							}
						} catch (Exception e) {
							dissProgressDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError e) {
						showNoNetwork();
					}
				}, tag);
	}

	/**
	 * Sends COMP_ID and SERV_ID; on status 1 parses RESULT_DATA into ServiceItems and appends them
	 * to the adapter whose class id equals servId, while an id matching no tab is parsed and
	 * dropped. The progress dialog closes on every success response, before parsing.
	 */
	private void loadServiceList(final int servId, final String compId,
			final String extraInfo) {
		String url = UrlConfig.servListByClassIdUrl;
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("COMP_ID", compId);
		paras.put("SERV_ID", servId);
		VolleyHelper.postJson(url, paras,
				new VolleyHelper.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject json) {
						boolean isSuccess = false;
						dissProgressDialog();
						SdkLog.logError(json.toString());
						try {
							String statusCode = json.getString("STATUS_CODE");
							if ("1".equals(statusCode)) {
								String result = json.getString("RESULT_DATA");
								Gson gson = new Gson();
								ArrayList<ServiceItem> services = gson
										.fromJson(result,
												new TypeToken<ArrayList<ServiceItem>>() {}.getType());
								// extraInfo is attached to the first item only, and only when the
								// list is non-empty.
								if (services != null
										&& services.size() > 0) {
									ServiceItem item = services.get(0);
									item.setExtraInfo(extraInfo);
								}
								// Each adapter is given compId before its items are appended;
								// addItems adds to what the adapter already holds.
								if (servId == typeFirstValue) {
									firstTabAdapter.setCompId(compId);
									firstTabAdapter.addItems(services);
								} else if (servId == typeSecondValue) {
									secondTabAdapter.setCompId(compId);
									secondTabAdapter.addItems(services);
								} else if (servId == typeThirdValue) {
									thirdTabAdapter.setCompId(compId);
									thirdTabAdapter.addItems(services);
								} else if (servId == typeFourthValue) {
									fourthTabAdapter.setCompId(compId);
									fourthTabAdapter.addItems(services);
								}
								isSuccess = true;
							}

							if (!isSuccess) {
								String resultMsg = json.getString("RESULT_MSG");
								showToastMsg(resultMsg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError e) {
						showNoNetwork();
					}
				}, tag);
	}

	/**
	 * Shop id used by every request and passed on to the pay, booking, appraisal and shop-setting
	 * screens; onActivityResult replaces it.
	 */
	private String compId;

	/**
	 * Opening and closing times as text, set by both bind methods; updateBusinessHours returns
	 * early while either one is empty.
	 */
	private String bizStart = "";
	private String bizEnd = "";

	private SimpleDateFormat timeFormat = new SimpleDateFormat("", Locale.CHINA);
	/**
	 * Created along with the activity, so its runnables run on the main thread.
	 */
	private Handler handler = new Handler();
	private boolean scrolling = false;
	private int scrollState = 0;
	/**
	 * Index 0 is the open-state badge background, index 1 the closed one.
	 */
	private int[] bizHourBackgrounds = { R.drawable.view_green_round_beauty,
			R.drawable.view_red_round_beauty };
	private ImageView toTopImage;
	private ArrayList<RegionBean> regionList;
	private int regionIndex;
	private boolean isServiceFrag;

	/**
	 * Fills the header from the ShopInfo fetched by loadCompDetail, replacing what bindShopInfo
	 * showed from the passed Shop, and wires the gallery, navigation, appraisal, favourite and
	 * phone taps. A null detail leaves the header unchanged.
	 */
	private void bindShopDetail(final ShopInfo shopDetail, final String photoUrl, String labelUrl) {
		if (shopDetail != null) {
			shopDetail.getLabels();
			final ArrayList<ShopPhoto> photos = shopDetail.getPhotos();
			if (photos != null && photos.size() > 0) {
				// The first photo becomes the logo; tapping it opens PhotoListActivity with every
				// photo's full URL, built from the same prefix.
				ImageHelper.displayImage(photoUrl + photos.get(0).getPhotoPath(), shopLogo, 0);
				shopLogo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> urls = new ArrayList<String>(photos.size());
						for (int i = 0; i < photos.size(); i++) {
							urls.add(photoUrl + photos.get(i).getPhotoPath());
						}
						Intent intent = new Intent(getActivity(), PhotoListActivity.class);
						intent.putStringArrayListExtra("urls", urls);
						ActivityUtil.startActivity(getActivity(), intent);
					}
				});
			}
			titleText.setText(shopDetail.getShopName());
			addressText.setText(shopDetail.getAddress());
			servTimeText.setText("" + shopDetail.getServStartTime() + "-"
					+ shopDetail.getServEndTime());
			this.bizStart = shopDetail.getServStartTime();
			this.bizEnd = shopDetail.getServEndTime();
			this.updateBusinessHours(System.currentTimeMillis());
			// IsCollect "1" selects icon 1 (collected); any other value selects icon 0.
			if ("1".equals(shopDetail.getIsCollect())) {
				storeUpImage.setImageResource(collectImages[1]);
			} else {
				storeUpImage.setImageResource(collectImages[0]);
			}
			distanceText.setText(NumberUtil.formatDistance(shopDetail.getDistance(), "", ""));
			distanceText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					BaiduMapUtils.confirmNavigation(getActivity(), coordinate, shopDetail.getCoordinate(), getSupportFragmentManager());
				}
			});
			commentText.setText("" + shopDetail.getCommentSize());
			appraiseLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), FoursAppraiseActivity.class);
					intent.putExtra("COMP_ID", shopDetail.getCompId());
					ActivityUtil.startActivity(getActivity(), intent);
				}
			});
			// The average is shown followed by a percent sign; technical, service and environment
			// scores are set as returned.
			feedbackRateText.setText(shopDetail.getCommentAvg() + "%");
			skillText.setText(shopDetail.getTechScore());
			serviceText.setText(shopDetail.getServScore());
			ambientText.setText(shopDetail.getEnvScore());
			storeUpCountText.setText(shopDetail.getCollections());
			storeUpLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 防止连续点击
					if (!ViewUtil.isRapidClick(500L)) {
						// toggleStoreUp reads the count text set just above and writes the new
						// count back into it.
						toggleStoreUp(shopDetail, storeUpCountText, storeUpImage);
					}
				}
			});
			// With no phone number the listener is cleared, so one set earlier by bindShopInfo
			// does not keep dialling an older number.
			if (!TextUtils.isEmpty(shopDetail.getServPhone())) {
				phoneImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PhoneUtil.confirmCallPhone(getActivity(),
								shopDetail.getServPhone(), getSupportFragmentManager());
					}
				});
			} else {
				phoneImage.setOnClickListener(null);
			}
		}
	}

	/**
	 * Looks up the header's shop views and shows the passed Shop's summary. The lookups run even
	 * when shopInfo is null, because bindShopDetail writes into these views later.
	 */
	private void bindShopInfo(final Shop shopInfo) {
		shadowView = headerView.findViewById(R.id.view_shadow);
		shopLogo = (ImageView) headerView.findViewById(R.id.img_shop_logo);
		titleText = (TextView) headerView.findViewById(R.id.tv_title);
		addressText = (TextView) headerView.findViewById(R.id.tv_address);
		distanceText = (TextView) headerView.findViewById(R.id.tv_distance);
		servTimeText = (TextView) headerView.findViewById(R.id.tv_serv_time);
		bigLine = headerView.findViewById(R.id.view_big_line);
		ratingAllText = (TextView) headerView.findViewById(R.id.tv_rating_all);

		if (shopInfo != null) {
			shopInfo.getLabels();
			// The Shop's photo value is shown as given, whereas bindShopDetail joins a server
			// prefix to each photo path.
			ImageHelper.displayImage(shopInfo.getShopPhoto(), shopLogo, 0);
			titleText.setText(shopInfo.getShopName());
			addressText.setText(shopInfo.getShopAddress());
			servTimeText.setText("" + shopInfo.getServStartTime() + "-"
					+ shopInfo.getServEndTime());
			this.bizStart = shopInfo.getServStartTime();
			this.bizEnd = shopInfo.getServEndTime();
			this.updateBusinessHours(System.currentTimeMillis());
			distanceText.setText(NumberUtil.formatDistance(shopInfo.getDistance(), "", ""));
			distanceText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					BaiduMapUtils.confirmNavigation(getActivity(), coordinate, shopInfo.getCoordinate(), getSupportFragmentManager());
				}
			});
			if (!TextUtils.isEmpty(shopInfo.getServPhone())) {
				phoneImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PhoneUtil.confirmCallPhone(getActivity(),
								shopInfo.getServPhone(), getSupportFragmentManager());
					}
				});
			} else {
				phoneImage.setOnClickListener(null);
			}
		}
	}

	/**
	 * Shows the shop as open only when now lies strictly between start and end, otherwise closed;
	 * a now equal to either bound counts as closed, and when end parses earlier than start no time
	 * can fall between them, so the badge always shows closed.
	 */
	private void updateBusinessHours(Long ts) {
		if (TextUtils.isEmpty(bizStart) || TextUtils.isEmpty(bizEnd)) {
			return;
		}
		Date nowDate = new Date();
		nowDate.setTime(ts);
		// Now is formatted and then parsed with the same format, so it keeps only the fields
		// bizStart and bizEnd are parsed with before the three are compared.
		String nowDateStr = timeFormat.format(nowDate);
		try {
			TextView bizView = (TextView) findViewById(R.id.tv_business_hours);
			long nowTime = timeFormat.parse(nowDateStr).getTime();
			long startTime = timeFormat.parse(bizStart).getTime();
			long endTime = timeFormat.parse(bizEnd).getTime();
			if (nowTime > startTime && nowTime < endTime) {
				bizView.setBackgroundResource(bizHourBackgrounds[0]);
				bizView.setText("");
			} else {
				bizView.setBackgroundResource(bizHourBackgrounds[1]);
				bizView.setText("");
			}
		} catch (Exception e) {
			// 时间解析失败时不更新营业状态
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 101 is the shop-setting screen opened from the title menu; its result carries
		// the newly chosen comp_id.
		if (resultCode == RESULT_OK && requestCode == 101) {
			// Drops any pending loads for the old shop before switching.
			VolleyHelper.cancelRequests(tag);
			compId = data.getStringExtra("comp_id");
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// All four tabs are emptied so selectTab treats each as unloaded and fetches
					// it for the new compId.
					firstTabAdapter.setFlagged(false);
					firstTabAdapter.getItems().clear();
					secondTabAdapter.getItems().clear();
					thirdTabAdapter.getItems().clear();
					fourthTabAdapter.getItems().clear();
					
					RadioButton firstRb = (RadioButton) headerView.findViewById(R.id.rb_1);
					// Checking rb_1 fires selectTab through the group listener; the direct
					// selectTab 100 ms later cancels that request and loads tab one again, which
					// also covers the case where rb_1 was already checked and no change event
					// fired.
					firstRb.setChecked(true);
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							selectTab(R.id.rb_1);
						}
						
					}, 100);
					// Resets the buy label, since the cleared tabs no longer hold checked items.
					buyButton.setText("");
				}
			}, 200);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The title comes from the intent extra, with a default when it is missing.
		String title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		// Rebuilt on every resume, so the shop-setting menu appears once the user returns logged
		// in; it opens SetMyFourActivity with the current shop, coordinate, car and region choice,
		// for request 101.
		if (getUserInfo() == null) {
			initTitleMenuLeft(title, null);
		} else {
			initTitleMenuLeft(title, null, "", new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), SetMyFourActivity.class);
					intent.putExtra("comp_id", compId);
					intent.putExtra("coordinate", coordinate);
					intent.putExtra("is_from_four", true);
					intent.putExtra("car_select", carSelect);
					intent.putExtra("currentregionselect", regionIndex);
					intent.putParcelableArrayListExtra("regionbeans", regionList);
					ActivityUtil.startActivityForResult(getActivity(), intent, 101);
				}
			});
		}

		// Analytics page start, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("MyFoursMainActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling on destroy stops late responses from calling back into this finished screen.
		VolleyHelper.cancelRequests(tag);
	}

	/**
	 * Every request here shares this tag, so each cancelRequests(tag) drops all of this screen's
	 * pending loads, favourite toggles included.
	 */
	private String tag = MyFoursMainActivity.class.getName();

	/**
	 * Returns the checked items in their original order; an empty input gives an empty list.
	 */
	private ArrayList<ServiceItem> filterAvailable(List<ServiceItem> services){
		ArrayList<ServiceItem> availableServices = new ArrayList<ServiceItem>();
		for(int i=0; i<services.size(); i++){
			if(services.get(i).isChecked()){
				availableServices.add(services.get(i));
			}
		}
		return availableServices;
	}
	@Override
	public void onSelectionChanged(int type, boolean selected) {
		String buyText = "";
		boolean flagged = firstTabAdapter.isFlagged();
		ListView listView = refreshListView.getRefreshableView();
		int totalSize = filterAvailable(firstTabAdapter.getItems()).size() + filterAvailable(secondTabAdapter.getItems()).size()
				+ filterAvailable(thirdTabAdapter.getItems()).size() + filterAvailable(fourthTabAdapter.getItems()).size();

		ServiceAdapter adapter = null;
		// The header makes the ListView wrap the tab adapter, so the current tab is taken from the
		// HeaderViewListAdapter.
		if (listView.getAdapter() instanceof HeaderViewListAdapter) {
			adapter = (ServiceAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		}
		int selectedType = adapter.getServiceType();

		// When tab one's adapter is flagged, the count label uses background 1; otherwise the
		// label depends on whether tab one is showing or has checked items, and background 0 is
		// used.
		if (flagged) {
			buyText = "" + totalSize + ")";
			buyButton.setBackgroundResource(buyBackgrounds[1]);
		} else {
			if (selectedType == typeFirstValue
					|| filterAvailable(firstTabAdapter.getItems()).size() > 0) {
				buyText = "" + totalSize + ")";
				buyText = "" + (totalSize == 0 ? "" : buyText);
			} else {
				buyText = "" + (totalSize == 0 ? "" : totalSize + ")" );
			}
			buyButton.setBackgroundResource(buyBackgrounds[0]);
		}

		buyButton.setText(buyText);
	}

	/**
	 * Index 0 is used while tab one's adapter is not flagged, index 1 while it is.
	 */
	private int[] buyBackgrounds = { R.drawable.selector_btn_wash_car_green,
			R.drawable.selector_btn_wash_car_red };
	/**
	 * Never changed in this class; it is only passed to the shop-setting screen.
	 */
	private int carSelect = 0;

	/**
	 * Favourite icons, index 0 for not collected and 1 for collected.
	 */
	private int[] collectImages = {};
	
	/**
	 * 	点击收藏按钮管理收藏状态
	 * @param countView 收藏文本
	 * @param imageView	收藏图标
	 */
	private void toggleStoreUp(final ShopInfo shopDetail, final TextView countView, final ImageView imageView) {
		LoginUserBean user = getUserInfo();
		if (user == null) {
			CarPicker.showLoginDialog(getActivity(),getSupportFragmentManager(), 0);
		} else {
			VolleyHelper.cancelRequests(tag);
			showProgressDialog();
			String url = UrlConfig.addShopFavoriteUrl;
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("COMP_ID", shopDetail.getCompId());
			param.put("USER_ID", user.getUSER_ID());
			param.put("LICENSE_KEY", user.getLICENSE_KEY());
			VolleyHelper.postJson(url, param, new VolleyHelper.ResponseCallback<JSONObject>() {
				
				@Override
				public void onSuccess(JSONObject json) {
					boolean isRequestDone = true;
					dissProgressDialog();
					try {
						SdkLog.logError(json.toString());
						String statusCode = json.getString("STATUS_CODE");
						if ("1".equals(statusCode)) {
							int result = json.getInt("IS_COLLECT");
							// Empty count text is read as 0; text that is not a number makes
							// parseInt throw, which the catch below turns into a toast.
							String countStr = !TextUtils.isEmpty(countView.getText())
									? countView.getText().toString() : "0";
							int collectCount = Integer.parseInt(countStr);
							if (result == 1) {
								showToastMsg("添加收藏成功");
							
								imageView.setImageResource(collectImages[1]);
								countView.setText("" +(collectCount + 1));
							} else {
								showToastMsg("移除收藏成功");
								
								imageView.setImageResource(collectImages[0]);
								if (collectCount > 0) {
									countView.setText("" + (collectCount - 1));
								} else {
									countView.setText("0");
								}
							}
						}else if ("16".equals(statusCode)) {
							showToastMsg("");
							move2Login();
							getActivity().finish();
							return;
						}else{
							isRequestDone = false;
						}

						if (!isRequestDone) {
							String resultMsg = json.getString("RESULT_MSG");
							showToastMsg(resultMsg);
						}
					} catch (Exception e) {
						showToastMsg("");
						e.printStackTrace();
					}
				}

				@Override
				public void onError(VolleyError e) {
					showNoNetwork();
				}
			}, tag);
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Analytics page end, paired with onPageStart in onResume.
		MobclickAgent.onPageEnd("MyFoursMainActivity");
		MobclickAgent.onPause(this);
	}
}
