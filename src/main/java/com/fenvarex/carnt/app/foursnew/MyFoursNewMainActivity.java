/*
 * Shows one shop's page as a list. The list header holds the shop's summary and details, and the
 * rows hold that shop's sale activities. onCreate reads the launching intent and fills the header
 * from a passed Shop straight away, then posts a delayed shop-detail request. A successful detail
 * response rebinds the header and starts the first page of activities, and pull-to-refresh reuses
 * the same activity request with pageNo reset or incremented. compId is the key for every request
 * and can be replaced by the settings screen's result, which restarts the detail-then-activities
 * sequence; detail and favorite requests share requestTag so they can be cancelled together.
 */
package com.fenvarex.carnt.app.foursnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.fours.SetMyFourActivity;
import com.fenvarex.carnt.app.foursnew.adapter.SaleAdapter;
import com.fenvarex.carnt.app.onsale.bean.OnSaleItem;
import com.fenvarex.carnt.app.voucher.SaleWebActivity;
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
 * 我的4S店
 */
public class MyFoursNewMainActivity extends BaseActivity {
    /**
     * Shop id sent as COMP_ID in every request. It comes from the "comp_id" extra, falls back to
     * the first saved car's getId4s(), and is replaced when the settings screen returns with
     * request code 101.
     */
    private String compId;
    private ImageView toTopView;

    /**
     * 地图坐标
     */
    private String coordinate = "";
    private boolean isServiceFrag;
    private final int requestCodePrimary = 10001;
    private final int requestCodeSecondary = 10007;
    private final int requestCodeTertiary = 10000;
    private final int requestCodeQuaternary = 10003;

    private PullToRefreshListView pullToRefreshList;
    private SaleAdapter adapter;
    /**
     * One-based page index sent as PAGE_NO. Pull-down and a shop change reset it to 1 and pull-up
     * increments it; a response for page 1 clears the adapter before adding rows.
     */
    private int pageNo = 1;
    /**
     * Last shop detail parsed from a successful detail response, replaced on every later success.
     */
    private ShopInfo shopDetail;

    private View headerView;

    /**
     * 营业开始时间
     */
    private String openTime = "";
    /**
     * 营业结束时间
     */
    private String closeTime = "";
    /**
     * The same formatter both formats the current time and parses openTime and closeTime, so all
     * three values go through one pattern before they are compared.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("", Locale.CHINA);
    View shadowView;
    ImageView shopLogoView;
    TextView titleView;
    TextView addressView;
    TextView distanceView;
    TextView serviceTimeView;
    View divider;
    TextView ratingAllView;


    private LinearLayout appraiseLayout;
    private TextView commentCountText;
    private TextView feedbackRateText;
    TextView skillView;
    TextView serviceView;
    TextView ambientView;
    TextView storeUpCountView;
    ImageView phoneButton;
    ImageView storeUpButton;
    LinearLayout storeUpLayout;
    LinearLayout phoneLayout;
    /**
     * Created on the main thread during construction, so the delayed request starts below run on
     * the UI thread.
     */
    private Handler handler = new Handler();
    private boolean isScrolling = false;

    private int selectedIndex = 0;
    //营业状态背景资源
    private int[] statusBackgrounds = new int[]{R.drawable.view_green_round_beauty, R.drawable.view_red_round_beauty};
    //收藏状态图标
    private int[] storeUpIcons = new int[]{};
    private View bottomLayout;
    /**
     * Tag shared by the detail and favorite requests. They are cancelled before a favorite toggle,
     * when the shop changes and in onDestroy.
     */
    private String requestTag = MyFoursNewMainActivity.class.getName();
    /**
     * Forwarded as "car_select" to the settings screen; nothing shown here changes it from 0.
     */
    private int selectedCarIndex = 0;
    private int[] washCarIcons = new int[]{R.drawable.selector_btn_wash_car_green, R.drawable.selector_btn_wash_car_red};
    /**
     * Region list and selected index come from the intent and are only passed on unchanged to the
     * settings screen.
     */
    private ArrayList<RegionBean> regionBeans;
    private int regionIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fours_new_main);
        // Read once here, so later requests and navigation use the position from when the page
        // opened.
        coordinate = LocationHelper.getInstance(getActivity()).getLonLat();

        isServiceFrag = getIntent().getBooleanExtra("isServiceFrag", false);
        // A Shop handed over by the caller lets the header show name, address and hours before the
        // network answers. bindShopSummary tolerates it being null.
        Shop shop = getIntent().getExtras().getParcelable("servlistbean");
        regionBeans = getIntent().getParcelableArrayListExtra("regionbeans");
        regionIndex = getIntent().getIntExtra("currentregionselect", 0);
        compId = getIntent().getStringExtra("comp_id");
        city = getIntent().getStringExtra("CITY");

        // With no "comp_id" extra, the first car in the application's car list decides the shop.
        // If that list is empty too, compId stays empty and is still sent.
        if (TextUtils.isEmpty(compId)) {
            List<CarInfoBean> carsBean = MyApplication.getInstance().getCarsBean();
            if (carsBean != null && carsBean.size() > 0) {
                compId = carsBean.get(0).getId4s();
            }
        }


        bottomLayout = findViewById(R.id.layout_bottom);
        toTopView = (ImageView) findViewById(R.id.img_to_top);
        toTopView.setVisibility(View.INVISIBLE);

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Refresh stays off while the header is built. It is switched to BOTH once the listener
        // and adapter are attached further down.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        final ListView listView = pullToRefreshList.getRefreshableView();
        // The header is inflated without a parent and added before setAdapter below, the order
        // older ListView versions require for header views.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_my_fours_new_main2, null);
        listView.addHeaderView(headerView);
        ViewUtil.measureHeight(headerView);

        View headLayout = headerView.findViewById(R.id.layout_myfours_head);
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        ViewGroup.LayoutParams params = headLayout.getLayoutParams();
        // Header height is a fixed ratio of screen width. For example, 1080 px wide gives
        // (int)(1080 × 0.508) = (int)548.64 = 548 px.
        params.height = (int) (display.getWidth() * 0.508);
        headLayout.setLayoutParams(params);

        appraiseLayout = (LinearLayout) headerView.findViewById(R.id.layout_appraise);
        commentCountText = (TextView) headerView.findViewById(R.id.tv_comment);
        feedbackRateText = (TextView) headerView.findViewById(R.id.tv_feedback_rate);

        skillView = (TextView) headerView.findViewById(R.id.tv_skill);
        serviceView = (TextView) headerView.findViewById(R.id.tv_service);
        ambientView = (TextView) headerView.findViewById(R.id.tv_ambient);

        storeUpCountView = (TextView) headerView.findViewById(R.id.tv_storeu_up_count);
        storeUpLayout = (LinearLayout) headerView.findViewById(R.id.layout_img_storeUp);
        phoneLayout = (LinearLayout) headerView.findViewById(R.id.layout_img_phone);
        storeUpButton = (ImageView) headerView.findViewById(R.id.img_store_up);
        phoneButton = (ImageView) headerView.findViewById(R.id.img_phone);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                        isScrolling = true;
                    }
                    break;
                    // When scrolling stops, the to-top button shows if the last row is visible and
                    // hides if the first is. The hide check runs second, so a list short enough to
                    // show both first and last rows keeps the button hidden.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        isScrolling = false;
                        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                            toTopView.setVisibility(View.VISIBLE);
                        }
                        if (listView.getFirstVisiblePosition() == 0) {
                            toTopView.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
                        isScrolling = false;
                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        toTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the header, so this jumps back to the very top.
                listView.setSelection(0);
                toTopView.setVisibility(View.INVISIBLE);
            }
        });


        // Besides filling the summary, this call looks up the header views that bindShopDetail
        // writes to later. It must run before any detail response arrives.
        bindShopSummary(shop);
        adapter = new SaleAdapter(getActivity());

        pullToRefreshList.setOnRefreshListener(refreshListener);

        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshList.setAdapter(adapter);

        // The first detail request starts 100 ms after creation, with the progress dialog shown
        // until requestActivities or an error path dismisses it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
                requestShopDetail(compId);
            }
        }, 100);
        pullToRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Two rows come before the first sale item, and the header added above is one of
                // them. Click position 2 therefore maps to adapter index 0.
                OnSaleItem onSaleItem = adapter.getItems().get(position - 2);
                // The numeric activity id is turned into a String by concatenating it with "".
                SaleWebActivity.start(getActivity(), onSaleItem.getActId() + "", onSaleItem.getActStatus());
            }
        });
    }

    /**
     * Both directions call requestActivities; only pageNo differs. Pull-down restarts at page 1
     * and pull-up asks for the next page.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo = 1;
            requestActivities(compId);

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo++;
            requestActivities(compId);
        }

    };

    private String city;

    /**
     * Posts PHONE, CITY, COMP_ID and PAGE_NO and fills the list from the response. This request is
     * tagged with its URL rather than requestTag, so cancelling requestTag does not stop it.
     */
    public void requestActivities(String compId) {


        String url = UrlConfig.activityByCompIdUrl;
        Map<String, Object> params = new HashMap<>();
        // Logged-out users and a missing city both send an empty string rather than leaving the
        // key out.
        if (getUserInfo() != null) {
            params.put("PHONE", getUserInfo().getTEL());
        } else {
            params.put("PHONE", "");
        }
        if (TextUtils.isEmpty(city)) {
            params.put("CITY", "");
        } else {
            params.put("CITY", city);
        }

        params.put("COMP_ID", compId);
        params.put("PAGE_NO", pageNo);

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                // Refresh state and progress dialog are ended before parsing, so they end whether
                // the body is valid or not.
                stopRefreshing();
                dissProgressDialog();
                try {
                    boolean resultFlag = false;
                    String statusCode = response.getString("STATUS_CODE");
                    SdkLog.logError("4S店最新活动信息" + response.toString());
                    if ("1".equals(statusCode)) {
                        resultFlag = true;
                        String resultDataString = response.getString("RESULT_DATA");
                        // SHOP_ACT_SIZE is read separately from the item list and only affects
                        // whether pull-up stays enabled.
                        int size = response.getInt("SHOP_ACT_SIZE");
                        String path = response.getString("COVER_URL");
                        Gson gson = new Gson();
                        ArrayList<OnSaleItem> onSaleItems = gson.fromJson(resultDataString, new TypeToken<ArrayList<OnSaleItem>>() {
                        }.getType());
                        if (onSaleItems != null && onSaleItems.size() > 0) {
                            for (OnSaleItem onSaleItem : onSaleItems) {
                                // Each cover path is relative and gets the response's COVER_URL
                                // prefixed. For example, prefix "img/" and cover "a.jpg" become
                                // "img/a.jpg".
                                onSaleItem.setCoverImage(path + onSaleItem.getCoverImage());
                            }
                        }
                        // Only page 1 replaces the list; later pages append to what is already
                        // shown.
                        if (pageNo == 1) {
                            adapter.clear();
                        }

                        // An empty page leaves only pull-down enabled, so no further pages are
                        // requested. The SHOP_ACT_SIZE check can still disable pull-up even when
                        // this page had items; for example, 5 items with SHOP_ACT_SIZE 0 end in
                        // PULL_FROM_START.
                        if (onSaleItems.size() != 0) {
                            pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        if (size == 0) {
                            pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        adapter.addItems(onSaleItems);
                    }
                    // Any status other than "1" shows the server's RESULT_MSG as a toast.
                    if (!resultFlag) {
                        String errorMessage = response.getString("RESULT_MSG");
                        showToastMsg(errorMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                stopRefreshing();
                showNoNetwork();
            }
        }
                , url);

    }


    /**
     * Only completes a refresh that is in progress. Calling it after a load started in code rather
     * than by a pull does nothing.
     */
    public void stopRefreshing() {
        if ((pullToRefreshList != null) && (pullToRefreshList.isRefreshing())) {
            pullToRefreshList.onRefreshComplete();
        }
    }

    //根据compid获取店铺信息
    private void requestShopDetail(String compId) {
        String url = UrlConfig.shopByCompIdUrl;
        Map<String, Object> params = new HashMap<>();
        LoginUserBean userInfo = getUserInfo();
        if (userInfo != null) {
            params.put("USER_ID", userInfo.getUSER_ID());
        }
        params.put("COMP_ID", compId);
        params.put("COORDINATE", coordinate);
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    boolean resultFlag = false;
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        resultFlag = true;
                        Gson gson = new Gson();
                        String shopPhotoUrl = response.getString("PHOTO_URL");
                        String labelUrl = response.getString("LABEL_URL");
                        // The whole response object is parsed as ShopInfo; the photo and label URL
                        // prefixes are read from it separately.
                        shopDetail = gson.fromJson(response.toString(), new TypeToken<ShopInfo>() {
                        }.getType());
                        bindShopDetail(shopDetail, shopPhotoUrl, labelUrl);
                        requestActivities(compId);
                    } else if ("16".equals(statusCode)) {
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                        return;
                    }
                    if (!resultFlag) {
                        dissProgressDialog();
                        String errorMessage = response.getString("RESULT_MSG");
                        showToastMsg(errorMessage);

                    }
                } catch (Exception e) {
                    dissProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, requestTag);
    }


    /**
     * 根据收藏状态切换收藏背景、数量
     *
     * @param shopDetail
     * @param storeUpCountText
     * @param iconView
     */
    private void toggleStoreUp(final ShopInfo shopDetail, final TextView storeUpCountText, final ImageView iconView) {
        LoginUserBean userInfo = getUserInfo();
        if (userInfo == null) {
            CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
        } else {
            // Pending tagged requests, including a detail request still in flight, are dropped
            // before the toggle is sent.
            VolleyHelper.cancelRequests(requestTag);
            showProgressDialog();
            String url = UrlConfig.addShopFavoriteUrl;
            Map<String, Object> params = new HashMap<>();
            params.put("COMP_ID", shopDetail.getCompId());
            params.put("USER_ID", userInfo.getUSER_ID());
            params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
            VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    dissProgressDialog();
                    try {
                        boolean resultFlag = false;
                        SdkLog.logError(response.toString());
                        String statusCode = response.getString("STATUS_CODE");
                        if ("1".equals(statusCode)) {
                            resultFlag = true;
                            int isCollect = response.getInt("IS_COLLECT");
                            // The new count is derived from the count on screen, with empty text
                            // read as 0. For example, "12" becomes "13" when IS_COLLECT is 1 and
                            // "11" otherwise, while "0" stays "0". Non-numeric text throws, and
                            // the catch below shows a toast.
                            int count = Integer.parseInt(TextUtils.isEmpty(storeUpCountText.getText()) ? "0" : storeUpCountText.getText().toString());

                            if (isCollect == 1) {
                                showToastMsg("添加收藏成功");
                                iconView.setImageResource(storeUpIcons[1]);
                                storeUpCountText.setText((count + 1) + "");
                            } else {
                                showToastMsg("移除收藏成功");
                                iconView.setImageResource(storeUpIcons[0]);
                                if (count > 0) {
                                    storeUpCountText.setText((count - 1) + "");
                                } else {
                                    storeUpCountText.setText("0");
                                }
                            }
                        } else if ("16".equals(statusCode)) {
                            showToastMsg("");
                            move2Login();
                            getActivity().finish();
                            return;
                        }

                        if (!resultFlag) {
                            String errorMessage = response.getString("RESULT_MSG");
                            showToastMsg(errorMessage);

                        }
                    } catch (Exception e) {
                        showToastMsg("");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showNoNetwork();
                }
            }, requestTag);
        }
    }

    /**
     * 绑定商店详情信息
     *
     * @param shopDetail
     * @param shopPhotoUrl
     */
    private void bindShopDetail(final ShopInfo shopDetail, final String shopPhotoUrl, String labelUrl) {
        if (null == shopDetail) {
            return;
        }

        shopDetail.getLabels();

        final ArrayList<ShopPhoto> photos = shopDetail.getPhotos();
        // The first photo becomes the logo. Tapping it opens every photo, each prefixed with
        // shopPhotoUrl, in the photo list screen.
        if ((photos != null) && (photos.size() > 0)) {
            ImageHelper.displayImage(shopPhotoUrl + photos.get(0).getPhotoPath(), shopLogoView, 0);
            shopLogoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> urls = new ArrayList<>(photos.size());
                    for (int i = 0; i < photos.size(); i++) {
                        urls.add(shopPhotoUrl + photos.get(i).getPhotoPath());
                    }
                    Intent intent = new Intent(getActivity(), PhotoListActivity.class);
                    intent.putStringArrayListExtra("urls", urls);
                    ActivityUtil.startActivity(getActivity(), intent);
                }
            });
        }
        titleView.setText(shopDetail.getShopName());
        addressView.setText(shopDetail.getAddress());

        // Start and end times are joined with "-", for example "09:00" and "18:00" give
        // "09:00-18:00".
        serviceTimeView.setText(shopDetail.getServStartTime() + "" + "-" + shopDetail.getServEndTime());

        // The detail hours replace any hours taken from the summary before the business state is
        // recomputed.
        openTime = shopDetail.getServStartTime();
        closeTime = shopDetail.getServEndTime();

        /**
         * 更新营业状态
         */
        updateBusinessHours(System.currentTimeMillis());


        if ("1".equals(shopDetail.getIsCollect())) {
            storeUpButton.setImageResource(storeUpIcons[1]);
        } else {
            storeUpButton.setImageResource(storeUpIcons[0]);
        }

        distanceView.setText(NumberUtil.formatDistance(shopDetail.getDistance(), "", ""));
        distanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Navigation runs from the position captured in onCreate to the shop's own
                // coordinate.
                BaiduMapUtils.confirmNavigation(getActivity(), coordinate, shopDetail.getCoordinate(), getSupportFragmentManager());
            }
        });

        // Comment count is shown in parentheses, for example 25 gives "(25)"; the rate below gets
        // a "%" suffix.
        commentCountText.setText("(" + shopDetail.getCommentSize() + ")");
        appraiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FoursAppraiseActivity.class);
                intent.putExtra("COMP_ID", shopDetail.getCompId());
                ActivityUtil.startActivity(getActivity(), intent);
            }
        });

        feedbackRateText.setText(shopDetail.getCommentAvg() + "%");

        skillView.setText(shopDetail.getTechScore());
        serviceView.setText(shopDetail.getServScore());
        ambientView.setText(shopDetail.getEnvScore());

        storeUpCountView.setText(shopDetail.getCollections());

        // Clicks within 500 ms of the previous one are ignored, so a double tap does not send two
        // toggles.
        storeUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewUtil.isRapidClick(500)) {
                    toggleStoreUp(shopDetail, storeUpCountView, storeUpButton);
                }
            }
        });

        // An empty service phone removes any listener set earlier by bindShopSummary, so the phone
        // button stops responding.
        if (!TextUtils.isEmpty(shopDetail.getServPhone())) {
            phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtil.confirmCallPhone(getActivity(), shopDetail.getServPhone(), getSupportFragmentManager());
                }
            });
        } else {
            phoneButton.setOnClickListener(null);
        }
    }

    /**
     * Looks up the header views first and checks shop for null only afterwards. That way
     * bindShopDetail can use those view fields even when the caller passed no Shop.
     */
    private void bindShopSummary(final Shop shop) {
        shadowView = headerView.findViewById(R.id.view_shadow);
        shopLogoView = (ImageView) headerView.findViewById(R.id.img_shop_logo);
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        addressView = (TextView) headerView.findViewById(R.id.tv_address);
        distanceView = (TextView) headerView.findViewById(R.id.tv_distance);
        serviceTimeView = (TextView) headerView.findViewById(R.id.tv_serv_time);
        divider = headerView.findViewById(R.id.view_big_line);
        ratingAllView = (TextView) headerView.findViewById(R.id.tv_rating_all);
        if (null == shop) {
            return;
        }
        shop.getLabels();
        ImageHelper.displayImage(shop.getShopPhoto(), shopLogoView, 0);
        titleView.setText(shop.getShopName());
        addressView.setText(shop.getShopAddress());
        serviceTimeView.setText(shop.getServStartTime() + "" + "-" + shop.getServEndTime());
        openTime = shop.getServStartTime();
        closeTime = shop.getServEndTime();

        /**
         * 更新营业状态
         */
        updateBusinessHours(System.currentTimeMillis());
        distanceView.setText(NumberUtil.formatDistance(shop.getDistance(), "", ""));
        distanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BaiduMapUtils.confirmNavigation(getActivity(), coordinate, shop.getCoordinate(), getSupportFragmentManager());
            }
        });
        if (!TextUtils.isEmpty(shop.getServPhone())) {
            phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtil.confirmCallPhone(getActivity(), shop.getServPhone(), getSupportFragmentManager());
                }
            });
        } else {
            phoneButton.setOnClickListener(null);
        }
    }

    /**
     * 根据营业时间状态设置营业状态背景
     */
    private void updateBusinessHours(Long time) {
        if ((TextUtils.isEmpty(openTime) || TextUtils.isEmpty(closeTime))) {
            return;
        }
        Date d = new Date();
        d.setTime(time);
        String currentTime = timeFormat.format(d);
        try {
            TextView businessHoursView = (TextView) findViewById(R.id.tv_business_hours);
            long current = timeFormat.parse(currentTime).getTime();
            long open = timeFormat.parse(openTime).getTime();
            long close = timeFormat.parse(closeTime).getTime();
            if ((current > open) && (current < close)) {
                businessHoursView.setBackgroundResource(statusBackgrounds[0]);
                businessHoursView.setText("");
            } else {
                businessHoursView.setBackgroundResource(statusBackgrounds[1]);
                businessHoursView.setText("");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Code 101 matches the settings screen started from the title menu in onResume. A new shop id
     * cancels tagged requests, then after 200 ms clears the rows, resets paging and re-enables
     * both pull directions. After another 100 ms it starts the usual detail-then-activities
     * sequence.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (requestCode == 101)) {
            VolleyHelper.cancelRequests(requestTag);
            compId = data.getStringExtra("comp_id");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != adapter.getItems()) {
                        adapter.getItems().clear();
                    }
                    pageNo=1;
                    pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog();
                            requestShopDetail(compId);
                        }
                    }, 100);
                }
            }, 200);
        }
    }

    /**
     * The title menu is rebuilt on every resume, so a user who logged in elsewhere gets the
     * settings button on return. Logged-out users get only the title.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String stringTitle = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(stringTitle)) {
            stringTitle = "";
        }
        if (getUserInfo() == null) {
            initTitleMenuLeft(stringTitle, null);
        } else {
            initTitleMenuLeft(stringTitle, null, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current shop, coordinate, car and region selection are passed so the
                    // settings screen can start from this page's state and return a new comp_id.
                    Intent it = new Intent(getActivity(), SetMyFourActivity.class);
                    it.putExtra("comp_id", compId);
                    it.putExtra("coordinate", coordinate);
                    it.putExtra("is_from_four", true);
                    it.putExtra("car_select", selectedCarIndex);
                    it.putExtra("currentregionselect", regionIndex);
                    it.putParcelableArrayListExtra("regionbeans", regionBeans);
                    ActivityUtil.startActivityForResult(getActivity(), it, 101);

                }
            });
        }
        // Page start and resume here pair with page end and pause in onPause for the analytics
        // session.
        MobclickAgent.onPageStart("MyFoursNewMainActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFoursNewMainActivity");
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests tagged with requestTag are cancelled here; activity-list requests use
        // their URL as tag.
        VolleyHelper.cancelRequests(requestTag);
    }
}
