/*
 * Shows the logged-in user's shopping cart as one list per company and lets the user pick item
 * attributes in a slide-up panel, delete items, sync edits and go on to payment. onCreate wires
 * the views and schedules loadCartData, which posts to the cart URL, splits RESULT_DATA into
 * groups by the comma-separated COMP_IDS and hands them to CartAdapter. The adapter calls back
 * through onAttrChosen and onAttributeChanged. The tv_hide_attr click then writes the edited
 * product back into the adapter data and adjusts the total. Every network call needs a logged-in
 * user, and a STATUS_CODE of 16 sends the user to login and closes the screen.
 */
package com.fenvarex.carnt.app.pay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffee.bean.CoffeeShopAddress;
import com.fenvarex.carnt.app.pay.adapter.AttributeAdapter;
import com.fenvarex.carnt.app.pay.adapter.CartAdapter;
import com.fenvarex.carnt.app.pay.adapter.CartAttrListener;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CartCountUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车Acitity
 */
public class ShoppingCarActivity extends BaseActivity implements AttributeAdapter.AttributeListener, CartAttrListener.Callback{

	private TextView hideAttrText, attrText, totalText;
	private ImageView hideImage, headImage;
	private LinearLayout noMsgLayout;

	private View blackMask, rootLayout;

	private TextView priceText;

	private ListView attrListView;

	private AttributeAdapter attrAdapter;

	private RelativeLayout attrLayout;
	private CheckBox selectAllBox;
	private Button promptButton;

	/**
	 * Measured height of the attribute panel, used as its off-screen translationY in the slide
	 * animations; it stays 0 until a layout pass reports it.
	 */
	private int attrLayoutHeight;

	private CartAdapter cartAdapter = null;

	/**
	 * Created on the main thread with its looper, so the delayed cart load runs on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Price of the product in the attribute panel, base service price plus every chosen
	 * attribute's price; set by onAttributeChanged and read when the panel is confirmed.
	 */
	private Double totalPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_car);
		initTitleMenuLeft("购物车", null);

		cartAdapter = new CartAdapter(this);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(cartAdapter);

		rootLayout = findViewById(R.id.layout_root);
		totalText = (TextView) findViewById(R.id.tv_total);
		selectAllBox = (CheckBox) findViewById(R.id.cb_select_all);
		attrLayout = (RelativeLayout) findViewById(R.id.layout_attr_show);
		hideImage = (ImageView) findViewById(R.id.img_hideen);
		hideAttrText = (TextView) findViewById(R.id.tv_hide_attr);
		blackMask = findViewById(R.id.view_black);
		noMsgLayout = (LinearLayout) findViewById(R.id.layout_nomsg_prompt);
		promptButton = (Button) findViewById(R.id.btn_prompt);

		headImage = (ImageView) findViewById(R.id.img_head_shopping);
		priceText = (TextView) findViewById(R.id.tv_price);
		attrText = (TextView) findViewById(R.id.tv_attr);
		attrListView = (ListView) findViewById(R.id.attr_listview);
		attrAdapter = new AttributeAdapter(getActivity(),null);
		attrListView.setAdapter(attrAdapter);

		hideAttrText.setOnClickListener(clickListener);
		hideImage.setOnClickListener(clickListener);
		promptButton.setOnClickListener(clickListener);
		findViewById(R.id.tv_pay).setOnClickListener(clickListener);

		// Content stays invisible until loadCartData gets at least one company group, so an empty
		// or failed load never shows the totals bar.
		rootLayout.setVisibility(View.INVISIBLE);

		// Records the panel height after layout for showAttrLayer/hideAttrLayer; the listener
		// removes itself only on API 16 and up, and on older versions it keeps refreshing the
		// height on every layout pass.
		attrLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				attrLayoutHeight = attrLayout.getHeight();
				if (Build.VERSION.SDK_INT >= 16) {
					attrLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});

		// Selection is applied to all items only when the adapter has rows, but the label toggles
		// between "反选" and "全选" either way.
		selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if (cartAdapter != null && cartAdapter.getCount() > 0) {
					cartAdapter.selectAll(checked);
				}
				if (checked) {
					selectAllBox.setText("反选");
				} else {
					selectAllBox.setText("全选");
				}
			}
		});

		// The adapter reports its total string here; this text is also what the pay click passes
		// on as the "sum" extra.
		cartAdapter.setTotalListener(new CartAdapter.TotalListener() {

			@Override
			public void onTotalChanged(String totalStr) {
				totalText.setText(totalStr);
			}
		});

		// The dialog is dismissed by the load's success callback, or at once when no user is
		// logged in; the load itself runs 100 ms later through handler.
		showProgressDialog();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadCartData();
			}
		}, 100);
	}

	/**
	 * Recomputes the panel price as the service price plus the last-picked value price of each
	 * chosen attribute, and builds the "已选" label from the same attributes. An attribute counts
	 * only when its selected value is non-null and its chosen flag is non-zero. Example: service
	 * price 20 with chosen attributes priced 3 and 5 gives totalPrice 28.0 and "¥28.0". The head
	 * image uses imgUrl when it is non-empty, otherwise the item's own image.
	 */
	@Override
	public void onAttributeChanged(CartItem cartItem, String imgUrl) {
		String selAttrs = "";
		totalPrice = Double.parseDouble(cartItem.getServicePrice());
		if(TextUtils.isEmpty(imgUrl)){
			ImageHelper.displayImage(cartItem.getImage(), headImage, 0);
		}else{
			ImageHelper.displayImage(imgUrl, headImage, 0);
		}

		Double totalAttrPrice = 0d;
		for (CartItem.CartAttribute attribute : cartItem.getAttributes()) {
			if (attribute.getSelectedBean() != null && attribute.getSelectedBean().getChosen() != 0) {
				totalAttrPrice += Double.parseDouble(attribute.getLastBean().getPrice());
				selAttrs += "  ［" + attribute.getType() + "］" + attribute.getLastBean().getServiceName();
			}
		}
		double servicePrice = Double.parseDouble(cartItem.getServicePrice());
		totalPrice = totalAttrPrice + servicePrice;
		priceText.setText("¥" + totalPrice);
		if (TextUtils.isEmpty(selAttrs)) {
			attrText.setText("请选择商品属性");
		} else {
			attrText.setText("已选:" + selAttrs);
		}
	}

	/**
	 * Opens the attribute panel for the product at child index childPos and keeps that index in
	 * selectedChild for the confirm click on tv_hide_attr. The panel shows the product's stored
	 * price and the attribute text from the adapter. A fresh layout listener re-measures the
	 * panel, since its content has changed.
	 */
	@Override
	public void onAttrChosen(int childPos,CartItem product, String attrText) {
		this.selectedChild = childPos;
		showAttrLayer();
		attrAdapter.setProduct(product);
		ImageHelper.displayImage(product.getImage(), headImage, 0);
		priceText.setText("¥" + product.getPrice());
		this.attrText.setText("已选:" + attrText);
		attrLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				attrLayoutHeight = attrLayout.getHeight();
				if (Build.VERSION.SDK_INT >= 16) {
					attrLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
	}

	/**
	 * Without a logged-in user it dismisses the dialog, sends the user to login and finishes.
	 * Otherwise any pending request for the same URL is cancelled first, so only the latest
	 * response fills the adapter.
	 */
	private void loadCartData() {
		final LoginUserBean user = getUserInfo();
		//判断是否登录
		if (user == null) {
			dissProgressDialog();
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
		} else {
			String url = UrlConfig.shopCartUrl;
			VolleyHelper.cancelRequests(url);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("USER_ID", user.getUSER_ID());
			params.put("LICENSE_KEY", user.getLICENSE_KEY());
			VolleyHelper.ResponseCallback<JSONObject> callback = new VolleyHelper.ResponseCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject resultJson) {
					SdkLog.logError(resultJson.toString());
					dissProgressDialog();
					boolean success = false;

					try {
						String statusCode = resultJson.getString("STATUS_CODE");
						if ("1".equals(statusCode)) {
							// Items with first class 10008 or 10007 get IMG_URL prefixed to their
							// image path; all others use their shop photo instead.
							String shopImgURL = resultJson.getString("IMG_URL");
							String compIdJson = resultJson.getString("COMP_IDS");
							String result = resultJson.getString("RESULT_DATA");
							// An empty COMP_IDS is treated as an empty cart: the empty-state
							// layout is shown and the adapter gets no data.
							if (!TextUtils.isEmpty(compIdJson)) {
								noMsgLayout.setVisibility(View.GONE);
								ArrayList<CartItem> itemList = new Gson().fromJson(result, new TypeToken<ArrayList<CartItem>>() {}.getType());

								// Creates one bucket per company id in COMP_IDS order. Each item
								// goes into the first bucket whose id equals its company id, and
								// items matching no id are left out. Example: COMP_IDS "7,9" with
								// items of companies 9, 7, 9 gives [[the 7 item], [both 9 items]].
								String[] comIds = compIdJson.split(",");
								ArrayList<ArrayList<CartItem>> cartItemList = new ArrayList<ArrayList<CartItem>>(comIds.length);
								for (int i = 0; i < comIds.length; i++) {
									cartItemList.add(new ArrayList<CartItem>());
								}

								for (int index = 0; index < itemList.size(); index++) {
									CartItem item = itemList.get(index);
									if("10008".equals(item.getFirstClass())||"10007".equals(item.getFirstClass())){
										item.setImage(shopImgURL+item.getImage());
									}else{
										item.setImage(item.getShopPhoto());
									}
									for (int i = 0; i < comIds.length; i++) {
										if (item.getCompanyId().equals(comIds[i])) {
											cartItemList.get(i).add(item);
											break;
										}
									}
								}
								// Sets each attribute's default: every value with chosen == 1
								// becomes both the selected and the last value, so if several are
								// marked, the last one in list order wins.
								if (cartItemList != null && cartItemList.size() > 0) {
									for (int i = 0; i < cartItemList.size(); i++) {
										ArrayList<CartItem> cartItems = cartItemList.get(i);
										for (int j = 0; j < cartItems.size(); j++) {
											CartItem cartItem = cartItems.get(j);
											if (cartItem.getAttributes() != null
													&& cartItem.getAttributes().size() > 0) {
												List<CartItem.CartAttribute> attributes = cartItem
														.getAttributes();

												for (int k = 0; k < attributes.size(); k++) {
													for (CartItem.CartAttribute.AttributeValue value : attributes
															.get(k).getAttributes()) {
														// 初始化属性默认值
														if (value.getChosen() == 1) {
															attributes
																	.get(k)
																	.setSelectedBean(
																			value);
															attributes
																	.get(k)
																	.setLastBean(
																			value);
														}
													}
												}
											}
										}
									}
								}

								cartAdapter.setData(cartItemList);
								if (cartItemList.size() > 0) {
									// The total text starts at "0" whenever groups are shown, and
									// the content is made visible.
									totalText.setText("0");
									rootLayout.setVisibility(View.VISIBLE);
								}

								// SHOPPING_CART is stored as the cart count; a non-numeric value
								// throws into the catch below after the adapter already holds the
								// data.
								int cartItemCount = Integer
										.parseInt(resultJson
												.getString("SHOPPING_CART"));
								CartCountUtil.saveCartCount(getActivity(), cartItemCount);
							} else {
								noMsgLayout.setVisibility(View.VISIBLE);
							}

							success = true;
						}else if ("16".equals(statusCode)){
							showLoginKeyRunOutMsg();
							move2Login();
							finish();
							return;
						}

						// Any status other than 1 or 16 shows RESULT_MSG as a toast; status 16
						// returns early, so no toast appears for it.
						if (!success) {
							String resultMsg = resultJson.getString("RESULT_MSG");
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
			};
			VolleyHelper.postJson(url, params, callback, url);
		}
	}

	/**
	 * Posts each item's CART_ID and QUANTITY as PARAMS. Items that have attributes also get an
	 * ATTR_LIST of TYPE plus the selected value's service id. On status 1 every sent item is
	 * disabled and the list is redrawn.
	 */
	public void syncCartItems(final List<CartItem> items) {
		String url = UrlConfig.editCartUrl;
		final LoginUserBean user = getUserInfo();

		if (user == null) {
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
		} else {
			showProgressDialog();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("USER_ID", user.getUSER_ID());
			params.put("LICENSE_KEY", user.getLICENSE_KEY());
			JSONArray array = new JSONArray();
			try {
				for (int j = 0; j < items.size(); j++) {
					CartItem cartItem = items.get(j);
					JSONObject object = new JSONObject();
					object.put("CART_ID", cartItem.getCartId());
					object.put("QUANTITY", cartItem.getQuantity());
					if (cartItem.getAttributes() != null
							&& cartItem.getAttributes().size() > 0) {
						JSONArray arrayAttr = new JSONArray();
						List<CartItem.CartAttribute> attributes = cartItem.getAttributes();
						// An exception while building one item's ATTR_LIST is swallowed, so that
						// list keeps only the attributes added before the failure. An exception in
						// the outer loop stops further items from being added.
						try {
							for (int i = 0; i < attributes.size(); i++) {
								JSONObject jObj = new JSONObject();
								CartItem.CartAttribute.AttributeValue selected = attributes
										.get(i).getSelectedBean();
								jObj.put("TYPE", attributes.get(i).getType());
								jObj.put("ATTRIBURE", selected.getServiceId());
								arrayAttr.put(jObj);
							}
						} catch (Exception e) {

						}
						object.put("ATTR_LIST", arrayAttr);
					}
					array.put(object);
				}
			} catch (Exception e) {

			}
			params.put("PARAMS", array);

			VolleyHelper.ResponseCallback<JSONObject> callback = new VolleyHelper.ResponseCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject resultJson) {
					SdkLog.logError(resultJson.toString());
					dissProgressDialog();
					boolean success = false;

					try {
						String statusCode = resultJson.getString("STATUS_CODE");
						if ("1".equals(statusCode)) {
							// Only the items passed in are disabled; other rows in the adapter
							// keep their state.
							for (int j = 0; j < items.size(); j++) {
								items.get(j).setEnabled(false);
							}
							cartAdapter.notifyDataSetChanged();

							success = true;
						}else if ("16".equals(statusCode)){
							showLoginKeyRunOutMsg();
							move2Login();
							finish();
							return;
						}

						if (!success) {
							String resultMsg = resultJson.getString("RESULT_MSG");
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
			};
			VolleyHelper.postJson(url, params, callback, url);
		}
	}

	/**
	 * Deletes one cart entry on the server by CART_ID, then removes it from the adapter at
	 * position. When the adapter becomes empty, the content hides and the empty state shows. The
	 * stored cart count drops by exactly 1.
	 */
	public void removeCartItem(final CartItem item, final int position) {
		final LoginUserBean user = getUserInfo();
		if (user == null) {
			showLoginKeyRunOutMsg();
			move2Login();
			finish();
		} else {
			showProgressDialog();
			String url = UrlConfig.removeFromCartUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("USER_ID", user.getUSER_ID());
			params.put("LICENSE_KEY", user.getLICENSE_KEY());
			params.put("CART_ID", item.getCartId());
			VolleyHelper.ResponseCallback<JSONObject> callback = new VolleyHelper.ResponseCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject resultJson) {
					SdkLog.logError(resultJson.toString());
					dissProgressDialog();
					boolean success = false;

					try {
						String statusCode = resultJson.getString("STATUS_CODE");
						if ("1".equals(statusCode)) {
							cartAdapter.removeGoods(item, position);
							if (cartAdapter.getCount() == 0) {
								rootLayout.setVisibility(View.INVISIBLE);
								noMsgLayout.setVisibility(View.VISIBLE);
							}
							CartCountUtil.decreaseCartCount(getActivity(), 1);
							success = true;
						}else if ("16".equals(statusCode)){
							showLoginKeyRunOutMsg();
							move2Login();
							finish();
							return;
						}

						if (!success) {
							String resultMsg = resultJson.getString("RESULT_MSG");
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
			};
			VolleyHelper.postJson(url, params, callback, url);
		}
	}

	/**
	 * Handles four clicks: the pay button, the two panel-closing controls (img_hideen and
	 * tv_hide_attr) and the empty-cart prompt button.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_pay:

					// 咖啡商品不能与其他商品一起下单
					ArrayList<OrderSummary> beans = cartAdapter.getCheckedShops();
					// With no checked shop the click does nothing.
					if(beans==null||beans.size()==0){
						break;
					}
					// If any checked item has first class 10008, every checked item across all
					// shops must also be 10008; otherwise a toast is shown and payment is not
					// started. Example: a 10008 item checked together with an item of any other
					// class is refused.
					for (int i = 0; i <= beans.size() - 1; i++) {
						List<CartItem> items = beans.get(i).getItems();

						for (CartItem bean : items) {
							if (bean.getFirstClass().equals("10008")) {
								for (int j = 0; j <= beans.size() - 1; j++) {
									List<CartItem> cartItems = beans.get(j).getItems();
									for (CartItem cartItem : cartItems) {
										if (!cartItem.getFirstClass().equals("10008")) {
											showToastMsg("请把咖啡与其他商品分开下单!");
											return;
										}
									}
								}
							}
						}
					}
										
					// The payment screen gets the total text as "sum" and the checked shops. It
					// gets isCoffeeFirstClass true when any checked item is 10008. Request code
					// 102 lets onActivityResult remove the checked items after an OK result.
					Intent intent = new Intent(getActivity(), CoffeeOrderPayActivity.class);
					intent.putExtra("sum", totalText.getText().toString().replace("", ""));
					for(int i=0;i<=beans.size()-1;i++){
						List<CartItem> items = beans.get(i).getItems();
						for(CartItem bean : items){
							if(bean.getFirstClass().equals("10008")){
								intent.putExtra("isCoffeeFirstClass",true);
								break;
							}
						}
					}
					intent.putParcelableArrayListExtra("arrayList", beans);
					ActivityUtil.startActivityForResult(getActivity(), intent, 102);
				    break;

				// Marks each attribute's current selected value as chosen and stores it as the
				// last value, then slides the panel away without writing to the adapter data.
				case R.id.img_hideen:
					List<CartItem.CartAttribute> attributes = attrAdapter.getProduct().getAttributes();
					for (CartItem.CartAttribute cartAttribute : attributes) {
						cartAttribute.getSelectedBean().setChosen(1);
						cartAttribute.setLastBean(cartAttribute.getSelectedBean());
					}
					hideAttrLayer();
					break;

				// The empty-cart prompt opens the home screen on tab 2 and closes the cart.
				case R.id.btn_prompt:
					Intent intent2 = new Intent(ShoppingCarActivity.this, HomeMainActivity.class);
					intent2.putExtra("extra_tab", 2);
					startActivity(intent2);
					finish();
					break;

				// Confirming requires every attribute to have a chosen value; the first unchosen
				// one is named in a toast and the panel stays open.
				case R.id.tv_hide_attr:
					CartItem product = attrAdapter.getProduct();
					CartItem tempProduct;
					for (CartItem.CartAttribute cartAttribute : product.getAttributes()) {
						if(cartAttribute.getSelectedBean().getChosen() == 0){
							showToastMsg("请选择"+cartAttribute.getType());
							return;
						}
					}

					// Each selected value is reset to the last-picked one before the product is
					// written back.
					for (CartItem.CartAttribute cartAttribute : product.getAttributes()) {
						cartAttribute.setSelectedBean(cartAttribute.getLastBean());
					}
					ArrayList<ArrayList<CartItem>> itemsList = cartAdapter.getData();
					ArrayList<CartItem> row;
					// The group is the last one holding an item of the same company. The child
					// index was stored in onAttrChosen.
					for (int i=0; i<itemsList.size(); i++) {
						row = itemsList.get(i);
						for (int j=0; j<row.size(); j++) {
							tempProduct = row.get(j);
							if (product.getCompanyId().equals(tempProduct.getCompanyId())) {
								selectedGroup = i;
							}
						}
					}

					// The edited product replaces the adapter entry at
					// selectedGroup/selectedChild.
					itemsList.get(selectedGroup).set(selectedChild, product);
					CartItem cartItem = itemsList.get(selectedGroup).get(selectedChild);

					// For a checked item the total moves by the price difference times the
					// quantity. Example: old price 25, new totalPrice 28 and quantity 2 give
					// (28-25)*2 = 6.0, passed as updateTotal(true, "6.0").
					if(cartItem.isSelected()){
						Double last = Double.parseDouble(itemsList.get(selectedGroup).get(selectedChild).getPrice());
						Double current = totalPrice;
						current = current - last;
						int count = Integer.parseInt(itemsList.get(selectedGroup).get(selectedChild).getQuantity());
						current = count * current;
						cartAdapter.updateTotal(true, "" + current);
					}
					// The stored price becomes the new unit price, so the next confirm measures
					// its difference from this value.
					itemsList.get(selectedGroup).get(selectedChild).setPrice("" + String.valueOf(totalPrice));



					hideAttrLayer();
					cartAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Only RESULT_OK is handled. Request 101 returns a CoffeeShopAddress and a location index for
	 * updateGoods. Request 102 comes back from the payment screen, and the checked items are then
	 * removed from the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 101) {
				CoffeeShopAddress bean = intent.getParcelableExtra("CoffeeShopAddressBean");
				int location =  intent.getIntExtra("location",0);
				cartAdapter.updateGoods(bean,location);
			}else if(requestCode == 102) {
				cartAdapter.removeChecked();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SdkLog.logError("ShoppingCarActivity-->>onNewIntent");
	}
	
	/**
	 * The analytics page start and resume are paired with the end and pause calls in onPause,
	 * under the same page name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShoppingCarActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShoppingCarActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the mask and slides the panel from attrLayoutHeight up to 0 over 350 ms; it becomes
	 * visible when the animation starts.
	 */
	private void showAttrLayer() {
		blackMask.setVisibility(View.VISIBLE);
		ObjectAnimator animator = ObjectAnimator.ofFloat(attrLayout, "translationY", attrLayoutHeight, 0);
		animator.setDuration(350);
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				attrLayout.setVisibility(View.VISIBLE);
			}
		});

		AnimatorSet set = new AnimatorSet();
		set.playTogether(animator);
		set.start();
	}

	/**
	 * Hides the mask at once and slides the panel down by attrLayoutHeight; it is made invisible
	 * only at the end, so it stays visible while moving.
	 */
	private void hideAttrLayer() {
		blackMask.setVisibility(View.GONE);
		ObjectAnimator animator = ObjectAnimator.ofFloat(attrLayout, "translationY", 0, attrLayoutHeight);
		animator.setDuration(350);
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				attrLayout.setVisibility(View.INVISIBLE);
			}
		});

		AnimatorSet set = new AnimatorSet();
		set.playTogether(animator);
		set.start();
	}

	/**
	 * Group and child index of the item edited in the panel: selectedChild comes from
	 * onAttrChosen, and selectedGroup is found in the tv_hide_attr click.
	 */
	private int selectedGroup, selectedChild;
}
