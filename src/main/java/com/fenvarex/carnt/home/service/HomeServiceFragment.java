/*
 * Runs the home service screen. It is a pull-to-refresh list whose header holds top and middle
 * banner pagers, a rotating headline, icon menu tabs, a flash-sale strip and a two-column goods
 * grid, and whose rows are promotion items loaded page by page. After the activity is created, the
 * fragment polls until a location fix exists, then loads the region list, picks a city and calls
 * applyRegion. applyRegion resets per-city state and fires separate Volley requests; each callback
 * parses its JSON and fills one header part. One Handler carries the location retry, the headline
 * rotation and the two banner auto-scroll loops, which onResume starts and onPause removes. The
 * fields regionIndex, salePageNo, bannerReady and menuTabs are shared across these callbacks and
 * click handlers.
 */
package com.fenvarex.carnt.home.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.banpengnew.SprayManager;
import com.fenvarex.carnt.app.breakrules.BreakRulesActivity;
import com.fenvarex.carnt.app.coffeenew.CoffeeChooseShopActivity;
import com.fenvarex.carnt.app.fours.SetMyFourActivity;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.app.onsale.bean.OnSaleItem;
import com.fenvarex.carnt.app.search.SearchNewActivity;
import com.fenvarex.carnt.app.secondkill.SecondKillCountdown;
import com.fenvarex.carnt.app.secondkill.SecondKillMainActivity;
import com.fenvarex.carnt.app.voucher.SaleWebActivity;
import com.fenvarex.carnt.app.washcar.BargainPriceActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.app.washcar.CarLifeForServActivity;
import com.fenvarex.carnt.app.washcar.WashCarActivity;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.home.service.adapter.BannerPagerAdapter;
import com.fenvarex.carnt.home.service.adapter.ImagePagerAdapter;
import com.fenvarex.carnt.home.service.adapter.ServiceListAdapter;
import com.fenvarex.carnt.home.service.region.BannerData;
import com.fenvarex.carnt.home.service.region.BannerItem;
import com.fenvarex.carnt.home.service.region.MenuChildBean;
import com.fenvarex.carnt.home.service.region.RegionBean;
import com.fenvarex.carnt.home.service.region.SeckillItemBean;
import com.fenvarex.carnt.home.service.region.ServiceResponse;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.UpMarqueeTextView;
import com.fenvarex.carnt.ui.dialog.ServerCitySortDialog;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarNavigator;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.PreferenceHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ToastUtil;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务
 */
public class HomeServiceFragment extends BaseFragment {
    /**
     * Tag for the region, menu and flash-sale requests. onDestroy uses it to cancel those requests
     * as a group. The other requests are tagged with their own URL.
     */
    private String requestTag = "servicefragment";

    /**
     * Created in onCreate and used only for posting runnables: the location retry, headline
     * rotation, banner auto-scroll and the delayed city switch. It handles no messages itself.
     */
    private MainHandler handler = null;

    /**
     * Navigator bound to this fragment. Menu tabs 1 to 3 hand it action types, showActivityDialog
     * starts its intent through it, and onActivityResult passes successful results back to it.
     */
    private CarNavigator flowHelper;

    /**
     * Holds the promotion rows below the header. It is cleared when page 1 arrives and appended to
     * for every later page.
     */
    private ServiceListAdapter listAdapter;
    /**
     * Its mode is switched by loadSaleList between DISABLED and PULL_FROM_END. Only a full page
     * re-enables pulling up for the next page.
     */
    private PullToRefreshListView pullRefreshView;

    /**
     * Header row added to the list in onCreateView. Most header views are looked up from it rather
     * than from the fragment root.
     */
    private View headView;
    private TextView cityTextView = null;

    /**
     * Built by buildMenuTabs and null until the first menu response arrives. Headlines and banners
     * call performClick on entries 1 and 2, so these rely on the tab order staying fixed.
     */
    private List<LinearLayout> menuTabs;

    //顶部滑动
    private ViewPager adViewPager;//滚动图
    private LinearLayout adIndicator;//点点点
    /**
     * Overwritten by every parse of the home-images response, whether cached or fresh. Only
     * element 0 is ever read.
     */
    private ArrayList<BannerData> homeBeans;//广告图片
    /**
     * Null until loadCityList succeeds. The header click listener ignores every click while it is
     * null, and the city dialog receives the same list.
     */
    private ArrayList<RegionBean> regions;//城市列表
    /**
     * Position in regions of the chosen city. It is set by loadCityList from the location, or by
     * the city dialog callback. getCityName reads it.
     */
    private int regionIndex = 0;//当前选中的城市

    /**
     * Cleared by applyRegion and filled by renderGoods, so it holds only the goods of the current
     * city's last load.
     */
    private ArrayList<ServiceResponse.ServiceItem> goodsList = new ArrayList<>();

    /**
     * Shared by both banner pagers. applyRegion clears it, and the runnable posted after an
     * adapter is set makes it true again. The auto-scroll loops only advance a page while it is
     * true.
     */
    private boolean bannerReady = false;

    /**
     * Turned off the first time the activity popup opens, so the popup appears at most once for
     * each instance of this fragment, whatever the number of region changes.
     */
    private boolean actDialogAllowed = true;

    /**
     * Set in onCreate to one and a half screen heights. For example, a display 1920 pixels tall
     * gives 2880.
     */
    private int maxScrollHeight = 0;
    private ServerCitySortDialog citySortDialog;

    //上拉加载更多
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // Pull-down does nothing. The list mode is only ever DISABLED or PULL_FROM_END, so this
        // callback is not reached through the modes this code sets.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        // Asks for the page in salePageNo. loadSaleList has already moved it forward after the
        // last full page, so this requests the next page and not the same one again.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadSaleList(salePageNo);
        }
    };

    private RelativeLayout msgCenterLayout;
    /**
     * Badge on the message-centre entry. It shows the sum of three stored counters, capped at the
     * text "99", and is invisible when the sum is zero.
     */
    private TextView redMsgView;

    /**
     * Shown by the scroll listener once the header row leaves the top of the list. A click returns
     * the list to position 0.
     */
    private ImageView toTopView;

    private UpMarqueeTextView headlineView;//文字滚动效果
    private ArrayList<BannerItem> headlines;//滚动头条数据

    //获取定位
    public Runnable locationWaiter = new Runnable() {
        // Reposts itself every second, calling startLocate each time, until LocationHelper reports
        // a last location; then it loads the city list once. It is first posted from
        // onActivityCreated and is removed in onDestroy.
        public void run() {
            if (LocationHelper.getInstance(getActivity()).getLastLocation() != null) {
                loadCityList();
            } else {
                LocationHelper.getInstance(getActivity()).startLocate();
                handler.postDelayed(locationWaiter, 1000);
            }
        }
    };

    /**
     * Switches from 0 to 1 after the first title is shown. rotateHeadlines then goes straight to
     * scheduling. Nothing resets it, so a reloaded headline list keeps the existing schedule.
     */
    private int headlineStarted = 0;
    /**
     * Index of the next title to show. Each title is shown before this is incremented, so the
     * title on screen is at headlineIndex - 1, which is what the headline click reads.
     */
    private int headlineIndex = 0;
    private Runnable headlineRunnable;


    private int[] iconResIds = {R.drawable.icon_service_true, R.drawable.icon_service_false};

    private ImageView cafeView;
    private ImageView carLifeView;
    private ImageView carPartsView;
    private ImageView myFoursStoreView;

    /**
     * Number of server menus skipped by buildMenuTabs. Each later menu moves left by this count
     * into a free tab.
     */
    private int hiddenMenuCount = 0;//被隐藏的菜单数
    private LinearLayout iconMenuLayout;

    private ListView listView;

    public Runnable adScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Every 4 seconds this moves the top pager one page forward, once banners are ready
            // and the adapter has pages; otherwise it only reschedules itself. Removing pending
            // copies before posting keeps one copy queued. onResume starts the loop and onPause
            // stops it.
            if (adViewPager != null && bannerReady && adViewPager.getAdapter().getCount() > 0) {
                adViewPager.setCurrentItem(adViewPager.getCurrentItem() + 1, true);
                handler.removeCallbacks(adScrollRunnable);
                handler.postDelayed(adScrollRunnable, 4000);
            } else {
                handler.postDelayed(adScrollRunnable, 4000);
            }
        }
    };

    private Runnable middleScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Same loop as the top pager, for the middle pager, with a 6-second period. The
            // different period keeps the two strips from turning together.
            if (middleViewPager != null && bannerReady && middleViewPager.getAdapter().getCount() > 0) {
                middleViewPager.setCurrentItem(middleViewPager.getCurrentItem() + 1, true);
                handler.removeCallbacks(middleScrollRunnable);
                handler.postDelayed(middleScrollRunnable, 6000);
            } else {
                handler.postDelayed(middleScrollRunnable, 6000);
            }
        }
    };

    private LinearLayout middleIndicator;//点点点
    private ViewPager middleViewPager;//滚动图
    /**
     * Header ads taken from the last fresh home-images response. They are not set when the ads are
     * rendered from cache only.
     */
    private ArrayList<BannerData.HeaderAdBean> bannerBeans;//滚动图

    //秒杀活动
    private LinearLayout seckillLayout;
    private LinearLayout seckillContainer;
    private LinearLayout newSeckillLayout;
    private ImageView seckillIcon;
    private LinearLayout goodsContainer;
    private View timeView;
    private SecondKillCountdown seckillTimer;
    /**
     * Schedule id from the last successful flash-sale response. It is replaced on every reload,
     * including the one started when the countdown ends.
     */
    private String seckillScheduleId;
    //点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Ignores every click until the region list has loaded, because several branches need the
        // city or regions. Most branches only build an intent, and one start call at the end opens
        // it. The branches that start an activity themselves, or must not open anything, return
        // early.
        @Override
        public void onClick(View v) {
            if (regions == null) {
                return;
            }

            Intent intent = null;
            switch (v.getId()) {
                case R.id.layout_city_select:
                    // The city dialog opens only after loadCityList has handed it regions. Before
                    // that, a tap on the city label does nothing.
                    if (citySortDialog.hasData()) {
                        MobclickAgent.onEvent(getActivity(), "main_tab1_item_001");
                        citySortDialog.show(getChildFragmentManager(), "citydialog");
                    }

                    break;
                case R.id.layout_menu://综合查询
                    MobclickAgent.onEvent(getActivity(), "main_tab1_item_002");
                    intent = new Intent(getActivity(), SearchNewActivity.class);
                    // The search screen gets the current city name. That is the default city when
                    // the region list is empty.
                    intent.putExtra("CITY", getCityName());
                    break;
                case R.id.layout_msgCenter:
                    // The message centre needs a logged-in user; without one a login dialog is
                    // shown instead. The conversation list opens only when RongIM returns an
                    // instance.
                    if (getUserInfo() == null) {
                        CarPicker.showLoginDialog(getActivity(), getChildFragmentManager(), 0);
                    } else {
                        MobclickAgent.onEvent(getActivity(), "main_tab1_item_003");
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().startConversationList(getActivity());
                        }
                    }
                    break;
                case R.id.img_carnet://回到顶部
                    // The logo scrolls back to the header, the same as the back-to-top button.
                    listView.setSelection(0);
                    break;
                case R.id.img_hb://优惠券入口
                    MobclickAgent.onEvent(getActivity(), "main_tab1_item_013");
                    intent = new Intent(getActivity(), SaleWebActivity.class);
                    // Opens the coupon web page with the activity id fixed at "100".
                    // loadActivityPopup gives the same id special handling.
                    intent.putExtra("act_id", "100");
                    break;
                case R.id.img_fours_caffee:
                    MobclickAgent.onEvent(getActivity(), "main_tab1_item_009");
                    intent = new Intent(getActivity(), CoffeeChooseShopActivity.class);
                    // Finds this fragment through the fragment manager by its class-name tag, so
                    // it must have been added with that tag or the cast result is null. It passes
                    // the first region, not the selected one, as a Parcelable.
                    HomeServiceFragment homeServiceFragment = (HomeServiceFragment) getFragmentManager().findFragmentByTag(HomeServiceFragment.class.getName());
                    if (homeServiceFragment.getRegions() != null && homeServiceFragment.getRegions().size() > 0) {
                        intent.putExtra("RegionBean", (Parcelable) homeServiceFragment.getRegions().get(0));
                    }
                    break;
                case R.id.img_friend_and_else:
                    MobclickAgent.onEvent(getActivity(), "main_tab1_item_010");
                    intent = new Intent(getActivity(), CarLifeForServActivity.class);
                    intent.putExtra("city", getCityName());
                    // Both lists come from the last successful home-images response and stay null
                    // until one arrives.
                    intent.putParcelableArrayListExtra("CARLIFE_ARRAY_BEANLIST", carLifeBeans);
                    intent.putParcelableArrayListExtra("iconArrayBeanList", iconBeans);
                    break;
                case R.id.img_car_parts:
                    MobclickAgent.onEvent(getActivity(), "main_tab1_item_013");
                    // Without a city name the click does nothing. getCityName falls back to the
                    // default when regions are empty, so this only happens when the chosen region
                    // has an empty name.
                    if (TextUtils.isEmpty(getCityName())) {
                        return;
                    } else {
                        intent = new Intent(getActivity(), BargainPriceActivity.class);
                    }
                    break;
                case R.id.img_my_fours_store:
                    MobclickAgent.onEvent(getActivity(), "main_tab1_item_014");
                    // The 4S-store entry needs login. With saved cars, the first car's 4S id
                    // decides the screen: an empty id opens the store picker with car_select 0,
                    // otherwise that store opens. Both receive the city, regions, coordinate and
                    // selected index and are started here. With no saved car the intent stays null
                    // and nothing opens.
                    if (getUserInfo() == null) {
                        CarPicker.showLoginDialog(getActivity(), getChildFragmentManager(), 0);
                        return;
                    } else {
                        //获取保存的车辆信息
                        List<CarInfoBean> carsBean = MyApplication.getInstance().getCarsBean();
                        if (carsBean != null && carsBean.size() > 0) {
                            String coordinate = LocationHelper.getInstance(getActivity()).getLonLat();

                            if (TextUtils.isEmpty(carsBean.get(0).getId4s())) {
                                intent = new Intent(getActivity(), SetMyFourActivity.class);
                                intent.putExtra("car_select", 0);
                            } else {
                                //已经选择过我的4S店
                                intent = new Intent(getActivity(), MyFoursNewMainActivity.class);
                                intent.putExtra("comp_id", carsBean.get(0).getId4s());
                                intent.putExtra("title", "我的4S店");
                            }

                            intent.putExtra("CITY", getCityName());
                            intent.putParcelableArrayListExtra("regionbeans", regions);
                            intent.putExtra("coordinate", coordinate);
                            intent.putExtra("currentregionselect", regionIndex);

                            ActivityUtil.startActivity(getActivity(), intent);
                            return;
                        }
                    }
                    break;
                case R.id.layout_seckill:
                    MobclickAgent.onEvent(getActivity(), "main_tab1_item_015");
                    if (!TextUtils.isEmpty(getCityName())) {
                        intent = new Intent(getActivity(), SecondKillMainActivity.class);
                        intent.putExtra("city", getCityName());
                    }
                    break;
                case R.id.tv_headline:
                    MobclickAgent.onEvent(getActivity(), "main_tab1_item_011");
                    // The title on screen is at headlineIndex - 1, because rotation increments
                    // after display. Categories map as follows: 1 goods detail with the id as a
                    // string, 2 article with the raw id, 3 sale web page, 4 and 5 click menu tabs
                    // 1 and 2, 6 traffic-violation screen, 7 coffee shop picker, 8 bargain page.
                    // Any other category does nothing.
                    if (headlines != null && headlines.size() > 0) {
                        if (headlines.get(headlineIndex - 1).getCategory() == 1) {
                            intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
                            intent.putExtra("SERV_ID", headlines.get(headlineIndex - 1).getId() + "");
                        } else if (headlines.get(headlineIndex - 1).getCategory() == 2) {
                            intent = new Intent(getActivity(), ArticleDetailActivity.class);
                            intent.putExtra("art_id", headlines.get(headlineIndex - 1).getId());
                        } else if (headlines.get(headlineIndex - 1).getCategory() == 3) {
                            intent = new Intent(getActivity(), SaleWebActivity.class);
                            intent.putExtra("act_id", headlines.get(headlineIndex - 1).getId() + "");
                        } else if (headlines.get(headlineIndex - 1).getCategory() == 4) {
                            if (menuTabs != null) {
                                menuTabs.get(1).performClick();
                            }
                        } else if (headlines.get(headlineIndex - 1).getCategory() == 5) {
                            if (menuTabs != null) {
                                menuTabs.get(2).performClick();
                            }
                        } else if (headlines.get(headlineIndex - 1).getCategory() == 6) {
                            intent = new Intent(getActivity(), BreakRulesActivity.class);
                        } else if (headlines.get(headlineIndex - 1).getCategory() == 7) {
                            intent = new Intent(getActivity(), CoffeeChooseShopActivity.class);
                        } else if (headlines.get(headlineIndex - 1).getCategory() == 8) {
                            intent = new Intent(getActivity(), BargainPriceActivity.class);
                        }
                    }

                    break;
                default:
                    break;
            }

            // Branches that leave the intent null, such as the city dialog, the tab clicks and
            // unmatched categories, end here without opening a screen.
            if (intent != null) {
                ActivityUtil.startActivity(getActivity(), intent);
            }
        }
    };
    private ArrayList<BannerData.CarLifeBean> carLifeBeans;
    private ArrayList<BannerData.IconBean> iconBeans;

    //当前城市名
    public String getCityName() {
        // Falls back to the built-in default city while regions is null or empty. Otherwise it
        // names the region at regionIndex, which callers keep inside the list bounds.
        return regions != null && regions.size() > 0 ? regions.get(regionIndex).getName() : "深圳";
    }


    public ArrayList<RegionBean> getRegions() {
        // Returns the field itself. A caller that changes the list changes what this fragment and
        // the city dialog hold.
        return regions;
    }

    public int getRegionIndex() {
        return regionIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the navigator, the handler and the city dialog before any view exists. The dialog
        // callback acts only when the chosen index differs from the current one. It then shows a
        // progress dialog and reloads the region after 100 ms, with loadHome false so banners come
        // only from the network.
        super.onCreate(savedInstanceState);
        flowHelper = new CarNavigator(this);
        handler = new MainHandler();

        citySortDialog = ServerCitySortDialog.newInstance(null, new ServerCitySortDialog.OnServerCitySelectCallBack() {
            @Override
            public void onSuccess(final RegionBean regionBean, final int selectIndex) {
                if (regionIndex != selectIndex) {
                    // regionIndex is updated at once, before the delayed reload, so getCityName
                    // already returns the new city when applyRegion builds its requests.
                    regionIndex = selectIndex;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog2();
                            applyRegion(regionBean, false);
                        }
                    }, 100);
                }
            }
        });

        // Reads the display metrics of the hosting activity, which is available in onCreate.
        // Integer maths: 1280 × 3 / 2 = 1920.
        maxScrollHeight = DensityUtil.getDisplayMetrics(getActivity()).heightPixels * 3 / 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the screen, attaches the header to the list before the adapter is set, and
        // sizes header panels from the screen width. It wires click listeners and shows the stored
        // message count on the badge. Pulling stays DISABLED until the first full sale page
        // arrives.
        View v = inflater.inflate(R.layout.fragment_home_service, null);
        pullRefreshView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        hongbaoView = (ImageView) v.findViewById(R.id.img_hb);


        // The header must be added to the inner ListView before setAdapter. Older platform
        // versions reject addHeaderView once an adapter is set.
        listView = pullRefreshView.getRefreshableView();

        headView = inflater.inflate(R.layout.layout_serv_fragment_headview, null);
        listView.addHeaderView(headView);
        listAdapter = new ServiceListAdapter(getActivity(), null);

        pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullRefreshView.setAdapter(listAdapter);
        pullRefreshView.setOnRefreshListener(refreshListener);

        cityTextView = (TextView) v.findViewById(R.id.tv_city_select_home);
        msgCenterLayout = (RelativeLayout) v.findViewById(R.id.layout_msgCenter);
        redMsgView = (TextView) v.findViewById(R.id.tv_red_msg);

        toTopView = (ImageView) v.findViewById(R.id.img_to_top);

        v.findViewById(R.id.img_carnet).setOnClickListener(clickListener);
        toTopView.setVisibility(View.INVISIBLE);

        v.findViewById(R.id.layout_menu).setOnClickListener(clickListener);
        v.findViewById(R.id.layout_city_select).setOnClickListener(clickListener);

        View topPanel = headView.findViewById(R.id.layout_vp_top);
        View midPanel = headView.findViewById(R.id.layout_vp_mid);
        View panel1 = headView.findViewById(R.id.layout_top_menu);
        View panel2 = headView.findViewById(R.id.layout_bottom_menu);


        // Panel heights scale with the display width. For a width of 1080: top pager 1080 × 0.653
        // → 705, middle pager 1080 × 0.258 → 278, each menu row (1080 − 12) / 4 = 267.
        Display dis = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        ViewGroup.LayoutParams lp = topPanel.getLayoutParams();
        lp.height = (int) (dis.getWidth() * 0.653);
        topPanel.setLayoutParams(lp);

        ViewGroup.LayoutParams lpMid = midPanel.getLayoutParams();
        lpMid.height = (int) (dis.getWidth() * 0.258);
        midPanel.setLayoutParams(lpMid);

        ViewGroup.LayoutParams lp1 = panel1.getLayoutParams();
        lp1.height = (dis.getWidth() - 12) / 4;
        panel1.setLayoutParams(lp1);
        // Both menu rows share one LayoutParams object, so they always get the same height.
        panel2.setLayoutParams(lp1);

        adViewPager = (ViewPager) headView.findViewById(R.id.viewpager_ad);
        adIndicator = (LinearLayout) headView.findViewById(R.id.layout_img_tab);

        middleIndicator = (LinearLayout) headView.findViewById(R.id.layout_img_middle);
        //中间icon menu
        iconMenuLayout = (LinearLayout) headView.findViewById(R.id.layout_icon_menu);
        headlineView = (UpMarqueeTextView) headView.findViewById(R.id.tv_headline);


        cafeView = (ImageView) headView.findViewById(R.id.img_fours_caffee);
        carLifeView = (ImageView) headView.findViewById(R.id.img_friend_and_else);
        carPartsView = (ImageView) headView.findViewById(R.id.img_car_parts);
        myFoursStoreView = (ImageView) headView.findViewById(R.id.img_my_fours_store);
        seckillLayout = (LinearLayout) headView.findViewById(R.id.layout_seckill);
        middleViewPager = (ViewPager) headView.findViewById(R.id.viewpager_middle);
        //秒杀活动
        seckillContainer = (LinearLayout) headView.findViewById(R.id.layout_scrollview_container);
        newSeckillLayout = (LinearLayout) headView.findViewById(R.id.layout_new_seckill);
        seckillIcon = (ImageView) headView.findViewById(R.id.icon_seck_img);
        goodsContainer = (LinearLayout) headView.findViewById(R.id.layout_car_goodes_container);
        timeView = headView.findViewById(R.id.layout_time_view);

        headView.findViewById(R.id.img_fours_caffee).setOnClickListener(clickListener);
        carLifeView.setOnClickListener(clickListener);
        carPartsView.setOnClickListener(clickListener);
        myFoursStoreView.setOnClickListener(clickListener);
        seckillLayout.setOnClickListener(clickListener);
        headlineView.setOnClickListener(clickListener);


        msgCenterLayout.setOnClickListener(clickListener);
        hongbaoView.setOnClickListener(clickListener);
        // Reads the three counters written elsewhere under the "notification_name" preferences.
        // For example, 60 + 30 + 20 = 110 shows "99". A total of zero hides the badge but keeps
        // its space, because the visibility is INVISIBLE.
        SharedPreferences sp = getActivity().getSharedPreferences("notification_name", Context.MODE_PRIVATE);
        int msgNumber = sp.getInt("notification_msg_num", 0);
        int saleMsgNumber = sp.getInt("notification_sale_num", 0);
        int logisMsgNumber = sp.getInt("notification_logistics_num", 0);

        int totalNumber = msgNumber + saleMsgNumber + logisMsgNumber;
        if (totalNumber > 0) {
            redMsgView.setVisibility(View.VISIBLE);
            if (totalNumber > 99) {
                redMsgView.setText("99");
            } else {
                redMsgView.setText(totalNumber + "");
            }

        } else {
            redMsgView.setText("0");
            redMsgView.setVisibility(View.INVISIBLE);
        }
        //通过listView滑动监听显示回到顶部按钮
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // do nothing
            }

            // Runs on every scroll, logs the three positions, and shows the back-to-top button
            // whenever the header row (position 0) is not the first visible item.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                SdkLog.logError("firstVisibleItem-------------------------" + firstVisibleItem);
                SdkLog.logError("visibleItemCount-------------------------" + visibleItemCount);
                SdkLog.logError("totalItemCount-------------------------" + totalItemCount);
                if (firstVisibleItem == 0) {
                    toTopView.setVisibility(View.INVISIBLE);
                } else {
                    toTopView.setVisibility(View.VISIBLE);
                }

            }
        });
        return v;

    }

    //如果在主页面，页面数字红色生效
    public void updateMsgBadge(int msgCount, int msgSale, int msgLogis) {
        //判断fragment是否消亡
        if (getActivity() != null) {
            // Uses the same rule as onCreateView: the sum is capped at "99" and the badge is
            // hidden at zero. The getActivity check makes calls after detach do nothing, and
            // redMsgView exists only once onCreateView has run.
            int totalNumber = msgCount + msgSale + msgLogis;
            if (totalNumber > 0) {
                redMsgView.setVisibility(View.VISIBLE);
                if (totalNumber > 99) {
                    redMsgView.setText("99");
                } else {
                    redMsgView.setText(totalNumber + "");
                }
            } else {
                redMsgView.setText("0");
                redMsgView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The location poll starts 100 ms after this point and leads to the whole first load. The
        // login receiver is registered here and unregistered in onDestroy.
        super.onActivityCreated(savedInstanceState);

        handler.postDelayed(locationWaiter, 100);
        toTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });

        registerLoginReceiver();
    }

    //加载服务所在城市
    private void loadCityList() {
        // Posts CITY_ID "0" and, on STATUS_CODE "1", parses RESULT_DATA into regions, hands them
        // to the city dialog and chooses the starting city. Any other status shows RESULT_MSG.
        // JSON errors are only printed, so regions may stay null and the header clicks stay inert.
        String regionUrl = UrlConfig.regionUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("CITY_ID", "0");
        VolleyHelper.postJson(regionUrl, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissProgressDialog();
                boolean handled = false;
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        String actBaseStrList = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        regions = gson.fromJson(actBaseStrList, new TypeToken<ArrayList<RegionBean>>() {
                        }.getType());
                        citySortDialog.setRegionBeans(regions);
                        if (regions != null && regions.size() > 0) {
                            LocationHelper locationHelper = LocationHelper.getInstance(getActivity());
                            String cityName = "深圳";
                            int postSelect = 0;
                            // The located city name has the character "市" removed, so a name
                            // ending in it can match a region name stored without it.
                            if (!TextUtils.isEmpty(locationHelper.getCity())) {
                                cityName = locationHelper.getCity().replace("市", "");
                            }


                            // The default city's index is remembered as a fallback, and an exact
                            // match with the located city wins and stops the loop. Example:
                            // regions [A, default, B] and located B gives 2; an unknown location
                            // gives 1; with neither present the index stays 0.
                            for (int i = 0; i < regions.size(); i++) {
                                RegionBean regionBean = regions.get(i);
                                if (regionBean.getName().equals("深圳")) {
                                    postSelect = i;
                                }

                                if (regionBean.getName().equals(cityName)) {
                                    postSelect = i;
                                    break;
                                }
                            }
                            regionIndex = postSelect;

                            RegionBean regionBean = regions.get(regionIndex);
                            // The first load passes loadHome true, so cached banners are shown
                            // while the fresh ones load.
                            applyRegion(regionBean, true);
                        }
                        // Marked handled even when the list is empty, so an empty region list
                        // shows no toast.
                        handled = true;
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
                // A failure also closes the progress dialog that a city switch may have opened.
                dismissProgressDialog();
                showToast(getString(R.string.network_exception));
            }
        }, requestTag);
    }

    //根据城市加载列表
    private void applyRegion(final RegionBean regionBean, boolean loadHome) {
        // Clears per-city state before firing requests so the new callbacks start from empty data.
        // The order then is: menus, goods, page 1 of sales, headlines, banners, flash sale,
        // activity popup and the red-packet check. Each request runs on its own, and the callbacks
        // arrive in any order.
        bannerReady = false;
        goodsList.clear();
        cityTextView.setText(regionBean.getName());
        goodsContainer.removeAllViews();
        isLoadingSale = false;


        loadMenus(regionBean.getName(), loadHome);
        loadGoods();
        // Resetting to 1 makes the sale callback clear the old city's rows before adding the new
        // ones.
        salePageNo = 1;
        loadSaleList(salePageNo);
        loadHeadlines();
        // True only on the initial load from loadCityList. The city dialog passes false, so
        // banners are rendered from the network response alone.
        if (loadHome) {//缓存加载
            loadHomeAds(true);
        } else {//网络加载
            loadHomeAds(false);
        }

        loadSeckill();
        loadActivityPopup();
        checkCashVolume();
    }

    private ImageView hongbaoView;


    //查询有无可用红包
    public void checkCashVolume() {
        // Runs only for a logged-in user and sends the phone number. HASCASHVOL above zero shows
        // the red-packet image, otherwise it is removed from layout. It is called on each region
        // change and on every resume, and tagged with its URL.
        final LoginUserBean loginUserBean = getUserInfo();
        if (loginUserBean != null) {
            String phone = loginUserBean.getTEL();
            String hasAvailableCashVolUrl = UrlConfig.hasAvailableCashVolUrl;
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("PHONE", phone);
            VolleyHelper.postJson(hasAvailableCashVolUrl, requestParams, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    boolean handled = false;
                    SdkLog.logError(response.toString());
                    dismissProgressDialog();
                    try {
                        String statusCode = response.getString("STATUS_CODE");
                        if ("1".equals(statusCode)) {
                            handled = true;
                            int type = response.getInt("HASCASHVOL");
                            if (type > 0) {
                                hongbaoView.setVisibility(View.VISIBLE);
                            } else {
                                hongbaoView.setVisibility(View.GONE);
                            }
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
                    // A network failure shows the no-network view from the base fragment. The
                    // red-packet image keeps its last visibility.
                    showNoNetwork2();
                }
            }, hasAvailableCashVolUrl);
        }
    }

    /**
     * Sends an empty body. On "1" it stops the pending rotation, replaces the headlines and
     * restarts rotation when the list is not empty. "15" logs a missing-parameter note, and every
     * non-"1" status logs RESULT_MSG without a toast.
     */
    private void loadHeadlines() {
        String headlineUrl = UrlConfig.allHeadlineUrl;
        VolleyHelper.postJson(headlineUrl, new HashMap<String, Object>(), new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    boolean handled = false;
                    if ("1".equals(statusCode)) {
                        handled = true;
                        SdkLog.logError("同在头条 +++++++" + response.toString());
                        String headlineStr = response.getString("RESULT_DATA");
                        // Pending rotation is removed before the list is swapped, so no queued
                        // runnable reads a shorter new list with an index that no longer exists.
                        handler.removeCallbacks(headlineRunnable);
                        Gson gson = new Gson();
                        headlines = gson.fromJson(headlineStr, new TypeToken<ArrayList<BannerItem>>() {
                        }.getType());
                        if (headlines != null && headlines.size() > 0) {
                            rotateHeadlines();
                        }
                    } else if ("15".equals(statusCode)) {
                        SdkLog.logError("获取通仔头条失败,缺少参数!");
                    }

                    if (!handled) {
                        String msg = response.getString("RESULT_MSG");
                        SdkLog.logError(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

                showNoNetwork2();
            }
        }, headlineUrl);
    }

    private void rotateHeadlines() {
        // First call: shows the title at headlineIndex immediately, marks rotation started, and
        // recurses once into the scheduling branch. Each scheduled run shows the next title and
        // calls back here, so titles change every 4 seconds. With 3 headlines the titles shown are
        // 0, 1, 2, 0, … while headlineIndex reads 1, 2, 3, then wraps.
        if (headlineStarted == 0) {
            if (headlineIndex > headlines.size() - 1) {
                headlineIndex = 0;
            }
            String str = headlines.get(headlineIndex).getTitle();
            headlineView.setText(str);
            headlineIndex++;
            headlineStarted = 1;
            rotateHeadlines();
        } else {

            // Dropping the previous runnable before posting a new one keeps a single rotation
            // queued.
            handler.removeCallbacks(headlineRunnable);
            headlineRunnable = new Runnable() {
                @Override
                public void run() {
                    if (headlineIndex > headlines.size() - 1) {
                        headlineIndex = 0;
                    }
                    String str = headlines.get(headlineIndex).getTitle();
                    headlineView.setText(str);
                    headlineIndex++;
                    rotateHeadlines();
                }
            };
            handler.postDelayed(headlineRunnable, 4000);
        }
    }

    //加载广告轮播图
    private void loadHomeAds(final boolean loadHome) {
        // The whole last response JSON is cached under KEY_SERVICE_AD. On the initial load a
        // non-empty cache is rendered at once; then the network response updates the icons,
        // re-renders banners only when needed, overwrites the cache and publishes feature options,
        // car-life items, header ads and the two advert lists.
        final SharedPreferences sp = PreferenceHelper.getInstance().getSharedPreferences(getActivity(), "RES_SERVICE");
        final String cacheResult = sp.getString("KEY_SERVICE_AD", "");
        if (!TextUtils.isEmpty(cacheResult) && loadHome) {
            //加载缓存里面顶部广告栏
            restoreTopBanners(cacheResult);
            //加载缓存里面中部广告栏
            restoreMiddleBanners(cacheResult);
        }

        String homeImagesUrl = UrlConfig.homeImagesUrl;
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("CITY", getCityName());
        VolleyHelper.postJson(homeImagesUrl, requestParams, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    boolean handled = false;
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        String homeImageStr = response.getString("RESULT_DATA");
                        SdkLog.logError("首页所有图片 +++++++++" + homeImageStr);
                        Gson gson = new Gson();
                        homeBeans = gson.fromJson(homeImageStr, new TypeToken<ArrayList<BannerData>>() {
                        }.getType());

                        // Icons come from element 0. Each of the four known types fills one fixed
                        // image view, and unknown types are ignored.
                        iconBeans = homeBeans.get(0).getIcons();
                        for (int i = 0; i < iconBeans.size(); i++) {

                            if ("ICON_CAFE".equals(iconBeans.get(i).getType())) {
                                ImageHelper.displayImage(iconBeans.get(i).getImageUrl(), cafeView, 0);
                            } else if ("ICON_CARLIFE".equals(iconBeans.get(i).getType())) {
                                ImageHelper.displayImage(iconBeans.get(i).getImageUrl(), carLifeView, 0);
                            } else if ("ICON_SHOP4S".equals(iconBeans.get(i).getType())) {
                                ImageHelper.displayImage(iconBeans.get(i).getImageUrl(), myFoursStoreView, 0);
                            } else if ("ICON_CARS".equals(iconBeans.get(i).getType())) {
                                ImageHelper.displayImage(iconBeans.get(i).getImageUrl(), carPartsView, 0);
                            }
                        }

                        // Banners are rebuilt from the response only if its text differs from the
                        // cache, or when no cache was shown (a city switch). An identical response
                        // leaves the pagers on their current page.
                        if (!TextUtils.equals(response.toString(), cacheResult) || !loadHome) {
                            //加载网络里面顶部广告栏
                            restoreTopBanners(response.toString());
                            //加载网络里面中部广告栏
                            restoreMiddleBanners(response.toString());
                        }
                        //存在sp，只保留最新数据

                        SharedPreferences.Editor editor = sp.edit();
                        // commit writes to disk synchronously, so the next initial load sees this
                        // response as the cache.
                        editor.putString("KEY_SERVICE_AD", response.toString());
                        editor.commit();

                        // Feature options go to the spray manager singleton, and car-life items
                        // and adverts go to fields and the application object, for other screens
                        // to read.
                        List<BannerData.FeatureOption> list = homeBeans.get(0).getFeatureOptions();
                        SprayManager.getInstance().setSelectedOptions(list);

                        carLifeBeans = homeBeans.get(0).getCarLifeBeans();

                        bannerBeans = homeBeans.get(0).getHeaderAds();

                        //积分广告
                        ArrayList<BannerData.AdvertItem> integralAdvertBeanList = homeBeans.get(0).getIntegralAdverts();

                        //同币广告
                        ArrayList<BannerData.BannerItem> tongbiAdverts = homeBeans.get(0).getTongbiAdverts();

                        MyApplication.getInstance().setIntegralAdvertBeanList(integralAdvertBeanList);
                        MyApplication.getInstance().setTongbiadvertBeanArrayList(tongbiAdverts);
                        handled = true;
                    } else if ("15".equals(statusCode)) {
                        SdkLog.logError("获取首页图片失败,缺少参数!");
                    }

                    if (!handled) {
                        String msg = response.getString("RESULT_MSG");
                        SdkLog.logError(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork2();
            }
        }, homeImagesUrl);
    }

    private void loadSeckill() {
        String seckDetailListUrl = UrlConfig.seckDetailListUrl;
        // Cancels requests tagged with this URL before posting. The new request is tagged
        // requestTag, so onDestroy cancels it as well.
        VolleyHelper.cancelRequests(seckDetailListUrl);
        VolleyHelper.postJson(seckDetailListUrl, new HashMap<String, Object>(), new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                boolean handled = false;
                SdkLog.logError("秒杀活动-------->>>>>" + response.toString());
                dismissProgressDialog();
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        handled = true;

                        // Status "1" shows the flash-sale section and rebuilds the icon, countdown
                        // and items. Status "20" hides the section. Statuses "15" and "0" only log
                        // and leave the section as it was.
                        newSeckillLayout.setVisibility(View.VISIBLE);

                        String seckScheduleId = response.getString("SECKILL_SCHEDULE_ID");
                        seckillScheduleId = seckScheduleId;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        Long startTime = response.getLong("STARTDATE");
                        Long endTime = response.getLong("ENDDATE");
                        Date start1 = new Date(startTime);
                        Date end1 = new Date(endTime);
                        sdf.format(start1);
                        sdf.format(end1);
                        int cout = response.getInt("TIMER_STATUS");

                        // TIMER_STATUS 1 shows the end icon and 2 the start icon; any other value
                        // keeps the current icon.
                        if (cout == 1) {
                            seckillIcon.setImageResource(R.drawable.icon_seck_end);
                        } else if (cout == 2) {
                            seckillIcon.setImageResource(R.drawable.icon_seck_start);
                        }


                        // The previous countdown is cancelled before it is replaced, so only one
                        // timer drives timeView. When a countdown ends, onEnd requests the flash
                        // sale again, which builds the next countdown.
                        if (seckillTimer != null) {
                            seckillTimer.cancel();
                        }


                        seckillTimer = new SecondKillCountdown(startTime, endTime, cout, timeView, getActivity(), new SecondKillCountdown.Callback() {
                            @Override
                            public void onEnd(Long id) {
                                loadSeckill();
                            }

                            @Override
                            public void onStart(Long id) {

                            }
                        });
                        String seckDetailsStr = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        ArrayList<SeckillItemBean> seckillItemBeen = gson.fromJson(seckDetailsStr, new TypeToken<ArrayList<SeckillItemBean>>() {
                        }.getType());

                        // Item image paths are relative, and each is prefixed with IMG_URL from
                        // the same response before rendering.
                        for (SeckillItemBean bean : seckillItemBeen) {
                            bean.setImg(response.getString("IMG_URL") + bean.getImg());
                        }


                        renderSeckillItems(seckillItemBeen);


                    } else if ("15".equals(statusCode)) {

                        //缺少参数
                        SdkLog.logError("新版秒杀接口 3.20 缺少参数");
                    } else if ("0".equals(statusCode)) {

                        //服务器异常
                        SdkLog.logError("新版秒杀接口 3.20 服务器异常");
                    } else if ("20".equals(statusCode)) {

                        newSeckillLayout.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork2();
            }
        }, requestTag);
    }

    /**
     * Empties the strip and adds one inflated cell per item, showing the image, the new price and
     * the struck-through old price, each price with a yen sign. Every cell opens the flash-sale
     * screen for the current city, just like the section header.
     */
    private void renderSeckillItems(List<SeckillItemBean> items) {
        seckillContainer.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            SeckillItemBean bean = items.get(i);
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_service_seckill_item, null);

            ImageView seckillImageView = (ImageView) v.findViewById(R.id.img_seckill_item);
            TextView seckillNewStr = (TextView) v.findViewById(R.id.tv_seckill_item_newprice);
            TextView seckillOldStr = (TextView) v.findViewById(R.id.tv_seckill_item_oldprice);

            ImageHelper.displayImage(bean.getImg(), seckillImageView, 0);

            seckillOldStr.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // The second setFlags replaces the first, leaving strike-through plus anti-aliasing on
            // the old price.
            seckillOldStr.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            seckillOldStr.getPaint().setAntiAlias(true);

            seckillOldStr.setText("¥" + bean.getOldPrice());
            seckillNewStr.setText("¥" + bean.getNewPrice());

            seckillContainer.addView(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "main_tab1_item_015");
                    if (!TextUtils.isEmpty(getCityName())) {
                        Intent intent = new Intent(getActivity(), SecondKillMainActivity.class);
                        intent.putExtra("city", getCityName());
                        ActivityUtil.startActivity(getActivity(), intent);
                    }
                }
            });
        }
    }

    private void loadActivityPopup() {
        // The last shown activity id is read from "ActList" and sent as ACT_ID with OFFSET "AFT"
        // and a page size of 20. Separate flags record whether a guest or a logged-in user has had
        // a response before, and they decide whether id 100 is filtered out.
        final SharedPreferences sp2 = getActivity().getSharedPreferences("ActList", Context.MODE_PRIVATE);
        final SharedPreferences actFlagSp = getActivity().getSharedPreferences("intent_extra_isShow_act", Context.MODE_PRIVATE);
        final SharedPreferences.Editor actEditor = actFlagSp.edit();

        final boolean beenShownUS = actFlagSp.getBoolean("nouser_isshow_act", false);
        final boolean beenShownHS = actFlagSp.getBoolean("user_isshow_act", false);
        final SharedPreferences.Editor editor = sp2.edit();
        String temp = sp2.getString("act_id", "");
        String actList = UrlConfig.actListUrl;
        Map<String, Object> requestParams = new HashMap<>();
        LoginUserBean loginUserBean = getUserInfo();
        if (loginUserBean != null) {
            requestParams.put("PHONE", loginUserBean.getTEL());
        } else {
            requestParams.put("PHONE", "");
        }
        requestParams.put("ISHOME", "");
        requestParams.put("CITY", getCityName());
        requestParams.put("ACT_ID", temp);
        requestParams.put("OFFSET", "AFT");
        requestParams.put("PAGE_SIZE", 20);
        VolleyHelper.postJson(actList, requestParams, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError("首页活动弹出窗json------>>>" + response.toString());

                try {
                    boolean handled = false;
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        handled = true;
                        String actBaseStrList = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        // Kept in a field because showActivityDialog reads it instead of taking a
                        // parameter.
                        activityBeans = gson.fromJson(actBaseStrList, new TypeToken<ArrayList<OnSaleItem>>() {
                        }.getType());

                        String coverUrl = response.getString("COVER_URL");
                        // Prefixes cover and detail images when a cover exists, then removes items
                        // whose position is not "1". The i-- makes the item that moves into slot i
                        // get checked next. Example: positions [1, 2, 2, 1] leave [1, 1].
                        for (int i = 0; i < activityBeans.size(); i++) {
                            OnSaleItem item = activityBeans.get(i);
                            //处理活动详情图片的解析
                            if (!TextUtils.isEmpty(item.getCoverImage())) {
                                //显示活动主页轮播图
                                item.setCoverImage(coverUrl + item.getCoverImage());
                                //显示活动详情图
                                item.setDetailImage(coverUrl + item.getDetailImage());
                            }
                            //判断不是展示在服务的广告，移除掉
                            if (!"1".equals(item.getPosition())) {
                                //展示位置
                                activityBeans.remove(i--);
                            }
                        }
                        // The state matching the current login is chosen. If its flag is already
                        // set, the first item with act id 100 is dropped. The flag is then set for
                        // whichever state applies. So a guest's first response keeps that item and
                        // later guest responses drop it.
                        if (getUserInfo() != null) {
                            if (beenShownHS) {
                                for (int i = 0; i < activityBeans.size(); i++) {
                                    if (100 == activityBeans.get(i).getActId()) {
                                        activityBeans.remove(i);
                                        break;
                                    }
                                }
                            }
                            actEditor.putBoolean("user_isshow_act", true);
                            actEditor.commit();

                        } else {
                            if (beenShownUS) {
                                for (int i = 0; i < activityBeans.size(); i++) {
                                    if (100 == activityBeans.get(i).getActId()) {
                                        activityBeans.remove(i);
                                        break;
                                    }
                                }
                            }
                            actEditor.putBoolean("nouser_isshow_act", true);
                            actEditor.commit();
                        }
                        // The first remaining item's id is stored as the ACT_ID for the next
                        // request, and the popup is offered.
                        if (activityBeans.size() > 0) {
                            String actid = "" + activityBeans.get(0).getActId();
                            editor.putString("act_id", actid);
                            editor.commit();
                            showActivityDialog();
                        }
                    }
                    if (!handled) {
                        String msg = response.getString("RESULT_MSG");
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so a failed request simply shows no popup.
            @Override
            public void onError(VolleyError error) {


            }
        }, actList);
    }


    private ArrayList<OnSaleItem> activityBeans;


    private void showActivityDialog() {
        // Skipped when the fragment is not visible, for example behind another tab. The list is
        // still stored, but nothing shows it later.
        if (!isVisible()) {
            return;
        }

        // Opens only when items remain and no popup has opened in this instance yet. It passes the
        // whole list and, when logged in, the phone number, then applies a custom slide
        // transition.
        if (activityBeans != null && activityBeans.size() > 0 && actDialogAllowed) {
            actDialogAllowed = false;
            Intent intent = new Intent(getActivity(), ActListActivity.class);
            intent.putParcelableArrayListExtra("beans", activityBeans);
            //加入已登陆用户的电话号码信息
            if (getUserInfo() != null) {
                intent.putExtra("TEL", getUserInfo().getTEL());
            }
            flowHelper.startIntent(intent);
            getActivity().overridePendingTransition(R.anim.push_bottom_out, R.anim.push_top_in);

        }
    }

    /**
     * Empties the icon menu layout and swaps in a freshly built tab view. It needs getView to be
     * non-null, so it must run after onCreateView.
     */
    private void renderMenus(ArrayList<MenuChildBean> menuBeans) {
        if (iconMenuLayout.getChildCount() > 0) {
            iconMenuLayout.removeAllViews();
        }

        View view = buildMenuTabs(menuBeans);
        LinearLayout container = (LinearLayout) getView().findViewById(R.id.layout_menu_container);
        container.removeAllViews();
        container.addView(view);
    }

    /**
     * Inflates five tabs and fills them in server order, skipping menus named "车品" or "维修" and
     * moving later menus left. Example: [A, 维修, B] puts A in tab 0 and B in tab 1, with
     * hiddenMenuCount 1. Unfilled tabs keep their layout defaults and a null tag.
     */
    private View buildMenuTabs(List<MenuChildBean> menuBeans) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fours_fragment_menu_child1, null);
        menuTabs = new ArrayList<LinearLayout>(4);
        LinearLayout textMenu1 = (LinearLayout) v.findViewById(R.id.view_tab_menu1);
        LinearLayout textMenu2 = (LinearLayout) v.findViewById(R.id.view_tab_menu2);
        LinearLayout textMenu3 = (LinearLayout) v.findViewById(R.id.view_tab_menu3);
        LinearLayout textMenu4 = (LinearLayout) v.findViewById(R.id.view_tab_menu4);
        LinearLayout textMenu5 = (LinearLayout) v.findViewById(R.id.view_tab_menu5);

        menuTabs.add(textMenu1);
        menuTabs.add(textMenu2);
        menuTabs.add(textMenu3);
        menuTabs.add(textMenu4);
        menuTabs.add(textMenu5);

        hiddenMenuCount = 0;

        for (int i = 0; i < menuBeans.size(); i++) {
            MenuChildBean menu = menuBeans.get(i);
            if ("车品".equals(menu.getName()) || "维修".equals(menu.getName())) {
                hiddenMenuCount++;
            } else {
                LinearLayout tab = menuTabs.get(i - hiddenMenuCount);
                ImageView iconView = (ImageView) tab.getChildAt(0);
                ImageHelper.displayImage(menu.getIcon(), iconView, 0);
                TextView titleView = (TextView) tab.getChildAt(1);
                titleView.setText(menu.getName());

                if ("车品".equals(menu.getName())) {
                    tab.setVisibility(View.GONE);
                } else {
                    tab.setVisibility(View.VISIBLE);
                }

                // The tag carries the menu to the click handler for tabs 0 and 4.
                tab.setTag(menu);
            }
        }

        // Behaviour is chosen by tab position, not by the menu the tab shows. Tabs 1, 2 and 3
        // dispatch MAINTAIN, BANPENG and WEIZHANG to the navigator. Tabs 0 and 4 open the wash
        // screen with the tagged menu, coordinate and city. The headline and banner branches click
        // tabs 1 and 2 and rely on this mapping.
        for (int j = 0; j < menuTabs.size(); j++) {
            final int tabPosition = j;
            menuTabs.get(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WashCarActivity.class);
                    MenuChildBean menu = null;
                    if (v.getTag() != null) {
                        menu = (MenuChildBean) v.getTag();
                    }
                    LocationHelper locationHelper = LocationHelper.getInstance(getActivity());
                    if (tabPosition == 1) {//保养
                        MobclickAgent.onEvent(getActivity(), "main_tab1_item_006");
                        flowHelper.dispatchAction(CarNavigator.ActionType.MAINTAIN);
                    } else if (tabPosition == 2) {//钣喷
                        MobclickAgent.onEvent(getActivity(), "main_tab1_item_007");
                        flowHelper.dispatchAction(CarNavigator.ActionType.BANPENG);
                    } else if (tabPosition == 3) {//违章
                        MobclickAgent.onEvent(getActivity(), "main_tab1_item_008");
                        flowHelper.dispatchAction(CarNavigator.ActionType.WEIZHANG);
                    } else {
                        MobclickAgent.onEvent(getActivity(), "main_tab1_item_005");
                        if (locationHelper != null) {
                            intent.putExtra("title", menu.getName());
                            intent.putExtra("menuchildbean", menu);
                            intent.putExtra("coordinate", locationHelper.getLonLat());
                            intent.putExtra("city", getCityName());
                            ActivityUtil.startActivity(getActivity(), intent);
                        }
                    }
                }
            });
        }


        return v;
    }


    /**
     * Parses a full response string, whether cached or fresh, replaces homeBeans and renders
     * element 0's top banners. It returns true on success. Any parse or index error is swallowed
     * and returns false, leaving the current pager untouched.
     */
    private boolean restoreTopBanners(String data) {

        boolean handled = false;
        try {
            JSONObject j = new JSONObject(data);
            String homeImageStr = j.getString("RESULT_DATA");

            Gson gson = new Gson();
            homeBeans = gson.fromJson(homeImageStr, new TypeToken<ArrayList<BannerData>>() {
            }.getType());

            List<BannerData.TopBannerBean> list = homeBeans.get(0).getTopBanners();

            renderTopBanners(list);

            handled = true;
        } catch (Exception e) {
        }
        return handled;
    }

    /**
     * The same as restoreTopBanners, for the middle strip. It parses the string a second time and
     * replaces homeBeans again.
     */
    private boolean restoreMiddleBanners(String data) {
        boolean handled = false;
        try {
            JSONObject j = new JSONObject(data);
            String homeImageStr = j.getString("RESULT_DATA");
            Gson gson = new Gson();
            homeBeans = gson.fromJson(homeImageStr, new TypeToken<ArrayList<BannerData>>() {
            }.getType());
            List<BannerData.MiddleBannerBean> list = homeBeans.get(0).getMiddleBanners();
            renderMiddleBanners(list);
            handled = true;
        } catch (Exception e) {
        }
        return handled;
    }

    /**
     * Clears the dots and builds the pages in one of four ways. 2 or 3 banners give twice as many
     * pages but one dot each. Four or more give one page and one dot each. One banner gives a
     * single page and no dot. None gives no pages. Every case except one banner starts at item
     * 1000.
     */
    private void renderMiddleBanners(final List<BannerData.MiddleBannerBean> banners) {
        List<View> views = new ArrayList<>();
        int startPos = 0;


        if (middleIndicator.getChildCount() > 0) {
            middleIndicator.removeAllViews();
        }


        // Example: 3 banners make 6 pages holding banners 0, 1, 2, 0, 1, 2. Only the first 3 loop
        // passes add a dot.
        if (banners.size() == 2 || banners.size() == 3) {//添加两倍数量
            for (int i = 0; i < 2 * banners.size(); i++) {
                ImageView img = new ImageView(getActivity());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setLayoutParams(params);


                BannerData.MiddleBannerBean item = banners.get(i % banners.size());

                ImageHelper.displayImage(item.getImgUrl(), img, 0);
                views.add(img);

                // The modulo maps each duplicated page to its source banner, so page 4 of 6 opens
                // banner 1.
                final int position = i % banners.size();
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMiddleBannerClick(banners, position);
                    }
                });

                // Only the first banners.size() passes add a dot, so the dots match the real
                // banners and not the doubled pages.
                if (i < banners.size()) {
                    ImageView cursorView = new ImageView(getActivity());
                    cursorView.setBackgroundResource(R.drawable.banner_point_focus);
                    LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    clp.rightMargin = DensityUtil.dip2px(getActivity(), 3);

                    cursorView.setLayoutParams(clp);
                    middleIndicator.addView(cursorView);

                    cursorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onMiddleBannerClick(banners, position);
                        }
                    });
                }
            }
            // Starting at 1000 leaves room before the current page, and the dot index is pos %
            // size. With 3 banners, 1000 % 3 = 1, so the second dot is lit first.
            startPos = 1000;

        } else if (banners.size() > 2) {
            for (int i = 0; i < banners.size(); i++) {
                ImageView img = new ImageView(getActivity());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setLayoutParams(params);


                BannerData.MiddleBannerBean item = banners.get(i % banners.size());

                ImageHelper.displayImage(item.getImgUrl(), img, 0);
                views.add(img);

                final int position = i % banners.size();
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMiddleBannerClick(banners, position);
                    }
                });


                //添加tab标志
                ImageView cursorView = new ImageView(getActivity());
                cursorView.setBackgroundResource(R.drawable.banner_point_focus);
                LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                clp.rightMargin = DensityUtil.dip2px(getActivity(), 3);

                cursorView.setLayoutParams(clp);
                middleIndicator.addView(cursorView);

                cursorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMiddleBannerClick(banners, position);
                    }
                });

            }
            startPos = 1000;
        } else if (banners.size() == 1) {//添加1个
            ImageView img = new ImageView(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setLayoutParams(params);


            BannerData.MiddleBannerBean item = banners.get(0);

            ImageHelper.displayImage(item.getImgUrl(), img, 0);
            views.add(img);

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMiddleBannerClick(banners, 0);
                }
            });

        } else {
            startPos = 1000;
        }


        ImagePagerAdapter adapter = new ImagePagerAdapter(views);
        middleViewPager.setAdapter(adapter);
        middleViewPager.setOnPageChangeListener(new AbsPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Lights the dot at pos modulo the banner count and dims every other dot.
                int currentIndex = pos % banners.size();
                for (int i = 0; i < middleIndicator.getChildCount(); i++) {
                    View v = middleIndicator.getChildAt(i);
                    if (currentIndex == i) {
                        v.setBackgroundResource(R.drawable.banner_point_focus);
                    } else {
                        v.setBackgroundResource(R.drawable.banner_point_unfocus);
                    }
                }
            }
        });

        final int initialItem = startPos;
        // The starting page is selected first and only then are banners marked ready, so
        // auto-scroll never moves a pager that has not been positioned. The flag is shared with
        // the top pager.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                middleViewPager.setCurrentItem(initialItem);
                bannerReady = true;
            }
        }, 100);
    }


    /**
     * The top-strip counterpart of renderMiddleBanners, using the same page-count cases and start
     * item 1000. It differs in the adapter class, the indicator layout and the click handler,
     * onTopBannerClick.
     */
    private void renderTopBanners(final List<BannerData.TopBannerBean> banners) {
        List<View> views = new ArrayList<>();
        int startPos = 0;


        if (adIndicator.getChildCount() > 0) {
            adIndicator.removeAllViews();
        }


        if (banners.size() == 2 || banners.size() == 3) {//添加两倍数量
            for (int i = 0; i < 2 * banners.size(); i++) {
                ImageView img = new ImageView(getActivity());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setLayoutParams(params);


                BannerData.TopBannerBean item = banners.get(i % banners.size());

                ImageHelper.displayImage(item.getImgUrl(), img, 0);
                views.add(img);

                final int position = i % banners.size();
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTopBannerClick(banners, position);
                    }
                });

                if (i < banners.size()) {
                    ImageView cursorView = new ImageView(getActivity());
                    cursorView.setBackgroundResource(R.drawable.banner_point_focus);
                    LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    clp.rightMargin = DensityUtil.dip2px(getActivity(), 3);

                    cursorView.setLayoutParams(clp);
                    adIndicator.addView(cursorView);

                    cursorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onTopBannerClick(banners, position);
                        }
                    });
                }
            }
            startPos = 1000;

        } else if (banners.size() > 2) {
            for (int i = 0; i < banners.size(); i++) {
                ImageView img = new ImageView(getActivity());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setLayoutParams(params);


                BannerData.TopBannerBean item = banners.get(i % banners.size());

                ImageHelper.displayImage(item.getImgUrl(), img, 0);
                views.add(img);

                final int position = i % banners.size();
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTopBannerClick(banners, position);
                    }
                });


                //添加tab标志
                ImageView cursorView = new ImageView(getActivity());
                cursorView.setBackgroundResource(R.drawable.banner_point_focus);
                LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                clp.rightMargin = DensityUtil.dip2px(getActivity(), 3);

                cursorView.setLayoutParams(clp);
                adIndicator.addView(cursorView);

                cursorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTopBannerClick(banners, position);
                    }
                });

            }
            startPos = 1000;
        } else if (banners.size() == 1) {//添加1个
            ImageView img = new ImageView(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setLayoutParams(params);


            BannerData.TopBannerBean item = banners.get(0);

            ImageHelper.displayImage(item.getImgUrl(), img, 0);
            views.add(img);

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopBannerClick(banners, 0);
                }
            });

        } else {
            startPos = 1000;
        }


        BannerPagerAdapter adapter = new BannerPagerAdapter(views);
        adViewPager.setAdapter(adapter);
        adViewPager.setOnPageChangeListener(new AbsPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                int currentIndex = pos % banners.size();
                for (int i = 0; i < adIndicator.getChildCount(); i++) {
                    View v = adIndicator.getChildAt(i);
                    if (currentIndex == i) {
                        v.setBackgroundResource(R.drawable.banner_point_focus);
                    } else {
                        v.setBackgroundResource(R.drawable.banner_point_unfocus);
                    }
                }
            }
        });

        final int initialItem = startPos;
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                adViewPager.setCurrentItem(initialItem);
                bannerReady = true;
            }
        }, 100);
    }

    /**
     * Logs the event, then dispatches on the banner's jump type. An empty jump type shows the
     * banner's message as a toast instead. An unknown non-empty type does nothing. In shop4s,
     * firstClass must be numeric, or Integer.parseInt throws.
     */
    public void onTopBannerClick(List<BannerData.TopBannerBean> list, int index) {
        MobclickAgent.onEvent(getActivity(), "main_tab1_item_004");

        if (!TextUtils.isEmpty(list.get(index).getJumpType())) {
            if ("seckill".equals(list.get(index).getJumpType())) {//秒杀活动
                Intent intent = new Intent(getActivity(), SecondKillMainActivity.class);
                ActivityUtil.startActivity(getActivity(), intent);
            } else if ("shop4s".equals(list.get(index).getJumpType())) {//4S店
                Intent intent = new Intent(getActivity(), MyFoursNewMainActivity.class);
                intent.putExtra("comp_id", list.get(index).getCompId());
                intent.putExtra("CITY", getCityName());
                intent.putExtra("isServiceFrag", true);
                intent.putExtra("firstClass", Integer.parseInt(list.get(index).getFirstClass()));
                ActivityUtil.startActivity(getActivity(), intent);
            } else if ("servDetail".equals(list.get(index).getJumpType())) {//服务项目详情
                // The first character of targetId, P or S, selects goods detail. For both,
                // characters from index 2 onward become the id, so "S-58" sends "58". Any other
                // first character does nothing.
                if (list.get(index).getTargetId().substring(0, 1).equals("P")) {
                    Intent intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
                    intent.putExtra("SERV_ID", list.get(index).getTargetId().substring(2, list.get(index).getTargetId().length()));
                    ActivityUtil.startActivity(getActivity(), intent);

                } else if (list.get(index).getTargetId().substring(0, 1).equals("S")) {
                    Intent intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
                    intent.putExtra("SERV_ID", list.get(index).getTargetId().substring(2, list.get(index).getTargetId().length()));
                    ActivityUtil.startActivity(getActivity(), intent);
                }

            } else if ("info".equals(list.get(index).getJumpType())) {//资讯详情
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                // Article and activity ids drop the first two characters of targetId in the same
                // way.
                intent.putExtra("art_id", list.get(index).getTargetId().substring(2, list.get(index).getTargetId().length()));
                ActivityUtil.startActivity(getActivity(), intent);

            } else if ("act".equals(list.get(index).getJumpType())) {//活动详情
                Intent intent = new Intent(getActivity(), SaleWebActivity.class);
                intent.putExtra("act_id", list.get(index).getTargetId().substring(2, list.get(index).getTargetId().length()));
                ActivityUtil.startActivity(getActivity(), intent);

            } else if ("maintain".equals(list.get(index).getJumpType())) {//跳转到保养界面
                // Maintenance and spray do not open a screen directly. They click menu tabs 1 and
                // 2, and do nothing before the menus have loaded.
                if (menuTabs != null) {
                    menuTabs.get(1).performClick();
                }
            } else if ("spray".equals(list.get(index).getJumpType())) {//跳转到钣喷界面
                if (menuTabs != null) {
                    menuTabs.get(2).performClick();
                }
            } else if ("illegal".equals(list.get(index).getJumpType())) {
                Intent intent = new Intent(getActivity(), BreakRulesActivity.class);
                ActivityUtil.startActivity(getActivity(), intent);
            } else if ("4scafe".equals(list.get(index).getJumpType())) {

                Intent intent = new Intent(getActivity(), CoffeeChooseShopActivity.class);
                // Uses the same lookup as the header click: this fragment is found by its
                // class-name tag, and the first region is passed.
                HomeServiceFragment homeServiceFragment = (HomeServiceFragment) getFragmentManager().findFragmentByTag(HomeServiceFragment.class.getName());
                if (homeServiceFragment.getRegions() != null && homeServiceFragment.getRegions().size() > 0) {
                    intent.putExtra("RegionBean", (Parcelable) homeServiceFragment.getRegions().get(0));
                }
                ActivityUtil.startActivity(getActivity(), intent);
            } else if ("carShop".equals(list.get(index).getJumpType())) {
                // Restarts the home activity with extra_tab 2, using the fragment's own
                // startActivity rather than ActivityUtil.
                Intent intent = new Intent(getActivity(), HomeMainActivity.class);
                intent.putExtra("extra_tab", 2);
                startActivity(intent);
            }
        } else {
            ToastUtil.showToast(getActivity(), list.get(index).getMessage());
        }


    }

    /**
     * Uses the same jump-type rules as onTopBannerClick, with a different analytics event. Several
     * branches start through getActivity().startActivity rather than ActivityUtil.
     */
    public void onMiddleBannerClick(List<BannerData.MiddleBannerBean> list, int index) {
        MobclickAgent.onEvent(getActivity(), "main_tab1_item_012");
        if (!TextUtils.isEmpty(list.get(index).getJumpType())) {
            if ("seckill".equals(list.get(index).getJumpType())) {//秒杀活动
                Intent intent = new Intent(getActivity(), SecondKillMainActivity.class);
                getActivity().startActivity(intent);
            } else if ("shop4s".equals(list.get(index).getJumpType())) {//4S店
                Intent intent = new Intent(getActivity(), MyFoursNewMainActivity.class);
                intent.putExtra("comp_id", list.get(index).getCompId());
                intent.putExtra("CITY", getCityName());
                intent.putExtra("isServiceFrag", true);
                intent.putExtra("firstClass", Integer.parseInt(list.get(index).getFirstClass()));
                getActivity().startActivity(intent);
            } else if ("servDetail".equals(list.get(index).getJumpType())) {//服务项目详情
                if (list.get(index).getTargetId().substring(0, 1).equals("P")) {
                    Intent intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
                    intent.putExtra("SERV_ID", list.get(index).getTargetId().substring(2, list.get(index).getTargetId().length()));
                    getActivity().startActivity(intent);
                } else if (list.get(index).getTargetId().substring(0, 1).equals("S")) {
                    Intent intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
                    intent.putExtra("SERV_ID", list.get(index).getTargetId().substring(2, list.get(index).getTargetId().length()));
                    getActivity().startActivity(intent);
                }

            } else if ("info".equals(list.get(index).getJumpType())) {//资讯详情
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                intent.putExtra("art_id", list.get(index).getTargetId().substring(2, list.get(index).getTargetId().length()));
                getActivity().startActivity(intent);

            } else if ("act".equals(list.get(index).getJumpType())) {//活动详情
                Intent intent = new Intent(getActivity(), SaleWebActivity.class);
                intent.putExtra("act_id", list.get(index).getTargetId().substring(2, list.get(index).getTargetId().length()));
                getActivity().startActivity(intent);
            } else if ("maintain".equals(list.get(index).getJumpType())) {//跳转到保养界面
                if (menuTabs != null) {
                    menuTabs.get(1).performClick();
                }
            } else if ("spray".equals(list.get(index).getJumpType())) {//跳转到钣喷界面
                if (menuTabs != null) {
                    menuTabs.get(2).performClick();
                }
            } else if ("illegal".equals(list.get(index).getJumpType())) {
                Intent intent = new Intent(getActivity(), BreakRulesActivity.class);
                ActivityUtil.startActivity(getActivity(), intent);
            } else if ("4scafe".equals(list.get(index).getJumpType())) {

                Intent intent = new Intent(getActivity(), CoffeeChooseShopActivity.class);
                HomeServiceFragment homeServiceFragment = (HomeServiceFragment) getFragmentManager().findFragmentByTag(HomeServiceFragment.class.getName());
                if (homeServiceFragment.getRegions() != null && homeServiceFragment.getRegions().size() > 0) {
                    intent.putExtra("RegionBean", (Parcelable) homeServiceFragment.getRegions().get(0));
                }
                ActivityUtil.startActivity(getActivity(), intent);
            } else if ("carShop".equals(list.get(index).getJumpType())) {
                Intent intent = new Intent(getActivity(), HomeMainActivity.class);
                intent.putExtra("extra_tab", 2);
                startActivity(intent);
            }
        } else {
            ToastUtil.showToast(getActivity(), list.get(index).getMessage());
        }
    }

    private void loadMenus(final String city, boolean loadHome) {

        PreferenceHelper.getInstance().getSharedPreferences(getActivity(), "RES_SERVICE").getString("KEY_SERVICE_AD", "");

        // Posts PARENT_ID "0". On "1" it stamps the city on each menu, builds full icon URLs and
        // renders the tabs. Every other status, including "0" and "2", shows RESULT_MSG as a
        // toast.
        String servClass3Url = UrlConfig.servClass3Url;
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("PARENT_ID", "0");
        VolleyHelper.postJson(servClass3Url, requestParams, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissProgressDialog();
                boolean handled = false;
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        handled = true;
                        String iconBaseUrl = response.getString("ICON_URL");
                        String menuStrList = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        ArrayList<MenuChildBean> menuBeans = gson.fromJson(menuStrList, new TypeToken<ArrayList<MenuChildBean>>() {
                        }.getType());
                        StringBuilder iconUrl = new StringBuilder();
                        for (int i = 0; i < menuBeans.size(); i++) {
                            MenuChildBean menu = menuBeans.get(i);
                            menu.setCity(city);
                            // The builder is emptied for each menu, so icon URL = ICON_URL +
                            // "android/" + icon. For example, base "B/" and icon "wash.png" give
                            // "B/android/wash.png".
                            iconUrl.delete(0, iconUrl.length());
                            iconUrl.append(iconBaseUrl).append("android/").append(menu.getIcon());
                            menu.setIcon(iconUrl.toString());
                        }

                        renderMenus(menuBeans);
                    } else if ("0".equals(statusCode)) {
                        handled = false;
                    } else if ("2".equals(statusCode)) {
                        handled = false;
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
                showToast(getString(R.string.network_exception));
            }
        }, requestTag);
    }

    //结束刷新
    public void stopRefreshing() {
        // Ends the pull-up animation only while it is running. Both sale callbacks call this,
        // whether the load succeeded or failed.
        if (pullRefreshView != null && pullRefreshView.isRefreshing()) {
            pullRefreshView.onRefreshComplete();
        }
    }

    /**
     * Number of the next sale page to request. It starts at 1, and loadSaleList moves it forward
     * only after a full page.
     */
    private int salePageNo = 1;
    private static final int SALE_PAGE_SIZE = 6;
    private boolean isLoadingSale = false;

    /**
     * Sends CITY, PAGE_NO, PAGE_SIZE and POSITION "1" as strings, plus PHONE when a user is logged
     * in. The response replaces the rows when salePageNo is 1 and appends otherwise; it then
     * updates the paging state and the cover URLs.
     */
    private void loadSaleList(final int pageNo) {
        String effectiveActUrl = UrlConfig.effectiveActUrl;
        Map requestParams = new HashMap<>();
        if (getUserInfo() != null) {
            requestParams.put("PHONE", getUserInfo().getTEL());
        }
        requestParams.put("CITY", getCityName());
        requestParams.put("PAGE_NO", "" + pageNo);
        requestParams.put("PAGE_SIZE", "" + SALE_PAGE_SIZE);
        requestParams.put("POSITION", "1");
        VolleyHelper.postJson(effectiveActUrl, requestParams, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                boolean handled = false;
                stopRefreshing();
                isLoadingSale = false;
                SdkLog.logError(response.toString());
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {

                        handled = true;

                        String actBaseStrList = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        ArrayList<OnSaleItem> activityBeans = gson.fromJson(actBaseStrList, new TypeToken<ArrayList<OnSaleItem>>() {
                        }.getType());
                        //如果当前是第一次请求数据的话，先移除上一次数据
                        if (salePageNo == 1) {
                            listAdapter.clearItems();
                        }
                        // A full page of 6 moves to the next page and enables pull-up. A shorter
                        // page disables it. Example: 6 items on page 1 make page 2 next; 4 items
                        // end paging.
                        if (activityBeans != null && activityBeans.size() == SALE_PAGE_SIZE) {
                            salePageNo++;
                            pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        } else {
                            pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        // An empty page hides the header's sale section.
                        if (activityBeans.size() == 0 || activityBeans == null) {
                            headView.findViewById(R.id.layout_sale).setVisibility(View.GONE);
                        }
                        // Cover paths are relative and are prefixed with COVER_URL before the rows
                        // are added.
                        String coverUrl = response.getString("COVER_URL");
                        for (int i = 0; i < activityBeans.size(); i++) {
                            OnSaleItem item = activityBeans.get(i);
                            item.setCoverImage(coverUrl + item.getCoverImage());
                        }

                        listAdapter.appendItems(activityBeans);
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
                stopRefreshing();
                isLoadingSale = false;
                showNoNetwork2();
            }
        }, effectiveActUrl);
    }

    /**
     * Sends an empty body. On "1" it hides the "more goods" area when the list is empty and
     * renders the goods with the IMG_URL base. Other statuses show RESULT_MSG. isLoadingSale is
     * true only while this request is pending.
     */
    private void loadGoods() {
        isLoadingSale = true;
        String goodsUrl = UrlConfig.homeSpecServDetailUrl;
        VolleyHelper.postJson(goodsUrl, new HashMap<String, Object>(), new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                isLoadingSale = false;
                boolean handled = false;
                SdkLog.logError(response.toString());
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        handled = true;
                        String actBaseStrList = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        ArrayList<ServiceResponse.ServiceItem> dataList = gson.fromJson(actBaseStrList, new TypeToken<ArrayList<ServiceResponse.ServiceItem>>() {
                        }.getType());
                        if (dataList.size() == 0 || dataList == null) {
                            headView.findViewById(R.id.layout_more_cargoods).setVisibility(View.GONE);
                        }

                        String imgBase = response.getString("IMG_URL");
                        renderGoods(dataList, imgBase);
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
                isLoadingSale = false;
                showNoNetwork2();
            }
        }, goodsUrl);
    }

    private void renderGoods(ArrayList<ServiceResponse.ServiceItem> items, String imgBase) {
        // Adds two goods per inflated row. When the count is odd, the last row's right cell is
        // made INVISIBLE so the left cell keeps its width. Example: 5 items give rows (0, 1), (2,
        // 3), (4, blank). Nothing is added once the view is gone.
        if (getView() != null) {
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i += 2) {
                    if (i < items.size()) {
                        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.shouye_item_layout, null);
                        LinearLayout layout1 = (LinearLayout) layout.findViewById(R.id.layout_id1);
                        LinearLayout layout2 = (LinearLayout) layout.findViewById(R.id.layout_id2);

                        bindGoodsItem(items.get(i), layout1, imgBase);
                        if (i + 1 >= items.size()) {
                            layout2.setVisibility(View.INVISIBLE);
                        } else {
                            bindGoodsItem(items.get(i + 1), layout2, imgBase);
                        }

                        goodsContainer.addView(layout);
                    }
                }
            }

            goodsList.addAll(items);
        }
    }

    /**
     * The cover path is joined to the base URL, while the label image URL is used as given. The
     * price gets a yen sign. A click logs the event and opens goods detail with servId as a
     * string.
     */
    private void bindGoodsItem(final ServiceResponse.ServiceItem item, View v, String imgBase) {
        ImageView itemImg = (ImageView) v.findViewById(R.id.img_goods_item);
        ImageView itemLable = (ImageView) v.findViewById(R.id.img_act_lable);

        TextView nameStr = (TextView) v.findViewById(R.id.tv_item);
        TextView priceStr = (TextView) v.findViewById(R.id.tv_price);

        ImageHelper.displayImage(imgBase + item.getCoverImg(), itemImg, 0);
        ImageHelper.displayImage(item.getActLabel(), itemLable, 0);
        nameStr.setText(item.getSubject());
        priceStr.setText("¥" + item.getPrice());

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "main_tab1_item_016");
                Intent intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
                intent.putExtra("SERV_ID", "" + item.getServId());
                ActivityUtil.startActivity(getActivity(), intent);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the navigator, with their request code. Cancelled or failed
        // results are dropped here.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == android.app.Activity.RESULT_OK) {
            flowHelper.handleResult(requestCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Retain-instance is turned on whenever state is saved, so after that the fragment
        // instance survives the activity being recreated.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        // Starts both banner loops on every resume. onPause removes them, so they run only while
        // the fragment is resumed. The red packet is also rechecked, to reflect a login or a
        // coupon used elsewhere.
        handler.postDelayed(adScrollRunnable, 4000);
        handler.postDelayed(middleScrollRunnable, 6000);

        checkCashVolume();

        super.onResume();
    }

    @Override
    public void onPause() {
        // Removes the pending banner steps. Headline rotation and the location retry keep running
        // until onDestroy.
        handler.removeCallbacks(adScrollRunnable);
        handler.removeCallbacks(middleScrollRunnable);

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void registerLoginReceiver() {
        // Unregistering first means repeated calls leave one registration. Only the login action
        // string reaches the receiver.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.unregisterReceiver(loginReceiver);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_filter_action_islogin");
        broadcastManager.registerReceiver(loginReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
    }

    //加载登陆成功的广播监听
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        // On a login broadcast it reloads page 1 of sales so the request carries the user's phone.
        // It also zeroes the stored notification counters and texts. Only the stored values change
        // here; the badge view changes through updateMsgBadge or when the view is rebuilt.
        @Override
        public void onReceive(Context context, Intent intent) {
            salePageNo = 1;
            loadSaleList(salePageNo);

            //当用户成功的登陆，重置消息信息
            SharedPreferences sharedPreferences = context.getSharedPreferences("notification_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("notification_sale_msg", "");
            editor.putString("notification_logistics_msg", "");
            editor.putInt("notification_msg_num", 0);
            editor.putInt("notification_sale_num", 0);
            editor.putInt("notification_logistics_num", 0);
            editor.commit();
        }
    };

    @Override
    public void onDestroy() {
        VolleyHelper.cancelRequests(null);
        VolleyHelper.cancelRequests(requestTag);
        handler.removeCallbacks(locationWaiter);
        handler.removeCallbacks(headlineRunnable);
        if (null != seckillTimer) {
            seckillTimer.cancel();
        }
        unregisterLoginReceiver();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A plain Handler on the thread that creates it, which is the main thread in onCreate. It
     * serves only as a queue for posted runnables; handleMessage adds nothing.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


        }
    }
}
