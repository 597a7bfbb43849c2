/*
 * Hosts a three-page violation screen: a query page, a violation-record page and an order list
 * page, switched by tab labels or by swiping, with an indicator sliding under the tabs. A car
 * picked from a drop-down popup on the title bar is tracked by selectedCarIndex into the
 * application's car list, and that car's licence drives the record request. Switching pages drives
 * most loading: onPageSelected calls loadBreakRules when the record page has no records and
 * loadServiceInfo whenever the order page is newly selected. Both loaders post JSON through
 * VolleyHelper tagged with className and push results into fragments held in the fragments list. A
 * missing session or server status 16 sends the user to login, and onDestroy cancels the tagged
 * requests.
 */
package com.fenvarex.carnt.app.breakrules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.breakrules.adapter.IllegalRecordAdapter;
import com.fenvarex.carnt.app.breakrules.fragment.BreakRulesQueryFragment;
import com.fenvarex.carnt.app.breakrules.fragment.BreakRulesRecordFragment;
import com.fenvarex.carnt.app.breakrules.fragment.OrderListFragment;
import com.fenvarex.carnt.app.breakrules.model.ViolationSummary;
import com.fenvarex.carnt.app.pay.bean.Order;
import com.fenvarex.carnt.app.pay.bean.OrderItem;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.carlist.adapter.CarListAdapter;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.PhoneUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements PayListenerFactory so record list rows get click handlers from createPayListener, and
 * QueryCallback so the query page can jump to the record page through clearResults.
 */
public class BreakRulesActivity extends BaseActivity implements
        IllegalRecordAdapter.PayListenerFactory, BreakRulesQueryFragment.QueryCallback {

    /**
     * Shows the licence of the selected car; the enclosing titleRightLayout opens the car popup.
     */
    private TextView titleRightText;
    private View titleRightLayout;
    /**
     * Starts as the add-car button; loadServiceInfo turns it into a call button for the service
     * phone while the order page is shown.
     */
    private ImageView titleRightImage;
    private ViewPager viewPager;

    /**
     * Set in onCreate from the last known location with every 市 character removed, and stays null
     * when there is no location or no city.
     */
    private String cityName;//当前定位的城市名称
    private PopupWindow carPopup;

    /**
     * Fixed order that every cast in this class relies on: index 0 is the query page, 1 the record
     * page, 2 the order list.
     */
    private List<BaseDataFragment> fragments = new ArrayList<>(3);
    /**
     * Index of the page the indicator currently sits under; onPageSelected compares it with the
     * new position to pick the animation's start offset, then overwrites it.
     */
    private int currentTab = 0;
    private View tabIndicator;
    /**
     * Pixel offsets of the tab indicator, as multiples of a third of the screen width; computed
     * once in initTabWidths.
     */
    private int tabOffset1, tabOffset2, tabOffset3;

    private TextView firstTab, secondTab, thirdTab;
    private TextView[] tabViews = new TextView[3];

    /**
     * Tag passed with each network request so onDestroy can cancel all of this activity's requests
     * together.
     */
    private String className = BreakRulesActivity.class.getName();


    /**
     * One-based position of the car shown first, so onCreate reads car index defaultPage - 1,
     * which is 0.
     */
    private int defaultPage = 1;

    //车型信息
    private CarListAdapter carAdapter = null;
    /**
     * Index into the application's car list of the car whose licence loadBreakRules sends; changed
     * by the popup and by updateCarSelection.
     */
    private int selectedCarIndex = 0;
    private int pendingIndex = 0;

    /**
     * The order of setup matters: tab views and the indicator exist before the pager listener can
     * run, and titleRightLayout is found before initViewPager and initCarPopup, which show, hide
     * and attach listeners to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_break_rules);
        TextView titleText = (TextView) findViewById(R.id.tv_title_back);
        titleText.setText("违章查缴");
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.finishActivity(getActivity());
            }
        });
        titleRightImage = (ImageView) findViewById(R.id.img_title_right);
        titleRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddBreakRulesCarActivity.class);
                // Opens the add-car screen under request code 101; onActivityResult only acts on
                // request code 2.
                ActivityUtil.startActivityForResult(getActivity(), intent, 101);
            }
        });

        initTabWidths();
        firstTab = (TextView) findViewById(R.id.tv_tab1);
        secondTab = (TextView) findViewById(R.id.tv_tab2);
        thirdTab = (TextView) findViewById(R.id.tv_tab3);
        tabViews[0] = firstTab;
        tabViews[1] = secondTab;
        tabViews[2] = thirdTab;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(tabClickListener);
        }

        titleRightText = (TextView) findViewById(R.id.tv_title_right);
        titleRightLayout = findViewById(R.id.layout_title_right);
        List<CarInfoBean> cars = MyApplication.getInstance().getCarsBean();
        // With no cars the licence area stays in the layout but is invisible, so nothing can open
        // the popup list.
        if (cars != null && cars.size() > 0) {
            titleRightLayout.setVisibility(View.VISIBLE);
            // With the default of 1, this shows the first car's licence, matching the initial
            // selectedCarIndex of 0.
            titleRightText.setText(cars.get(defaultPage - 1).getLicence());
        } else {
            titleRightLayout.setVisibility(View.INVISIBLE);
        }
        initViewPager();
        BDLocation lastLocation = LocationHelper.getInstance(getActivity()).getLastLocation();
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getCity())) {
            cityName = lastLocation.getCity().replace("市", "");
        }

        initCarPopup();
    }

    /**
     * Builds the car drop-down from the application's car list, sized to its content and
     * focusable, so it takes key input while open. A click closes it, records the index, and
     * refreshes whichever page is current: the query page gets the chosen car's details, and the
     * record page is reset and reloaded if it is left empty.
     */
    private void initCarPopup() {
        View popView = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_drop_down, null);
        ListView listView = (ListView) popView.findViewById(R.id.listview_pop);
        carPopup = new PopupWindow();
        carPopup.setContentView(popView);
        List<CarInfoBean> cars = MyApplication.getInstance().getCarsBean();
        carAdapter = new CarListAdapter(getActivity(), cars);
        listView.setAdapter(carAdapter);

        carPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        carPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        carPopup.setFocusable(true);
        carPopup.setOutsideTouchable(false);
        // A non-null background lets the focusable popup be dismissed with the back key; the
        // drawable itself is empty.
        carPopup.setBackgroundDrawable(new BitmapDrawable());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                carPopup.dismiss();
                if (selectedCarIndex != index) {
                    selectedCarIndex = index;
                }
                //更新车型信息
                if (currentTab == 0) {
                    ((BreakRulesQueryFragment) fragments.get(0)).fillCarInfo(carAdapter
                            .getCar(index));
                }
                //违章查询
                if (currentTab == 1) {
                    // On the record page the list is reset first; loadBreakRules then runs only if
                    // the fragment reports no records afterwards, and it reads the new
                    // selectedCarIndex set above.
                    BreakRulesRecordFragment recordFragment = (BreakRulesRecordFragment) fragments.get(1);
                    //更新列表
                    recordFragment.resetAdapter();
                    if (!recordFragment.hasRecords()) {
                        loadBreakRules();
                    }
                }
                // The title licence is updated on every tab, including the order page where the
                // title area is hidden.
                titleRightText.setText(carAdapter.getCar(index).getLicence());
            }
        });
        initPopupTrigger();
    }

    /**
     * Re-syncs the popup and title after the car list changes. The adapter gets the fresh list,
     * the title shows the given licence, and selectedCarIndex moves to the first car with an equal
     * licence. If no car matches, the previous index is kept. The list must be non-null because
     * its size is read.
     */
    public void updateCarSelection(String licence) {
        List<CarInfoBean> beanList = MyApplication.getInstance().getCarsBean();
        carAdapter.setCars(beanList);
        titleRightText.setText(licence);
        for (int i = 0; i < beanList.size(); i++) {
            if (beanList.get(i).getLicence().equals(licence)) {
                selectedCarIndex = i;
                break;
            }
        }
    }


    /**
     * Creates the three pages in the fixed order of the fragments list and installs the pager
     * listener that moves the indicator, colours the tabs, switches title-bar controls and
     * triggers loading for the record and order pages.
     */
    private void initViewPager() {
        BreakRulesQueryFragment queryFragment = new BreakRulesQueryFragment();
        BreakRulesRecordFragment breakRulesRecordFragment = new BreakRulesRecordFragment();
        //委托单列表
        OrderListFragment orderListFragment = new OrderListFragment();
        fragments.add(queryFragment);
        fragments.add(breakRulesRecordFragment);
        fragments.add(orderListFragment);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit equal to the page count, three, keeps every page alive off screen, so returning
        // to a page does not rebuild it and the fragment casts below act on live pages.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(new AbsPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The animation runs from the old tab's offset to the new one. With a
                // 1080-pixel-wide screen, moving from tab 0 to tab 2 animates from 0 to 720.
                Animation animation = null;
                switch (position) {
                    case 0:
                        if (currentTab == 1) {
                            animation = new TranslateAnimation(tabOffset1, 0, 0,
                                    0);
                        } else if (currentTab == 2) {
                            animation = new TranslateAnimation(tabOffset2, 0, 0,
                                    0);
                        } else if (currentTab == 3) {
                            animation = new TranslateAnimation(tabOffset3, 0, 0,
                                    0);
                        }
                        break;
                    case 1:
                        if (currentTab == 0) {
                            animation = new TranslateAnimation(0, tabOffset1, 0,
                                    0);
                        } else if (currentTab == 2) {
                            animation = new TranslateAnimation(tabOffset2, tabOffset1,
                                    0, 0);
                        } else if (currentTab == 3) {
                            animation = new TranslateAnimation(tabOffset3, tabOffset1,
                                    0, 0);
                        }
                        break;
                    case 2:
                        if (currentTab == 0) {
                            animation = new TranslateAnimation(0, tabOffset2, 0,
                                    0);
                        } else if (currentTab == 1) {
                            animation = new TranslateAnimation(tabOffset1, tabOffset2,
                                    0, 0);
                        } else if (currentTab == 3) {
                            animation = new TranslateAnimation(tabOffset3, tabOffset2,
                                    0, 0);
                        }
                        break;
                    default:
                        break;
                }
                // Updated before the rest of the work so the colour loop and the page branches
                // below use the new page.
                currentTab = position;
                // Everything below runs only when an animation was chosen, that is when the
                // selected position differs from the previous tab.
                if (animation != null) {
                    // Fill-after keeps the indicator at its end offset once the 200 ms slide
                    // finishes, since a view animation does not move the view itself.
                    animation.setFillAfter(true);
                    animation.setDuration(200);
                    tabIndicator.startAnimation(animation);
                    for (int i = 0; i < 3; i++) {
                        if (i == currentTab) {
                            tabViews[i].setTextColor(Color.parseColor("#eb3037"));
                        } else {
                            tabViews[i].setTextColor(getResources()
                                    .getColor(R.color.text_nomal_color));
                        }
                    }
                    if (currentTab == 0) {
                        titleRightLayout.setVisibility(View.VISIBLE);
                        titleRightImage.setVisibility(View.GONE);
                    } else if (currentTab == 1) {
                        //违章查询
                        BreakRulesRecordFragment breakRulesRecordFragment = (BreakRulesRecordFragment) fragments.get(1);
                        titleRightLayout.setVisibility(View.VISIBLE);
                        titleRightImage.setVisibility(View.GONE);
                        // Records are fetched only when the page is empty, so returning to a
                        // filled page keeps its list without a new request.
                        if (!breakRulesRecordFragment.hasRecords()) {
                            loadBreakRules();
                        }
                    } else if (currentTab == 2) {
                        //委托单列表
                        OrderListFragment orderListFragment = (OrderListFragment) fragments.get(2);
                        titleRightLayout.setVisibility(View.GONE);
                        titleRightImage.setVisibility(View.GONE);
                        // The order list is requested every time this page is selected;
                        // loadServiceInfo decides whether the phone button appears.
                        loadServiceInfo();
                    }
                }
            }
        });
    }

    /**
     * Opens the car popup under the title area, made as wide as that area at the moment of the
     * click.
     */
    private void initPopupTrigger() {
        titleRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                carPopup.setWidth(view.getWidth());
                carPopup.showAsDropDown(view);
            }
        });
    }

    /**
     * Computes the indicator offsets from the screen width in pixels using integer division. For a
     * width of 1080 this gives 360, 720 and 1080; for 1000 it gives 333, 666 and 999, because the
     * division happens before the multiplication.
     */
    private void initTabWidths() {
        tabIndicator = findViewById(R.id.view_tab);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        tabOffset1 = displayMetrics.widthPixels / 3;
        tabOffset2 = displayMetrics.widthPixels / 3 * 2;
        tabOffset3 = displayMetrics.widthPixels / 3 * 3;
    }

    /**
     * Called by the query page; moving the pager to the record page lets onPageSelected load
     * records when that page is empty.
     */
    @Override
    public void clearResults() {
        viewPager.setCurrentItem(1);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An unknown view id falls back to index 0, the query page.
            int index = 0;
            switch (v.getId()) {
                case R.id.tv_tab1:
                    index = 0;
                    break;
                case R.id.tv_tab2:
                    index = 1;
                    break;
                case R.id.tv_tab3:
                    index = 2;
                    break;
                default:
                    break;
            }
            if (currentTab != index) {
                //切换viewpager,会触发onPageSelected，在那里进行数据更新
                viewPager.setCurrentItem(index);
            }
        }
    };

    /**
     * Serves pages straight from the fragments list, so its count is always that list's size.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed whenever the adapter reports a
         * data change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * 加载违章查询数据
     */
    public void loadBreakRules() {
        // Without a stored user the screen shows the expired-login message, goes to login and
        // closes, and sends no request.
        LoginUserBean loginBean = getUserInfo();
        if (loginBean == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        final BreakRulesRecordFragment recordFragment = (BreakRulesRecordFragment) fragments.get(1);
        String url = UrlConfig.allIllegalUrl;
        List<CarInfoBean> beans = MyApplication.getInstance().getCarsBean();
        // Stays null when the car list is empty, and the request is then sent with a null licence.
        String licence = null;
        if (beans != null && beans.size() > 0) {
            licence = beans.get(selectedCarIndex).getLicence();
        }
        Map<String, Object> request = new HashMap<String, Object>();
        // Only the first page of at most ten records is requested; no later page is fetched here.
        request.put("SCAR_NUMBER", licence);
        request.put("PAGE_NO", 1);
        request.put("PAGE_SIZE", 10);

        VolleyHelper.postJson(url, request,
                new VolleyHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        SdkLog.logError(response.toString());
                        try {
                            Gson gson = new Gson();
                            response.toString();
                            ViolationSummary result = gson.fromJson(response.toString(),
                                    ViolationSummary.class);
                            // The success check uses the status parsed by Gson, while the expiry
                            // check reads the raw STATUS_CODE string. A response without
                            // STATUS_CODE therefore throws here and is only printed, so the page
                            // shows neither data nor message.
                            String statusCode = response.getString("STATUS_CODE");
                            boolean shouldReturn = false;
                            // On success the list goes to the record page along with totals for
                            // points, amount and count, each turned into a string by
                            // concatenation.
                            if (result.getStatusCode() == 1) {
                                List<ViolationSummary.ViolationRecord> list = result.getResults();
                                shouldReturn = true;
                                //绑定数据
                                recordFragment.bindData(list);
                                //统计数据
                                String totalScore = result.getTotalFen() + "";
                                String totalAmount = result.getTotalMoney() + "";
                                String totalTimes = result.getIllegalTimes() + "";
                                recordFragment.showSummary(totalScore, totalAmount, totalTimes);
                            } else if ("16".equals(statusCode)) {
                                //登陆已失效,自动退出应用，返回登陆界面
                                showLoginKeyRunOutMsg();
                                // Status 16 is treated as an expired login and calls the boolean
                                // form of move2Login, unlike the order loader.
                                move2Login(true);
                                finish();
                                return;
                            }
                            // Any status other than 1 or 16 shows the server's RESULT_MSG as a
                            // toast.
                            if (!shouldReturn) {
                                String resultMsg = response.getString("RESULT_MSG");
                                showToastMsg(resultMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Network failures only show the no-network notice and leave the record
                        // page as it was.
                        showNoNetwork();
                    }
                }, className);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request posted with this activity's tag, the one both loaders pass to
        // postJson.
        VolleyHelper.cancelRequests(className);
    }

    /**
     * 加载委托单（服务信息）
     */
    public void loadServiceInfo() {
        // Fetches the order list for the page index the order fragment reports, authenticated by
        // the stored user id and licence key. The progress dialog and the fragment's refresh
        // indicator are closed as soon as any successful response arrives, before it is parsed.
        final LoginUserBean loginBean = getUserInfo();
        if (loginBean == null) {
            dissProgressDialog();
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        final OrderListFragment orderFragment = (OrderListFragment) fragments.get(2);
        String url = UrlConfig.illegalOrderListUrl;
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("USER_ID", loginBean.getUSER_ID());
        request.put("LICENSE_KEY", loginBean.getLICENSE_KEY());
        request.put("PAGE_NO", orderFragment.getPageIndex());
        VolleyHelper.postJson(url, request,
                new VolleyHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        SdkLog.logError(response.toString());
                        dissProgressDialog();
                        orderFragment.stopRefreshing();
                        try {
                            String statusCode = response.getString("STATUS_CODE");
                            boolean shouldReturn = false;
                            if ("1".equals(statusCode)) {
                                String jsonArray = response.getString("RESULT_DATA");
                                Gson gson = new Gson();
                                List<Order> serviceList = gson.fromJson(jsonArray,
                                        new TypeToken<List<Order>>() {
                                        }.getType());

                                // The phone button appears only when SERV_PHONE is present and
                                // non-empty. Its click asks through PhoneUtil before calling that
                                // number; otherwise the button is made invisible.
                                if (response.has("SERV_PHONE")) {
                                    final String servPhone = response.getString("SERV_PHONE");
                                    if (!TextUtils.isEmpty(servPhone)) {
                                        titleRightImage.setVisibility(View.VISIBLE);
                                        titleRightImage.setImageResource(R.drawable.order_phone);
                                        titleRightImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                PhoneUtil.confirmCallCarService(getActivity(),
                                                        servPhone, getSupportFragmentManager());
                                            }
                                        });
                                    } else {
                                        titleRightImage.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    titleRightImage.setVisibility(View.INVISIBLE);
                                }

                                if (serviceList != null && serviceList.size() > 0) {
                                    for (int i = 0; i < serviceList.size(); i++) {
                                        Order bean = serviceList.get(i);
                                        // Orders with source 3 get two detail items built from
                                        // their confirmed and listed prices, one for compulsory
                                        // insurance and one for commercial insurance. Both share
                                        // the order's service id, take its status as the selected
                                        // index and start selected. Other orders keep their
                                        // details as parsed.
                                        if (bean.getOrderSource() == 3) {
                                            //交强险、商业险是成捆业务	组件订单
                                            ArrayList<OrderItem> detailBeanList = new ArrayList<OrderItem>(2);
                                            //交强险
                                            OrderItem detail1 = new OrderItem();
                                            detailBeanList.add(detail1);
                                            detail1.setPrice(bean.getPahiConfirmPrice());
                                            detail1.setOriginalPrice(bean.getPahiPrice());
                                            detail1.setServiceId(bean.getServId());
                                            detail1.setSelectedIndex(bean.getStatus());
                                            detail1.setSubject("交强险");
                                            detail1.setSelected(true);

                                            OrderItem detail2 = new OrderItem();
                                            detail2.setPrice(bean.getBussConfirmPrice());
                                            detail2.setOriginalPrice(bean.getBussPrice());
                                            detail2.setServiceId(bean.getServId());
                                            detail2.setSelectedIndex(bean.getStatus());
                                            detail2.setSubject("商业险");
                                            detail2.setSelected(true);
                                            detailBeanList.add(detail2);

                                            bean.setDetailList(detailBeanList);
                                        }
                                    }
                                }
                                // SERV_PHONE is read again here so the fragment receives the
                                // number, or an empty string when the field is absent.
                                String servPhone = "";
                                if (response.has("SERV_PHONE")) {
                                    servPhone = response.getString("SERV_PHONE");
                                }
                                orderFragment.showOrders(serviceList, servPhone);
                                shouldReturn = true;
                            } else if ("16".equals(statusCode)) {
                                //登陆已失效,自动退出应用，返回登陆界面
                                showLoginKeyRunOutMsg();
                                // Status 16 means the login has expired, so the user is sent to
                                // login and the screen closes without a toast.
                                move2Login();
                                finish();
                                return;
                            }
                            if (!shouldReturn) {
                                String resultMsg = response.getString("RESULT_MSG");
                                showToastMsg(resultMsg);
                            }
                        } catch (Exception e) {
                            // Parsing errors close the progress dialog and print the error; no
                            // message reaches the user.
                            dissProgressDialog();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        showNoNetwork();
                    }
                }, className);
    }

    @Override
    public View.OnClickListener createPayListener(final ViolationSummary.ViolationRecord violation) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (violation.getDealFlag().equals("0")) {
                    BreakRulesDetailActivity.start(BreakRulesActivity.this, violation, 2);
                } else if (violation.getDealFlag().equals("1")) {
                    BreakRulesPayActivity.start(BreakRulesActivity.this, violation, 2);
                }
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail or payment screens, request code 2 with RESULT_OK, refresh
        // anything, and only while the record page is showing. The list is reset and reloaded when
        // it ends up empty, so a completed payment is reflected.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (currentTab == 1) {
                final BreakRulesRecordFragment recordFragment = (BreakRulesRecordFragment) fragments.get(1);
                //更新列表
                recordFragment.resetAdapter();
                if (!recordFragment.hasRecords()) {
                    loadBreakRules();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page analytics under a fixed page name; onPause ends the page under the same name
        // so the two calls stay paired.
        MobclickAgent.onPageStart("BreakRulesActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BreakRulesActivity");
        MobclickAgent.onPause(this);
    }

}
