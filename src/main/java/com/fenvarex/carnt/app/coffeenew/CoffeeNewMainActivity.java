/*
 * Shows one shop's menu in six categories, lets the user set a quantity and attribute options per
 * item, and then either posts the picks to the shopping cart or passes them to the coffee payment
 * screen. onCreate wires the views and starts two chains of requests, each run one category after
 * another: loadGoodsCategory fills six per-category lists plus one combined list for the adapter,
 * and loadAdverts fills one banner address per category. The per-category lists hold each item's
 * selected count, which drives the badges and total in refreshCartTotals, the voucher hint in
 * refreshNotice, and the payloads built by addToCart and goToPayment. The slide-up attribute panel
 * keeps a pending option (lastBean) apart from the committed one (selectBean) until its confirm
 * button copies one onto the other.
 */
package com.fenvarex.carnt.app.coffeenew;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffee.CoffeeCultureActivity;
import com.fenvarex.carnt.app.coffee.CoffeeRuleActivity;
import com.fenvarex.carnt.app.coffee.bean.CoffeeFilterBean;
import com.fenvarex.carnt.app.coffee.bean.CoffeeServiceBean;
import com.fenvarex.carnt.app.coffee.bean.CoffeeShopAddress;
import com.fenvarex.carnt.app.coffeenew.adapter.AttrAdapter;
import com.fenvarex.carnt.app.coffeenew.adapter.CoffeeListAdapter;
import com.fenvarex.carnt.app.coffeenew.bean.CoffeeShopBean;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.CartItem.CartAttribute;
import com.fenvarex.carnt.app.pay.bean.CartItem.CartAttribute.AttributeValue;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.service.region.MediaItem;
import com.fenvarex.carnt.home.service.region.RegionBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 咖啡首页
 * 
 */
public class CoffeeNewMainActivity extends BaseActivity implements AttrAdapter.OnAttrSelectedListener, CoffeeListAdapter.OnCoffeeSelectListener {

	/**
	 * Region passed in by the caller; its name is sent with the banner requests, and a fixed
	 * region name is used when it is null.
	 */
	private RegionBean regionBean;
	private ListView goodsListView;
	private CoffeeListAdapter goodsAdapter;
	/**
	 * Category tab that is drawn as highlighted right now; it starts as the first tab and is
	 * swapped by both tab clicks and scrolling.
	 */
	private View selectedView = null;
	private ImageView topAdImage;

	/**
	 * Shop passed in the intent under "COFFEESHOPBEAN"; onCreate reads its name right away, so the
	 * caller must supply it.
	 */
	private CoffeeShopBean shopBean;
	private TextView coffeeBadge, teaBadge, drinkBadge, pastryBadge, comboBadge, giftBadge;
	private TextView cartCountText;
	/**
	 * secondClass code of the tab clicked last, used to find the first list row of that category.
	 */
	private String selectedCategoryId;
	private RelativeLayout attrPanel;
	private View maskView;
	/**
	 * Measured height of the attribute panel, used as the slide distance by showAttrPanel and
	 * hideAttrPanel.
	 */
	private int attrPanelHeight;
	private AttrAdapter attrAdapter;
	private ListView attrListView;
	private TextView priceText, attrText, assignText, quantityText;
	private ImageView goodsHeadImage, subButton, addButton;
	private TextView totalText;
	private ImageView hideButton;
	/**
	 * Quantity being edited in the attribute panel; it is written to the item only when the
	 * confirm button is pressed.
	 */
	private int quantity = 0;
	/**
	 * servId of the item open in the attribute panel, used on confirm to find that item in the
	 * combined list.
	 */
	private String selectedGoodsId;
	/**
	 * Unit price being edited in the panel, which is the base price plus the prices of the chosen
	 * options; on confirm it becomes the item's price.
	 */
	private Double selectedPrice;
	private TextView notifyText;
	/**
	 * Every loaded item of all six categories in load order (coffee first, gift last); it backs
	 * the goods list, the row taps, scroll tracking and tab jumps.
	 */
	private ArrayList<CoffeeServiceBean> cartItems;
	/**
	 * Per-category lists; each holds the same item objects that were also appended to the combined
	 * list, so a count changed through either one is seen by both.
	 */
	private ArrayList<CoffeeServiceBean> coffeeItems;
	private ArrayList<CoffeeServiceBean> teaItems;
	private ArrayList<CoffeeServiceBean> drinkItems;
	private ArrayList<CoffeeServiceBean> pastryItems;
	private ArrayList<CoffeeServiceBean> comboItems;
	private ArrayList<CoffeeServiceBean> giftItems;

	/**
	 * TYPE value sent for category index 0 to 5 in both the goods and the banner requests.
	 */
	private String[] categoryNames = new String[] { "COFFEE", "JUICE", "DESSERT", "BREAD", "PACKAGE", "GIFT" };
	private String coffeeAdUrl;
	private String teaAdUrl;
	private String drinkAdUrl;
	private String pastryAdUrl;
	private String comboAdUrl;
	private String giftAdUrl;
	/**
	 * Value returned by the payment screen under "iscoffeeout" and sent back to it on the next
	 * payment; it stays 0 until a result arrives.
	 */
	private int coffeeOutType;
	/**
	 * Index (0 to 5) of the highlighted category; tab clicks compare against it to ignore a
	 * repeated tap.
	 */
	private int selectedCategory = 0;
	/**
	 * CATEGORY value sent with the banner request for each category index.
	 */
	String[] categoryKeys = new String[] { "cof_coffee_top", "cof_dessert_top", "cof_juice_top", "cof_bread_top", "cof_package_top",
			"cof_gift_top" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coffee_new_main);
		// The combined list must exist before the request chain and the scroll listener start
		// using it.
		cartItems = new ArrayList<CoffeeServiceBean>();
		regionBean = getIntent().getParcelableExtra("RegionBean");
		shopBean = getIntent().getParcelableExtra("COFFEESHOPBEAN");
		// The title bar shows the shop name; its right icon opens a page built from the shop's
		// compId in CoffeeRuleActivity with request code 101, which onActivityResult answers with
		// addToCart.
		initTitleMenuLeft(shopBean.getShopName(), null, R.drawable.icon_understan, new OnClickListener() {
			@Override
			public void onClick(View v) {
				String webUrl = "http://203.0.113.10:8088/app/desc/" + (shopBean.getCompId() + ".html");
				CoffeeRuleActivity.start(CoffeeNewMainActivity.this, webUrl, 101, shopBean.getShopName());
			}
		});

		// All six category tabs share one listener, which tells them apart by view id.
		findViewById(R.id.layout_f1).setOnClickListener(categoryClickListener);
		findViewById(R.id.layout_f2).setOnClickListener(categoryClickListener);
		findViewById(R.id.layout_f3).setOnClickListener(categoryClickListener);
		findViewById(R.id.layout_f4).setOnClickListener(categoryClickListener);
		findViewById(R.id.layout_f5).setOnClickListener(categoryClickListener);
		findViewById(R.id.layout_f6).setOnClickListener(categoryClickListener);

		// The seventh tab does not filter goods; it only opens CoffeeCultureActivity.
		findViewById(R.id.layout_f7).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CoffeeCultureActivity.class);
				ActivityUtil.startActivity(getActivity(), intent);
			}
		});
		// The first tab counts as selected at start, matching selectedCategory = 0.
		selectedView = findViewById(R.id.layout_f1);
		cartCountText = (TextView) findViewById(R.id.tv_num_sum);
		totalText = (TextView) findViewById(R.id.tv_total_money);

		goodsListView = (ListView) findViewById(R.id.listview);
		topAdImage = (ImageView) findViewById(R.id.img_ad_coffee_top);
		totalText = (TextView) findViewById(R.id.tv_total_money);

		// The footer with the minus and plus buttons and the quantity text is added below the
		// option rows of the attribute list.
		View footView = LayoutInflater.from(this).inflate(R.layout.adapter_coffee_attr_foot, null);
		subButton = (ImageView) footView.findViewById(R.id.img_sub);
		addButton = (ImageView) footView.findViewById(R.id.img_add);
		quantityText = (TextView) footView.findViewById(R.id.tv_num);

		maskView = findViewById(R.id.view_black);
		attrPanel = (RelativeLayout) findViewById(R.id.layout_attr_show);
		goodsHeadImage = (ImageView) findViewById(R.id.img_head);
		hideButton = (ImageView) findViewById(R.id.img_hideen);
		priceText = (TextView) findViewById(R.id.tv_price);
		attrText = (TextView) findViewById(R.id.tv_goods_attr);
		assignText = (TextView) findViewById(R.id.tv_assign);
		attrListView = (ListView) findViewById(R.id.attr_listview);
		// The footer is added before setAdapter, so it is in place before the adapter is attached.
		attrListView.addFooterView(footView);
		attrAdapter = new AttrAdapter(getActivity(), null);
		attrListView.setAdapter(attrAdapter);

		hideButton.setOnClickListener(attrButtonListener);
		assignText.setOnClickListener(attrButtonListener);
		subButton.setOnClickListener(attrButtonListener);
		addButton.setOnClickListener(attrButtonListener);

		// Records the panel height after the first layout so the slide animations know how far to
		// move.
		attrPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				attrPanelHeight = attrPanel.getHeight();
				// The listener is removed only on API 16 and later; on older versions it stays and
				// keeps refreshing the height on every layout pass.
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					attrPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});

		coffeeBadge = (TextView) findViewById(R.id.tv_num1);
		teaBadge = (TextView) findViewById(R.id.tv_num2);
		drinkBadge = (TextView) findViewById(R.id.tv_num3);
		pastryBadge = (TextView) findViewById(R.id.tv_num4);
		comboBadge = (TextView) findViewById(R.id.tv_num5);
		giftBadge = (TextView) findViewById(R.id.tv_num6);
		cartCountText = (TextView) findViewById(R.id.tv_num_sum);
		notifyText = (TextView) findViewById(R.id.tv_notify);
		notifyText.setVisibility(View.GONE);

		// Sizes the top banner from the screen width: 1080 px wide × 0.167 = 180.36, so the height
		// becomes 180 px.
		WindowManager wm = (WindowManager) getActivity().getSystemService(this.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		ViewGroup.LayoutParams lp = topAdImage.getLayoutParams();
		lp.height = (int) ((double) display.getWidth() * 0.167);
		topAdImage.setLayoutParams(lp);

		// Passes this activity as the item-selection listener, so taps on an item inside the
		// adapter come back to onCoffeeSelected.
		goodsAdapter = new CoffeeListAdapter(this);
		View goodsFoot = LayoutInflater.from(getActivity()).inflate(R.layout.view_45dp_height, null);
		goodsListView.addFooterView(goodsFoot);
		goodsListView.setAdapter(goodsAdapter);
		// A row tap opens the goods detail screen for that item; the footer row has a position
		// past the end of the combined list and is skipped.
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= cartItems.size()) {
					return;
				}
				Intent intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
				intent.putExtra("SERV_ID", ("" + cartItems.get(position).getServId()));
				intent.putExtra("isCoffee", true);
				intent.putExtra("COMPID", shopBean.getCompId());
				ActivityUtil.startActivity(getActivity(), intent);
			}
		});

		// Both chains start at category 0; the goods chain dismisses this dialog when the answer
		// for the last category arrives.
		showProgressDialog();
		loadGoodsCategory(selectedCategory);
		loadAdverts(selectedCategory);

		// Pay runs only when some item has a count above 0; otherwise nothing happens and no
		// message is shown.
		findViewById(R.id.btn_pay).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isAnyGoodsSelected = hasAnyGoods();
				if (isAnyGoodsSelected) {
					goToPayment(true, shopBean.getCompId(), shopBean.getShopName());
				}
			}
		});

		// Add-to-cart uses the same check before posting the picks under the shop's compId.
		findViewById(R.id.layout_add_to_car_new).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isAnyGoodsSelected = hasAnyGoods();
				if (isAnyGoodsSelected) {
					addToCart(true, shopBean.getCompId());
				}
			}
		});

		// Keeps the highlighted tab and the banner in step with the category of the first visible
		// row.
		goodsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			/**
			 * 根据首个可见商品切换分类高亮和顶部广告
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// firstVisibleItem is used as an index into the combined list, so rows and list
				// entries have to line up one to one.
				if (cartItems != null && cartItems.size() > 0) {
					// Each secondClass code maps to one tab and one banner; for example a first
					// visible row with "100002" selects index 2, the third tab and the drink
					// banner. Codes outside these six change nothing.
					if (cartItems.get(firstVisibleItem).getSecondClass().equals("100000")) {
						selectedCategory = 0;
						ImageHelper.displayImage(coffeeAdUrl, topAdImage, 0);
						setItemHighlighted(selectedView, false);
						setItemHighlighted(findViewById(R.id.layout_f1), true);
						selectedView = findViewById(R.id.layout_f1);
					} else if (cartItems.get(firstVisibleItem).getSecondClass().equals("100001")) {
						selectedCategory = 1;
						ImageHelper.displayImage(teaAdUrl, topAdImage, 0);
						setItemHighlighted(selectedView, false);
						setItemHighlighted(findViewById(R.id.layout_f2), true);
						selectedView = findViewById(R.id.layout_f2);
					} else if (cartItems.get(firstVisibleItem).getSecondClass().equals("100002")) {
						selectedCategory = 2;
						ImageHelper.displayImage(drinkAdUrl, topAdImage, 0);
						setItemHighlighted(selectedView, false);
						setItemHighlighted(findViewById(R.id.layout_f3), true);
						selectedView = findViewById(R.id.layout_f3);
					} else if (cartItems.get(firstVisibleItem).getSecondClass().equals("100003")) {
						selectedCategory = 3;
						ImageHelper.displayImage(pastryAdUrl, topAdImage, 0);
						setItemHighlighted(selectedView, false);
						setItemHighlighted(findViewById(R.id.layout_f4), true);
						selectedView = findViewById(R.id.layout_f4);
					} else if (cartItems.get(firstVisibleItem).getSecondClass().equals("100004")) {
						selectedCategory = 4;
						ImageHelper.displayImage(comboAdUrl, topAdImage, 0);
						setItemHighlighted(selectedView, false);
						setItemHighlighted(findViewById(R.id.layout_f5), true);
						selectedView = findViewById(R.id.layout_f5);
					} else if (cartItems.get(firstVisibleItem).getSecondClass().equals("100006")) {
						selectedCategory = 5;
						ImageHelper.displayImage(giftAdUrl, topAdImage, 0);
						setItemHighlighted(selectedView, false);
						setItemHighlighted(findViewById(R.id.layout_f6), true);
						selectedView = findViewById(R.id.layout_f6);
					}
				}
			}
		});
	}

	/**
	 * Walks the six category lists in order and returns true at the first item whose selected
	 * count is above 0; null or empty lists are skipped.
	 */
	private boolean hasAnyGoods() {
		boolean anyGoodsChoosed = false;
		if (coffeeItems != null && coffeeItems.size() > 0) {
			for (int i = 0; i < coffeeItems.size(); i++) {
				if (coffeeItems.get(i).getSelectedCount() > 0) {
					anyGoodsChoosed = true;
					return anyGoodsChoosed;
				}
			}
		}
		if (teaItems != null && teaItems.size() > 0) {
			for (int i = 0; i < teaItems.size(); i++) {
				if (teaItems.get(i).getSelectedCount() > 0) {
					anyGoodsChoosed = true;
					return anyGoodsChoosed;
				}
			}
		}
		if (drinkItems != null && drinkItems.size() > 0) {
			for (int i = 0; i < drinkItems.size(); i++) {
				if (drinkItems.get(i).getSelectedCount() > 0) {
					anyGoodsChoosed = true;
					return anyGoodsChoosed;
				}
			}
		}
		if (pastryItems != null && pastryItems.size() > 0) {
			for (int i = 0; i < pastryItems.size(); i++) {
				if (pastryItems.get(i).getSelectedCount() > 0) {
					anyGoodsChoosed = true;
					return anyGoodsChoosed;
				}
			}
		}
		if (comboItems != null && comboItems.size() > 0) {
			for (int i = 0; i < comboItems.size(); i++) {
				if (comboItems.get(i).getSelectedCount() > 0) {
					anyGoodsChoosed = true;
					return anyGoodsChoosed;
				}
			}
		}
		if (giftItems != null && giftItems.size() > 0) {
			for (int i = 0; i < giftItems.size(); i++) {
				if (giftItems.get(i).getSelectedCount() > 0) {
					anyGoodsChoosed = true;
					return anyGoodsChoosed;
				}
			}
		}
		return anyGoodsChoosed;
	}

	/**
	 * Sums count × price over every picked item using BigDecimal, updates each category's badge,
	 * and sets the bottom button text.
	 */
	public void refreshCartTotals() {
		// Example: two items at "12.5" and one at "8" give 2×12.5 + 1×8 = 33.0, so the button
		// reads 加入购物车(¥33.0).
		BigDecimal total = new BigDecimal(0);
		if (coffeeItems != null) {
			int sum = 0;
			for (int i = 0; i < coffeeItems.size(); i++) {
				CoffeeServiceBean bean = coffeeItems.get(i);
				if (bean.getSelectedCount() > 0) {
					sum += bean.getSelectedCount();
					// The price string is parsed by the BigDecimal constructor, so a non-numeric
					// price throws NumberFormatException here.
					total = total.add(new BigDecimal(bean.getSelectedCount()).multiply(new BigDecimal(bean.getPrice())));
				}
			}
			// A category whose picked count is 0 has its badge set to INVISIBLE rather than GONE,
			// so the tab layout keeps its space.
			if (sum > 0) {
				coffeeBadge.setVisibility(View.VISIBLE);
				coffeeBadge.setText("" + sum);
			} else {
				coffeeBadge.setVisibility(View.INVISIBLE);
			}
		}

		if (teaItems != null) {
			int sum = 0;
			for (int i = 0; i < teaItems.size(); i++) {
				CoffeeServiceBean bean = teaItems.get(i);
				if (bean.getSelectedCount() > 0) {
					sum += bean.getSelectedCount();
					total = total.add(new BigDecimal(bean.getSelectedCount()).multiply(new BigDecimal(bean.getPrice())));
				}
			}
			if (sum > 0) {
				teaBadge.setVisibility(View.VISIBLE);
				teaBadge.setText("" + sum);
			} else {
				teaBadge.setVisibility(View.INVISIBLE);
			}
		}

		if (drinkItems != null) {
			int sum = 0;
			for (int i = 0; i < drinkItems.size(); i++) {
				CoffeeServiceBean bean = drinkItems.get(i);
				if (bean.getSelectedCount() > 0) {
					sum += bean.getSelectedCount();
					total = total.add(new BigDecimal(bean.getSelectedCount()).multiply(new BigDecimal(bean.getPrice())));
				}
			}
			if (sum > 0) {
				drinkBadge.setVisibility(View.VISIBLE);
				drinkBadge.setText("" + sum);
			} else {
				drinkBadge.setVisibility(View.INVISIBLE);
			}
		}

		if (pastryItems != null) {
			int sum = 0;
			for (int i = 0; i < pastryItems.size(); i++) {
				CoffeeServiceBean bean = pastryItems.get(i);
				if (bean.getSelectedCount() > 0) {
					sum += bean.getSelectedCount();
					total = total.add(new BigDecimal(bean.getSelectedCount()).multiply(new BigDecimal(bean.getPrice())));
				}
			}
			if (sum > 0) {
				pastryBadge.setVisibility(View.VISIBLE);
				pastryBadge.setText("" + sum);
			} else {
				pastryBadge.setVisibility(View.INVISIBLE);
			}
		}

		if (comboItems != null) {
			int sum = 0;
			for (int i = 0; i < comboItems.size(); i++) {
				CoffeeServiceBean bean = comboItems.get(i);
				if (bean.getSelectedCount() > 0) {
					sum += bean.getSelectedCount();
					total = total.add(new BigDecimal(bean.getSelectedCount()).multiply(new BigDecimal(bean.getPrice())));
				}
			}
			if (sum > 0) {
				comboBadge.setVisibility(View.VISIBLE);
				comboBadge.setText("" + sum);
			} else {
				comboBadge.setVisibility(View.INVISIBLE);
			}
		}

		if (giftItems != null) {
			int sum = 0;
			for (int i = 0; i < giftItems.size(); i++) {
				CoffeeServiceBean bean = giftItems.get(i);
				if (bean.getSelectedCount() > 0) {
					sum += bean.getSelectedCount();
					total = total.add(new BigDecimal(bean.getSelectedCount()).multiply(new BigDecimal(bean.getPrice())));
				}
			}
			if (sum > 0) {
				giftBadge.setVisibility(View.VISIBLE);
				giftBadge.setText("" + sum);
			} else {
				giftBadge.setVisibility(View.INVISIBLE);
			}
		}

		// A total of exactly 0 shows only the label, without an amount.
		double useablePrice = total.doubleValue();
		if (useablePrice == 0) {
			totalText.setText("加入购物车");
		} else {
			totalText.setText("加入购物车(¥" + useablePrice + ")");
		}
		// Every change to the totals also asks the server again for the voucher hint.
		refreshNotice();
	}

	/**
	 * Handles the panel's close, confirm, minus and plus buttons, all of which act on the item
	 * held by attrAdapter.
	 */
	private OnClickListener attrButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Close throws away the pending options: each attribute's pending option is reset to
			// its committed one (marked with select state 1), or cleared when nothing is
			// committed.
			case R.id.img_hideen:
				// attrAdapter.getData() is the item last passed to setData by onCoffeeSelected, so
				// the panel must have been opened before these buttons are used.
				CoffeeServiceBean serviceBean = attrAdapter.getData();
				List<CoffeeFilterBean> filterBeans = serviceBean.getAttrList();
				for (CoffeeFilterBean bean : filterBeans) {
					if (bean.getSelectBean() != null) {
						bean.getSelectBean().setSelectState(1);
						bean.setLastBean(bean.getSelectBean());
						// 恢复为商品当前价格
						selectedPrice = Double.parseDouble(serviceBean.getPrice());
					} else {
						bean.setLastBean(null);
					}
				}
				hideAttrPanel();
				break;
			// Confirm checks every attribute, commits the pending options, price and quantity,
			// then refreshes the totals and closes the panel.
			case R.id.tv_assign:
				CoffeeServiceBean mServiceBean = attrAdapter.getData();
				List<CoffeeFilterBean> filterBeans2 = mServiceBean.getAttrList();
				for (CoffeeFilterBean bean : filterBeans2) {
					// Rejects confirm when an attribute's pending option has been deselected
					// (state 0) while the quantity is above 0, or when the attribute has neither a
					// pending nor a committed option; the toast names that attribute's type.
					if ((bean.getLastBean() != null && bean.getLastBean().getSelectState() == 0 && quantity > 0) || (bean.getLastBean() == null && bean.getSelectBean() == null)) {
						// 提示用户
						showToastMsg("请选择" + bean.getType());
						return;
					}
				}
				// Only reached when every attribute passed the check above, so each committed
				// option is replaced by its pending one.
				for (CoffeeFilterBean bean : attrAdapter.getData().getAttrList()) {
					bean.setSelectBean(bean.getLastBean());
				}
				// The item's price becomes the unit price including options, which
				// refreshCartTotals and the payment payload read later.
				mServiceBean.setPrice("" + selectedPrice);
				// 更新商品数量
				for (CoffeeServiceBean item : cartItems) {
					if (item.getServId().equals(selectedGoodsId)) {
						item.setSelectedCount(quantity);
						break;
					}
				}
				// The totals are refreshed before the panel closes, so the badges and the hint
				// already show the new count.
				refreshCartTotals();
				hideAttrPanel();
				break;
			// Minus and plus change only the pending quantity, not the item.
			case R.id.img_sub:
				changeQuantity(false);
				break;
			case R.id.img_add:
				changeQuantity(true);
				break;
			}
		}
	};

	/**
	 * 将所有商品数量清零并刷新
	 */
	private void resetQuantities() {
		// Sets every item's count in all six lists to 0, then redraws the goods list and
		// recomputes the totals, which also hides every badge.
		if (coffeeItems != null && coffeeItems.size() > 0) {
			for (int i = 0; i < coffeeItems.size(); i++) {
				coffeeItems.get(i).setSelectedCount(0);
			}
		}
		if (teaItems != null && teaItems.size() > 0) {
			for (int i = 0; i < teaItems.size(); i++) {
				teaItems.get(i).setSelectedCount(0);
			}
		}
		if (drinkItems != null && drinkItems.size() > 0) {
			for (int i = 0; i < drinkItems.size(); i++) {
				drinkItems.get(i).setSelectedCount(0);
			}
		}
		if (pastryItems != null && pastryItems.size() > 0) {
			for (int i = 0; i < pastryItems.size(); i++) {
				pastryItems.get(i).setSelectedCount(0);
			}
		}
		if (comboItems != null && comboItems.size() > 0) {
			for (int i = 0; i < comboItems.size(); i++) {
				comboItems.get(i).setSelectedCount(0);
			}
		}
		if (giftItems != null && giftItems.size() > 0) {
			for (int i = 0; i < giftItems.size(); i++) {
				giftItems.get(i).setSelectedCount(0);
			}
		}
		// The adapter is told to redraw so that count displays in the rows drop back to 0.
		goodsAdapter.notifyDataSetChanged();
		refreshCartTotals();
	}

	/**
	 * Maps a tab to its index, secondClass code and banner, then scrolls the goods list to the
	 * first row of that category.
	 */
	private OnClickListener categoryClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// index starts at 0, so an id matched by no case is treated like the first tab.
			int index = 0;
			String categoryUrl = null;
			switch (v.getId()) {
			case R.id.layout_f1:
				index = 0;
				selectedCategoryId = "100000";
				categoryUrl = coffeeAdUrl;
				break;
			case R.id.layout_f2:
				index = 1;
				selectedCategoryId = "100001";
				categoryUrl = teaAdUrl;
				break;
			case R.id.layout_f3:
				index = 2;
				selectedCategoryId = "100002";
				categoryUrl = drinkAdUrl;
				break;
			case R.id.layout_f4:
				index = 3;
				selectedCategoryId = "100003";
				categoryUrl = pastryAdUrl;
				break;
			case R.id.layout_f5:
				index = 4;
				selectedCategoryId = "100004";
				categoryUrl = comboAdUrl;
				break;
			case R.id.layout_f6:
				index = 5;
				selectedCategoryId = "100006";
				categoryUrl = giftAdUrl;
				break;
			}
			// Tapping the tab that is already selected does nothing more, although
			// selectedCategoryId has already been set above.
			if (index == selectedCategory) {
				return;
			}
			selectedCategory = index;
			setItemHighlighted(selectedView, false);
			setItemHighlighted(v, true);
			selectedView = v;
			ImageHelper.displayImage(categoryUrl, topAdImage, 0);
			// Scrolls to the first row whose secondClass matches; if the category has no goods,
			// the list stays where it is.
			for (int i = 0; i < cartItems.size(); i++) {
				if (cartItems.get(i).getSecondClass().equals(selectedCategoryId)) {
					goodsListView.setSelection(i);
					break;
				}
			}
		}
	};

	/**
	 * Draws a tab as selected (white, left line shown) or unselected (transparent, right line
	 * shown); a null view is ignored.
	 */
	private void setItemHighlighted(View view, boolean highlighted) {
		if (view == null) {
			return;
		}
		// Each tab layout must contain both line views, or the visibility calls below fail on
		// null.
		View rightLine = view.findViewById(R.id.view_line_right);
		View leftLine = view.findViewById(R.id.view_line_left);
		if (highlighted) {
			view.setBackgroundColor(Color.WHITE);
			rightLine.setVisibility(View.INVISIBLE);
			leftLine.setVisibility(View.VISIBLE);
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
			rightLine.setVisibility(View.VISIBLE);
			leftLine.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Asks the server how much voucher can be applied to the current picks and shows the amount in
	 * the hint bar; it does nothing when no user is logged in.
	 */
	private void refreshNotice() {
		LoginUserBean userBean = getUserInfo();
		if (userBean != null) {
			// Collects every item with a non-zero count from the six lists, in category order.
			ArrayList<CoffeeServiceBean> choosedCoffees = new ArrayList<>();
			if (coffeeItems != null && coffeeItems.size() > 0) {
				for (int i = 0; i < coffeeItems.size(); i++) {
					if (coffeeItems.get(i).getSelectedCount() != 0) {
						choosedCoffees.add(coffeeItems.get(i));
					}
				}
			}
			if (teaItems != null && teaItems.size() > 0) {
				for (int i = 0; i < teaItems.size(); i++) {
					if (teaItems.get(i).getSelectedCount() != 0) {
						choosedCoffees.add(teaItems.get(i));
					}
				}
			}
			if (drinkItems != null && drinkItems.size() > 0) {
				for (int i = 0; i < drinkItems.size(); i++) {
					if (drinkItems.get(i).getSelectedCount() != 0) {
						choosedCoffees.add(drinkItems.get(i));
					}
				}
			}
			if (pastryItems != null && pastryItems.size() > 0) {
				for (int i = 0; i < pastryItems.size(); i++) {
					if (pastryItems.get(i).getSelectedCount() != 0) {
						choosedCoffees.add(pastryItems.get(i));
					}
				}
			}
			if (comboItems != null && comboItems.size() > 0) {
				for (int i = 0; i < comboItems.size(); i++) {
					if (comboItems.get(i).getSelectedCount() != 0) {
						choosedCoffees.add(comboItems.get(i));
					}
				}
			}
			if (giftItems != null && giftItems.size() > 0) {
				for (int i = 0; i < giftItems.size(); i++) {
					if (giftItems.get(i).getSelectedCount() != 0) {
						choosedCoffees.add(giftItems.get(i));
					}
				}
			}
			// Cancels any request still pending for this address first, so only the reply to the
			// latest picks updates the hint.
			String url = UrlConfig.availableCashVolUrl;
			VolleyHelper.cancelRequests(url);
			// With nothing picked, the hint is hidden and no request is sent.
			if (choosedCoffees.size() == 0) {
				notifyText.setVisibility(View.GONE);
			} else {
				// Sends user id, licence key, an empty order id and one SERV_ID/QUANTITY entry per
				// picked item.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("USER_ID", userBean.getUSER_ID());
				params.put("LICENSE_KEY", userBean.getLICENSE_KEY());
				StringBuilder cashVolNoSb = new StringBuilder();
				// The builder is created empty just above, so this branch always runs and
				// USED_CASH_VOL_NO is sent as an empty string.
				if (cashVolNoSb.length() == 0) {
					params.put("USED_CASH_VOL_NO", "");
				} else {
					cashVolNoSb.delete(cashVolNoSb.length() - 1, cashVolNoSb.length());
					params.put("USED_CASH_VOL_NO", cashVolNoSb.toString());
				}
				params.put("SERV_ORDER_ID", "");
				JSONArray array = new JSONArray();
				try {
					for (int i = 0; i < choosedCoffees.size(); i++) {
						CoffeeServiceBean coffeeBean = choosedCoffees.get(i);
						// COMP_ID is added once, as the number 0, when the first item is written.
						if (i == 0) {
							params.put("COMP_ID", 0);
						}
						JSONObject object = new JSONObject();
						object.put("SERV_ID", coffeeBean.getServId());
						object.put("QUANTITY", coffeeBean.getSelectedCount());
						array.put(object);
					}
					params.put("SERV_PARAMS", array);
				} catch (Exception e) {
				}
				// Network errors are ignored here, leaving the hint as it was.
				VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject json) {
						SdkLog.logError(json.toString());
						try {
							// The hint appears only when STATUS_CODE is "1" and ON_SALE_PRICE is
							// not empty; any other reply hides it.
							if ("1".equals(json.getString("STATUS_CODE"))) {
								String money = json.getString("ON_SALE_PRICE");
								if (TextUtils.isEmpty(money)) {
									notifyText.setVisibility(View.GONE);
								} else {
									notifyText.setVisibility(View.VISIBLE);
									notifyText.setText("通仔小二提醒您，下单即可抵券" + money + "元");
								}
							} else {
								notifyText.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();

						}
					}

					@Override
					public void onError(VolleyError error) {
					}
				}, url);
			}
		}
	}

	/**
	 * Turns every picked item into a CartItem with its committed options, adds up the total, and
	 * opens the coffee payment screen with request code 102.
	 */
	private void goToPayment(final boolean fromFlash, String compId, String compName) {
		// The guard looks only at the coffee list: when it is null or empty, the payment screen is
		// not opened.
		if (coffeeItems == null || coffeeItems.size() == 0) {
			showToastMsg("请选择一项商品");
			return;
		} else {
			// Without a logged-in user a login dialog is shown instead, and nothing else happens.
			LoginUserBean userBean = getUserInfo();
			if (userBean == null) {
				CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
			} else {
				// All items go into one OrderSummary; the payment screen receives a list holding
				// just that one summary.
				ArrayList<OrderSummary> summaries = new ArrayList<>();
				// This local list of CartItem hides the field with the same name inside this
				// method.
				final ArrayList<CartItem> cartItems = new ArrayList<CartItem>();
				String totalAmount = "0";

				// The six blocks below repeat the same conversion, one for each category list, in
				// category order.
				if (coffeeItems != null && coffeeItems.size() > 0) {
					totalAmount = "0";
					for (CoffeeServiceBean coffeeBean : coffeeItems) {
						if (coffeeBean.getSelectedCount() != 0) {
							CartItem cartItem = new CartItem();
							cartItem.setCompanyId(compId);
							cartItem.setShopName(compName);
							cartItem.setQuantity("" + coffeeBean.getSelectedCount());
							cartItem.setPrice(coffeeBean.getPrice());
							cartItem.setServiceName(coffeeBean.getSubject());
							cartItem.setSecondClass(coffeeBean.getSecondClass());
							cartItem.setServiceId("" + coffeeBean.getServId());
							cartItem.setImage(coffeeBean.getCoverImg());
							// Each attribute is copied with its committed option's id, price and
							// name.
							if (coffeeBean.getAttrList() != null && coffeeBean.getAttrList().size() > 0) {
								List<CartAttribute> attrList = new ArrayList<CartAttribute>();
								for (int j = 0; j < coffeeBean.getAttrList().size(); j++) {
									CartAttribute attr = new CartAttribute();
									attr.setType(coffeeBean.getAttrList().get(j).getType());
									AttributeValue attrVal = new AttributeValue();
									// getSelectBean() is called without a null check, so every
									// picked item needs a committed option for each of its
									// attributes.
									attrVal.setServiceId(coffeeBean.getAttrList().get(j).getSelectBean().getId());
									attrVal.setPrice(coffeeBean.getAttrList().get(j).getSelectBean().getPrice());
									attrVal.setServiceName(coffeeBean.getAttrList().get(j).getSelectBean().getName());
									attr.setSelectedBean(attrVal);
									attrList.add(attr);
								}
								cartItem.setAttributes(attrList);
							}
							cartItems.add(cartItem);
							// The item price here already includes option prices, because confirm
							// wrote selectedPrice into it.
							double price = Double.parseDouble(cartItem.getPrice());
							// The line amount is count × price turned into a string; for example 2
							// × 12.5 adds "25.0" to the running total.
							totalAmount = NumberUtil.addAmounts(totalAmount, "" + coffeeBean.getSelectedCount() * price);
						}
					}
				}
				if (teaItems != null && teaItems.size() > 0) {
					for (CoffeeServiceBean coffeeBean : teaItems) {
						if (coffeeBean.getSelectedCount() != 0) {
							CartItem cartItem = new CartItem();
							cartItem.setCompanyId(compId);
							cartItem.setShopName(compName);
							cartItem.setQuantity("" + coffeeBean.getSelectedCount());
							cartItem.setPrice(coffeeBean.getPrice());
							cartItem.setServiceName(coffeeBean.getSubject());
							cartItem.setSecondClass(coffeeBean.getSecondClass());
							cartItem.setServiceId("" + coffeeBean.getServId());
							cartItem.setImage(coffeeBean.getCoverImg());
							if (coffeeBean.getAttrList() != null && coffeeBean.getAttrList().size() > 0) {
								List<CartAttribute> attrList = new ArrayList<CartAttribute>();
								for (int j = 0; j < coffeeBean.getAttrList().size(); j++) {
									CartAttribute attr = new CartAttribute();
									attr.setType(coffeeBean.getAttrList().get(j).getType());
									AttributeValue attrVal = new AttributeValue();
									attrVal.setServiceId(coffeeBean.getAttrList().get(j).getSelectBean().getId());
									attrVal.setPrice(coffeeBean.getAttrList().get(j).getSelectBean().getPrice());
									attrVal.setServiceName(coffeeBean.getAttrList().get(j).getSelectBean().getName());
									attr.setSelectedBean(attrVal);
									attrList.add(attr);
								}
								cartItem.setAttributes(attrList);
							}
							cartItems.add(cartItem);
							double price = Double.parseDouble(cartItem.getPrice());
							totalAmount = NumberUtil.addAmounts(totalAmount, "" + coffeeBean.getSelectedCount() * price);
						}
					}
				}
				if (drinkItems != null && drinkItems.size() > 0) {
					for (CoffeeServiceBean coffeeBean : drinkItems) {
						if (coffeeBean.getSelectedCount() != 0) {
							CartItem cartItem = new CartItem();
							cartItem.setCompanyId(compId);
							cartItem.setShopName(compName);
							cartItem.setQuantity("" + coffeeBean.getSelectedCount());
							cartItem.setPrice(coffeeBean.getPrice());
							cartItem.setServiceName(coffeeBean.getSubject());
							cartItem.setSecondClass(coffeeBean.getSecondClass());
							cartItem.setServiceId("" + coffeeBean.getServId());
							cartItem.setImage(coffeeBean.getCoverImg());
							if (coffeeBean.getAttrList() != null && coffeeBean.getAttrList().size() > 0) {
								List<CartAttribute> attrList = new ArrayList<CartAttribute>();
								for (int j = 0; j < coffeeBean.getAttrList().size(); j++) {
									CartAttribute attr = new CartAttribute();
									attr.setType(coffeeBean.getAttrList().get(j).getType());
									AttributeValue attrVal = new AttributeValue();
									attrVal.setServiceId(coffeeBean.getAttrList().get(j).getSelectBean().getId());
									attrVal.setPrice(coffeeBean.getAttrList().get(j).getSelectBean().getPrice());
									attrVal.setServiceName(coffeeBean.getAttrList().get(j).getSelectBean().getName());
									attr.setSelectedBean(attrVal);
									attrList.add(attr);
								}
								cartItem.setAttributes(attrList);
							}
							cartItems.add(cartItem);
							double price = Double.parseDouble(cartItem.getPrice());
							totalAmount = NumberUtil.addAmounts(totalAmount, "" + coffeeBean.getSelectedCount() * price);
						}
					}
				}
				if (pastryItems != null && pastryItems.size() > 0) {
					for (CoffeeServiceBean coffeeBean : pastryItems) {
						if (coffeeBean.getSelectedCount() != 0) {
							CartItem cartItem = new CartItem();
							cartItem.setCompanyId(compId);
							cartItem.setShopName(compName);
							cartItem.setQuantity("" + coffeeBean.getSelectedCount());
							cartItem.setPrice(coffeeBean.getPrice());
							cartItem.setServiceName(coffeeBean.getSubject());
							cartItem.setSecondClass(coffeeBean.getSecondClass());
							cartItem.setServiceId("" + coffeeBean.getServId());
							cartItem.setImage(coffeeBean.getCoverImg());
							if (coffeeBean.getAttrList() != null && coffeeBean.getAttrList().size() > 0) {
								List<CartAttribute> attrList = new ArrayList<CartAttribute>();
								for (int j = 0; j < coffeeBean.getAttrList().size(); j++) {
									CartAttribute attr = new CartAttribute();
									attr.setType(coffeeBean.getAttrList().get(j).getType());
									AttributeValue attrVal = new AttributeValue();
									attrVal.setServiceId(coffeeBean.getAttrList().get(j).getSelectBean().getId());
									attrVal.setPrice(coffeeBean.getAttrList().get(j).getSelectBean().getPrice());
									attrVal.setServiceName(coffeeBean.getAttrList().get(j).getSelectBean().getName());
									attr.setSelectedBean(attrVal);
									attrList.add(attr);
								}
								cartItem.setAttributes(attrList);
							}
							cartItems.add(cartItem);
							double price = Double.parseDouble(cartItem.getPrice());
							totalAmount = NumberUtil.addAmounts(totalAmount, "" + coffeeBean.getSelectedCount() * price);
						}
					}
				}
				if (comboItems != null && comboItems.size() > 0) {
					for (CoffeeServiceBean coffeeBean : comboItems) {
						if (coffeeBean.getSelectedCount() != 0) {
							CartItem cartItem = new CartItem();
							cartItem.setCompanyId(compId);
							cartItem.setShopName(compName);
							cartItem.setQuantity("" + coffeeBean.getSelectedCount());
							cartItem.setPrice(coffeeBean.getPrice());
							cartItem.setServiceName(coffeeBean.getSubject());
							cartItem.setSecondClass(coffeeBean.getSecondClass());
							cartItem.setServiceId("" + coffeeBean.getServId());
							cartItem.setImage(coffeeBean.getCoverImg());
							if (coffeeBean.getAttrList() != null && coffeeBean.getAttrList().size() > 0) {
								List<CartAttribute> attrList = new ArrayList<CartAttribute>();
								for (int j = 0; j < coffeeBean.getAttrList().size(); j++) {
									CartAttribute attr = new CartAttribute();
									attr.setType(coffeeBean.getAttrList().get(j).getType());
									AttributeValue attrVal = new AttributeValue();
									attrVal.setServiceId(coffeeBean.getAttrList().get(j).getSelectBean().getId());
									attrVal.setPrice(coffeeBean.getAttrList().get(j).getSelectBean().getPrice());
									attrVal.setServiceName(coffeeBean.getAttrList().get(j).getSelectBean().getName());
									attr.setSelectedBean(attrVal);
									attrList.add(attr);
								}
								cartItem.setAttributes(attrList);
							}
							cartItems.add(cartItem);
							double price = Double.parseDouble(cartItem.getPrice());
							totalAmount = NumberUtil.addAmounts(totalAmount, "" + coffeeBean.getSelectedCount() * price);
						}
					}
				}
				if (giftItems != null && giftItems.size() > 0) {
					for (CoffeeServiceBean coffeeBean : giftItems) {
						if (coffeeBean.getSelectedCount() != 0) {
							CartItem cartItem = new CartItem();
							cartItem.setCompanyId(compId);
							cartItem.setShopName(compName);
							cartItem.setQuantity("" + coffeeBean.getSelectedCount());
							cartItem.setPrice(coffeeBean.getPrice());
							cartItem.setServiceName(coffeeBean.getSubject());
							cartItem.setSecondClass(coffeeBean.getSecondClass());
							cartItem.setServiceId("" + coffeeBean.getServId());
							cartItem.setImage(coffeeBean.getCoverImg());
							if (coffeeBean.getAttrList() != null && coffeeBean.getAttrList().size() > 0) {
								List<CartAttribute> attrList = new ArrayList<CartAttribute>();
								for (int j = 0; j < coffeeBean.getAttrList().size(); j++) {
									CartAttribute attr = new CartAttribute();
									attr.setType(coffeeBean.getAttrList().get(j).getType());
									AttributeValue attrVal = new AttributeValue();
									attrVal.setServiceId(coffeeBean.getAttrList().get(j).getSelectBean().getId());
									attrVal.setPrice(coffeeBean.getAttrList().get(j).getSelectBean().getPrice());
									attrVal.setServiceName(coffeeBean.getAttrList().get(j).getSelectBean().getName());
									attr.setSelectedBean(attrVal);
									attrList.add(attr);
								}
								cartItem.setAttributes(attrList);
							}
							cartItems.add(cartItem);
							double price = Double.parseDouble(cartItem.getPrice());
							totalAmount = NumberUtil.addAmounts(totalAmount, "" + coffeeBean.getSelectedCount() * price);
						}
					}
				}
				// The summary is built after all six categories, so it holds the items in category
				// order.
				OrderSummary summary = new OrderSummary();
				summary.setItems(cartItems);
				summaries.add(summary);

				// The payment screen gets the total, the returned "iscoffeeout" value, a coffee
				// flag and the summary list.
				Intent intent = new Intent(getActivity(), CoffeeOrderPayActivity.class);
				intent.putExtra("sum", totalAmount);
				intent.putExtra("iscoffeeout", coffeeOutType);
				intent.putExtra("COFFEE", true);
				intent.putParcelableArrayListExtra("arrayList", summaries);
				// Request code 102 makes onActivityResult call goToPayment again with the shop
				// returned by that screen.
				ActivityUtil.startActivityForResult(getActivity(), intent, 102);
			}
		}
	}

	/**
	 * Posts every picked item with its quantity, the given compId and its committed options to the
	 * add-to-cart endpoint, then clears all counts on success.
	 */
	private void addToCart(final boolean fromFlash, String compId) {
		// Collects the picked items from the six lists in category order.
		List<CoffeeServiceBean> cartList = new ArrayList<CoffeeServiceBean>();
		if (coffeeItems != null && coffeeItems.size() > 0) {
			for (CoffeeServiceBean coffeeBean : coffeeItems) {
				if (coffeeBean.getSelectedCount() != 0) {
					cartList.add(coffeeBean);
				}
			}
		}
		if (teaItems != null && teaItems.size() > 0) {
			for (CoffeeServiceBean coffeeBean : teaItems) {
				if (coffeeBean.getSelectedCount() != 0) {
					cartList.add(coffeeBean);
				}
			}
		}
		if (drinkItems != null && drinkItems.size() > 0) {
			for (CoffeeServiceBean coffeeBean : drinkItems) {
				if (coffeeBean.getSelectedCount() != 0) {
					cartList.add(coffeeBean);
				}
			}
		}
		if (pastryItems != null && pastryItems.size() > 0) {
			for (CoffeeServiceBean coffeeBean : pastryItems) {
				if (coffeeBean.getSelectedCount() != 0) {
					cartList.add(coffeeBean);
				}
			}
		}
		if (comboItems != null && comboItems.size() > 0) {
			for (CoffeeServiceBean coffeeBean : comboItems) {
				if (coffeeBean.getSelectedCount() != 0) {
					cartList.add(coffeeBean);
				}
			}
		}
		if (giftItems != null && giftItems.size() > 0) {
			for (CoffeeServiceBean coffeeBean : giftItems) {
				if (coffeeBean.getSelectedCount() != 0) {
					cartList.add(coffeeBean);
				}
			}
		}
		// An empty selection only shows a toast; no request is made.
		if (cartList == null || cartList.size() == 0) {
			showToastMsg("请选择一项商品");
			return;
		} else {
			// Without a logged-in user the login dialog is shown and nothing is posted.
			LoginUserBean userBean = getUserInfo();
			if (userBean == null) {
				CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
			} else {
				// The dialog is dismissed at the start of onSuccess.
				showProgressDialog();
				String url = UrlConfig.addToCartUrl;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("USER_ID", userBean.getUSER_ID());
				params.put("LICENSE_KEY", userBean.getLICENSE_KEY());
				JSONArray array = new JSONArray();
				for (CoffeeServiceBean coffeeBean : cartList) {
					try {
						JSONObject object = new JSONObject();
						object.put("SERV_ID", coffeeBean.getServId());
						object.put("QUANTITY", coffeeBean.getSelectedCount());
						// Each entry carries compId, so all items go to the same shop.
						object.put("COMP_ID", compId);
						// Each attribute sends its TYPE and the committed option id under the key
						// "ATTRIBURE", as spelled here.
						if (coffeeBean.getAttrList() != null && coffeeBean.getAttrList().size() > 0) {
							JSONArray subArray = new JSONArray();
							try {
								for (int j = 0; j < coffeeBean.getAttrList().size(); j++) {
									JSONObject subObject = new JSONObject();
									CoffeeFilterBean bean = coffeeBean.getAttrList().get(j);
									subObject.put("TYPE", bean.getType());
									subObject.put("ATTRIBURE", bean.getSelectBean().getId());
									subArray.put(subObject);
								}
							} catch (Exception e) {
							}
							object.put("ATTR_LIST", subArray);
						}
						array.put(object);
					} catch (Exception e) {
					}
				}
				// The item array goes under PARAMS, next to the user id and licence key.
				params.put("PARAMS", array);
				VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject json) {
						SdkLog.logError(json.toString());
						dissProgressDialog();
						try {
							boolean success = false;
							String statusCode = json.getString("STATUS_CODE");
							// Status "1" clears all counts, recomputes totals and shows a success
							// toast.
							if ("1".equals(statusCode)) {
								resetQuantities();
								success = true;
								String count = json.getString("SHOPPING_CART");
								showToastMsg("添加成功");
								Integer.parseInt(count);
							} else if ("16".equals(statusCode)) {
								showLoginKeyRunOutMsg();
								move2Login();
								finish();
								return;
							}
							// Any other status shows the server's RESULT_MSG.
							if (!success) {
								String msg = json.getString("RESULT_MSG");
								showToastMsg(msg);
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
		}
	}

	/**
	 * Fetches one banner per category, chaining from the given index up to 5; each success stores
	 * that category's address and requests the next one.
	 */
	private void loadAdverts(final int categoryIndex) {
		// The region name comes from the passed RegionBean, or a fixed name when none was passed.
		String businessPlace = regionBean != null ? regionBean.getName() : "深圳";
		String url = UrlConfig.regionAdsUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		// categoryIndex must be 0 to 5, because it indexes both arrays.
		params.put("TYPE", categoryNames[categoryIndex]);
		params.put("REGION", businessPlace);
		params.put("CATEGORY", categoryKeys[categoryIndex]);
		VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject json) {
				SdkLog.logError("广告-广告->>>>" + json.toString());
				try {
					boolean success = false;
					if ("1".equals(json.getString("STATUS_CODE"))) {
						String adsUrl = json.getString("ADVS_URL");
						// Only the first MediaItem is used; an empty list throws, the catch
						// swallows it, and the chain stops, so later categories get no banner.
						MediaItem item = new Gson().<List<MediaItem>>fromJson(json.getString("RESULT_DATA"), new TypeToken<List<MediaItem>>() {
						}.getType()).get(0);
						if (categoryIndex == 0) {
							coffeeAdUrl = adsUrl + item.getMediaName();
						} else if (categoryIndex == 1) {
							teaAdUrl = adsUrl + item.getMediaName();
						} else if (categoryIndex == 2) {
							drinkAdUrl = adsUrl + item.getMediaName();
						} else if (categoryIndex == 3) {
							pastryAdUrl = adsUrl + item.getMediaName();
						} else if (categoryIndex == 4) {
							comboAdUrl = adsUrl + item.getMediaName();
						} else if (categoryIndex == 5) {
							giftAdUrl = adsUrl + item.getMediaName();
						}
						// The banner shown after every step is the first category's, whatever
						// index just loaded.
						ImageHelper.displayImage(coffeeAdUrl, topAdImage, 0);

						// The chain stops after index 5, or earlier at the first failed status or
						// network error.
						if (categoryIndex < 5) {
							loadAdverts(categoryIndex + 1);
						}
						success = true;
					}
					if (!success) {
						String msg = json.getString("RESULT_MSG");
						showToastMsg(msg);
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
	 * Fetches the goods of one category and chains to the next, so the combined list fills in
	 * category order 0 to 5 and the adapter gets it only after the last one.
	 */
	private void loadGoodsCategory(final int categoryIndex) {
		String url = UrlConfig.goodsByCompIdUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TYPE", categoryNames[categoryIndex]);
		// One request with page size 1000 and page 1 loads a whole category at once.
		params.put("PAGE_SIZE", 1000);
		params.put("PAGE_NO", 1);
		params.put("COMP_ID", shopBean.getCompId());
		VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject json) {
				// The progress dialog is dismissed only on the reply for index 5; if an earlier
				// step fails, the chain never gets this far.
				if (categoryIndex == 5) {
					dissProgressDialog();
				}
				SdkLog.logError("系列产品 ---" + categoryIndex + "----》" + json.toString());
				try {
					boolean success = false;
					if ("1".equals(json.getString("STATUS_CODE"))) {
						String resultArray = json.getString("RESULT_DATA");
						ArrayList<CoffeeServiceBean> goodsArray = new Gson().<ArrayList<CoffeeServiceBean>>fromJson(
								resultArray, new TypeToken<ArrayList<CoffeeServiceBean>>() {
								}.getType());
						String imgUrl = json.getString("IMG_URL");
						// The cover image becomes a full address by prefixing IMG_URL, and the
						// server price is saved as singPrice, the base that onAttrSelected adds
						// option prices to.
						for (CoffeeServiceBean bean : goodsArray) {
							bean.setCoverImg(imgUrl + bean.getCoverImg());
							bean.setSingPrice(bean.getPrice());
						}
						// The first item of a non-empty category gets the header title for that
						// category; an empty category adds nothing to the combined list.
						if (goodsArray != null && goodsArray.size() > 0) {
							if (categoryIndex == 0) {
								goodsArray.get(0).setCategoryTitle("咖啡");
							} else if (categoryIndex == 1) {
								goodsArray.get(0).setCategoryTitle("茶品");
							} else if (categoryIndex == 2) {
								goodsArray.get(0).setCategoryTitle("饮品");
							} else if (categoryIndex == 3) {
								goodsArray.get(0).setCategoryTitle("糕点");
							} else if (categoryIndex == 4) {
								goodsArray.get(0).setCategoryTitle("套餐");
							} else if (categoryIndex == 5) {
								goodsArray.get(0).setCategoryTitle("礼品");
							}
							// Appending in chain order keeps each category's rows in one block,
							// which the scroll and tab logic rely on.
							cartItems.addAll(goodsArray);
						}
						// The category field gets the same list object, even when it is empty.
						if (categoryIndex == 0) {
							coffeeItems = goodsArray;
						} else if (categoryIndex == 1) {
							teaItems = goodsArray;
						} else if (categoryIndex == 2) {
							drinkItems = goodsArray;
						} else if (categoryIndex == 3) {
							pastryItems = goodsArray;
						} else if (categoryIndex == 4) {
							comboItems = goodsArray;
						} else if (categoryIndex == 5) {
							giftItems = goodsArray;
							// The adapter gets the combined list only once all six categories are
							// loaded, including when the last one is empty.
							goodsAdapter.setCoffees(cartItems);
						}

						// Only successful steps continue; a bad status shows RESULT_MSG and ends
						// the chain.
						if (categoryIndex < 5) {
							loadGoodsCategory(categoryIndex + 1);
						}
						success = true;
					}
					if (!success) {
						String msg = json.getString("RESULT_MSG");
						showToastMsg(msg);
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
	 * 点击商品,弹出规格面板
	 */
	@Override
	public void onCoffeeSelected(CoffeeServiceBean item) {
		// Opens the panel for the tapped item and fills in its image, price, current quantity and
		// committed options.
		selectedGoodsId = item.getServId();
		showAttrPanel();
		// The item is stored in the adapter, so the panel buttons read it back through getData().
		attrAdapter.setData(item);
		ImageHelper.displayImage(item.getCoverImg(), goodsHeadImage, 0);
		priceText.setText("¥" + item.getPrice());
		quantityText.setText("" + item.getSelectedCount());
		// The pending quantity starts from the count already picked, so reopening an item edits
		// that number.
		quantity = item.getSelectedCount();
		// The pending price starts from the item's current price, which may already include
		// options committed earlier.
		selectedPrice = Double.parseDouble(item.getPrice());
		String attrStr = "";
		// Lists only committed options whose select state is not 0; with none, the prompt text is
		// shown instead.
		for (CoffeeFilterBean bean : item.getAttrList()) {
			if (bean.getSelectBean() != null && bean.getSelectBean().getSelectState() != 0) {
				attrStr += ("  ［" + bean.getType() + "］" + bean.getSelectBean().getName());
			}
		}
		if (TextUtils.isEmpty(attrStr)) {
			attrText.setText("请选择咖啡规格");
		} else {
			attrText.setText("已选:" + attrStr);
		}
	}

	@Override
	public void onAttrSelected(String name, CoffeeServiceBean item) {
		Double price = 0d;
		// 1.清除之前加入的浮点数
		// 2.重新计算选择规格的浮点数相加
		selectedPrice = Double.parseDouble(item.getSingPrice());
		// Rebuilds the price from the base: singPrice "20" plus pending options priced "3" and "0"
		// gives 23.0, shown as ¥23.0.
		String attrStr = "";
		for (CoffeeFilterBean bean : item.getAttrList()) {
			if (bean.getLastBean() != null && bean.getLastBean().getSelectState() != 0) {
				attrStr += ("  ［" + bean.getType() + "］" + bean.getLastBean().getName());
				price += Double.parseDouble(bean.getLastBean().getPrice());
			}
		}
		// Only pending options (lastBean) with a non-zero select state count toward the price and
		// the label.
		price += selectedPrice;
		selectedPrice = price;
		priceText.setText("¥" + selectedPrice);
		if (TextUtils.isEmpty(attrStr)) {
			attrText.setText("请选择咖啡规格");
		} else {
			attrText.setText("已选:" + attrStr);
		}
	}

	/**
	 * Plus adds one with no upper limit; minus stops at 0. Example: 0 minus stays 0, and 2 plus
	 * gives 3.
	 */
	private void changeQuantity(boolean add) {
		if (add) {
			quantity++;
		} else {
			if (quantity == 0) {
				quantity = 0;
			} else {
				quantity--;
			}
		}
		quantityText.setText("" + quantity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from the rule page (101) and the payment page (102) arrive here.
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result without data clears all picks; with data, the returned shop address
		// decides where the action is repeated.
		if (resultCode == RESULT_OK) {
			if (data == null) {
				resetQuantities();
			} else {
				CoffeeShopAddress addressBean = data.getParcelableExtra("CoffeeShopAddressBean");
				// 101 repeats add-to-cart for the returned compId.
				if (requestCode == 101) {
					addToCart(true, addressBean.getCompId());
				} else if (requestCode == 102) {
					// 102 saves the returned "iscoffeeout" value, using -1 when it is missing,
					// then reopens payment for the returned shop.
					coffeeOutType = data.getIntExtra("iscoffeeout", -1);
					goToPayment(true, addressBean.getCompId(), addressBean.getShopName());
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking in the analytics library is started here and ended in onPause under the
		// same page name.
		MobclickAgent.onPageStart("CoffeeNewMainActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CoffeeNewMainActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 动画显示商品规格面板
	 */
	private void showAttrPanel() {
		// The dark mask appears at once, while the panel slides up from attrPanelHeight below its
		// place to 0 over 350 ms.
		maskView.setVisibility(View.VISIBLE);
		// If the height has not been measured yet it is still 0, so the panel appears without
		// sliding.
		ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(attrPanel, "translationY", attrPanelHeight, 0);
		slideAnimator.setDuration(350);
		slideAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				attrPanel.setVisibility(View.VISIBLE);
			}
		});

		AnimatorSet animatorSet = new AnimatorSet();// 组合动画
		animatorSet.playTogether(slideAnimator);
		animatorSet.start();
	}

	/**
	 * 动画隐藏商品规格面板
	 */
	private void hideAttrPanel() {
		// The mask disappears at once, while the panel slides down by its own height.
		maskView.setVisibility(View.GONE);
		ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(attrPanel, "translationY", 0, attrPanelHeight);
		slideAnimator.setDuration(350);// 动画持续时间
		slideAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Once the slide ends the panel is made INVISIBLE rather than GONE, so it stays
				// laid out and keeps its height.
				attrPanel.setVisibility(View.INVISIBLE);
			}
		});

		AnimatorSet animatorSet = new AnimatorSet();// 组合动画
		animatorSet.playTogether(slideAnimator);// 设置动画
		animatorSet.start();
	}
}
