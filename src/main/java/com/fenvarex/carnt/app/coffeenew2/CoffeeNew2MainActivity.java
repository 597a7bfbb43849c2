/*
 * Hosts a shop's goods menu: a category list on the left, a pinned-section goods list on the
 * right, and a cart bar with a pay button. On creation it empties the shared CartManager cart,
 * then starts two request chains that each call themselves for the next type index. One chain
 * fetches a banner per category. The other appends a header row plus that type's goods to the
 * single list owned by CartManager, which the adapter and fragments read by position. Cart, detail
 * and spec callbacks come back through onModeEnter/onModeExit, which re-request coupon savings and
 * redraw the cart bar. Payment packs the cart into one OrderSummary for request 102, and that
 * result either clears the cart or restarts payment for the returned shop.
 */
package com.fenvarex.carnt.app.coffeenew2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffee.CoffeeCultureActivity;
import com.fenvarex.carnt.app.coffee.CoffeeRuleActivity;
import com.fenvarex.carnt.app.coffee.bean.CoffeeShopAddress;
import com.fenvarex.carnt.app.coffeenew.bean.CoffeeShopBean;
import com.fenvarex.carnt.app.coffeenew2.adapter.GoodsAdapter;
import com.fenvarex.carnt.app.coffeenew2.bean.CartItem;
import com.fenvarex.carnt.app.coffeenew2.bean.ServiceAttrGroup;
import com.fenvarex.carnt.app.coffeenew2.bean.ServiceItem;
import com.fenvarex.carnt.app.coffeenew2.fragment.GoodsDetailFragment;
import com.fenvarex.carnt.app.coffeenew2.fragment.ShopCartFragment;
import com.fenvarex.carnt.app.coffeenew2.fragment.SpecSelectDialogFragment;
import com.fenvarex.carnt.app.coffeenew2.view.PinnedSectionListView;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.service.region.MediaItem;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 咖啡主页面
 */
public class CoffeeNew2MainActivity extends BaseActivity
        implements GoodsAdapter.CartActionListener, ShopCartFragment.ShopCartListener, GoodsDetailFragment.OnDetailOperatListener,
        SpecSelectDialogFragment.OnSpecSelectListener, PinnedSectionListView.PinnedSectionCallback {

    /**
     * Row titles for the category list; the last row opens the culture page instead of scrolling,
     * and only the indexes before it map to goods types.
     */
    private String[] categoryTitles = {"", "", "", "", "", "", ""};
    /**
     * Drawn beside each title by list position, so it must have at least as many entries as
     * categoryTitles.
     */
    private int[] categoryIcons = {R.drawable.food_category_1, R.drawable.food_category_2, R.drawable.food_category_3,
            R.drawable.food_category_4, R.drawable.food_category_5, R.drawable.food_category_6,
            R.drawable.food_category_7};

    private ListView categoryList;
    private TextView cartCountText, cartPriceText;
    private ImageView cartIcon, centerImage;
    private Button payButton;

    private GoodsDetailFragment detailFragment;
    private ShopCartFragment shopCartFragment;
    /**
     * The detail fragment is looked up again by this tag to decide whether it is showing before it
     * is refreshed.
     */
    private String detailFragmentTag = "tag_fragment_food_detail";
    private CartAnimator cartAnimator; // 购物车飞入动画

    /**
     * The pattern "#.00" prints no digit before the point for values below 1, which is why
     * formatPrice adds the "0" itself.
     */
    private DecimalFormat priceFormat = new DecimalFormat("#.00");

    private ImageView adImage;
    private Handler handler;
    private PinnedSectionListView goodsList;
    private GoodsAdapter goodsAdapter;

    /**
     * Index in goodsItems of each type's header row, written by loadGoods; it has one slot per
     * title, but only the type indexes 0 to 5 are ever filled.
     */
    private int[] categoryPositions;
    /**
     * One banner URL per type index, filled by loadCategoryAd; slots stay null for any type whose
     * request did not succeed.
     */
    private String[] categoryAdUrls;
    /**
     * The list instance held by CartManager, shared with GoodsAdapter and with the fragments that
     * index it by position.
     */
    private ArrayList<ServiceItem> goodsItems;

    private TextView couponText;
    private TextView notifyText;
    /**
     * The array position is the type index used by both loaders, by categoryPositions and
     * categoryAdUrls, and by the header rows' stock field.
     */
    private String[] typeCodes = new String[]{"COFFEE", "JUICE", "DESSERT", "BREAD", "PACKAGE", "GIFT"};
    private CoffeeShopBean coffeeShop;
    private ViewGroup topLayout;
    /**
     * Holds the IMG_URL of the latest goods response; each successful type overwrites it, so the
     * last type loaded wins.
     */
    private String currentValue;
    /**
     * Stays 0 until a pay result supplies "iscoffeeout"; it is then forwarded on the next payment
     * intent.
     */
    private int coffeeOutType;

    private String[] categoryCodes = {"cof_coffee_top", "cof_dessert_top", "cof_juice_top", "cof_bread_top",
            "cof_package_top", "cof_gift_top"};

    private View cartView;
    private String couponFormat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复旧的详情/规格Fragment：它们按下标取的商品列表已随购物车清空，需重新加载
        super.onCreate(null);
        setContentView(R.layout.food_main_layout);

        //每次进来把上次未结算的清空
        CartManager.getInstance().release();

        // Used straight away for the title, so starting this activity without the "COFFEESHOPBEAN"
        // extra fails here with a NullPointerException.
        coffeeShop = getIntent().getParcelableExtra("COFFEESHOPBEAN");
        // 标题栏
        initTitleMenuLeft(coffeeShop.getShopName(), null, R.drawable.icon_understan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule page id is the company id plus ".html"; for example, comp id 42 gives
                // "42.html". The page is opened with request code 101.
                String compId = coffeeShop.getCompId() + ".html";
                CoffeeRuleActivity.start(CoffeeNew2MainActivity.this, compId, 101, coffeeShop.getShopName());
            }
        });
        handler = new Handler(getMainLooper());

        //广告
        adImage = (ImageView) findViewById(R.id.img_ad_coffee_top);
        //固定宽高 6 ： 1
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
        // The banner height is 0.167 of the screen width, close to 6:1; for example, a 1080 px
        // wide screen gives (int) 180.36 = 180 px.
        layoutParams.height = (int) (display.getWidth() * 0.167);
        adImage.setLayoutParams(layoutParams);

        couponText = (TextView) findViewById(R.id.tv_diquan);
        notifyText = (TextView) findViewById(R.id.tv_notify);

        cartPriceText = (TextView) findViewById(R.id.tv_shop_car_price);
        cartIcon = (ImageView) findViewById(R.id.iv_food_shop_car);

        centerImage = (ImageView) findViewById(R.id.iv_center);

        payButton = (Button) findViewById(R.id.bt_food_pay);

        cartView = findViewById(R.id.id_shop_cart);

        cartCountText = (TextView) findViewById(R.id.tv_shop_car_number);

        topLayout = (ViewGroup) findViewById(R.id.ll_top_layout);

        // 购物车Fragment
        shopCartFragment = (ShopCartFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_shop_cart);
        // 默认隐藏
        getSupportFragmentManager().beginTransaction().hide(shopCartFragment).commit();

        // These arrays must be sized before any request callback writes into them.
        categoryPositions = new int[categoryTitles.length];
        categoryAdUrls = new String[categoryTitles.length - 1];

        // 加载数据
        goodsItems = CartManager.getInstance().getGoods();

        // 类别列表
        categoryList = (ListView) findViewById(R.id.category_list);
        QuickAdapter<String> categoryAdapter = new QuickAdapter<String>(this, R.layout.food_category_list_item, Arrays.asList(categoryTitles)) {
            @Override
            protected void convert(BaseAdapterHelper vh, String s) {
                // The row position picks the icon, which is drawn to the left of the title.
                int index = vh.getPosition();
                int iconId = categoryIcons[index];
                TextView tv = (TextView) vh.getView().findViewById(R.id.tv_category_name);
                tv.setText(s);
                tv.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            }
        };
        categoryList.setAdapter(categoryAdapter);
        // The first category starts checked, matching the list's initial scroll position.
        categoryList.setItemChecked(0, true);
        categoryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        categoryList.setOnItemClickListener(categoryClickListener);

        // 商品列表
        goodsList = (PinnedSectionListView) findViewById(R.id.goods_list);
        goodsAdapter = new GoodsAdapter(this, goodsItems, this);
        goodsList.setAdapter(goodsAdapter);
        goodsList.setShadowVisible(false);
        goodsList.setOnPinnedSectionListener(this);
        goodsList.setOnItemClickListener(goodsClickListener);
        // The dialog stays up until loadGoods finishes type 5 or stops on a bad status or an
        // exception.
        showProgressDialog();
        // Each chain starts at type 0 and asks for the next type itself on success.
        loadCategoryAd(0);
        loadGoods(0);

        // 点击购买物动画
        cartAnimator = new CartAnimator(this, cartIcon);
    }

    //显示标题名称
    public String getShopName() {
        return coffeeShop.getShopName();
    }

    /**
     * 查询各类别顶部广告图
     */
    private void loadCategoryAd(final int type) {
        // Posts the ad query for one type. On status "1" it stores the ADVS_URL base joined to the
        // first media item's name, then requests the next type, until type 5. A non-"1" status, an
        // empty result list (get(0) throws and is caught) or a network error ends the chain, so
        // later types keep null URLs.
        String url = UrlConfig.regionAdsUrl;
        Map<String, Object> mapadsurl = new HashMap<>();
        mapadsurl.put("TYPE", typeCodes[type]);
        mapadsurl.put("REGION", "");
        mapadsurl.put("CATEGORY", categoryCodes[type]);
        VolleyHelper.postJson(url, mapadsurl, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                boolean handled = false;
                try {
                    String statusCode = object.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        String adsUrl = object.getString("ADVS_URL");
                        Gson gson = new Gson();
                        List<MediaItem> mediaList = gson.fromJson(object.getString("RESULT_DATA"),
                                new TypeToken<List<MediaItem>>() {
                                }.getType());
                        MediaItem adBean = mediaList.get(0);
                        categoryAdUrls[type] = adsUrl + adBean.getMediaName();
                        // Every successful response redraws the banner with category 0's URL. The
                        // other stored URLs appear only when a category is tapped or a section is
                        // pinned.
                        ImageHelper.displayImage(categoryAdUrls[0], adImage, 0);
                        handled = true;
                        // Stopping at type 5 keeps the chain within the six entries of typeCodes
                        // and categoryCodes.
                        if (type < 5) {
                            loadCategoryAd(type + 1);
                        }
                    }
                    // A status other than "1" shows the server's RESULT_MSG and requests no
                    // further types.
                    if (!handled) {
                        String msg = object.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure shows the no-network view and ends the ad chain.
                showNoNetwork();
            }
        }, url);
    }

    /**
     * 获取各类别商品信息
     */
    private void loadGoods(final int type) {
        // Fetches one type's goods in a single page of up to 1000 items. On status "1" it appends
        // a header row, then the items, then requests the next type. For example, if type 0
        // returns 3 items, its header sits at index 0 and the items at 1 to 3, so type 1's header
        // lands at index 4.
        String url = UrlConfig.goodsByCompIdUrl;
        Map<String, Object> map = new HashMap<>();
        map.put("TYPE", typeCodes[type]);
        map.put("PAGE_SIZE", 1000);
        map.put("PAGE_NO", 1);
        map.put("COMP_ID", coffeeShop.getCompId());
        VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    String statusCode = object.getString("STATUS_CODE");
                    boolean handled = false;
                    if ("1".equals(statusCode)) {
                        String resultData = object.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        ArrayList<ServiceItem> items = gson.fromJson(resultData,
                                new TypeToken<ArrayList<ServiceItem>>() {
                                }.getType());
                        String imageUrl = object.getString("IMG_URL");
                        setCurrentValue(imageUrl);
                        // Read before anything is added, so the current size is exactly the index
                        // the header row is about to take.
                        categoryPositions[type] = goodsItems.size();
                        ServiceItem ability = new ServiceItem();
                        // The header row carries the type index in its stock field;
                        // onSectionPinned reads it back to pick the category row and banner.
                        ability.setStock(type);
                        ability.setSubject(categoryTitles[type]);
                        ability.setSelected(1);
                        goodsItems.add(ability);

                        goodsItems.addAll(items);
                        handled = true;
                        // The adapter is notified only once, after the last type, so the whole
                        // list appears together; earlier types trigger the next request instead.
                        if (type == 5) {
                            dissProgressDialog();
                            goodsAdapter.notifyDataSetChanged();
                            refreshCartView();
                        } else {
                            loadGoods(type + 1);
                        }
                    }
                    // A non-"1" status stops the chain, but the rows loaded so far are still shown
                    // along with the server message.
                    if (!handled) {
                        dissProgressDialog();
                        goodsAdapter.notifyDataSetChanged();
                        String msg = object.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    // A missing JSON key or unparsable data ends the chain in the same way, with
                    // partial rows displayed.
                    e.printStackTrace();
                    dissProgressDialog();
                    goodsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure shows the no-network view and requests no further types.
                showNoNetwork();
            }
        }, url);
    }

    // 商品列表与分类列表联动
    AdapterView.OnItemClickListener categoryClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 置顶
            if (position < categoryTitles.length - 1) {
                goodsList.setSelection(categoryPositions[position]);
                ImageHelper.displayImage(categoryAdUrls[position], adImage, 0);
            } else {
                //打开商家文化
                Intent intent = new Intent(getActivity(), CoffeeCultureActivity.class);
                ActivityUtil.startActivity(getActivity(), intent);
            }
        }
    };

    // 商品详情
    AdapterView.OnItemClickListener goodsClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The fragment receives only a list position, which it resolves against the shared
            // goods list. Putting it on the back stack lets Back pop it.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.addToBackStack((String) null);
            detailFragment = GoodsDetailFragment.newInstance(position);
            ft.replace(R.id.fragment_food_detail_container, detailFragment, detailFragmentTag);
            ft.commit();
        }
    };

    @Override
    public void onModeEnter(ModeListener.Mode mode) {
        // Any mode change can change the cart, so coupon savings and the cart bar are refreshed
        // before the mode-specific redraws below.
        refreshCouponInfo();
        refreshCartView();
        switch (mode) {
            case SHOPCART:
                // Leaving or entering cart mode can change quantities shown in both the goods rows
                // and an open detail page, so both are redrawn.
                goodsAdapter.notifyDataSetChanged();
                Fragment f = getSupportFragmentManager().findFragmentByTag(detailFragmentTag);
                if (f != null) {
                    detailFragment.refresh();
                }
                break;
            case DETAIL:
                goodsAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onModeExit(ModeListener.Mode mode) {
        // Same refresh as on entering a mode. When the cart has become empty on leaving cart mode,
        // the cart panel is also hidden.
        refreshCouponInfo();
        refreshCartView();
        switch (mode) {
            case SHOPCART:
                goodsAdapter.notifyDataSetChanged();
                Fragment f = getSupportFragmentManager().findFragmentByTag(detailFragmentTag);
                if (f != null) {
                    detailFragment.refresh();
                }
                if (CartManager.getInstance().getItems().isEmpty()) {
                    getSupportFragmentManager().beginTransaction().hide(shopCartFragment).commit();
                }
                break;
            case DETAIL:
                goodsAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private String formatPrice(float price) {
        // For example, 0.5 formats as ".50" and becomes "0.50"; 0 becomes "0.00"; 12.3 gives
        // "12.30" unchanged.
        return price < 1 ? "0" + priceFormat.format(price) : priceFormat.format(price);
    }


    @Override
    public void onSectionPinned(int position) {
        // The pinned position is a header row, so its stock value is the type index. For example,
        // a pinned header with stock 1 checks category row 1 and shows banner 1.
        ServiceItem ability = goodsItems.get(position);
        categoryList.setItemChecked(ability.getStock(), true);
        ImageHelper.displayImage(categoryAdUrls[ability.getStock()], adImage, 0);
    }

    /**
     * 结算
     */
    public void onPayClick(View v) {
        // The checks run in order: an empty cart shows a toast, a missing login opens the login
        // dialog, and otherwise payment starts for the current shop.
        if (CartManager.getInstance().getCount() == 0) {
            showToastMsg("请选择一项商品");
        } else if (getUserInfo() == null) {
            CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
        } else {
            startPayment(true, coffeeShop.getCompId(), coffeeShop.getShopName());
        }
    }

    public void onShopCartClick(View v) {
        // The panel is refreshed before it is shown so it reflects the current cart. When hiding,
        // the hide is delayed until the slide-out animation ends so the panel is seen leaving.
        if (shopCartFragment.isHidden()) {
            shopCartFragment.refresh();
            getSupportFragmentManager().beginTransaction().show(shopCartFragment).commit();
        } else {
            shopCartFragment.slideOut(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getSupportFragmentManager().beginTransaction().hide(shopCartFragment).commit();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private void refreshCartView() {
        // An empty cart disables the cart view and the pay button and hides the count; otherwise
        // the total is shown with formatPrice. The count text is set in both cases.
        if (CartManager.getInstance().getItems().isEmpty()) {
            cartView.setEnabled(false);
            cartIcon.setImageResource(R.drawable.food_shop_cart_empty);
            payButton.setEnabled(false);
            payButton.setBackgroundColor(getResources().getColor(R.color.colorEnabled));
            cartCountText.setVisibility(View.INVISIBLE);
            cartPriceText.setText(getString(R.string.food_shop_cart_empty));
            cartPriceText.setTextColor(getResources().getColor(R.color.colorCategoryTitle));
        } else {
            cartView.setEnabled(true);
            cartIcon.setImageResource(R.drawable.food_shop_cart_noempty);
            payButton.setEnabled(true);
            payButton.setBackgroundColor(getResources().getColor(R.color.colorMain));
            cartCountText.setVisibility(View.VISIBLE);
            cartPriceText.setText("" + formatPrice(CartManager.getInstance().getTotal()));
            cartPriceText.setTextColor(getResources().getColor(R.color.colorMain));
        }
        cartCountText.setText(CartManager.getInstance().getCount() + "");
    }

    @Override
    public void onBackPressed() {
        // Back closes an open cart panel first; only when the panel is not visible does it leave
        // the screen or pop the detail fragment.
        if (shopCartFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(shopCartFragment).commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void clearCart() {
        // Clears the cart and then brings every view that reflects it up to date: coupon line,
        // goods rows, cart bar, cart panel and any open detail page.
        couponText.setVisibility(View.GONE);
        CartManager.getInstance().clear2();
        goodsAdapter.notifyDataSetChanged();
        refreshCartView();
        getSupportFragmentManager().beginTransaction().hide(shopCartFragment).commit();
        Fragment f = getSupportFragmentManager().findFragmentByTag(detailFragmentTag);
        if (f != null) {
            // The field is reassigned from the fragment manager so refresh() reaches the instance
            // that is actually attached under the tag.
            detailFragment = (GoodsDetailFragment) f;
            detailFragment.refresh();
        }
    }

    public void startAnim(View img) {
        // The fly animation runs from the given view toward centerImage through cartAnimator.
        cartAnimator.playFlyAnimation(img, centerImage);
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }


    @Override
    protected void onDestroy() {
        // The cart is released here as well as in onCreate, so no selection carries over once this
        // screen is gone.
        CartManager.getInstance().release();
        super.onDestroy();
    }


    @Override
    public void onSpecClick(int position) {
        // The dialog gets the goods list position and resolves the item from the shared list
        // itself.
        SpecSelectDialogFragment dialog = SpecSelectDialogFragment.newInstance(position);
        dialog.show(getSupportFragmentManager(), "TAG_DIALOG_FRAGMENT_SELECT_SPEC");
    }

    /**
     * 开始结算
     */
    private void startPayment(boolean isOnLine, String companyId, String shopName) {
        // Converts each cart entry into a pay bean. Entries with a spec use their own count and
        // spec price; the rest use the service's quantity and price. All beans go into one
        // OrderSummary, and the pay screen is started with request 102.
        ArrayList<OrderSummary> arrayList = new ArrayList<>();
        ArrayList<com.fenvarex.carnt.app.pay.bean.CartItem> cartItems = new ArrayList<>();
        String sum = "0";
        for (CartItem c : CartManager.getInstance().getItems()) {
            // hasSpec decides where quantity and price come from and whether the selected
            // attributes are attached.
            boolean isFood = c.hasSpec();

            com.fenvarex.carnt.app.pay.bean.CartItem item = new com.fenvarex.carnt.app.pay.bean.CartItem();
            item.setCompanyId(companyId);
            item.setShopName(shopName);
            item.setQuantity(isFood ? c.getCount() + "" : c.getService().getQuantity() + "");
            item.setPrice(isFood ? c.getSpecPrice() + "" : c.getService().getPrice());
            item.setFirstClass(c.getService().getFirstClass() + "");
            item.setSecondClassId(c.getService().getSecondClass() + "");
            item.setServiceName(c.getService().getSubject());
            item.setServiceId(c.getService().getServiceId() + "");
            item.setSuppCashVolume(c.getService().getCashVolume() + "");
            item.setSuppDisVolume(c.getService().getDisVolume() + "");

            if (isFood) {
                // Entry i of the spec indexes is the chosen attribute within attribute group i.
                // For example, {1, 0} picks attribute 1 of group 0 and attribute 0 of group 1, so
                // the service needs at least as many groups as there are indexes.
                int[] indexs = c.getSpecIndexes();
                List<ServiceAttrGroup> attrs = c.getService().getAttrGroups();

                List<com.fenvarex.carnt.app.pay.bean.CartItem.CartAttribute> cartAttributes = new ArrayList<>();
                for (int i = 0; i < indexs.length; i++) { //勾选的规格属性
                    int position = indexs[i];
                    com.fenvarex.carnt.app.pay.bean.CartItem.CartAttribute cartAttribute = new com.fenvarex.carnt.app.pay.bean.CartItem.CartAttribute();
                    cartAttribute.setType(attrs.get(i).getType());
                    com.fenvarex.carnt.app.pay.bean.CartItem.CartAttribute.AttributeValue attributeValue = new com.fenvarex.carnt.app.pay.bean.CartItem.CartAttribute.AttributeValue();
                    attributeValue.setServiceId(attrs.get(i).getAttributes().get(position).getServiceId() + "");
                    attributeValue.setCoverImage(attrs.get(i).getAttributes().get(position).getCoverImage());
                    attributeValue.setCompanyId(attrs.get(i).getAttributes().get(position).getCompanyId());
                    attributeValue.setPrice(attrs.get(i).getAttributes().get(position).getPrice());
                    attributeValue.setServiceName(attrs.get(i).getAttributes().get(position).getServiceName());
                    cartAttribute.setSelectedBean(attributeValue);
                    cartAttributes.add(cartAttribute);
                }
                item.setAttributes(cartAttributes);
            }
            cartItems.add(item);
            // Each pass stores the same cart total; "0" remains only if the cart is empty, which
            // onPayClick rules out.
            sum = CartManager.getInstance().getTotal() + "";
        }
        OrderSummary summary = new OrderSummary();
        summary.setItems(cartItems);
        arrayList.add(summary);
        Intent intent = new Intent(getActivity(), CoffeeOrderPayActivity.class);
        intent.putExtra("sum", sum);
        // On the first payment this is 0; when the pay screen returns data, onActivityResult sets
        // it and calls this method again.
        intent.putExtra("iscoffeeout", coffeeOutType);
        intent.putExtra("COFFEE", true);
        intent.putParcelableArrayListExtra("arrayList", arrayList);
        // The request code 102 must match the check in onActivityResult.
        ActivityUtil.startActivityForResult(getActivity(), intent, 102);
    }

    /**
     * 根据购物车中的信息，刷新省钱券信息:
     * 1.服务的serviceId
     * 2.服务个数
     */
    private void refreshCouponInfo() {
        // Without a logged-in user, nothing is requested and the coupon views keep their current
        // state.
        LoginUserBean userInfo = getUserInfo();
        if (userInfo == null) {
            return;
        }

        String url = UrlConfig.availableCashVolUrl;
        // Any earlier request to this URL is cancelled so only the response for the latest cart
        // contents updates the views.
        VolleyHelper.cancelRequests(url);
        // An empty cart needs no request; both coupon views are hidden.
        if (CartManager.getInstance().getCount() == 0) {
            notifyText.setVisibility(View.GONE);
            couponText.setVisibility(View.GONE);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("USER_ID", userInfo.getUSER_ID());
            map.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
            StringBuilder usedCashNos = new StringBuilder();
            if (usedCashNos.length() == 0) {
                map.put("USED_CASH_VOL_NO", "");
            } else {
                usedCashNos.delete(usedCashNos.length() - 1, usedCashNos.length());
                map.put("USED_CASH_VOL_NO", usedCashNos.toString());
            }
            map.put("SERV_ORDER_ID", "");

            JSONArray jsonArray = new JSONArray();
            try {
                List<CartItem> tempList = CartManager.getInstance().getItems();
                int size = tempList.size();
                List<CartItem> cartList = new ArrayList<>();
                // The loop runs over a copy, using the size read from the original list before
                // copying.
                cartList.addAll(tempList);
                for (int i = 0; i < size; i++) {
                    CartItem citem = cartList.get(i);
                    if (i == 0) {
                        // COMP_ID is set once, to 0, and only when at least one item exists.
                        map.put("COMP_ID", 0);
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("SERV_ID", citem.getService().getServiceId());
                    // Quantity follows the same rule as startPayment: a spec entry's own count,
                    // otherwise the service quantity.
                    jsonObject.put("QUANTITY", citem.hasSpec() ? citem.getCount() : citem.getService().getQuantity());
                    jsonArray.put(jsonObject);
                }
                map.put("SERV_PARAMS", jsonArray);
            } catch (Exception e) {
                // A JSON failure hides the coupon views, but the request below is still sent with
                // whatever parameters were built.
                notifyText.setVisibility(View.GONE);
                couponText.setVisibility(View.GONE);
            }
            VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject object) {
                    try {
                        String statusCode = object.getString("STATUS_CODE");
                        // Savings are shown only for status "1" with a non-empty ON_SALE_PRICE
                        // other than "0"; for example, "5" shows both views and "0" hides them.
                        // Any other status, a parse error or a network error hides them too.
                        if ("1".equals(statusCode)) {
                            String onSalePrice = object.getString("ON_SALE_PRICE");
                            if (TextUtils.isEmpty(onSalePrice)) {
                                notifyText.setVisibility(View.GONE);
                                couponText.setVisibility(View.GONE);
                            } else {
                                if (!"0".equals(onSalePrice)) {
                                    notifyText.setVisibility(View.VISIBLE);
                                    notifyText.setText("通仔小二提醒您，下单即可抵券" + onSalePrice + "");
                                    couponText.setVisibility(View.VISIBLE);
                                    couponText.setText(Html.fromHtml(String.format(couponFormat, onSalePrice)));
                                } else {
                                    notifyText.setVisibility(View.GONE);
                                    couponText.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            notifyText.setVisibility(View.GONE);
                            couponText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        notifyText.setVisibility(View.GONE);
                        couponText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    notifyText.setVisibility(View.GONE);
                    couponText.setVisibility(View.GONE);
                }
            }, url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A result without data clears the cart. With data, request 102
        // reads "iscoffeeout" (-1 if absent) and restarts payment using the returned shop's id and
        // name.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                clearCart();
            } else {
                CoffeeShopAddress addres = data.getParcelableExtra("CoffeeShopAddressBean");
                if (requestCode == 102) {
                    coffeeOutType = data.getIntExtra("iscoffeeout", -1);
                    startPayment(true, addres.getCompId(), addres.getShopName());
                }
            }
        }
    }
}
