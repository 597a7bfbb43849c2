/*
 * Shows one store service's details, fetched from the server by the service id in the launch
 * intent, and offers the actions that fit its category. onCreate reads the extras, wires the views
 * and calls requestServiceDetail. Its success callback parses the reply into serviceDetail and
 * hands it to bindDetail, which fills the views and installs click handlers according to the first
 * class or category. The add-to-cart, pay and order-button handlers read serviceDetail, so they
 * are bound only in bindDetail, after a reply arrives. When the "from" extra equals
 * MainTainActivity's simple name, prices come from the intent, the bottom bar and cart icon are
 * hidden, and cart-count updates are skipped.
 */
package com.fenvarex.carnt.app.washcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.foursnew.FoursAppraiseActivity;
import com.fenvarex.carnt.app.foursnew.MyFoursMainActivity;
import com.fenvarex.carnt.app.maintain.MainTainActivity;
import com.fenvarex.carnt.app.maintain.TimeSplitMainActivity;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.ShoppingCarActivity;
import com.fenvarex.carnt.app.pay.UncertainPayActivity;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.app.washcar.bean.ServiceItem;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarCheckUtils;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.CartCountUtil;
import com.fenvarex.carnt.util.HighlightTextUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.PhoneUtil;
import com.fenvarex.carnt.util.ViewUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门店服务详情
 */
public class ServDetailForMainTainActivity extends BaseActivity {

	private TextView addToCartText;// 添加购物车
	private TextView payText;// 立即支付
	private Button ordersButton;
	private TextView priceText;// 服务价格
	private TextView originalPriceText;
	private TextView serviceTitle;
	private TextView descriptionText;// 服务描述
	private TextView carTypeText;// 车型服务范围
	private TextView shoppingCarCountText;// 购物车数量
	private TextView contentText;
	private TextView middleTitleText;
	/**
	 * Parsed server reply. It is null until requestServiceDetail succeeds and is read by the cart,
	 * pay and comment handlers.
	 */
	private ServiceItem serviceDetail;
	private View shoppingCarLayout;// 购物车容器
	private TextView commentCountText;// 评论数量
	private View commentLayout;
	/**
	 * Caller tag from the "from" extra. It is compared with MainTainActivity's simple name to
	 * switch to the maintenance-entry layout, description and pricing.
	 */
	private String fromSource;
	/**
	 * Index 0 is used by the cart-capable branches (first class "10007" and category "0"), index 1
	 * by categories "1" and "2".
	 */
	private int[] buttonBackgrounds = { R.drawable.selector_btn_wash_car_green, R.drawable.selector_btn_wash_car_red };
	/**
	 * Store id from the "comp_id" extra, passed on to UncertainPayActivity by the category "1"
	 * order button.
	 */
	private String compId = "";// 门店ID
	/**
	 * When true, paying goes through TimeSplitMainActivity instead of CoffeeOrderPayActivity.
	 * onCreate overwrites the initial true with a boolean extra that defaults to false when
	 * absent.
	 */
	private boolean showPayOptions = true;

	/**
	 * Packs the extras that onCreate and requestServiceDetail read back. servPrice and
	 * origPriceString take effect only when from equals MainTainActivity's simple name. desc is
	 * shown only in that case too, and only if the server's own description is non-empty.
	 */
	public static void launch(Activity context, String compId, String servId, String servPrice, String origPriceString, String desc,
			String from) {
		Intent intent = new Intent(context, ServDetailForMainTainActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("comp_id", compId);
		intent.putExtra("SERV_ID", servId);
		intent.putExtra("service_price", servPrice);
		intent.putExtra("detail_desc", desc);
		intent.putExtra("original_price", origPriceString);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail_for_maintain);
		// The right title icon opens the shopping cart, or a login dialog when no user is stored.
		initTitleMenuLeft("", null, R.drawable.shopping_car, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getUserInfo() == null) {
					CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
				} else {
					Intent intent = new Intent(getActivity(), ShoppingCarActivity.class);
					ActivityUtil.startActivity(getActivity(), intent);
				}

			}
		});
		showPayOptions = getIntent().getBooleanExtra("", false);
		commentCountText = (TextView) findViewById(R.id.tv_commond_count);
		commentLayout = findViewById(R.id.id_commond_layout);
		// Opens the store's reviews using the store id from the server reply, so taps before the
		// detail loads do nothing.
		commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (serviceDetail != null) {
					Intent intent = new Intent(getActivity(), FoursAppraiseActivity.class);
					intent.putExtra("COMP_ID", serviceDetail.getCompId());
					ActivityUtil.startActivity(getActivity(), intent);
				}
			}
		});
		ordersButton = (Button) findViewById(R.id.btn_orders);
		serviceTitle = (TextView) findViewById(R.id.tv_serv_title);
		priceText = (TextView) findViewById(R.id.tv_price);
		originalPriceText = (TextView) findViewById(R.id.tv_original_price);
		carTypeText = (TextView) findViewById(R.id.tv_car_type);
		descriptionText = (TextView) findViewById(R.id.tv_description);
		contentText = (TextView) findViewById(R.id.tv_content);
		shoppingCarCountText = (TextView) findViewById(R.id.tv_shopping_car_num);
		addToCartText = (TextView) findViewById(R.id.tv_add_2_car);
		payText = (TextView) findViewById(R.id.tv_pay);
		shoppingCarLayout = findViewById(R.id.layout_shopping_car);
		// The order button and the cart bar both start hidden; bindDetail decides which of them
		// the service category gets.
		ordersButton.setVisibility(View.INVISIBLE);
		middleTitleText = (TextView) findViewById(R.id.tv_title_middle);

		String id = getIntent().getStringExtra("SERV_ID");
		compId = getIntent().getStringExtra("comp_id");
		fromSource = getIntent().getStringExtra("from");
		String detailDesc = getIntent().getStringExtra("detail_desc");
		shoppingCarLayout.setVisibility(View.INVISIBLE);
		if (showPayOptions) {
			payText.setText("");
		}

		// With no service id no request is made, so the screen keeps empty views and never gets
		// the handlers bindDetail installs.
		if (!TextUtils.isEmpty(id)) {
			showProgressDialog();
			requestServiceDetail(id, detailDesc);
		}

		// Entry from the maintenance screen zeroes the bottom bar's top margin and hides it, along
		// with the extra view, the middle title, the car range and the cart icon.
		if (MainTainActivity.class.getSimpleName().equals(fromSource)) {
			View bottomView = findViewById(R.id.layout_bottom);
			((RelativeLayout.LayoutParams) bottomView.getLayoutParams()).topMargin = 0;
			bottomView.setVisibility(View.GONE);
			findViewById(R.id.hide_view).setVisibility(View.GONE);
			middleTitleText.setVisibility(View.GONE);
			carTypeText.setVisibility(View.GONE);

			// 不需要购物车图标
			findViewById(R.id.img_title_right).setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Attaches the add-to-cart and pay handlers. bindDetail calls it only for the cart-capable
	 * branches, after serviceDetail is set. Both handlers send the user to login first when no
	 * user is stored.
	 */
	private void bindClickListeners() {
		addToCartText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rapid repeat taps are ignored, so a double tap does not send two add-to-cart
				// requests.
				if (ViewUtil.isRapidClick(100L)) {
					return;
				}
				if (getUserInfo() == null) {
					showToastMsg("");
					move2Login();
				} else {
					addToCart();
				}
			}
		});

		payText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getUserInfo() == null) {
					showToastMsg("");
					move2Login();
				} else {
					// Paying proceeds only when CarCheckUtils confirms a car is added. The order
					// is one OrderSummary that holds this single service's order info.
					if (CarCheckUtils.checkCarAdded(ServDetailForMainTainActivity.this, null)) {
						if (serviceDetail != null) {

							String pricString = serviceDetail.getPrice();
							ArrayList<OrderSummary> arrayList = new ArrayList<OrderSummary>();
							OrderSummary summary = new OrderSummary();
							arrayList.add(summary);

							ArrayList infos = new ArrayList();
							infos.add(serviceDetail.toOrderInfo());
							summary.setItems(infos);
							// With pay options on, the order goes to TimeSplitMainActivity with
							// the store id, the current location and the first saved car.
							// Otherwise it goes straight to CoffeeOrderPayActivity with the
							// service price string.
							if (showPayOptions) {
								TimeSplitMainActivity.start(getActivity(), serviceDetail.getCompId(), LocationHelper.getInstance(
										getActivity()).getLonLat(), arrayList, null,
										MyApplication.getInstance().getCarsBean().get(0), MyFoursMainActivity.class.getSimpleName());

							} else {
								CoffeeOrderPayActivity.startCoffeePay(getActivity(), arrayList, pricString, 0, false);
							}

						}
					}
				}
			}
		});
	}

	/**
	 * Fills the views from detail and picks the action. First class "10007" and category "0" show
	 * a struck-through original price plus the cart bar. Category "1" shows a price range and an
	 * order button leading to UncertainPayActivity. Category "2" shows a range and a button that
	 * offers a phone call. The checks run in that order, so a "10007" item takes the first branch
	 * whatever its category.
	 */
	private void bindDetail(final ServiceItem detail, String descs) {
		if (detail != null) {
			serviceTitle.setText(detail.getServSubject());
			descriptionText.setText(detail.getServRescume());
			if (!TextUtils.isEmpty(detail.getServDesc())) {
				// The maintenance entry shows the description passed in the intent instead of the
				// server's, but only when the server's description is non-empty.
				if (MainTainActivity.class.getSimpleName().equals(fromSource)) {
					showDetailHtml(descs);
				} else {
					showDetailHtml(detail.getServDesc());
				}

			}
			carTypeText.setText(detail.getUseCarRange());

			// Single-item list that the category "1" order button hands to UncertainPayActivity.
			final ArrayList<ServiceItem> serviceList = new ArrayList<ServiceItem>(1);
			serviceList.add(detail);
			if ("10007".equals(detail.getServFirstClass())) {
				originalPriceText.setVisibility(View.VISIBLE);
				originalPriceText.setText("" + detail.getOriginalPrice());
				ViewUtil.strikeThrough(originalPriceText);
				priceText.setText("" + detail.getPrice());

				ordersButton.setText("");
				ordersButton.setBackgroundResource(buttonBackgrounds[0]);
				ordersButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getUserInfo() == null) {
							showToastMsg("");
							move2Login();
						} else {
							addToCart();
						}
					}
				});
				ordersButton.setVisibility(View.INVISIBLE);
				shoppingCarLayout.setVisibility(View.VISIBLE);
				bindClickListeners();
			} else if ("0".equals(detail.getServCategory())) {
				originalPriceText.setVisibility(View.VISIBLE);
				originalPriceText.setText("" + detail.getOriginalPrice());
				ViewUtil.strikeThrough(originalPriceText);
				priceText.setText("" + detail.getPrice());

				ordersButton.setText("");
				ordersButton.setBackgroundResource(buttonBackgrounds[0]);
				ordersButton.setVisibility(View.INVISIBLE);
				shoppingCarLayout.setVisibility(View.VISIBLE);
				bindClickListeners();
			} else if ("1".equals(detail.getServCategory())) {
				// Category "1" has no cart bar. Its price text joins the lower price with
				// getPriceMax instead of showing an original price.
				shoppingCarLayout.setVisibility(View.INVISIBLE);

				String priceUnit = detail.getPrice();
				String priceTitle = detail.getPriceMax();
				priceText.setText("" + priceUnit + "" + priceTitle);
				originalPriceText.setVisibility(View.GONE);
				ordersButton.setText("");
				ordersButton.setBackgroundResource(buttonBackgrounds[1]);
				ordersButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getUserInfo() == null) {
							showToastMsg("");
							move2Login();
						} else if (CarCheckUtils.checkCarAdded(ServDetailForMainTainActivity.this, null)) {
							Intent intent = new Intent(getActivity(), UncertainPayActivity.class);
							intent.putParcelableArrayListExtra("arrayList", serviceList);
							intent.putExtra("comp_id", compId);
							intent.putExtra("type", 2);
							ActivityUtil.startActivity(getActivity(), intent);
						}
					}
				});
			} else if ("2".equals(detail.getServCategory())) {
				String priceUnit = detail.getPrice();
				String priceTitle = detail.getPriceMax();
				priceText.setText("" + priceUnit + "" + priceTitle);
				originalPriceText.setVisibility(View.GONE);
				ordersButton.setText("");
				ordersButton.setBackgroundResource(buttonBackgrounds[1]);
				ordersButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final NoticetDialogFragment fragment = new NoticetDialogFragment();
						fragment.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {

							@Override
							public void onConfirm() {
								fragment.dismiss();
								// The phone number is recovered by stripping the prompt prefix
								// from the dialog text, so this prefix must match the one set in
								// setContent below.
								PhoneUtil.callPhone(getActivity(), fragment.getContent().replace("是否拨打电话 ", ""));
							}

							@Override
							public void onCancle() {
								if (fragment.isVisible()) {
									fragment.dismiss();
								}
							}
						});
						fragment.setContent("是否拨打电话 " + detail.getServPhone());
						fragment.show(getSupportFragmentManager(), NoticetDialogFragment.class.getName());

					}
				});

			}
			// The order button is made visible for every branch except "10007" and category "0",
			// which use the cart bar instead. An unrecognised category also shows the button,
			// without a handler from this method.
			if (!"10007".equals(detail.getServFirstClass())
					&& !"0".equals(detail.getServCategory())) {
				ordersButton.setVisibility(View.VISIBLE);
			}
			addToCartText.setText("" + detail.getPrice() + ")");
		}
		// The original price is hidden whenever its text equals the current price text; "50" and
		// "50" hide it, but "50" and "50.0" still show it. This runs after, and overrides, the
		// visibility set in the branches above.
		if (TextUtils.equals(detail.getOriginalPrice(), detail.getPrice())) {
			originalPriceText.setVisibility(View.GONE);
		} else {
			originalPriceText.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	private void showDetailHtml(String desc) {
		WebView webView = (WebView) findViewById(R.id.webview);

		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setBuiltInZoomControls(false);
		// 设置显示比例
		webView.getSettings().setUseWideViewPort(false);

		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		// 设置适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 不做任何处理而且消费点击事件，不让webview处理
				return true;
			}
		});
		// 设置从客户端加载数据
		webView.loadDataWithBaseURL("about:blank", desc, "text/html", "utf-8", null);
		// Returning true swallows link taps, so the WebView never navigates away from the loaded
		// description.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
	}

	/**
	 * Posts the service id, plus the user id when logged in, to the detail URL. Both callbacks
	 * dismiss the progress dialog that onCreate showed.
	 */
	private void requestServiceDetail(String servId, final String detailDesc) {
		String url = UrlConfig.servDetailUrl;
		Map<String, Object> map = new HashMap<String, Object>(1);
		map.put("SERV_ID", servId);
		if (getUserInfo() != null) {
			map.put("USER_ID", getUserInfo().getUSER_ID());
		}
		VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				dissProgressDialog();
				boolean isSuccess = false;
				try {
					SdkLog.logError(response.toString());
					String statusCode = response.getString("STATUS_CODE");
					// Only STATUS_CODE "1" counts as success. Other codes toast RESULT_MSG. A
					// missing key throws into the catch below and is only logged.
					if ("1".equals(statusCode)) {
						isSuccess = true;
						Gson gson = new Gson();
						// The whole reply object is mapped onto ServiceItem, so the service fields
						// are read from the top level of the response.
						serviceDetail = gson.fromJson(response.toString(), new TypeToken<ServiceItem>() {
						}.getType());

						if (MainTainActivity.class.getSimpleName().equals(fromSource)) {
							// 保养进入的， 显示的价格 重新设置
							String price = getIntent().getStringExtra("service_price");
							String originPrice = getIntent().getStringExtra("original_price");
							// Overriding the server prices with the intent's values also makes
							// bindDetail's final price comparison use these values.
							serviceDetail.setPrice(price);
							serviceDetail.setOriginalPrice(originPrice);

							bindDetail(serviceDetail, detailDesc);
						} else {
							bindDetail(serviceDetail, detailDesc);
						}
						// The comment count is set only after bindDetail returns, so an exception
						// inside bindDetail leaves it unset.
						String text = "" + serviceDetail.getComments() + "";
						commentCountText.setText(HighlightTextUtil.buildHighlightedText(getActivity(), text, R.color.gray_holo_dark, 0,
								false));
					}
					if (!isSuccess) {
						String msg = response.getString("RESULT_MSG");
						showToastMsg(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				dissProgressDialog();
				showToastMsg(getResources().getString(R.string.network_exception));
			}
		}, null);
	}

	/**
	 * Adds one unit of serviceDetail to the cart once a car is confirmed. Callers check login
	 * first, so userBean is non-null here. The request carries the user id, the license key, and a
	 * one-element PARAMS array holding the service id, quantity "1" and store id.
	 */
	private void addToCart() {
		if (CarCheckUtils.checkCarAdded(this, null)) {
			LoginUserBean userBean = getUserInfo();

			showProgressDialog();
			String url = UrlConfig.addToCartUrl;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("USER_ID", userBean.getUSER_ID());
			map.put("LICENSE_KEY", userBean.getLICENSE_KEY());
			JSONArray array = new JSONArray();
			try {
				JSONObject object = new JSONObject();
				object.put("SERV_ID", serviceDetail.getServId());
				object.put("QUANTITY", "1");
				object.put("COMP_ID", serviceDetail.getCompId());
				array.put(object);

			} catch (Exception e) {
			}
			map.put("PARAMS", array);

			VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject response) {
					SdkLog.logError(response.toString());
					dissProgressDialog();
					try {
						String statusCode = response.getString("STATUS_CODE");
						boolean isSuccess = false;
						if ("1".equals(statusCode)) {
							isSuccess = true;
							showToastMsg("");
							// 更新购物车
							int cartNum = Integer.parseInt(response.getString("SHOPPING_CART"));

							// The maintenance entry leaves the stored cart count untouched.
							if (!MainTainActivity.class.getSimpleName().equals(fromSource)) {
								CartCountUtil.saveCartCountAndShow(getActivity(), cartNum, shoppingCarCountText);
								shoppingCarCountText.setVisibility(View.GONE);
							}

						} else if ("16".equals(statusCode)) {
							showLoginKeyRunOutMsg();
							move2Login();
							finish();
							return;
						}
						if (!isSuccess) {
							String msg = response.getString("RESULT_MSG");
							showToastMsg(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(VolleyError error) {
					// A network failure only calls showNoNetwork; no result toast is shown.
					showNoNetwork();
				}
			}, url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the cart count each time the screen returns, for example from the cart screen,
		// except on maintenance entry.
		if (!MainTainActivity.class.getSimpleName().equals(fromSource)) {
			CartCountUtil.showCartCount(getActivity(), shoppingCarCountText);
			shoppingCarCountText.setVisibility(View.GONE);
		}

		// Analytics page start and end are paired across onResume and onPause under this class's
		// simple name.
		MobclickAgent.onPageStart(ServDetailForMainTainActivity.class.getSimpleName());
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(ServDetailForMainTainActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
