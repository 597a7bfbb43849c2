/*
 * Shows the user's orders as five pages in a ViewPager, one OrderListFragment per order status,
 * with a row of tab TextViews kept in step with the pager. Each page's orders are fetched on
 * demand: selecting a page whose fragment holds no orders calls loadOrders, which posts that
 * page's status key and page number to the order-list endpoint and hands the parsed list back to
 * the same fragment. The arrays orderTypes, pages and tabViews are indexed together, so position i
 * means the same status in all three. A refresh, triggered by a returning child activity or by a
 * new intent, resets every fragment and reloads only the current page.
 */
package com.fenvarex.carnt.app.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.pay.bean.Order;
import com.fenvarex.carnt.app.pay.bean.OrderItem;
import com.fenvarex.carnt.app.pay.order.OrderListFragment;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.FragmentListAdapter;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.PhoneUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity {

    /**
     * Status keys sent to the server as TYPE. Index i must match pages and tabViews at index i, so
     * a new status needs a fragment and a tab added at the same position.
     */
    private String[] orderTypes = {"TOTAL_ORDER", "WAIT_SERV", "WAIT_PAY", "WAIT_EVALUATE", "ORDER_FINISH"};
    private ImageView rightImage;
    /**
     * Initial page index, read from the "type" intent extra; 0, the default, means the first page.
     */
    private int type = 0;
    private ViewPager viewPager;
    /**
     * One fragment per status, built in onCreate. Each keeps its own page number and loaded
     * orders, which loadOrders reads and fills.
     */
    private List<OrderListFragment> pages = null;
    private List<TextView> tabViews;
    /**
     * Index 0 is the text color of unselected tabs, index 1 the color of the selected tab.
     */
    private int[] tabColors = new int[2];
    /**
     * Main-thread handler used to delay the first load and each refresh.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        // Back button: if HomeMainActivity is already running this screen just closes; otherwise
        // HomeMainActivity is started first and then this screen finishes, so a home screen
        // remains.
        initTitleMenuLeft("我的订单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeMainActivity.isRunning) {
                    ActivityUtil.finishActivity(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), HomeMainActivity.class);
                    ActivityUtil.startActivity(getActivity(), intent);
                    finish();
                }
            }
        });
        rightImage = (ImageView) findViewById(R.id.img_title_right);
        type = getIntent().getIntExtra("type", 0);

        // The index given to newInstance is the fragment's position in pages and therefore in
        // orderTypes.
        pages = new ArrayList<>(orderTypes.length);
        pages.add(OrderListFragment.newInstance(0));
        pages.add(OrderListFragment.newInstance(1));
        pages.add(OrderListFragment.newInstance(2));
        pages.add(OrderListFragment.newInstance(3));
        pages.add(OrderListFragment.newInstance(4));

        // The order of this list decides which tab drives which page. The ids are not consecutive,
        // so the order here, not the id numbers, must stay aligned with pages.
        tabViews = new ArrayList<>(orderTypes.length);
        tabViews.add((TextView) findViewById(R.id.tv_tab1));
        tabViews.add((TextView) findViewById(R.id.tv_tab3));
        tabViews.add((TextView) findViewById(R.id.tv_tab4));
        tabViews.add((TextView) findViewById(R.id.tv_tab5));
        tabViews.add((TextView) findViewById(R.id.tv_tab7));

        tabColors[0] = getResources().getColor(R.color.text_nomal_color);
        tabColors[1] = Color.parseColor("#eb3037");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeping all five pages alive means loaded lists survive swiping away and back, so the
        // hasOrders check below still sees them.
        viewPager.setOffscreenPageLimit(pages.size());
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        // On each page change every tab is recolored, then the page is loaded only if its fragment
        // has no orders yet, so revisiting a loaded page sends no request.
        viewPager.setOnPageChangeListener(new AbsPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabViews.size(); i++) {
                    if (i == position) {
                        tabViews.get(i).setTextColor(tabColors[1]);
                    } else {
                        tabViews.get(i).setTextColor(tabColors[0]);
                    }
                }
                OrderListFragment fragment = pages.get(position);
                if (!fragment.hasOrders()) {
                    showProgressDialog();
                    loadOrders(position);
                }
            }
        });

        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setOnClickListener(tabClickListener);
        }

        // Page 0 is current from the start, so no page change fires for it; its tab is colored
        // here and its load is done in the delayed task below.
        if (type == 0) {
            tabViews.get(0).setTextColor(tabColors[1]);
        }

        // After 200 ms, a type above 0 switches the pager, and onPageSelected then colors that tab
        // and loads it; type 0 loads directly. E.g. type 2 selects the third page and requests
        // orderTypes[2], "WAIT_PAY".
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type > 0) {
                    viewPager.setCurrentItem(type);
                } else {
                    showProgressDialog();
                    loadOrders(type);
                }
            }
        }, 200);
    }

    /**
     * Finds the tapped tab's index by identity and moves the pager there. Tapping the tab that is
     * already current does nothing, so it never triggers a reload.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabViews.size(); i++) {
                if (tabViews.get(i) == v) {
                    if (viewPager.getCurrentItem() != i) {
                        viewPager.setCurrentItem(i);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Requests one page of orders for the status at position and delivers them to that page's
     * fragment. With no logged-in user it closes the dialog, shows the expired-login message,
     * opens login and finishes. The request is tagged with the endpoint URL, the same tag
     * onDestroy cancels.
     */
    public void loadOrders(final int position) {
        LoginUserBean userBean = getUserInfo();
        if (userBean == null) {
            dissProgressDialog();
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        final OrderListFragment fragment = pages.get(position);
        String url = UrlConfig.userOrderListUrl;
        Map<String, Object> map = new HashMap<>();
        map.put("USER_ID", userBean.getUSER_ID());
        map.put("LICENSE_KEY", userBean.getLICENSE_KEY());
        map.put("TYPE", orderTypes[position]);
        // The fragment supplies its own page number; refreshOrders sets it back to 1.
        map.put("PAGE_NO", fragment.getPage());
        VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                dissProgressDialog();
                // Any reply ends the fragment's refresh state before parsing begins.
                fragment.stopRefresh();
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    boolean success = false;
                    if ("1".equals(statusCode)) {
                        success = true;
                        String result = response.getString("RESULT_DATA");
                        Gson gson = new Gson();
                        // RESULT_DATA is a JSON string that Gson turns into Order objects;
                        // orderList may come back null and is still passed to showOrders.
                        List<Order> orderList = gson.fromJson(result, new TypeToken<List<Order>>() {
                        }.getType());
                        // A non-empty SERV_PHONE shows the title-bar phone icon, whose tap asks
                        // the user to confirm a call to that number; an empty or absent value
                        // hides the icon.
                        if (response.has("SERV_PHONE")) {
                            final String phone = response.getString("SERV_PHONE");
                            if (!TextUtils.isEmpty(phone)) {
                                rightImage.setVisibility(View.VISIBLE);
                                rightImage.setImageResource(R.drawable.order_phone);
                                rightImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PhoneUtil.confirmCallCarService(getActivity(), phone,getSupportFragmentManager());
                                    }
                                });
                            } else {
                                rightImage.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            rightImage.setVisibility(View.INVISIBLE);
                        }

                        if (orderList != null && orderList.size() > 0) {
                            for (int i = 0; i < orderList.size(); i++) {
                                Order order = orderList.get(i);
                                // Orders with source 3 get a two-item detail list built from the
                                // order's own fields: each item takes a confirmed price, original
                                // price, the service id, the order status as its selected index
                                // and a fixed subject, and is marked selected.
                                if (order.getOrderSource() == 3) {
                                    ArrayList<OrderItem> details = new ArrayList<>(2);
                                    OrderItem jqx = new OrderItem();
                                    details.add(jqx);
                                    jqx.setPrice(order.getPahiConfirmPrice());
                                    jqx.setOriginalPrice(order.getPahiPrice());
                                    jqx.setServiceId(order.getServId());
                                    jqx.setSelectedIndex(order.getStatus());
                                    jqx.setSubject("交强险");
                                    jqx.setSelected(true);

                                    OrderItem syx = new OrderItem();
                                    syx.setPrice(order.getBussConfirmPrice());
                                    syx.setOriginalPrice(order.getBussPrice());
                                    syx.setServiceId(order.getServId());
                                    syx.setSelectedIndex(order.getStatus());
                                    syx.setSubject("商业险");
                                    syx.setSelected(true);

                                    details.add(syx);
                                    order.setDetailList(details);
                                }
                            }
                        }
                        // Read again so showOrders always gets a string, empty when the key is
                        // absent.
                        String servPhone = "";
                        if (response.has("SERV_PHONE")) {
                            servPhone = response.getString("SERV_PHONE");
                        }
                        fragment.showOrders(orderList, servPhone);
                    } else {
                        // Status 16 takes the expired-login path and returns before the RESULT_MSG
                        // toast.
                        if ("16".equals(statusCode)) {
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }
                    }
                    // Any status other than 1 or 16 shows the server's RESULT_MSG.
                    if (!success) {
                        String msg = response.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    // A missing key or unparsable data is only logged and closes the dialog; if
                    // parsing fails before showOrders, the fragment keeps its previous list.
                    dissProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure ends the fragment's refresh state and reports no network.
                fragment.stopRefresh();
                showNoNetwork();
            }
        }, UrlConfig.userOrderListUrl);
    }

    /**
     * Sends an urge request for one order with CATEGORY "1". Status 1 shows a success toast,
     * status 16 opens login and finishes, any other status shows RESULT_MSG.
     */
    public void remindOrder(String orderId) {
        LoginUserBean userBean = getUserInfo();
        if (userBean == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }
        String url = UrlConfig.createOrderUrgeUrl;
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("USER_ID", userBean.getUSER_ID());
        map.put("LICENSE_KEY", userBean.getLICENSE_KEY());
        map.put("CATEGORY", "1");
        map.put("ORDER_ID", orderId);
        VolleyHelper.postJson(url, map, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                dissProgressDialog();
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    boolean success = false;
                    if ("1".equals(statusCode)) {
                        success = true;
                        showToastMsg("提醒成功");
                    } else {
                        if ("16".equals(statusCode)) {
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }
                    }
                    if (!success) {
                        String msg = response.getString("RESULT_MSG");
                        showToastMsg(msg);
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
        }, UrlConfig.createOrderUrgeUrl);
    }

    /**
     * Resets every fragment to page 1 with no orders, so each page reloads when next selected. The
     * current page gets no page-change event, so after 100 ms it is loaded here.
     */
    private void refreshOrders() {
        for (int i = 0; i < pages.size(); i++) {
            OrderListFragment fragment = pages.get(i);
            fragment.setPage(1);
            fragment.clearOrders();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
                loadOrders(viewPager.getCurrentItem());
            }
        }, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 0x69 triggers a refresh; every other result is
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x69:
                    refreshOrders();
                    break;
            }
        }
        SdkLog.logError("onActivityResult");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkLog.logError("onNewIntent");
        if (intent != null) {
            // An intent with isRefresh true, delivered to this running instance, reloads the
            // lists.
            boolean refresh = intent.getBooleanExtra("isRefresh", false);
            if (refresh) {
                refreshOrders();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyOrderActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyOrderActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending order-list requests by the URL tag they were posted with.
        VolleyHelper.cancelRequests(UrlConfig.userOrderListUrl);
        SdkLog.logError("onDestory");
    }
}
