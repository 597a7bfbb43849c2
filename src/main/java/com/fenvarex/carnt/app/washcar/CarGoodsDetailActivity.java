/*
 * Shows one goods or service detail screen and drives its buy flow. onCreate reads the ids from
 * the intent and builds a two-page vertical pager: page 0 is a scrollable summary and page 1 later
 * receives a web detail fragment. It then posts two requests, one for the detail and one for the
 * latest three comments. The detail response fills the banner, prices, shop info, attribute panel
 * and seckill countdown, and picks the bottom-bar listeners. Attribute picks arrive in
 * onSelectionChanged, which recomputes nowPrice and originalPrice; goToPay and addToCart later
 * read those prices, quantity and the chosen attribute values. A once-a-second handler counts a
 * running seckill down and reloads the detail when it reaches zero.
 */
package com.fenvarex.carnt.app.washcar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareUtil;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.coffee.bean.CoffeeShopAddress;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.maintain.MainTainActivity;
import com.fenvarex.carnt.app.maintain.TimeSplitMainActivity;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.ShoppingCarActivity;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.app.washcar.adapter.AttrAdapter;
import com.fenvarex.carnt.app.washcar.adapter.ReviewAdapter;
import com.fenvarex.carnt.app.washcar.bean.Comment;
import com.fenvarex.carnt.app.washcar.bean.GoodsAttrBean;
import com.fenvarex.carnt.app.washcar.bean.ImageItem;
import com.fenvarex.carnt.app.washcar.bean.ServiceItem;
import com.fenvarex.carnt.app.washcar.search.PhotoFragment;
import com.fenvarex.carnt.app.washcar.search.ServiceDetailWebFragment;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.FragmentListAdapter;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.CustomerListView;
import com.fenvarex.carnt.ui.ObservableScrollView;
import com.fenvarex.carnt.ui.VerticalPagerAdapter;
import com.fenvarex.carnt.ui.VerticalViewPager;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarCheckUtils;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.CartCountUtil;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.PhoneUtil;
import com.fenvarex.carnt.util.RushBuyCountDownTimerView;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides being the screen, the class is an AttrAdapter.AttrSelectListener; onSelectionChanged is
 * that listener's method and refreshes prices and labels from the chosen attribute values.
 */
public class CarGoodsDetailActivity extends BaseActivity implements AttrAdapter.AttrSelectListener {

    /**
     * 父级布局
     */
    private RelativeLayout rootLayout;

    /**
     * 遮罩层
     */
    private View maskView;

    /**
     * 商品属性布局
     */
    private RelativeLayout attrLayout;

    /**
     * Banner pager; showImageBanner gives it one PhotoFragment per photo and keeps the dots in
     * imageTabLayout in step with the page.
     */
    private ViewPager imagePager;

    /**
     * 轮播图指示点
     */
    private LinearLayout imageTabLayout;

    /**
     * 伴随滑动的TitleBar
     */
    private View titleBar;

    /**
     * 回到顶部的button
     */
    private ImageView toTopButton;

    /**
     * 隐藏属性面板
     */
    private ImageView hideAttrButton;

    /**
     * 属性面板中的商品图片
     */
    private ImageView headImage;

    /**
     * 动态的携带价格
     */
    private TextView priceText;

    /**
     * 已经选择属性
     */
    private TextView goodsAttrText;

    /**
     * 商品属性List
     */
    private CustomerListView attrListView;

    /**
     * 商品属性适配器
     */
    private AttrAdapter attrAdapter;
    /**
     * Attribute list parsed from ATTR_LIST in the detail response; it stays null when the response
     * has no such key. goToPay walks this list and reads each entry's selected value.
     */
    private ArrayList<GoodsAttrBean> attrList;

    /**
     * 商品属性-数量增减
     */
    private ImageView subButton;
    /**
     * The add and subtract buttons and quantityText live in the footer view that onCreate inflates
     * and attaches to attrListView, not in the activity layout.
     */
    private ImageView addButton;
    /**
     * changeQuantity parses this text back as an int, so it must only ever hold the digits of a
     * positive count.
     */
    private TextView quantityText;
    /**
     * Confirm button in the attribute panel. It is shown when the panel is opened by the bottom
     * add-to-cart or pay buttons and hidden when it is opened from the attribute row.
     */
    private TextView assignText;
    /**
     * Set before the panel opens: true from the pay button and false from the add-to-cart button.
     * The tv_assign case reads it to choose goToPay or addToCart.
     */
    private boolean payAfterSelect;

    /**
     * 记录第一张图片地址
     */
    private String headImageUrl;

    /**
     * 记录动态属性后的在售价
     */
    private Double nowPrice;

    /**
     * 记录动态属性后的原价
     */
    private Double originalPrice;

    /**
     * 分享用的图片
     */
    private String shareImageUrl;

    /**
     * TitleBar上的标题
     */
    private TextView titleText;

    /**
     * 普通价格布局
     */
    private LinearLayout goodsPriceLayout;

    /**
     * 秒杀
     */
    private LinearLayout skillingLayout;

    /**
     * 秒杀价格
     */
    private TextView skillPriceText;

    /**
     * 秒杀前原价
     */
    private TextView oldSkillPriceText;

    /**
     * 剩余数量
     */
    private TextView skillNumText;

    /**
     * 状态
     */
    private TextView skillStateText;

    /**
     * 抢购开始结束
     */
    private RushBuyCountDownTimerView countDownView;

    /**
     * 预告秒杀
     */
    private TextView skillHintText;

    /**
     * 轮播图布局
     */
    private RelativeLayout topImageLayout;

    /**
     * 评论布局
     */
    private LinearLayout commentLayout;
    /**
     * Shown in place of commentLayout when the comment request returns an empty list.
     */
    private RelativeLayout noCommentLayout;

    /**
     * 4S店与商品信息
     */
    private View foursLayout;
    /**
     * foursImage and the texts below are filled by bindGoodsInfo from the shop and summary fields
     * of the detail.
     */
    private ImageView foursImage;
    private TextView subjectText;
    private TextView vendorNameText;
    private TextView vendorAddressText;
    private TextView goodsDetailText;

    /**
     * 商品属性、全部评论
     */
    private TextView attributeText;
    /**
     * Shows "全部评论(n)", where n is the COMMENTS value of the comment response.
     */
    private TextView commentCountText;

    /**
     * 商品评论
     */
    private CustomerListView commentList;
    /**
     * Receives at most three comments, because loadComments asks for page 1 with a page size of 3.
     */
    private ReviewAdapter commentAdapter;

    /**
     * 更多评论
     */
    private LinearLayout moreCommentLayout;

    /**
     * Scroll view of page 0. Its vertical offset sets the title bar's alpha, icons and title in
     * the listener registered in onCreate.
     */
    private ObservableScrollView scrollView;
    /**
     * Two pages: 0 is the summary, 1 is the picture-and-text detail. Several handlers return to
     * page 0 with setCurrentItem(0).
     */
    private VerticalViewPager verticalPager;

    /**
     * 图文详情
     */
    ServiceDetailWebFragment detailFragment = null;
    /**
     * Makes sure the web detail fragment is added once, on the first selection of page 1 after
     * goodsBean has loaded.
     */
    private boolean firstLoad = true;

    /**
     * 商品详情Bean
     */
    private ServiceItem goodsBean;
    /**
     * From the SERV_ID extra. It is used for the detail and comment requests, for the
     * more-comments screen and for the reload when the countdown ends.
     */
    private String servId;
    /**
     * From the COMPID extra; addToCart sends it as COMP_ID only for coffee goods and otherwise
     * uses the company id of goodsBean.
     */
    private String compId;
    /**
     * Kept equal to the text of quantityText. goToPay parses it as an int and addToCart sends it
     * as QUANTITY.
     */
    private String quantity = "1";

    /**
     * 秒杀剩余秒数
     */
    private int countdownSeconds = 0;
    /**
     * onCreate overwrites the initial true with the mBaoYang extra, default false. The detail
     * response sets it to true for first classes 10001 and 10003. When true, bindBottomClicks' pay
     * button opens TimeSplitMainActivity.
     */
    private boolean mBaoYang = true;


    /**
     * Created when the activity is created, so it handles messages on the main looper. Message 1
     * is one countdown tick: it decrements countdownSeconds and reposts itself one second later
     * until the count reaches zero.
     */
    final Handler countDownHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    countdownSeconds--;
                    SdkLog.logError(countdownSeconds + "");
                    // At zero the screen goes back to the top of page 0 with the light icons,
                    // drops the old attributes and requests the detail again. For example, a count
                    // of 3 reaches 0 on the third tick, about three seconds after it started.
                    if (countdownSeconds <= 0) {
                        verticalPager.setCurrentItem(0);
                        scrollView.smoothScrollTo(0, 0);
                        backButton.setImageResource(R.drawable.icon_cargoods_detail_back);
                        shareButton.setImageResource(R.drawable.icon_cargoods_detail_share);
                        // The adapter's attributes are cleared before the reload so that
                        // loadGoodsDetail can add the new list to an empty adapter.
                        attrAdapter.clear();
                        loadGoodsDetail(servId, detailDesc);
                    } else {
                        // A single message is kept in flight per chain; onDestroy removes it with
                        // removeCallbacksAndMessages.
                        Message message = countDownHandler.obtainMessage(1);
                        countDownHandler.sendMessageDelayed(message, 1000);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 购买按钮背景
     */
    private int[] buyButtonBgs = new int[]{
            R.drawable.selector_btn_wash_car_green,
            R.drawable.selector_btn_wash_car_red
    };

    /**
     * showImageBanner and its page listener give the current banner dot pointBgs[1] and every
     * other dot pointBgs[0].
     */
    private int[] pointBgs = new int[]{
            R.drawable.banner_point_focus,
            R.drawable.banner_point_unfocus
    };
    /**
     * Cart count badge; onResume refreshes it and a successful add-to-cart stores and shows the
     * returned count.
     */
    private TextView cartBadgeText;

    /**
     * Formats the seckill start time for the preview text as day followed by hour and minute.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd日hh:mm", Locale.CHINA);

    /**
     * Both heights are 0 until the global layout listeners measure them. showAttrPanel and
     * hideAttrPanel use them as slide distances, so a panel opened before layout finishes does not
     * move.
     */
    private int rootHeight;
    private int attrHeight;
    private String detailDesc;
    /**
     * From the isCoffee extra. When true, goToPay uses first class 10008 and adds the COFFEE
     * extra, addToCart sends compId, and the flag is passed to each PhotoFragment.
     */
    private boolean isCoffee;
    /**
     * Stays 0 until onActivityResult handles request 102, which reads iscoffeeout with a default
     * of -1; goToPay forwards it as iscoffeeout.
     */
    private int coffeeOutType;

    private ImageView backButton;
    private ImageView shareButton;
    /**
     * setupBuyButtons shows or hides this cart area depending on the first class and category of
     * the goods.
     */
    private View shopCarLayout;
    private ImageView serviceButton;
    private ImageView shopCarButton;
    /**
     * Starts with clickListener; setupBuyButtons and bindBottomClicks can replace that listener
     * after the detail loads.
     */
    private TextView addToCartButton;
    private TextView payButton;
    private TextView seckillText;
    /**
     * Hidden when the detail request returns status 12.
     */
    private LinearLayout bottomLayout;
    private LinearLayout seckillLayout;
    private TextView addCartText;
    private TextView toPayText;
    private TextView nowPriceText;
    private TextView originalPriceText;
    /**
     * From the from extra; the detail callback compares it with MainTainActivity's simple name to
     * decide whether to take the prices from the intent.
     */
    private String fromSource;
    /**
     * SERV_SUBJECT from the detail response, shown as the title bar text.
     */
    private String serviceSubject;

    /**
     * Sets the SERV_ID, COMPID and isCoffee extras only, so onCreate reads mBaoYang as false and
     * from and detail_desc as null for screens opened this way.
     */
    public static void open(Activity activity, String servId, String compId, boolean isCoffee) {
        Intent intent = new Intent(activity, CarGoodsDetailActivity.class);
        intent.putExtra("SERV_ID", servId);
        intent.putExtra("COMPID", compId);
        intent.putExtra("isCoffee", isCoffee);
        ActivityUtil.startActivity(activity, intent);
    }

    /**
     * The order matters: extras and views are bound and listeners are attached before the two
     * requests at the end, whose callbacks write to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_goods_detail);
        // Both pages are inflated up front and reused by the pager adapter below; viewOne holds
        // the summary widgets that are looked up with viewOne.findViewById.
        final List<View> views = new ArrayList<>();
        View viewOne = LayoutInflater.from(this).inflate(R.layout.activity_car_goods_detail_one, null);
        View viewTwo = LayoutInflater.from(this).inflate(R.layout.activity_car_goods_fragment, null);
        views.add(viewOne);
        views.add(viewTwo);
        servId = getIntent().getStringExtra("SERV_ID");
        isCoffee = getIntent().getBooleanExtra("isCoffee", false);
        compId = getIntent().getStringExtra("COMPID");
        mBaoYang = getIntent().getBooleanExtra("mBaoYang", false);
        fromSource = getIntent().getStringExtra("from");
        detailDesc = getIntent().getStringExtra("detail_desc");
        titleBar = findViewById(R.id.id_titlebar_1);
        // The title bar starts fully transparent over the banner; the scroll listener raises its
        // alpha as page 0 scrolls.
        titleBar.getBackground().setAlpha(0);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
        maskView = findViewById(R.id.view_black);
        verticalPager = (VerticalViewPager) findViewById(R.id.view_pager);

        titleText = (TextView) findViewById(R.id.tv_car_goods_title);
        titleText.setVisibility(View.INVISIBLE);

        backButton = (ImageView) findViewById(R.id.img_cargoods_detail_back);
        shareButton = (ImageView) findViewById(R.id.img_cargoods_detail_share);

        shopCarLayout = findViewById(R.id.layout_shopping_car);
        serviceButton = (ImageView) findViewById(R.id.tv_im);
        shopCarButton = (ImageView) findViewById(R.id.tv_shopcar);
        addToCartButton = (TextView) findViewById(R.id.tv_add_to_shopcar);

        payButton = (TextView) findViewById(R.id.tv_pay);
        seckillText = (TextView) findViewById(R.id.tv_seckill);
        cartBadgeText = (TextView) findViewById(R.id.tv_shopping_car_num);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        seckillLayout = (LinearLayout) findViewById(R.id.layout_seckill);
        toTopButton = (ImageView) findViewById(R.id.img_to_top);

        // The quantity footer is inflated separately, so its buttons are found on that view rather
        // than on the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.adapter_goods_attr_foot, null);
        subButton = (ImageView) view.findViewById(R.id.img_sub);
        addButton = (ImageView) view.findViewById(R.id.img_add);
        quantityText = (TextView) view.findViewById(R.id.tv_num);
        attrLayout = (RelativeLayout) findViewById(R.id.layout_attr_show);
        hideAttrButton = (ImageView) findViewById(R.id.img_hideen);
        headImage = (ImageView) findViewById(R.id.img_head);
        priceText = (TextView) findViewById(R.id.tv_price);
        goodsAttrText = (TextView) findViewById(R.id.tv_goods_attr);
        attrListView = (CustomerListView) findViewById(R.id.attr_listview);
        addCartText = (TextView) findViewById(R.id.add_shopcar);
        toPayText = (TextView) findViewById(R.id.to_pay);
        assignText = (TextView) findViewById(R.id.tv_assign);
        // The footer is added before setAdapter because older ListView versions reject
        // addFooterView after an adapter is set.
        attrListView.addFooterView(view);
        // The adapter starts empty; loadGoodsDetail adds the server attributes once the detail
        // arrives.
        attrAdapter = new AttrAdapter(getActivity(), null);
        attrListView.setAdapter(attrAdapter);

        subButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        assignText.setOnClickListener(clickListener);
        addCartText.setOnClickListener(clickListener);
        toPayText.setOnClickListener(clickListener);

        topImageLayout = (RelativeLayout) viewOne.findViewById(R.id.layout_vp_top);
        skillHintText = (TextView) viewOne.findViewById(R.id.tv_skill);
        skillingLayout = (LinearLayout) viewOne.findViewById(R.id.layout_skilling);
        skillPriceText = (TextView) viewOne.findViewById(R.id.tv_skill_price);
        oldSkillPriceText = (TextView) viewOne.findViewById(R.id.tv_old_skill_price);
        skillNumText = (TextView) viewOne.findViewById(R.id.tv_skill_num);
        skillStateText = (TextView) viewOne.findViewById(R.id.tv_skill_state);
        countDownView = (RushBuyCountDownTimerView) viewOne.findViewById(R.id.timerView);

        commentLayout = (LinearLayout) viewOne.findViewById(R.id.layout_comment);
        noCommentLayout = (RelativeLayout) viewOne.findViewById(R.id.layout_nocomment);

        scrollView = (ObservableScrollView) viewOne.findViewById(R.id.myScrollView);
        imagePager = (ViewPager) viewOne.findViewById(R.id.viewpager);
        imageTabLayout = (LinearLayout) viewOne.findViewById(R.id.layout_img_tab);
        goodsPriceLayout = (LinearLayout) viewOne.findViewById(R.id.layout_goods_price);
        subjectText = (TextView) viewOne.findViewById(R.id.tv_subject);
        nowPriceText = (TextView) viewOne.findViewById(R.id.tv_now_price);
        originalPriceText = (TextView) viewOne.findViewById(R.id.tv_bef_price);
        foursImage = (ImageView) viewOne.findViewById(R.id.img_fours);
        vendorNameText = (TextView) viewOne.findViewById(R.id.tv_vendor_name);
        vendorAddressText = (TextView) viewOne.findViewById(R.id.tv_vendor_address);
        goodsDetailText = (TextView) viewOne.findViewById(R.id.tv_goods_detail);
        attributeText = (TextView) viewOne.findViewById(R.id.tv_attribute);
        commentCountText = (TextView) viewOne.findViewById(R.id.tv_comment);
        commentList = (CustomerListView) viewOne.findViewById(R.id.comment_list);
        moreCommentLayout = (LinearLayout) viewOne.findViewById(R.id.tv_lockmore_comment);
        foursLayout = viewOne.findViewById(R.id.layout_fours);
        commentAdapter = new ReviewAdapter(getActivity());
        commentList.setAdapter(commentAdapter);

        // Measures the root height after the first layout. The listener removes itself only on API
        // 16 and above; on older versions it stays registered and updates rootHeight on every
        // layout.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootHeight = rootLayout.getHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // First measurement of the panel height. loadGoodsDetail adds another listener after
        // filling the attribute list, because the panel grows with its rows.
        attrLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                attrHeight = attrLayout.getHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    attrLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        Display display = ((WindowManager) getActivity().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        ViewGroup.LayoutParams params = topImageLayout.getLayoutParams();
        //宽和高都是4：3
        params.height = (int) (display.getWidth() * 0.75);
        topImageLayout.setLayoutParams(params);

        hideAttrButton.setOnClickListener(clickListener);
        attributeText.setOnClickListener(clickListener);
        foursLayout.setOnClickListener(clickListener);
        moreCommentLayout.setOnClickListener(clickListener);

        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        shopCarButton.setOnClickListener(clickListener);
        addToCartButton.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
        serviceButton.setOnClickListener(clickListener);

        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                SdkLog.logError("y的值 === " + y);
                SdkLog.logError("OldY的值 === " + oldy);
                // At y ≤ 0 the bar is transparent. From 1 to 630 its alpha is y / 630 × 255, e.g.
                // y = 315 gives 127. Above 630 it is opaque, shows the title and switches to the
                // dark icons.
                if (y <= 0) {
                    titleBar.getBackground().setAlpha(0);
                } else if (y <= 630) {
                    //滑动距离不超过630的时候，按滑动距离改变顶部导航栏的透明度
                    int scale = (int) ((new Float(y) / new Float(630)) * 255);
                    titleBar.getBackground().setAlpha(scale);
                    titleText.setVisibility(View.INVISIBLE);
                    backButton.setImageResource(R.drawable.icon_cargoods_detail_back);
                    shareButton.setImageResource(R.drawable.icon_cargoods_detail_share);
                } else {
                    //滑动距离大于630的时候，顶部导航栏为纯色
                    titleBar.getBackground().setAlpha(255);
                    titleText.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.drawable.icon_cargoods_detail_back_2);
                    shareButton.setImageResource(R.drawable.icon_cargoods_detail_share_2);
                }
            }
        });

        // Asks the parents of the vertical pager not to intercept its touch events so it receives
        // the vertical drags itself.
        verticalPager.requestDisallowInterceptTouchEvent(true);
        // The adapter adds and removes the same two prebuilt views instead of creating pages, so
        // widgets looked up in viewOne stay valid.
        VerticalPagerAdapter adapter = new VerticalPagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }
        };

        verticalPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so neither page is detached while the other
        // is shown.
        verticalPager.setOffscreenPageLimit(views.size());
        verticalPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Page changes are ignored until goodsBean has loaded, because the fragment needs
                // its servDesc.
                if (goodsBean != null) {
                    // The fragment is added 200 ms after the first switch to page 1.
                    // commitAllowingStateLoss lets the delayed commit go through even if the
                    // activity state has already been saved.
                    if (pos == 1 && firstLoad) {
                        firstLoad = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                detailFragment = ServiceDetailWebFragment.newInstance(goodsBean.getServDesc());
                                transaction.add(R.id.frame_bottom, detailFragment);
                                transaction.commitAllowingStateLoss();
                            }
                        }, 200);
                    }
                    // Page 1 shows the fixed "图文详情" title, the dark icons and a to-top button that
                    // returns to the top of page 0 and restores the light icons.
                    if (pos == 1) {
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText("图文详情");
                        backButton.setImageResource(R.drawable.icon_cargoods_detail_back_2);
                        shareButton.setImageResource(R.drawable.icon_cargoods_detail_share_2);
                        toTopButton.setVisibility(View.VISIBLE);
                        toTopButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                verticalPager.setCurrentItem(0);
                                scrollView.smoothScrollTo(0, 0);
                                backButton.setImageResource(R.drawable.icon_cargoods_detail_back);
                                shareButton.setImageResource(R.drawable.icon_cargoods_detail_share);
                            }
                        });
                    } else {
                        toTopButton.setVisibility(View.GONE);
                        titleText.setText("");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The mBaoYang extra relabels the pay button at once; the detail response may later
        // relabel it as well.
        if (mBaoYang == true) {
            payButton.setText("分时优惠");
        }
        // One progress dialog covers both requests. Each success callback dismisses it, so the
        // first response to arrive hides it; the error callbacks only call showNoNetwork.
        showProgressDialog();
        loadGoodsDetail(servId, detailDesc);
        loadComments(servId);
    }

    /**
     * 加载商品页面bean出来的同时，设置页面中数据
     */
    private void bindGoodsInfo(ServiceItem bean) {
        //是否可以显示分享
        if (1 == bean.getProShare()) {
            shareButton.setVisibility(View.VISIBLE);
        } else if (bean.getProShare() == 0) {
            shareButton.setVisibility(View.GONE);
        }
        subjectText.setText(bean.getServSubject());

        // The "¥" sign is styled with style_price and the rounded amount after it with
        // style_price1; the original price below uses the same split with the original-price
        // styles.
        SpannableString priceString = new SpannableString("¥" + NumberUtil.roundStringToTwoDecimals(bean.getPrice()));
        priceString.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_price), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceString.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_price1), 1, priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nowPriceText.setText(priceString, TextView.BufferType.SPANNABLE);

        SpannableString spanString = new SpannableString("¥" + NumberUtil.roundStringToTwoDecimals(bean.getOriginalPrice()));
        spanString.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_original_price), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_original_price1), 1, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        originalPriceText.setText(spanString, TextView.BufferType.SPANNABLE);
        // setFlags replaces every paint flag with strike-through plus anti-alias, so the original
        // price is drawn crossed out.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        originalPriceText.getPaint().setAntiAlias(true);

        ImageHelper.displayImage(bean.getShopPhotoCover(), foursImage, 0);
        vendorNameText.setText(bean.getShopName());
        vendorAddressText.setText(bean.getShopAddress());
        goodsDetailText.setText(bean.getServSimpleDesc());
        // headImageUrl is set by loadGoodsDetail before this call and is still null when the
        // response has no photos.
        ImageHelper.displayImage(headImageUrl, headImage, 0);

        // The price in the attribute panel starts as the plain base price; onSelectionChanged
        // later replaces it with the styled total.
        priceText.setText("¥" + NumberUtil.roundStringToTwoDecimals(bean.getPrice()));
        goodsAttrText.setText("请选择商品属性");
        // The quantity field and its text are reset to 1 together.
        quantity = "1";
        quantityText.setText(quantity);
    }

    /**
     * 获取商品详情信息
     */
    private void loadGoodsDetail(String servId, String detailDesc) {
        // USER_ID is sent only when a user is logged in; SERV_ID is always sent.
        String url = UrlConfig.servDetailUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("SERV_ID", servId);
        if (getUserInfo() != null) {
            params.put("USER_ID", getUserInfo().getUSER_ID());
        }
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                SdkLog.logError(result.toString());
                dissProgressDialog();
                boolean isOk = false;
                try {
                    SdkLog.logError(result.toString());
                    String statusCode = result.getString("STATUS_CODE");
                    // Only status "1" fills the screen; any other status ends in a toast of
                    // RESULT_MSG after the checks below.
                    if ("1".equals(statusCode)) {
                        isOk = true;
                        // IMG_URL is the prefix that showImageBanner puts in front of each
                        // relative photo path.
                        String imgUrl = result.getString("IMG_URL");
                        Gson gson = new Gson();
                        // The whole response object is parsed into ServiceItem, so the detail
                        // fields sit at the top level of the JSON.
                        goodsBean = gson.fromJson(result.toString(), new TypeToken<ServiceItem>() {
                        }.getType());
                        shareImageUrl = result.getString("SHARE_IMG");
                        // The prices are parsed only when non-empty; otherwise nowPrice and
                        // originalPrice keep their earlier values, which are null on the first
                        // load.
                        if (!TextUtils.isEmpty(goodsBean.getPrice())) {
                            nowPrice = Double.parseDouble(goodsBean.getPrice());
                        }
                        if (!TextUtils.isEmpty(goodsBean.getOriginalPrice())) {
                            originalPrice = Double.parseDouble(goodsBean.getOriginalPrice());
                        }
                        if (result.has("PHOTO_LIST")) {
                            ArrayList<ImageItem> imageList = gson.fromJson(result.getString("PHOTO_LIST"), new TypeToken<ArrayList<ImageItem>>() {
                            }.getType());
                            if (imageList != null && imageList.size() > 0) {
                                // showImageBanner rewrites each item's image to the prefixed URL
                                // before headImageUrl reads item 0, so headImageUrl receives the
                                // full URL.
                                showImageBanner(imageList, imgUrl);
                                headImageUrl = imageList.get(0).getImg();
                            }
                        }
                        if (result.has("ATTR_LIST")) {
                            String attrString = result.getString("ATTR_LIST");
                            attrList = gson.fromJson(attrString, new TypeToken<ArrayList<GoodsAttrBean>>() {
                            }.getType());
                            attrAdapter.addItems(attrList);
                            // The panel is measured again after the new rows are added, since the
                            // rows change attrHeight.
                            attrLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    attrHeight = attrLayout.getHeight();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        attrLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                }
                            });
                            // The prompt lists the attribute names, each after a space, e.g. names
                            // A and B give "请选择 A B". No attributes gives the quantity prompt
                            // instead.
                            if (attrList != null && attrList.size() > 0) {
                                String attString = "";
                                for (GoodsAttrBean bean : attrList) {
                                    attString += " " + bean.getName();
                                }
                                attributeText.setText("请选择" + attString);
                            } else {
                                attributeText.setText("请选择数量");
                            }
                        } else {
                            attributeText.setText("请选择数量");
                        }
                        if (result.has("SERV_SUBJECT")) {
                            serviceSubject = result.getString("SERV_SUBJECT");
                            titleText.setText(serviceSubject);
                        }
                        // These two first classes force the time-split mode and relabel both the
                        // bottom pay button and the panel's pay button.
                        if ("10001".equals(goodsBean.getServFirstClass()) || "10003".equals(goodsBean.getServFirstClass())) {
                            mBaoYang = true;
                            if (mBaoYang == true) {
                                payButton.setText("分时优惠");
                                toPayText.setText("分时优惠");
                            }
                        }
                        // bindGoodsInfo runs after the prices are parsed and headImageUrl is set,
                        // because it reads both.
                        bindGoodsInfo(goodsBean);
                        Long dateNow = System.currentTimeMillis();//当前时间毫秒数
                        // The preview appears only when a start time is given (non-zero) and still
                        // lies in the future.
                        if (goodsBean.getSeckillStartDate() != 0 && dateNow < goodsBean.getSeckillStartDate()) {
                            skillHintText.setVisibility(View.VISIBLE);

                            Date date = new Date();
                            date.setTime(goodsBean.getSeckillStartDate());

                            skillHintText.setText("秒杀预告:预计" + dateFormat.format(date) + "开抢");
                        }

                        // With killStatus 1 and the current time inside [StartDate, EndDate], both
                        // parsed as epoch milliseconds, the seckill block replaces the normal
                        // price block. A date string that cannot be parsed throws into the catch
                        // below, which skips the remaining setup, including setupBuyButtons.
                        if (goodsBean.getKillStatus() == 1) {
                            if (dateNow >= Long.parseLong(goodsBean.getStartDate()) && dateNow <= Long.parseLong(goodsBean.getEndDate())) {
                                goodsPriceLayout.setVisibility(View.GONE);
                                skillHintText.setVisibility(View.GONE);
                                skillingLayout.setVisibility(View.VISIBLE);
                                skillPriceText.setText(goodsBean.getPrice());
                                oldSkillPriceText.setText("¥" + goodsBean.getOriginalPrice());
                                oldSkillPriceText.getPaint().setAntiAlias(true);
                                oldSkillPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                // Remaining stock is TotalNum − SaleNum, e.g. 100 − 37 shows
                                // "剩余63件".
                                skillNumText.setText("剩余" + (Integer.parseInt(goodsBean.getTotalNum()) - Integer.parseInt(goodsBean.getSaleNum())) + "件");
                                skillStateText.setText("距秒杀结束");

                                // Seconds to the end, truncated: 90,500 ms left gives 90.
                                int endSecondes = Long.valueOf((Long.parseLong(goodsBean.getEndDate()) - dateNow) / 1000).intValue();

                                countDownView.setSeconds(endSecondes);
                                countDownView.start();


                                Long includeTime = (Long.parseLong(goodsBean.getEndDate()) - dateNow) / 1000;
                                // The handler gets the same seconds as the view, and its own count
                                // triggers the reload when the seckill ends.
                                countdownSeconds = Integer.parseInt("" + includeTime);
                                Message message = countDownHandler.obtainMessage(1);
                                countDownHandler.sendMessageDelayed(message, 1000);
                            } else {
                                goodsPriceLayout.setVisibility(View.VISIBLE);
                                skillHintText.setVisibility(View.GONE);
                                skillingLayout.setVisibility(View.GONE);
                            }
                        }
                        // setupBuyButtons is called only for these four first classes; for any
                        // other class the bottom buttons keep the clickListener set in onCreate.
                        if ("10000".equals(goodsBean.getServFirstClass())
                                || "10002".equals(goodsBean.getServFirstClass())
                                ||"10003".equals(goodsBean.getServFirstClass())
                                ||"10001".equals(goodsBean.getServFirstClass())) {
                            // When the screen is opened from MainTainActivity, goodsBean's price
                            // and original price are replaced by the intent's service_price and
                            // original_price. This happens after bindGoodsInfo and after nowPrice
                            // and originalPrice were parsed, so the prices on screen and nowPrice
                            // keep the server values. Only a later read of goodsBean's price sees
                            // the passed-in ones: onSelectionChanged. A missing extra passes null
                            // to the setter.
                            if (MainTainActivity.class.getSimpleName().equals(fromSource)) {
                                // 价格动态变化
                                String price = getIntent().getStringExtra("service_price");
                                String sprice = getIntent().getStringExtra("original_price");
                                goodsBean.setPrice(price);
                                goodsBean.setOriginalPrice(sprice);
                                setupBuyButtons(goodsBean);
                            } else {
                                setupBuyButtons(goodsBean);
                            }

                        }

                    } else if ("12".equals(statusCode)) {
                        // Status 12 hides sharing and the whole bottom bar, and the RESULT_MSG
                        // toast below still shows.
                        shareButton.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                    // A response without RESULT_MSG makes getString throw, and the exception is
                    // only printed.
                    if (!isOk) {
                        String errorMsg = result.getString("RESULT_MSG");
                        showToastMsg(errorMsg);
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
     * 更新小购物车按钮的显示与点击事件
     */
    private void setupBuyButtons(ServiceItem bean) {
        if (bean != null) {
            List<ServiceItem> list = new ArrayList<>();
            list.add(bean);
            // For first class 10007 the add-to-cart button is hidden and the cart area shown.
            // bindBottomClicks then installs its own add-to-cart listener in place of the one set
            // here.
            if ("10007".equals(bean.getServFirstClass())) {
                addToCartButton.setBackgroundResource(buyButtonBgs[0]);
                addToCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getUserInfo() == null) {
                            showToastMsg("请先登录");
                            move2Login();
                        } else {
                            addToCart();
                        }
                    }
                });
                addToCartButton.setVisibility(View.INVISIBLE);
                shopCarLayout.setVisibility(View.VISIBLE);
                bindBottomClicks();
            } else {
                // SERV_CATEGORY "0" shows the cart area and replaces the add-to-cart and pay
                // listeners through bindBottomClicks. "1" hides the cart area. Any other value
                // leaves both as they were.
                if ("0".equals(bean.getServCategory())) {
                    shopCarLayout.setVisibility(View.VISIBLE);
                    bindBottomClicks();
                } else if ("1".equals(bean.getServCategory())) {
                    shopCarLayout.setVisibility(View.INVISIBLE);
                    StringBuffer priceStringBuffer = new StringBuffer();
                    priceStringBuffer.append("¥").append(bean.getPrice())
                            .append("~").append("¥").append(bean.getPriceMax());


                } else if ("2".equals(bean.getServCategory())) {
                    StringBuffer priceStringBuffer = new StringBuffer();
                    priceStringBuffer.append("¥").append(bean.getPrice())
                            .append("~").append("¥").append(bean.getPriceMax());
                }
            }
        }
    }

    /**
     * Builds one CartItem from goodsBean, quantity, nowPrice and each attribute's selected value,
     * wraps it in a single OrderSummary and opens the payment screen with request code 103. Every
     * entry of attrList must already have a selected value; most callers check that first.
     */
    private void goToPay() {
        if (getUserInfo() == null) {
            // Without a login only the login dialog appears, and nothing is built.
            CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
        } else if (goodsBean != null) {
            ArrayList orderSummaries = new ArrayList<>();
            ArrayList<CartItem> items = new ArrayList<>();
            CartItem cartItem = new CartItem();
            cartItem.setCompanyId(goodsBean.getCompId());
            cartItem.setShopName(goodsBean.getShopName());
            cartItem.setQuantity(quantity);
            // The price is nowPrice turned into a string, e.g. 12.5 becomes "12.5". It already
            // includes the option prices added by onSelectionChanged.
            cartItem.setPrice(nowPrice + "");
            if(isCoffee){
                cartItem.setFirstClass("10008");
            }else{
                cartItem.setFirstClass(goodsBean.getServFirstClass());
            }
            // The attributes come from the server list in attrList, one CartAttribute per entry,
            // each copying the fields of its selected value.
            if (attrList != null && attrList.size() > 0) {
                List<CartItem.CartAttribute> cartAttributes = new ArrayList<>();
                for (int i = 0; i < attrList.size(); i++) {
                    CartItem.CartAttribute attr = new CartItem.CartAttribute();
                    attr.setType(attrList.get(i).getName());
                    CartItem.CartAttribute.AttributeValue val = new CartItem.CartAttribute.AttributeValue();
                    val.setServiceId(attrList.get(i).getSelectedValue().getServiceId());
                    val.setCoverImage(attrList.get(i).getSelectedValue().getCoverImage());
                    val.setCompanyId(attrList.get(i).getSelectedValue().getCompanyId());
                    val.setOriginalPrice(attrList.get(i).getSelectedValue().getOriginalPrice());
                    val.setPrice(attrList.get(i).getSelectedValue().getPrice());
                    val.setServiceName(attrList.get(i).getSelectedValue().getServiceName());
                    attr.setSelectedBean(val);
                    cartAttributes.add(attr);
                }
                cartItem.setAttributes(cartAttributes);
            }
            cartItem.setSecondClass(goodsBean.getServSecondClass());
            cartItem.setServiceName(goodsBean.getServSubject());
            cartItem.setServiceId(goodsBean.getServId() + "");
            cartItem.setSuppCashVolume(goodsBean.getSuppCashVol());
            cartItem.setSuppDisVolume(goodsBean.getSuppDisVol());
            // The sum passed to the payment screen is nowPrice, the price the cart item carries
            // with the prices of the selected options, times quantity, e.g. 12.5 × 3 = 37.5.
            String sum = NumberUtil.addAmounts("0", nowPrice * Integer.parseInt(quantity) + "");
            items.add(cartItem);
            OrderSummary orderSummary = new OrderSummary();
            orderSummary.setItems(items);
            orderSummaries.add(orderSummary);
            Intent intent = new Intent(getActivity(), CoffeeOrderPayActivity.class);
            intent.putExtra("sum", sum);
            // Forwarded as 0 unless a 102 result has set it.
            intent.putExtra("iscoffeeout", coffeeOutType);
            if (isCoffee) {
                intent.putExtra("COFFEE", true);
            }
            intent.putParcelableArrayListExtra("arrayList", orderSummaries);
            // The result of request 103 is not handled in onActivityResult, which acts only on
            // 102.
            ActivityUtil.startActivityForResult(getActivity(), intent, 103);
        }
    }

    /**
     * 添加至购物车
     */
    private void addToCart() {
        // The login check is repeated here because some callers reach addToCart without checking
        // it.
        final LoginUserBean user = getUserInfo();
        if (user == null) {
            CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
        } else {
            // 这几类服务需先验证车辆
            String fristClass = goodsBean == null ? null : goodsBean.getServFirstClass();
            // A null goodsBean gives a null class, which skips the car check; the null test that
            // follows then ends the method before any request.
            if ("10000".equals(fristClass)
                    || "10001".equals(fristClass)
                    || "10002".equals(fristClass)
                    ||"10003".equals(fristClass)) {
                if (!CarCheckUtils.checkCarAdded(this, null)) {
                    return;
                }
            }
            if (goodsBean == null) {
                return;
            }
            // The progress dialog is shown only once a request is certain to be sent; both
            // callbacks clear it through dissProgressDialog or leave the screen.
            showProgressDialog();
            String url = UrlConfig.addToCartUrl;
            Map<String, Object> params = new HashMap<>();
            params.put("USER_ID", user.getUSER_ID());
            params.put("LICENSE_KEY", user.getLICENSE_KEY());
            // PARAMS is an array holding a single object with SERV_ID, QUANTITY, COMP_ID and, for
            // goods with attributes, ATTR_LIST.
            JSONArray array = new JSONArray();
            try {
                JSONObject object = new JSONObject();
                object.put("SERV_ID", goodsBean.getServId());
                object.put("QUANTITY", quantity);
                if (isCoffee) {
                    object.put("COMP_ID", compId);
                } else {
                    object.put("COMP_ID", goodsBean.getCompId());
                }


                // The presence test uses the server list, but the values sent come from the
                // adapter's items. Each gives TYPE as the attribute name and ATTRIBURE as the
                // service id of its selected value.
                if (attrList != null && attrList.size() > 0) {
                    JSONArray attrArray = new JSONArray();
                    List<GoodsAttrBean> attrList = attrAdapter.getItems();
                    try {
                        for (int i = 0; i < attrList.size(); i++) {
                            JSONObject attrObject = new JSONObject();
                            GoodsAttrBean attrBean = attrList.get(i);
                            attrObject.put("TYPE", attrBean.getName());
                            attrObject.put("ATTRIBURE", attrBean.getSelectedValue().getServiceId());
                            attrArray.put(attrObject);
                        }
                    } catch (Exception e) { /* no-op */
                    }
                    object.put("ATTR_LIST", attrArray);
                }
                array.put(object);
            } catch (Exception e) { /* no-op */
            }
            params.put("PARAMS", array);
            VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    SdkLog.logError(result.toString());
                    dissProgressDialog();
                    boolean isOk = false;
                    try {
                        String statusCode = result.getString("STATUS_CODE");
                        if ("1".equals(statusCode)) {
                            isOk = true;
                            showToastMsg("添加成功");
                            // SHOPPING_CART is the new cart count; it is parsed as an int, stored
                            // and shown on the badge.
                            String badge = result.getString("SHOPPING_CART");
                            int count = Integer.parseInt(badge);
                            CartCountUtil.saveCartCountAndShow(getActivity(), count, cartBadgeText);
                            // A successful add made from inside the attribute panel also slides
                            // the panel away.
                            if (attrLayout.getVisibility() == View.VISIBLE) {
                                hideAttrPanel();
                            }
                        } else if ("16".equals(statusCode)) {
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }
                        if (!isOk) {
                            String errorMsg = result.getString("RESULT_MSG");
                            showToastMsg(errorMsg);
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

    /**
     * Toasts "请选择" with the first attribute that has no value chosen.
     *
     * @return true when every attribute has a value
     */
    private boolean attributesChosen() {
        // A null or empty list counts as all chosen. Otherwise the check stops at the first
        // attribute without a value, after its toast.
        List<GoodsAttrBean> attrList = attrAdapter.getItems();
        if (attrList != null && attrList.size() > 0) {
            for (GoodsAttrBean bean : attrList) {
                if (bean.getSelectedValue() == null) {
                    showToastMsg("请选择" + bean.getName());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 绑定底部按钮事件
     */
    private void bindBottomClicks() {
        // These listeners replace the clickListener set on the same buttons in onCreate. They keep
        // its per-attribute check, with a toast and without the attribute panel: add-to-cart then
        // goes to addToCart, and pay goes to the time-split screen or to goToPay.
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止重复点击
                if (ViewUtil.isRapidClick(100L)) {
                    return;
                }
                if (getUserInfo() == null) {
                    CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
                } else if (attributesChosen()) {
                    addToCart();
                }
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getUserInfo() == null) {
                    CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
                } else if (CarCheckUtils.checkCarAdded(CarGoodsDetailActivity.this, null) && null != goodsBean) {
                    ArrayList<OrderSummary> list = new ArrayList<>();
                    OrderSummary summary = new OrderSummary();
                    list.add(summary);
                    ArrayList orderInfos = new ArrayList<>();
                    // goodsBean.toOrderInfo gives the single item of the one summary that is
                    // passed to the time-split screen.
                    orderInfos.add(goodsBean.toOrderInfo());
                    summary.setItems(orderInfos);
                    if (mBaoYang == true) {
                        // Time-split mode skips the attribute check and passes the first car of
                        // the application's car list, the current location and this activity's
                        // list.
                        TimeSplitMainActivity.start(
                                getActivity(),
                                goodsBean.getCompId(),
                                LocationHelper.getInstance(getActivity()).getLonLat(),
                                list,
                                null,
                                MyApplication.getInstance().getCarsBean().get(0),
                                MyFoursNewMainActivity.class.getSimpleName());
                    } else if (attributesChosen()) {
                        goToPay();
                    }
                }
            }
        });
    }

    /**
     * Acts only once goodsBean has a non-empty price. It reads the count from quantityText;
     * subtracting stops at 1 and adding has no upper bound, e.g. 3 becomes 2 and 1 stays 1. The
     * field and the text are updated together.
     */
    private void changeQuantity(boolean isAdd) {
        if (goodsBean != null && !TextUtils.isEmpty(goodsBean.getPrice())) {
            int quantity = Integer.parseInt(quantityText.getText().toString());
            if (isAdd) {
                quantity = quantity + 1;
            } else {
                if (quantity != 1) {
                    quantity = quantity - 1;
                }
            }
            this.quantity = quantity + "";
            quantityText.setText(this.quantity);
        }
    }

    /**
     * 显示图片Banner
     */
    private void showImageBanner(final ArrayList<ImageItem> images, String imgUrl) {
        // Old dots are removed first, because a reload calls this method again with a new list.
        if (imageTabLayout.getChildCount() > 0) {
            imageTabLayout.removeAllViews();
        }

        ArrayList fragments = new ArrayList<>(images.size());
        for (int i = 0; i < images.size(); i++) {
            // Each item's path is replaced with the prefix plus the path. The list is parsed fresh
            // from every response, so each item gets the prefix once.
            images.get(i).setImg(imgUrl + images.get(i).getImg());
            fragments.add(PhotoFragment.newInstance(images.get(i).getImg(), i, isCoffee));
            ImageView image = new ImageView(getActivity());
            // The first dot starts as the selected one, matching the pager's initial page.
            if (i == 0) {
                image.setBackgroundResource(pointBgs[1]);
            } else {
                image.setBackgroundResource(pointBgs[0]);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtil.dip2px(getActivity(), 3);
            image.setLayoutParams(params);
            imageTabLayout.addView(image);
        }

        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        imagePager.setAdapter(adapter);

        imagePager.setOnPageChangeListener(new AbsPageChangeListener() {
            @Override
            public void onPageSelected(int state) {
                try {
                    // The page position is reduced modulo the image count, e.g. position 5 with 3
                    // images selects dot 2; any error while updating the dots is ignored.
                    int index = state % images.size();

                    for (int i = 0; i < imageTabLayout.getChildCount(); i++) {
                        View view = imageTabLayout.getChildAt(i);
                        if (index == i) {
                            view.setBackgroundResource(pointBgs[1]);
                        } else {
                            view.setBackgroundResource(pointBgs[0]);
                        }
                    }
                } catch (Exception e) { /* no-op */
                }
            }
        });
    }

    /**
     * 查看商品评论最新3条
     */
    public void loadComments(String SERV_ID) {
        String url = UrlConfig.servDetailCommentUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("SERV_ID", SERV_ID);
        params.put("PAGE_NO", 1);
        params.put("PAGE_SIZE", 3);

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                SdkLog.logError("商品   评价   ---》" + result.toString());
                // This callback also dismisses the shared progress dialog that onCreate showed for
                // both requests.
                dissProgressDialog();
                boolean isOk = false;
                try {
                    String statusCode = result.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        isOk = true;
                        String commentsData = result.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        List<Comment> comments = gson.fromJson(commentsData, new TypeToken<List<Comment>>() {
                        }.getType());
                        // A non-empty list shows the comment block, the count label and the items,
                        // then scrolls page 0 back to the top because the list grew it.
                        if (comments != null && comments.size() > 0) {
                            commentLayout.setVisibility(View.VISIBLE);
                            noCommentLayout.setVisibility(View.GONE);

                            String commentNum = result.getString("COMMENTS");
                            if (commentNum != null) {
                                commentCountText.setText("全部评论(" + commentNum + ")");
                            } else {
                                commentCountText.setText("全部评论(0)");
                            }
                            commentAdapter.addItems(comments);
                            scrollView.smoothScrollTo(0, 0);
                        } else {
                            commentLayout.setVisibility(View.GONE);
                            noCommentLayout.setVisibility(View.VISIBLE);
                            // An empty list is still a success: the no-comment block shows and no
                            // error toast appears.
                            isOk = true;
                        }
                    }
                    if (!isOk) {
                        String errorMsg = result.getString("RESULT_MSG");
                        showToastMsg(errorMsg);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 102 with RESULT_OK is handled. It expects data with a CoffeeShopAddressBean
        // parcelable and a loaded goodsBean, stores the address as goodsBean's extra info and goes
        // straight to goToPay.
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                CoffeeShopAddress coffeeShopAddress = data.getParcelableExtra("CoffeeShopAddressBean");
                coffeeOutType = data.getIntExtra("iscoffeeout", -1);
                goodsBean.setExtraInfo(coffeeShopAddress.getAddress());
                goToPay();
            }
        }
    }

    /**
     * Shared click handler for most buttons, chosen by view id. Cases that build an intent fall
     * through to the launch at the end; login prompts and failed checks return before it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.tv_im:
                    // Asks the user to confirm a call to the service number before dialing.
                    PhoneUtil.confirmCallCarService(getActivity(), "4001234567", getSupportFragmentManager());
                    break;
                case R.id.tv_shopcar:
                    if (getUserInfo() == null) {
                        CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
                        return;
                    } else {
                        intent = new Intent(getActivity(), ShoppingCarActivity.class);
                    }
                    break;
                // If any attribute lacks a value, the first such name is toasted, add-to-cart is
                // remembered as the follow-up, the confirm button is shown and the panel opens.
                // With every value chosen it adds to the cart directly.
                case R.id.tv_add_to_shopcar:
                    if (getUserInfo() == null) {
                        CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
                        return;
                    } else {
                        List<GoodsAttrBean> attrList = attrAdapter.getItems();
                        if (attrList != null && attrList.size() > 0) {
                            for (GoodsAttrBean bean : attrList) {
                                if (bean.getSelectedValue() == null) {
                                    showToastMsg("请选择" + bean.getName());
                                    payAfterSelect = false;
                                    assignText.setVisibility(View.VISIBLE);
                                    showAttrPanel();
                                    return;
                                }
                            }
                        }
                        addToCart();
                    }
                    break;
                // Same as add-to-cart, but it remembers payment as the follow-up and otherwise
                // goes to goToPay.
                case R.id.tv_pay:
                    if (getUserInfo() == null) {
                        CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
                        return;
                    } else {
                        List<GoodsAttrBean> attrList = attrAdapter.getItems();
                        if (attrList != null && attrList.size() > 0) {
                            for (GoodsAttrBean bean : attrList) {
                                if (bean.getSelectedValue() == null) {
                                    showToastMsg("请选择" + bean.getName());
                                    payAfterSelect = true;
                                    assignText.setVisibility(View.VISIBLE);
                                    showAttrPanel();
                                    return;
                                }
                            }
                        }
                        goToPay();
                    }
                    break;
                case R.id.img_cargoods_detail_back:
                    finish();
                    break;
                case R.id.img_cargoods_detail_share:
                    // Sharing is skipped only when goodsBean is null and there is also no share
                    // image.
                    if (goodsBean == null && TextUtils.isEmpty(shareImageUrl)) {
                        return;
                    }
                    // For these four first classes the share uses the shop name as title with the
                    // service text; other goods use the subject with the goods text. Both report
                    // completion through ShareListener.
                    if (goodsBean.getServFirstClass().equals("10000") || goodsBean.getServFirstClass().equals("10001") || goodsBean.getServFirstClass().equals("10002")|| goodsBean.getServFirstClass().equals("10003")) {
                        ShareUtil.shareFunction(
                                getActivity(),
                                goodsBean.getShopName(),
                                goodsBean.getShareUrl(),
                                "我在示例应用发现了一个不错的服务，赶快来看看吧。",
                                "我在示例应用发现了一个不错的服务，赶快来看看吧。",
                                goodsBean.getShareUrl(),
                                shareImageUrl,
                                new ShareListener());
                    } else {
                        ShareUtil.shareFunction(
                                getActivity(),
                                goodsBean.getServSubject(),
                                goodsBean.getShareUrl(),
                                "我在示例应用发现了一个不错的商品，赶快来看看吧。",
                                "我在示例应用发现了一个不错的商品，赶快来看看吧。",
                                goodsBean.getShareUrl(),
                                shareImageUrl,
                                new ShareListener());
                    }
                    break;
                case R.id.img_hideen:
                    hideAttrPanel();
                    break;
                // The panel's own add-to-cart button only toasts the first missing attribute and
                // leaves the panel open.
                case R.id.add_shopcar:
                    if (getUserInfo() == null) {
                        CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
                        return;
                    } else {
                        List<GoodsAttrBean> attrList = attrAdapter.getItems();
                        if (attrList != null && attrList.size() > 0) {
                            for (GoodsAttrBean bean : attrList) {
                                if (bean.getSelectedValue() == null) {
                                    showToastMsg("请选择" + bean.getName());
                                    return;
                                }
                            }
                        }
                        addToCart();
                    }
                    break;
                // The panel's pay button checks the attributes the same way, then goes to goToPay.
                case R.id.to_pay:
                    if (getUserInfo() == null) {
                        CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
                        return;
                    } else {
                        List<GoodsAttrBean> attrList = attrAdapter.getItems();
                        if (attrList != null && attrList.size() > 0) {
                            for (GoodsAttrBean bean : attrList) {
                                if (bean.getSelectedValue() == null) {
                                    showToastMsg("请选择" + bean.getName());
                                    return;
                                }
                            }
                        }
                        goToPay();
                    }
                    break;
                // The confirm button repeats the attribute check and then runs the follow-up
                // stored in payAfterSelect.
                case R.id.tv_assign:
                    if (getUserInfo() == null) {
                        CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
                        return;
                    } else {
                        if (payAfterSelect) {
                            List<GoodsAttrBean> attrList = attrAdapter.getItems();
                            if (attrList != null && attrList.size() > 0) {
                                for (GoodsAttrBean bean : attrList) {
                                    if (bean.getSelectedValue() == null) {
                                        showToastMsg("请选择" + bean.getName());
                                        return;
                                    }
                                }
                            }
                            goToPay();
                        } else {
                            List<GoodsAttrBean> attrList = attrAdapter.getItems();
                            if (attrList != null && attrList.size() > 0) {
                                for (GoodsAttrBean bean : attrList) {
                                    if (bean.getSelectedValue() == null) {
                                        showToastMsg("请选择" + bean.getName());
                                        return;
                                    }
                                }
                            }
                            addToCart();
                        }
                    }
                    break;
                // Opening from the attribute row hides the confirm button, so the panel's own
                // add-to-cart and pay buttons are the way out.
                case R.id.tv_attribute:
                    assignText.setVisibility(View.GONE);
                    showAttrPanel();
                    break;
                // Opens the shop screen for the goods' company; a click before the detail has
                // loaded does nothing.
                case R.id.layout_fours:
                    if (goodsBean == null) {
                        return;
                    }
                    intent = new Intent(getActivity(), MyFoursNewMainActivity.class);
                    intent.putExtra("comp_id", goodsBean.getCompId());
                    intent.putExtra("title", "我的4S店");
                    break;
                case R.id.tv_lockmore_comment://点击评论 更多评论
                    intent = new Intent(getActivity(), GoodsAppraiseActivity.class);
                    intent.putExtra("SERV_ID", servId);
                    break;
                case R.id.img_sub:
                    changeQuantity(false);
                    break;
                case R.id.img_add:
                    changeQuantity(true);
                    break;
            }
            // Only the cases that built an intent get here with one, and the screen is opened
            // through ActivityUtil.
            if (intent != null) {
                ActivityUtil.startActivity(getActivity(), intent);
            }
        }
    };

    /**
     * 显示商品属性弹出框
     */
    private void showAttrPanel() {
        // The mask shows at once. Over 350 ms the page shrinks to 0.8, fades to 0.5 and moves up
        // by a tenth of rootHeight (1800 px gives −180 px), while rotationX tips to 10 and back;
        // the panel slides up from attrHeight.
        maskView.setVisibility(View.VISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "scaleX", 1, 0.8f);
        animator.setDuration(350);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(rootLayout, "scaleY", 1, 0.8f);
        animator1.setDuration(350);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rootLayout, "alpha", 1, 0.5f);
        animator2.setDuration(350);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(rootLayout, "rotationX", 0, 10);
        animator3.setDuration(200);

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(rootLayout, "rotationX", 10, 0);
        animator4.setDuration(150);
        animator4.setStartDelay(200);

        ObjectAnimator animator5 = ObjectAnimator.ofFloat(rootLayout, "translationY", 0, -0.1f * rootHeight);
        animator5.setDuration(350);

        ObjectAnimator animator6 = ObjectAnimator.ofFloat(attrLayout, "translationY", attrHeight, 0);
        animator6.setDuration(350);
        animator6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The panel becomes visible when its slide starts, so it is not seen before it
                // moves.
                attrLayout.setVisibility(View.VISIBLE);
            }
        });


        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator, animator3, animator4, animator5, animator2, animator1, animator6);
        set.start();
    }

    /**
     * 隐藏商品属性滑出界面
     */
    private void hideAttrPanel() {
        // Mirrors showAttrPanel: the mask hides at once, the page returns to full size, full
        // opacity and position with the same tilt, and the panel slides down by attrHeight.
        maskView.setVisibility(View.GONE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "scaleX", 0.8f, 1f);
        animator.setDuration(350);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(rootLayout, "scaleY", 0.8f, 1f);
        animator1.setDuration(350);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rootLayout, "alpha", 0.5f, 1f);
        animator2.setDuration(350);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(rootLayout, "rotationX", 0, 10);
        animator3.setDuration(200);

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(rootLayout, "rotationX", 10, 0);
        animator4.setDuration(150);
        animator4.setStartDelay(200);

        ObjectAnimator animator5 = ObjectAnimator.ofFloat(rootLayout, "translationY", -0.1f * rootHeight, 0);
        animator5.setDuration(350);

        ObjectAnimator animator6 = ObjectAnimator.ofFloat(attrLayout, "translationY", 0, attrHeight);
        animator6.setDuration(350);
        animator6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The panel becomes INVISIBLE only after its slide ends, so it stays visible while
                // moving out.
                attrLayout.setVisibility(View.INVISIBLE);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator, animator3, animator4, animator5, animator2, animator1, animator6);
        set.start();
    }

    /**
     * Shows the chosen image in the panel header, or headImageUrl when none is given. It then adds
     * the prices of every selected value to the base prices of goodsBean, e.g. base 100 with picks
     * of 20 and 5 gives nowPrice 125. goodsBean must be loaded with numeric price strings.
     */
    @Override
    public void onSelectionChanged(String imageUrl, List<GoodsAttrBean> bean) {
        if (TextUtils.isEmpty(imageUrl)) {
            ImageHelper.displayImage(headImageUrl, headImage, 0);
        } else {
            ImageHelper.displayImage(imageUrl, headImage, 0);
        }
        Double nPrice = 0.00d;
        Double originPrice = 0.00d;
        String propertys = "";
        for (GoodsAttrBean attr : bean) {
            if (attr.getSelectedValue() != null) {
                nPrice = nPrice + Double.parseDouble(attr.getSelectedValue().getPrice());
                originPrice = originPrice + Double.parseDouble(attr.getSelectedValue().getOriginalPrice());
                // Each selected attribute adds "  ［name］value" to the label, e.g. "  ［A］x  ［B］y"
                // for two picks.
                propertys += "  ［" + attr.getName() + "］" + attr.getSelectedValue().getServiceName();
            }
        }
        nowPrice = Double.parseDouble(goodsBean.getPrice()) + nPrice;
        originalPrice = Double.parseDouble(goodsBean.getOriginalPrice()) + originPrice;
        SpannableString nPriceString = new SpannableString("¥" + NumberUtil.roundTwoDecimals(nowPrice));
        nPriceString.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_price), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nPriceString.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_price1), 1, nPriceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nowPriceText.setText(nPriceString, TextView.BufferType.SPANNABLE);
        priceText.setText(nPriceString, TextView.BufferType.SPANNABLE);

        SpannableString oPriceString = new SpannableString("¥" + NumberUtil.roundTwoDecimals(originalPrice));
        oPriceString.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_original_price), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        oPriceString.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_original_price1), 1, oPriceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        originalPriceText.setText(oPriceString, TextView.BufferType.SPANNABLE);
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        originalPriceText.getPaint().setAntiAlias(true);

        // With nothing selected, both the page row and the panel show the prompt again instead of
        // an empty "已选择:".
        if (TextUtils.isEmpty(propertys)) {
            attributeText.setText("请选择商品属性");
            goodsAttrText.setText("请选择商品属性");
        } else {
            attributeText.setText("已选择:" + propertys);
            goodsAttrText.setText("已选择:" + propertys);
        }
    }

    /**
     * Share callback passed to ShareUtil. Only a completed share does anything: it reports the
     * share for the logged-in user. Errors and cancels are ignored.
     */
    class ShareListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            reportShare();
        }

        /**
         * Posts USER_ID to the share reward url when a user is logged in; both the success and
         * error responses are ignored.
         */
        private void reportShare() {
            if (getUserInfo() != null) {
                String url = UrlConfig.proShareExpValueUrl;
                Map<String, Object> params = new HashMap<>();
                params.put("USER_ID", getUserInfo().getUSER_ID());
                VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) { /* no-op */
                    }

                    @Override
                    public void onError(VolleyError error) { /* no-op */
                    }
                }, url);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(Platform platform, int i) {
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed on every resume, so it reflects cart changes made on other
        // screens; the analytics page start pairs with the page end in onPause.
        CartCountUtil.showCartCount(getActivity(), cartBadgeText);
        MobclickAgent.onPageStart("CarGoodsDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume under the same page name.
        MobclickAgent.onPageEnd("CarGoodsDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Pending countdown ticks are removed first, so no reload runs after the activity is gone;
        // the timer view is also stopped.
        countDownHandler.removeCallbacksAndMessages(null);
        countDownView.stop();
        super.onDestroy();
    }
}
