/*
 * Shows a promotion's web page inside a WebView and lets that page drive native navigation.
 * onCreate reads the activity id, status and origin from the intent, then loadActivityDetail posts
 * the id and parses the reply into vouchers. From the first voucher it builds the page URL, which
 * loadPage loads after setting up the WebView and the "control" JavaScript bridge. Script calls
 * reach JsInterface.droidAct, which opens order, service, maintenance, spray and other screens.
 * The share button uses the first voucher's share fields, and a completed share reports back to
 * two endpoints. Back handling steps through WebView history before leaving the screen.
 */
package com.fenvarex.carnt.app.voucher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareUtil;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.banpengnew.BanPengActivity;
import com.fenvarex.carnt.app.breakrules.BreakRulesActivity;
import com.fenvarex.carnt.app.coffeenew.CoffeeChooseShopActivity;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.maintain.MainTainActivity;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.MyOrderActivity;
import com.fenvarex.carnt.app.pay.MyOrderDetailActivity;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.Order;
import com.fenvarex.carnt.app.pay.bean.OrderItem;
import com.fenvarex.carnt.app.secondkill.SecondKillMainActivity;
import com.fenvarex.carnt.app.voucher.bean.VoucherActivity;
import com.fenvarex.carnt.app.washcar.BaoYangActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleWebActivity extends BaseActivity {
	/**
	 * Created in onCreate and destroyed in onDestroy; every other method assumes it is present.
	 */
	private WebView mWebView;
	/**
	 * Page URL built from the first voucher's link plus "&from=app". The phone suffix that
	 * loadPage adds is not kept here.
	 */
	private String url;
	private String actId;
	/**
	 * Origin marker from the intent. When it equals "this is welcome", leaving the screen opens
	 * HomeMainActivity instead of just finishing.
	 */
	private String from;
	/**
	 * Stays null until the detail request succeeds, so the share button does nothing before then.
	 * Only element 0 is ever read.
	 */
	private List<VoucherActivity> vouchers;
	private ProgressBar mProgressBar;
	/**
	 * Title-bar back action. It steps back through WebView history first and leaves the screen
	 * only when there is none, using the same rule as onKeyDown.
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				if ("this is welcome".equals(from)) {
					Intent intent = new Intent(SaleWebActivity.this,
							HomeMainActivity.class);
					ActivityUtil.startActivity(SaleWebActivity.this, intent);
					SaleWebActivity.this.finish();
				} else {
					ActivityUtil.finishActivity(getActivity());
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_web);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
		mWebView = (WebView) findViewById(R.id.webview);
		actId = getIntent().getStringExtra("act_id");
		String actStatus = getIntent().getStringExtra("act_status");
		from = getIntent().getStringExtra("from");
		ImageView sharetv = (ImageView) findViewById(R.id.img_title_right);
		// Screens opened with the welcome marker get only a back button. All others also get a
		// share icon that shares the first voucher's title, link, content and icon.
		if ("this is welcome".equals(from)) {
			initTitleMenuLeft("", backListener);
		} else {
			initTitleMenuLeft("", backListener, R.drawable.img_share,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (vouchers == null) {
								return;
							}
							ShareUtil.shareFunction(getActivity(), vouchers
									.get(0).getShareTitle(), vouchers.get(0)
									.getLinkUrl(), vouchers.get(0)
									.getShareContent(), vouchers.get(0)
									.getShareContent(), vouchers.get(0)
									.getLinkUrl(), vouchers.get(0)
									.getShareIcon(), new ShareListener());
						}
					});
		}

		// Status "3" or an empty id hides the share icon but keeps its listener.
		if ("3".equals(actStatus) || "".equals(actId)) {
			sharetv.setVisibility(View.INVISIBLE);
		}
		// The progress dialog is dismissed in the detail request's success callback.
		showProgressDialog();
		loadActivityDetail(actId);
	}

	private void loadPage(String url) {
		// Some of these settings are set twice, here and again through webSettings below; the
		// later call leaves the same value.
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setUseWideViewPort(false);
		// Exposes JsInterface to page script under the name "control". Each call to loadPage
		// registers a new instance under the same name.
		mWebView.addJavascriptInterface(new JsInterface(), "control");
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		// Consuming every long press keeps the WebView's own long-press handling, such as text
		// selection, from starting.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		// Passing true also removes disk-cached files, so each load fetches the page fresh.
		mWebView.clearCache(true);
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden at 100 and shown again when a new load reports lower progress.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					if (View.GONE == mProgressBar.getVisibility()) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		String httLlink = null;
		// The assignment changes only the parameter, which hides the field of the same name. For
		// example, link "L" becomes "L&from=app&loginPhone=" plus the user's TEL for the request,
		// while the field stays "L&from=app".
		if (getUserInfo() != null) {
			httLlink = url += "&loginPhone=" + getUserInfo().getTEL();
		} else {
			httLlink = url = url;
		}
		mWebView.loadUrl(httLlink);
	}

	/**
	 * Fetches the promotion by id and starts the page load. It runs from onCreate and again from
	 * onResume when a user is logged in, so a logged-in first start sends two requests and loads
	 * the page twice.
	 */
	private void loadActivityDetail(String actId) {
		final LoginUserBean bean = getUserInfo();

		String url = UrlConfig.activityByIdUrl;
		Map<String, Object> param = new HashMap<String, Object>();
		if (bean != null) {
			// The phone is sent only for a logged-in user. ACT_ID is always sent, even when it is
			// null.
			param.put("PHONE", bean.getTEL());
		}
		param.put("ACT_ID", actId);
		VolleyHelper.postJson(url, param,
				new VolleyHelper.ResponseCallback<JSONObject>() {

					@Override
					public void onSuccess(JSONObject response) {
						SdkLog.logError("根据ID获取活动详情------>>>>"
								+ response.toString());
						dissProgressDialog();
						boolean isSuccess = false;
						try {
							// Only STATUS_CODE "1" counts as success. Any other code shows
							// RESULT_MSG as a toast.
							if ("1".equals(response.getString("STATUS_CODE"))) {
								isSuccess = true;
								String json = response.getString("RESULT_DATA");
								Gson gson = new Gson();
								// The TypeToken gives Gson the generic list type, which a plain
								// class literal cannot express.
								vouchers = gson
										.fromJson(
												json,
												new TypeToken<List<VoucherActivity>>() {
												}.getType());
								if (getUserInfo() != null) {
									// Both login branches build the same URL. The login-dependent
									// part is added later in loadPage.
									SaleWebActivity.this.url = vouchers.get(0).getLinkUrl()
											+ "&from=app";
								} else {
									SaleWebActivity.this.url = vouchers.get(0).getLinkUrl()
											+ "&from=app";
								}
								loadPage(SaleWebActivity.this.url);
							}
							if (!isSuccess) {
								String resultMsg = response
										.getString("RESULT_MSG");
								showToastMsg(resultMsg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError error) {
						showNoNetwork();
					}
				}, url);
	}

	/**
	 * Receives the share outcome. Only a completed share triggers the two report requests; cancel
	 * and error do nothing.
	 */
	class ShareListener implements PlatformActionListener {

		@Override
		public void onCancel(Platform arg0, int arg1) {
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			reportShareCallback();
			reportShareRecord();
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
		}

	}

	/**
	 * Tells the server that this promotion was shared. USER_ID and LICENSE_KEY are added only for
	 * a logged-in user, while ACT_ID is always sent.
	 */
	public void reportShareCallback() {

		final LoginUserBean bean = getUserInfo();

		String url = UrlConfig.actShareCallbackUrl;
		Map<String, Object> param = new HashMap<String, Object>();
		if (bean != null) {
			param.put("USER_ID", bean.getUSER_ID());
			param.put("LICENSE_KEY", bean.getLICENSE_KEY());
		}
		param.put("ACT_ID", actId);
		VolleyHelper.postJson(url, param,
				new VolleyHelper.ResponseCallback<JSONObject>() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							boolean isSuccess = false;
							if ("1".equals(response.getString("STATUS_CODE"))) {
								isSuccess = true;
								SdkLog.logError("分享回掉成功");
							}
							if (!isSuccess) {
								String resultMsg = response
										.getString("RESULT_MSG");
								showToastMsg(resultMsg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError error) {
						showNoNetwork();
					}
				}, url);
	}

	// 上报分享记录
	private void reportShareRecord() {

		// Skipped entirely for guests. The response and any error are ignored.
		if (getUserInfo() != null) {
			String url = UrlConfig.actShareExpValueUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("USER_ID", getUserInfo().getUSER_ID());
			VolleyHelper.postJson(url, params,
					new VolleyHelper.ResponseCallback<JSONObject>() {

						@Override
						public void onSuccess(JSONObject response) {
						}

						@Override
						public void onError(VolleyError error) {
						}
					}, url);
		}

	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the superclass teardown runs.
		mWebView.destroy();
		super.onDestroy();
	}
	public class JsInterface{
		@JavascriptInterface  
        public void droidAct(String action){
			// The first five characters are dropped before parsing, so script must send five
			// prefix characters followed by a JSON object whose "action" field picks the branch.
			action = action.substring(5);
			try {
				String types="";
				JSONObject call = new JSONObject(action);
				types = call.getString("action");
				if("mychit".equals(types)){//我的优惠券
					Intent intent = new Intent(getActivity(),MyVouncherPageActivity.class);
					startActivity(intent);
				}else if("login".equals(types)){//登录
					move2Login();
				}else if("signIn".equals(types)){
					String desc = call.getString("desc");
					CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0,desc);
				}else if("orderList".equals(types)){
					String type = call.getString("type");
					// Order types "1" to "5" map to list tab indexes 0 to 4. Any other type does
					// nothing.
					if("1".equals(type)){//全部订单
						openOrderList(0);
					}else if("2".equals(type)){//待付款
						openOrderList(1);	
					}else if("3".equals(type)){//待使用
						openOrderList(2);
					}else if("4".equals(type)){//待评价
						openOrderList(3);
					}else if("5".equals(type)){//已退款
						openOrderList(4);
					}
				}else if("orderDetail".equals(types)){
					// TARGET_ID and type are read as ints. The id is turned back into a string for
					// the request, and type picks detail (1) or payment (2) in openOrderDetail.
					int orderId = call.getInt("TARGET_ID");
					int orderType = call.getInt("type");
					openOrderDetail(""+orderId,orderType);
				}else if("seckill".equals(types)){//秒杀
					String compId = call.getString("");
					
					// The first two characters of the value are dropped to get the schedule id
					// passed to SecondKillMainActivity.
					String scheduleId = compId.substring(2, compId.length());
					
					Intent intent = new Intent(getActivity(),SecondKillMainActivity.class);
					intent.putExtra("SECKILL_SCHEDULE_ID",scheduleId);
					intent.putExtra("city", "");
					startActivity(intent);
				}else if("".equals(types)){//进入门店
					String compId = call.getString("compId");
					if(compId!=null){
						int firstClass = call.getInt("firstClass");
						Intent intent = new Intent(getActivity(),MyFoursNewMainActivity.class);
						intent.putExtra("comp_id",compId);
						intent.putExtra("title",  "");
						intent.putExtra("firstClass", firstClass);
						startActivity(intent);
					}
				}else if("servDetail".equals(types)){//进入服务详情
					String compId = call.getString("");
					if(compId!=null){
						if(compId.startsWith("")){
							String servId = compId.substring(2, compId.length());
							Intent intent = new Intent(SaleWebActivity.this,CarGoodsDetailActivity.class);
							intent.putExtra("SERV_ID", servId);
							ActivityUtil.startActivity(SaleWebActivity.this, intent);
						}else if(compId.startsWith("")){
							String servId = compId.substring(2, compId.length());
							Intent intent = new Intent(SaleWebActivity.this,CarGoodsDetailActivity.class);
							intent.putExtra("SERV_ID", servId);
							ActivityUtil.startActivity(SaleWebActivity.this, intent);
						}
					}
				}else if("maintain".equals(types)){//进入保养
					// With no login, this branch uses a single cached guest car. With a login, it
					// uses the first car of the user's list; an empty or null list opens nothing.
					List<CarInfoBean> carsBean = MyApplication
							.getInstance().getCarsBean();
					if (MyApplication
							.getInstance().getLoginUser() == null) {// 非登录
						CarInfoBean carsBeanFromCache = MyApplication
								.getInstance().getCarsBeanUnLoginCache();
						if (carsBeanFromCache != null) {
							// A cached car with no mileage or mileage "0" goes to BaoYangActivity
							// with display names. A car with mileage goes to MainTainActivity.
							if (TextUtils.isEmpty(carsBeanFromCache.getMile())
									|| "0".equals(carsBeanFromCache.getMile())) {
								// Two names are built from one car: brand "A", set "B" and model
								// "C" give "A B C" for display and "A_B_C".
								String carName = carsBeanFromCache.getBrand()
										+ " " + carsBeanFromCache.getSet()
										+ " " + carsBeanFromCache.getModel();
								String carNameReal = carsBeanFromCache
										.getBrand()
										+ "_"
										+ carsBeanFromCache.getSet()
										+ "_"
										+ carsBeanFromCache.getModel();
								Intent intent = new Intent(
										getActivity(),
										BaoYangActivity.class);
								intent.putExtra("", carName);
								intent.putExtra("", carNameReal);
								intent.putExtra("", 0);
								// The cached guest car's mileage is set to "0" before it is passed
								// along.
								carsBeanFromCache.setMile("0");
								intent.putExtra("carbean", carsBeanFromCache);
								ActivityUtil.startActivity(getActivity(),
										intent);
							} else {
								Intent intent = new Intent(getActivity(),
										MainTainActivity.class);
								intent.putExtra("",carsBeanFromCache);
								startActivity(intent);
							}
						} else {// 无缓存车型
							Intent intent = new Intent(getActivity(),
									BaoYangActivity.class);
							intent.putExtra("", "");
							intent.putExtra("", "");
							intent.putExtra("", "");
							ActivityUtil.startActivity(getActivity(), intent);
						}
					} else {

						if (carsBean != null && carsBean.size() > 0) {

							CarInfoBean carsBeanLoginCache = carsBean.get(0);
							String carMile = carsBeanLoginCache.getMile();
							if (TextUtils.isEmpty(carMile)) {
								carMile = "";
							}
							String carName = carsBeanLoginCache.getBrand() + " "
									+ carsBeanLoginCache.getSet() + " "
									+ carsBeanLoginCache.getModel();
							String carNameReal = carsBeanLoginCache.getBrand()
									+ "_" + carsBeanLoginCache.getSet() + "_"
									+ carsBeanLoginCache.getModel();

							// A blank brand (empty, null or a single space) or a missing or "0"
							// mileage sends the user to BaoYangActivity. Only a complete car
							// reaches MainTainActivity.
							if ("".equals(carsBeanLoginCache.getBrand())
									|| TextUtils.isEmpty(carsBeanLoginCache
											.getBrand())
									|| " ".equals(carsBeanLoginCache.getBrand())
									|| TextUtils.isEmpty(carsBeanLoginCache
											.getMile())
									|| "0".equals(carsBeanLoginCache.getMile())) {
								Intent intent = new Intent(getActivity(),
										BaoYangActivity.class);
								intent.putExtra("", carName);
								intent.putExtra("", carNameReal);
								intent.putExtra("", carMile);
								intent.putExtra("carbean", carsBeanLoginCache);
								ActivityUtil.startActivity(getActivity(),
										intent);
							} else {
								Intent intent = new Intent(getActivity(),
										MainTainActivity.class);
								intent.putExtra("", carsBeanLoginCache);
								ActivityUtil.startActivity(getActivity(),
										intent);
							}
						}
					}
				}else if("spray".equals(types)){//进入钣喷
					List<CarInfoBean> carsBean = MyApplication
							.getInstance().getCarsBean();
					if (MyApplication
							.getInstance().getLoginUser() == null) {// 非登录
						CarInfoBean carsBeanFromCache = MyApplication
								.getInstance().getCarsBeanUnLoginCache();
						// Guests reach BanPengActivity either way; the cached car is attached only
						// when one exists.
						if (carsBeanFromCache != null) {
								Intent intent = new Intent(SaleWebActivity.this.getActivity(),
										BanPengActivity.class);
								intent.putExtra("",carsBeanFromCache);
								startActivity(intent);
						} else {// 无缓存车型
							Intent intent = new Intent(getActivity(),
									BanPengActivity.class);
							startActivity(intent);
						}
					} else {
						if (carsBean != null && carsBean.size() > 0) {
							CarInfoBean carsBeanLoginCache = carsBean.get(0);
							String carMile = carsBeanLoginCache.getMile();
							if (TextUtils.isEmpty(carMile)) {
								carMile = "";
							}
							String carName = carsBeanLoginCache.getBrand() + " "
									+ carsBeanLoginCache.getSet() + " "
									+ carsBeanLoginCache.getModel();
							String carNameReal = carsBeanLoginCache.getBrand()
									+ "_" + carsBeanLoginCache.getSet() + "_"
									+ carsBeanLoginCache.getModel();
							// Only a blank brand sends the user to BaoYangActivity, with the
							// "banpeng" flag set to true. Mileage is passed along but not checked
							// here.
							if ("".equals(carsBeanLoginCache.getBrand())
									|| TextUtils.isEmpty(carsBeanLoginCache
											.getBrand())
									|| " ".equals(carsBeanLoginCache.getBrand())) {
								Intent intent = new Intent(SaleWebActivity.this.getActivity(),
										BaoYangActivity.class);
								intent.putExtra("", carName);
								intent.putExtra("", carNameReal);
								intent.putExtra("", carMile);
								intent.putExtra("carbean", carsBeanLoginCache);
								intent.putExtra("banpeng", true);
								ActivityUtil.startActivity(SaleWebActivity.this.getActivity(),
										intent);
							} else {
								Intent intent = new Intent(SaleWebActivity.this.getActivity(),
										BanPengActivity.class);
								intent.putExtra("", carsBeanLoginCache);
								ActivityUtil.startActivity(SaleWebActivity.this.getActivity(),
										intent);
							}
						}
					}
				}else if("illegal".equals(types)){//进入违章
					Intent intent = new Intent(SaleWebActivity.this.getActivity(), BreakRulesActivity.class);
					ActivityUtil.startActivity(SaleWebActivity.this.getActivity(), intent);
				}else if("".equals(types)){//进入选择门店
					Intent intent = new Intent(SaleWebActivity.this.getActivity(), CoffeeChooseShopActivity.class);
					ActivityUtil.startActivity(SaleWebActivity.this.getActivity(), intent);
				}else if("".equals(types)){
					Intent intent = new Intent(SaleWebActivity.this, HomeMainActivity.class);
					intent.putExtra("extra_tab", 2);
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
	}
	/**
	 * The tab index is used only for a logged-in user. A guest gets the login dialog and no order
	 * screen.
	 */
	private void openOrderList(int type){
		if(getUserInfo()!=null){//登录了
			Intent intent = new Intent(getActivity(),MyOrderActivity.class);
			intent.putExtra("type",type);
			ActivityUtil.startActivity(getActivity(), intent);
		}else{
			CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(),0);
		}
	}
	/**
	 * Loads one order for the detail or payment screen. Guests get the login dialog and no request
	 * is sent.
	 */
	private void openOrderDetail(final String orderId,final int type) {
		if (getUserInfo() == null) {
			CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
			return;
		}
		String url = UrlConfig.orderDetailUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ORDER_ID",orderId);
		params.put("USER_ID", getUserInfo().getUSER_ID());
		params.put("LICENSE_KEY", getUserInfo().getLICENSE_KEY());
		VolleyHelper.postJson(url, params,
				new VolleyHelper.ResponseCallback<JSONObject>() {

					@Override
					public void onSuccess(JSONObject response) {
						SdkLog.logError("" + response.toString());
						boolean isSuccess = false;
						try {
							if ("1".equals(response.getString("STATUS_CODE"))) {
								isSuccess = true;
								String json = response.getString("RESULT_DATA");
								Gson gson = new Gson();
								List<Order> data = gson.fromJson(json,
										new TypeToken<List<Order>>() {
										}.getType());
								if (data != null && data.size() > 0) {
									for (int i = 0; i < data.size(); i++) {
										Order order = data.get(i);
										// Orders with source 3 get their detail list replaced by
										// two items. The first uses the confirmed and listed
										// prices from the Pahi fields, the second those from the
										// Buss fields. Both share the service id and carry the
										// order status as their selected index.
										if (order.getOrderSource() == 3) {
											ArrayList<OrderItem> detaillistT = new ArrayList<OrderItem>(
													2);
											OrderItem detailT = new OrderItem();
											detaillistT.add(detailT);
											detailT.setPrice(order
													.getPahiConfirmPrice());
											detailT.setOriginalPrice(order
													.getPahiPrice());
											detailT.setServiceId(order
													.getServId());
											detailT.setSelectedIndex(order
													.getStatus());
											detailT.setSubject("");
											detailT.setSelected(true);

											OrderItem detailT2 = new OrderItem();
											detailT2.setPrice(order
													.getBussConfirmPrice());
											detailT2.setOriginalPrice(order
													.getBussPrice());
											detailT2.setServiceId(order
													.getServId());
											detailT2.setSelectedIndex(order
													.getStatus());
											detailT2.setSubject("");
											detailT2.setSelected(true);
											detaillistT.add(detailT2);
											order.setDetailList(detaillistT);
										}
									}
							
									// Only the first order is used to navigate. SERV_PHONE is
									// optional and defaults to an empty string.
									Order order = data.get(0);
									String phone = "";
									if (response.has("SERV_PHONE")) {
										phone = response.getString("SERV_PHONE");
									}
									// Type 1 opens the order detail screen with the service phone.
									// Type 2 opens payment. Any other type fetches the order but
									// opens nothing.
									if (type == 1) {
										Intent intent = new Intent(getActivity(),
												MyOrderDetailActivity.class);
										intent.putExtra("myorderid", orderId);
										intent.putExtra("ourPhone", phone);
										ActivityUtil.startActivity(getActivity(),
												intent);
									} else if (type == 2) {
										ArrayList<OrderSummary> summaries = new ArrayList<OrderSummary>();
										OrderSummary summaryT = new OrderSummary();
										summaries.add(summaryT);
										ArrayList<CartItem> itemList = new ArrayList<CartItem>();
										ArrayList<OrderItem> detaillist = order
												.getDetailList();
										String price = "";
										boolean isInCludeLtj = false;
										for (int j = 0; j < detaillist.size(); j++) {
											OrderItem orderitem = detaillist
													.get(j);
											// The total starts as an empty string and each item's
											// single price is added through NumberUtil.addAmounts.
											// Each item also becomes a cart item for one summary.
											price = NumberUtil.addAmounts(price,
													orderitem.getSinglePrice());
											CartItem cartItem = orderitem
													.toCartItem(
															order.getShopName(),
															order.getCompId());
											itemList.add(cartItem);
											// The flag is set when any item's first class equals
											// "10008", and it is passed to the payment screen.
											if (orderitem.getFirstClass().equals(
													"" + 10008)) {
												isInCludeLtj = true;
											}
										}
										summaryT.setItems(itemList);
										CoffeeOrderPayActivity
												.startCoffeePayWithOrder(
														getActivity(), summaries,
														price, 0, false,
														order.getOrderId(),
														isInCludeLtj);
									}
								}
							}
							if (!isSuccess) {
								String resultMsg = response
										.getString("RESULT_MSG");
								showToastMsg(resultMsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError error) {
						showNoNetwork();
					}
				}, url);
	}
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean isBackHandled = false;
		// Only the first back event of a press is handled here. Repeats and other keys go to the
		// superclass.
		if ((paramInt == KeyEvent.KEYCODE_BACK)
				&& (paramKeyEvent.getRepeatCount() == 0)) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				if ("this is welcome".equals(from)) {
					Intent intent = new Intent(this, HomeMainActivity.class);
					ActivityUtil.startActivity(this, intent);
					finish();
				} else {
					ActivityUtil.finishActivity(getActivity());
				}
			}
			isBackHandled = true;
		} else {
			isBackHandled = super.onKeyDown(paramInt, paramKeyEvent);
		}
		return isBackHandled;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SaleWebActivity");
		MobclickAgent.onResume(this);
		// Reloading on resume for a logged-in user lets the page pick up the user's phone after a
		// login made in another screen.
		if (getUserInfo() != null) {
			loadActivityDetail(actId);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SaleWebActivity");
		MobclickAgent.onPause(this);
	}
	/**
	 * Launch helper for callers. It sets no "from" extra, so screens opened this way always show
	 * the share icon and simply finish on back.
	 */
	public static void start(Activity activity,String actId,String actStatus){
		Intent intent = new Intent(activity,SaleWebActivity.class);
		intent.putExtra("act_id",actId);
		intent.putExtra("act_status",actStatus);
		ActivityUtil.startActivity(activity, intent);
	}
}
