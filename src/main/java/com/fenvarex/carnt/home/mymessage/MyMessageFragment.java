/*
 * Builds the signed-in user's personal-center screen. It is a grid with a header that holds the
 * avatar, name, member badge, order-status counters, voucher, cart and message badges, and
 * shortcut entries, and a body that lists recommended goods. onCreateView inflates the header and
 * finds its views, and onActivityCreated wires one shared click listener, the grid adapter and a
 * message badge read from stored notification counts. Each onResume then re-reads the login state
 * from the application object and fires separate Volley POST requests (order counts, cart count,
 * member info, recommendations), whose callbacks write straight into the header views. When no
 * user is logged in, the requests are skipped and their views hidden, and most shortcuts open a
 * login dialog. The pending-review count is kept in shared preferences, so the reminder dialog
 * pops only when the count rises while the host's tab index is 4.
 */
package com.fenvarex.carnt.home.mymessage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridViewForHeader;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.mycars.MyCarsNewActivity;
import com.fenvarex.carnt.app.pay.MyOrderActivity;
import com.fenvarex.carnt.app.pay.ShoppingCarActivity;
import com.fenvarex.carnt.app.personal.PersonalMsgActivity;
import com.fenvarex.carnt.app.personal.SystemSettingActivity;
import com.fenvarex.carnt.app.shopaddress.MyShopAddressMainActivity;
import com.fenvarex.carnt.app.storeup.MyStoreupMainActivity;
import com.fenvarex.carnt.app.voucher.MyVouncherPageActivity;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.home.mymessage.adapter.RecommendGoodsAdapter;
import com.fenvarex.carnt.home.mymessage.bean.CoinInfo;
import com.fenvarex.carnt.home.mymessage.bean.RecommendGoods;
import com.fenvarex.carnt.home.service.HomeServiceFragment;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.CircleImageView;
import com.fenvarex.carnt.ui.wave.HeaderWaveHelper;
import com.fenvarex.carnt.ui.wave.HeaderWaveView;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.CartCountUtil;
import com.fenvarex.carnt.util.HighlightTextUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.fenvarex.carnt.util.net.VolleyHelper.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be HomeMainActivity, because onResume casts getActivity() to it. The my-cars
 * shortcut also expects a HomeServiceFragment registered in the same fragment manager under its
 * class name.
 */
public class MyMessageFragment extends BaseFragment {
    private HeaderWaveHelper waveHelper;
    private PullToRefreshGridViewForHeader gridView;
    private RecommendGoodsAdapter adapter;
    /**
     * Header entries handled by clickListener: loginLayout has no case there, and tab1 and tab3 to
     * tab6 open the order list with types 0 to 4.
     */
    private View loginLayout, tab1Layout, layoutTab3, layoutTab4, layoutTab5, layoutTab6;
    private CircleImageView avatarView;
    private View mycarsLayout;
    private View voucherLayout;
    private View shoppingCarLayout;
    private View storeUpLayout;
    private ImageView settingView;
    private RelativeLayout avatarLayout;
    private TextView nameView;
    private View telFriendLayout;
    private TextView memberView;
    private ImageView editView, vipIcon, signView;
    private View addressLayout;
    private View vipLayout;
    private TextView shoppingCarNumView;
    private TextView msgNumView;
    private TextView voucherNumView;
    private View imLayout;
    /**
     * Member info parsed by the last successful loadVipInfo response and passed as an extra to the
     * VIP page; it stays null until that request succeeds.
     */
    private CoinInfo vipInfo;
    /**
     * Order-status badges in this fixed order: WAIT_SERV, WAIT_PAY, WAIT_EVALUATE, ORDER_FINISH,
     * as mapped in loadOrderCounts.
     */
    private TextView[] orderCountViews = new TextView[4];

    /**
     * Raw WAIT_EVALUATE string from the last successful order-count response; null before the
     * first one arrives.
     */
    private String waitEvaluateNum;
    /**
     * Holds the int "waitEvaluateNum", the last pending-review count that was stored, which
     * decides whether a higher server count should pop the reminder.
     */
    private SharedPreferences evaluatePrefs;

    /**
     * Returns null until loadOrderCounts has had a successful response.
     */
    public String getWaitEvaluateNum() {
        return waitEvaluateNum;
    }

    private String lastRequestUrl = "";

    /**
     * Page number sent to loadMessages; onResume puts it back to 1 when the user is logged out.
     */
    private int pageNo = 1;// 当前页码
    /**
     * Bumped once per onResume while logged in, then compared with pageNo in loadMessages; reset
     * to 0 on logout.
     */
    private int loadedPages = 0;

    /**
     * Title area of the recommendation section, made visible only when a loaded page holds at
     * least one item.
     */
    private LinearLayout recommendLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The outer layout only carries the grid. Every field below is found in the separately
        // inflated header view, not in v.
        View v = inflater.inflate(R.layout.fragment_home_mycenter, container, false);
        gridView = (PullToRefreshGridViewForHeader) v.findViewById(R.id.gridView);
        View view = inflater.inflate(R.layout.fragment_home_mymessage, null);
        // Added as a grid header, so the whole profile area scrolls together with the recommended
        // goods under it.
        gridView.getRefreshableView().addHeaderView(view);

        loginLayout = view.findViewById(R.id.layout_login);
        tab1Layout = view.findViewById(R.id.layout_tab1);
        layoutTab3 = view.findViewById(R.id.layout_tab3);
        layoutTab4 = view.findViewById(R.id.layout_tab4);
        layoutTab5 = view.findViewById(R.id.layout_tab5);
        layoutTab6 = view.findViewById(R.id.layout_tab6);

        avatarView = (CircleImageView) view.findViewById(R.id.img_persional_icon);
        mycarsLayout = view.findViewById(R.id.layout_persional_mycars);
        voucherLayout = view.findViewById(R.id.layout_persional_voucher);
        vipLayout = view.findViewById(R.id.layout_vip);
        signView = (ImageView) view.findViewById(R.id.img_sign);
        shoppingCarLayout = view.findViewById(R.id.layout_persional_shopping_car);
        avatarLayout = (RelativeLayout) view.findViewById(R.id.layout_img);
        storeUpLayout = view.findViewById(R.id.layout_personal_store_up);
        settingView = (ImageView) view.findViewById(R.id.layout_system_setting);
        vipIcon = (ImageView) view.findViewById(R.id.img_vip);
        nameView = (TextView) view.findViewById(R.id.tv_persional_name);
        memberView = (TextView) view.findViewById(R.id.tv_user_member);
        editView = (ImageView) view.findViewById(R.id.iv_bianji);
        telFriendLayout = view.findViewById(R.id.layout_persional_activity_telfriend);
        addressLayout = view.findViewById(R.id.layout_shop_activity_address);
        imLayout = view.findViewById(R.id.layout_im);
        voucherNumView = (TextView) view.findViewById(R.id.tv_voucher_num);
        orderCountViews[0] = (TextView) view.findViewById(R.id.tv_tab1);
        orderCountViews[1] = (TextView) view.findViewById(R.id.tv_tab2);
        orderCountViews[2] = (TextView) view.findViewById(R.id.tv_tab3);
        orderCountViews[3] = (TextView) view.findViewById(R.id.tv_tab4);
        shoppingCarNumView = (TextView) view.findViewById(R.id.tv_shopping_car_num);
        // Cart and message badges start hidden and are shown only once a count above zero is
        // known.
        shoppingCarNumView.setVisibility(View.INVISIBLE);
        msgNumView = (TextView) view.findViewById(R.id.tv_msg_num);
        msgNumView.setVisibility(View.INVISIBLE);

        recommendLayout = (LinearLayout) view.findViewById(R.id.layout_recomment);

        HeaderWaveView mHeaderWaveView = (HeaderWaveView) view.findViewById(R.id.header_wave_view);
        // Drives the header wave animation; onResume starts it and onPause cancels it, so it runs
        // only while the fragment is resumed.
        waveHelper = new HeaderWaveHelper(mHeaderWaveView, Color.parseColor(""), Color.parseColor(""), new View(
                getActivity()));

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every view shares clickListener, which branches on the view id. signView is left out
        // here because loadVipInfo chooses its listener from the sign status.
        mycarsLayout.setOnClickListener(clickListener);
        voucherLayout.setOnClickListener(clickListener);
        shoppingCarLayout.setOnClickListener(clickListener);
        storeUpLayout.setOnClickListener(clickListener);
        settingView.setOnClickListener(clickListener);
        telFriendLayout.setOnClickListener(clickListener);
        addressLayout.setOnClickListener(clickListener);
        nameView.setOnClickListener(clickListener);
        imLayout.setOnClickListener(clickListener);
        loginLayout.setOnClickListener(clickListener);
        tab1Layout.setOnClickListener(clickListener);
        layoutTab3.setOnClickListener(clickListener);
        layoutTab4.setOnClickListener(clickListener);
        layoutTab5.setOnClickListener(clickListener);
        layoutTab6.setOnClickListener(clickListener);
        avatarLayout.setOnClickListener(clickListener);
        vipLayout.setOnClickListener(clickListener);

        // Private store for the pending-review count compared in loadOrderCounts.
        evaluatePrefs = getActivity().getSharedPreferences("EVALUATE", Context.MODE_PRIVATE);
        adapter = new RecommendGoodsAdapter(getActivity(), null);
        // With mode DISABLED neither pull direction fires refreshListener. onResume sets DISABLED
        // again on logout, and nothing shown here enables it.
        gridView.setMode(PullToRefreshBase.Mode.DISABLED);
        gridView.setOnRefreshListener(refreshListener);
        gridView.setAdapter(adapter);
        // Seeds the message badge from three stored notification counters. The sum is capped at
        // 99, so 50 + 40 + 20 = 110 shows "99"; updateMessageBadge uses the same rule for later
        // pushes.
        SharedPreferences preferences = getActivity().getSharedPreferences("notification_name", Context.MODE_PRIVATE);
        int msgNum = preferences.getInt("notification_msg_num", 0);
        int saleNum = preferences.getInt("notification_sale_num", 0);
        int logisticsNum = preferences.getInt("notification_logistics_num", 0);
        int totalNum = msgNum + saleNum + logisticsNum;
        if (totalNum > 0) {
            msgNumView.setVisibility(View.VISIBLE);
            if (totalNum > 99) {
                msgNumView.setText("99");
            } else {
                msgNumView.setText("" + totalNum);
            }
        } else {
            // Resetting the text as well as hiding the badge keeps no stale number behind the
            // hidden view.
            msgNumView.setText("" + 0);
            msgNumView.setVisibility(View.INVISIBLE);
        }
        // Fills the header identity at once; onResume repeats this so changes made on other
        // screens show on return.
        refreshUserInfo();
    }

    /**
     * 上拉加载监听器
     */
    private PullToRefreshBase.OnRefreshListener2<HeaderGridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {

        // Pull-down is a no-op; only pull-up loads recommendations.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
            // Do not want to pull down to refresh so do nothing
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
            // Requests whatever pageNo currently holds.
            loadMessages(pageNo);
        }
    };

    /** 完成刷新 */
    private void completeRefresh() {
        // onRefreshComplete is called only while a refresh is running, so calling this before a
        // new request or after an error is harmless when no spinner is showing.
        if (gridView != null) {
            if (gridView.isRefreshing()) {
                gridView.onRefreshComplete();
            }

        }
    }

    /** 查询订单数量 */
    private void loadOrderCounts(final int selectTabIndex) {

        // selectTabIndex is the host's current tab, and the pending-review dialog can only pop
        // when it equals 4. Any in-flight request for this URL is cancelled first, so two quick
        // resumes don't both write the badges.
        final String url = UrlConfig.userOrderStatusUrl;
        VolleyHelper.cancelRequests(url);
        LoginUserBean user = getUserInfo();
        // Logged out: the four counters go GONE and the voucher badge goes INVISIBLE, which keeps
        // its space in the layout.
        if (user == null) {
            orderCountViews[0].setVisibility(View.GONE);
            orderCountViews[1].setVisibility(View.GONE);
            orderCountViews[2].setVisibility(View.GONE);
            orderCountViews[3].setVisibility(View.GONE);
            voucherNumView.setVisibility(View.INVISIBLE);
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("USER_ID", user.getUSER_ID());
            params.put("LICENSE_KEY", user.getLICENSE_KEY());
            // The URL is also passed as the request tag, the same key that cancelRequests uses
            // here and in onDestroy.
            VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject t) {
                    SdkLog.logError(t.toString());
                    boolean isOk = false;
                    try {
                        // STATUS_CODE "1" fills the badges. "16" hides them all and returns with
                        // no toast. Any other code falls through to the !isOk block, which hides
                        // them and toasts RESULT_MSG.
                        String code = t.getString("STATUS_CODE");
                        if ("1".equals(code)) {
                            // getString throws JSONException when a key is absent; the catch below
                            // then hides only the voucher badge.
                            String totalOrderStr = t.getString("TOTAL_ORDER");
                            waitEvaluateNum = t.getString("WAIT_EVALUATE");
                            String waitServeStr = t.getString("WAIT_SERV");
                            String waitSendStr = t.getString("WAIT_CONFIRM");
                            String waitPayStr = t.getString("WAIT_PAY");
                            String finishOrder = t.getString("ORDER_FINISH");

                            // A counter is hidden only when the server sends exactly "0"; any
                            // other string, such as "12", is shown as is.
                            if ("0".equals(waitServeStr)) {
                                orderCountViews[0].setVisibility(View.GONE);
                            } else {
                                orderCountViews[0].setVisibility(View.VISIBLE);
                                orderCountViews[0].setText(waitServeStr);
                            }
                            if ("0".equals(waitPayStr)) {
                                orderCountViews[1].setVisibility(View.GONE);
                            } else {
                                orderCountViews[1].setVisibility(View.VISIBLE);
                                orderCountViews[1].setText(waitPayStr);
                            }

                            if ("0".equals(waitEvaluateNum)) {
                                orderCountViews[2].setVisibility(View.GONE);
                            } else {
                                orderCountViews[2].setVisibility(View.VISIBLE);
                                orderCountViews[2].setText(waitEvaluateNum);
                            }

                            if ("0".equals(finishOrder)) {
                                orderCountViews[3].setVisibility(View.GONE);
                            } else {
                                orderCountViews[3].setVisibility(View.VISIBLE);
                                orderCountViews[3].setText(finishOrder);
                            }
                            int waitSize = 0;
                            // The stored count defaults to 0, so on first run any positive server
                            // count is treated as a rise.
                            waitSize = evaluatePrefs.getInt("waitEvaluateNum", 0);
                            if (!TextUtils.isEmpty(waitEvaluateNum)) {

                                // Example: stored 2, server 1 → store 1, so a later rise to 2
                                // counts as new. Stored 2, server 3 on tab 4 → dialog and store 3.
                                // Server 3 on another tab → nothing is stored, so the dialog still
                                // pops later on tab 4. A non-numeric value throws
                                // NumberFormatException, which the catch below handles.
                                if (Integer.parseInt(waitEvaluateNum) <= waitSize) {
                                    SharedPreferences.Editor editor = evaluatePrefs.edit();// 获取编辑器
                                    editor.putInt("waitEvaluateNum", Integer.parseInt(waitEvaluateNum));
                                    editor.commit();
                                }
                                if (Integer.parseInt(waitEvaluateNum) > waitSize) {
                                    if (selectTabIndex == 4) {
                                        showWaitEvaluateDialog(waitEvaluateNum);
                                        SharedPreferences.Editor editor = evaluatePrefs.edit();// 获取编辑器
                                        editor.putInt("waitEvaluateNum", Integer.parseInt(waitEvaluateNum));
                                        editor.commit();
                                    }

                                }
                            }

                            // The voucher badge is capped at 99: "120" shows "99", "7" shows "7",
                            // and "0" or a negative value hides it.
                            String cashVoucherNum = t.getString("CASH_VOL_NUM");
                            int number = Integer.parseInt(cashVoucherNum);
                            if (number > 0) {
                                if (number > 99) {
                                    voucherNumView.setText("99");
                                } else {
                                    voucherNumView.setText(cashVoucherNum);
                                }

                                voucherNumView.setVisibility(View.VISIBLE);
                            } else {
                                voucherNumView.setVisibility(View.INVISIBLE);
                            }
                            isOk = true;
                        } else if ("16".equals(code)) {
                            orderCountViews[0].setVisibility(View.GONE);
                            orderCountViews[1].setVisibility(View.GONE);
                            orderCountViews[2].setVisibility(View.GONE);
                            orderCountViews[3].setVisibility(View.GONE);
                            voucherNumView.setVisibility(View.GONE);
                            return;
                        }
                        // Reached for every code other than "1" and "16", since "16" returned
                        // above.
                        if (!isOk) {
                            orderCountViews[0].setVisibility(View.GONE);
                            orderCountViews[1].setVisibility(View.GONE);
                            orderCountViews[2].setVisibility(View.GONE);
                            orderCountViews[3].setVisibility(View.GONE);
                            voucherNumView.setVisibility(View.GONE);
                            String msg = t.getString("RESULT_MSG");
                            showToast(msg);
                        }
                    } catch (Exception e) {
                        // Any exception while parsing hides only the voucher badge; order counters
                        // keep whatever was already set before the failure.
                        e.printStackTrace();
                        voucherNumView.setVisibility(View.GONE);

                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A network failure hides all order counters and the voucher badge.
                    orderCountViews[0].setVisibility(View.GONE);
                    orderCountViews[1].setVisibility(View.GONE);
                    orderCountViews[2].setVisibility(View.GONE);
                    orderCountViews[3].setVisibility(View.GONE);
                    voucherNumView.setVisibility(View.GONE);
                }
            }, url);
        }

    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Header identity comes from the application's current login user each time, so no copy of
        // the user is kept in this fragment.
        if (isLoggedIn()) {

            LoginUserBean userBean = MyApplication.getInstance().getLoginUser();

            ImageHelper.displayImage(userBean.getAVATAR(), avatarView, R.drawable.myicombg);
            nameView.setText(userBean.getUSERNAME());

            vipLayout.setVisibility(View.VISIBLE);
            signView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.VISIBLE);

        } else {
            // Logged out: placeholder avatar, and VIP and sign views GONE, while the edit icon is
            // only INVISIBLE so the name row keeps its layout.
            ImageHelper.displayImage("", avatarView, R.drawable.myicombg);
            nameView.setText("");
            vipLayout.setVisibility(View.GONE);
            signView.setVisibility(View.GONE);
            editView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isLoggedIn() {

        return MyApplication.getInstance().getLoginUser() != null;
    }

    /**
     * 每日通币
     * */
    private void receiveDailyCoin() {

        // Needs a logged-in user, because getUserInfo() is dereferenced without a check. It is
        // only reached through the sign listener that loadVipInfo sets after its own login check.
        String url = UrlConfig.memberSignUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USER_ID", getUserInfo().getUSER_ID());

        VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject object) {

                try {
                    String code = object.getString("STATUS_CODE");
                    boolean isOk = false;
                    // On "1", the success dialog opens (code "3" selects the sign-success icon).
                    // The sign view is switched back to the shared listener, so another tap just
                    // toasts instead of posting again, and member info is reloaded. On "2", isOk
                    // stays false, so RESULT_MSG is toasted too.
                    if ("1".equals(code)) {
                        isOk = true;
                        showSignDialog("3");
                        signView.setOnClickListener(clickListener);
                        loadVipInfo();

                    } else if ("2".equals(code)) {
                        showToast("亲,通币每天只能领一个哦.");
                    }

                    if (!isOk) {
                        String msg = object.getString("RESULT_MSG");
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error) {
                // A network failure shows the base fragment's no-network notice; the sign listener
                // stays as it was, so the user can tap again.
                showNoNetwork2();

            }
        }, url);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only branches that set i end in the activity launch at the bottom; the others return
            // early or do their own work.
            Intent i = null;
            // The login user is read once per click and used by every branch that checks login.
            final LoginUserBean loginUser = getUserInfo();

            switch (v.getId()) {
                // Order tabs map tab1→0, tab3→1, tab4→2, tab5→3, tab6→4 and share one analytics
                // event; openOrderPage does the login check.
                case R.id.layout_tab1:
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_003");
                    openOrderPage(0);
                    break;

                case R.id.layout_tab3:
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_003");
                    openOrderPage(1);
                    break;
                case R.id.layout_tab4:
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_003");
                    openOrderPage(2);
                    break;

                case R.id.layout_tab5:
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_003");
                    openOrderPage(3);
                    break;

                case R.id.layout_tab6:
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_003");
                    openOrderPage(4);
                    break;

                // Avatar and name both open the personal-info page. Logged out, they call
                // moveToLogin instead of the login dialog the other shortcuts use.
                case R.id.layout_img:
                    if (loginUser == null) {
                        moveToLogin();
                        return;
                    }
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_002");
                    i = new Intent(getActivity(), PersonalMsgActivity.class);
                    break;
                case R.id.tv_persional_name:
                    if (loginUser == null) {
                        moveToLogin();
                        return;
                    }
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_002");
                    i = new Intent(getActivity(), PersonalMsgActivity.class);
                    break;

                // No login check here; the VIP layout is only visible when logged in, and vipInfo
                // may still be null if loadVipInfo has not succeeded yet.
                case R.id.layout_vip:
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_002");
                    i = new Intent(getActivity(), CarNetVipActivity.class);
                    i.putExtra("intent_extra_vipinfobean", vipInfo);
                    break;

                // The conversation list opens only when the IM client instance exists; otherwise
                // the tap does nothing.
                case R.id.layout_im:
                    if (loginUser == null) {
                        CarPicker.showLoginDialog(getActivity(), getChildFragmentManager(), 0);
                        return;
                    }
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_002");
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startConversationList(getActivity());
                    break;
                case R.id.layout_persional_mycars:
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_005");

                    if (loginUser == null) {
                        CarPicker.showLoginDialog(getActivity(), getChildFragmentManager(), 0);
                        return;
                    }
                    i = new Intent(getActivity(), MyCarsNewActivity.class);

                    // The service fragment is found by its class-name tag. Region list and
                    // selected index are forwarded only when the list is non-null.
                    HomeServiceFragment serviceFragment = (HomeServiceFragment) getFragmentManager().findFragmentByTag(
                            HomeServiceFragment.class.getName());
                    serviceFragment.getRegions();
                    if (serviceFragment.getRegions() != null) {
                        i.putParcelableArrayListExtra("regionbeans", serviceFragment.getRegions());
                        i.putExtra("currentregionselect", serviceFragment.getRegionIndex());
                    }

                    break;
                case R.id.layout_persional_shopping_car:
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_007");

                    if (loginUser == null) {
                        CarPicker.showLoginDialog(getActivity(), getChildFragmentManager(), 0);
                        return;
                    }
                    i = new Intent(getActivity(), ShoppingCarActivity.class);
                    break;
                case R.id.layout_persional_voucher:
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_006");

                    if (loginUser == null) {
                        CarPicker.showLoginDialog(getActivity(), getChildFragmentManager(), 0);
                        return;
                    }
                    i = new Intent(getActivity(), MyVouncherPageActivity.class);
                    break;
                case R.id.layout_personal_store_up:
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_008");

                    if (loginUser == null) {
                        CarPicker.showLoginDialog(getActivity(), getChildFragmentManager(), 0);
                        return;
                    }
                    i = new Intent(getActivity(), MyStoreupMainActivity.class);
                    break;

                case R.id.layout_system_setting:
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_001");
                    i = new Intent(getActivity(), SystemSettingActivity.class);
                    break;
                case R.id.layout_shop_activity_address:
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_009");
                    if (loginUser == null) {
                        CarPicker.showLoginDialog(getActivity(), getChildFragmentManager(), 0);
                        return;
                    }
                    i = new Intent(getActivity(), MyShopAddressMainActivity.class);
                    break;
                case R.id.layout_persional_activity_telfriend:
                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_010");
                    if (loginUser == null) {
                        CarPicker.showLoginDialog(getActivity(), getChildFragmentManager(), 0);
                        return;
                    }
                    i = new Intent(getActivity(), InvitationActivity.class);
                    break;

                // The shared listener reaches the sign view only when loadVipInfo found the coin
                // already claimed or a claim just succeeded, so it only tells the user to come
                // back tomorrow.
                case R.id.img_sign:

                    MobclickAgent.onEvent(getActivity(), "main_tab4_item_002");
                    showToast("亲,今天已经领过了，明天再来吧。");

                    break;
            }
            // One launch point for every branch that built an intent.
            if (i != null) {
                ActivityUtil.startActivity(getActivity(), i);
            }
        }
    };

    /**
     * 打开订单列表
     * @param i
     *            要打开的订单类型
     */
    private void openOrderPage(int i) {

        // Type i, 0 to 4, goes to the order list as the "type" extra. WaitEvaluateDialog also
        // calls this with 4, the pending-review tab. Logged out, the login dialog is shown
        // instead.
        LoginUserBean user = getUserInfo();
        if (user != null) {
            Intent intent = new Intent(getActivity(), MyOrderActivity.class);
            intent.putExtra("type", i);
            ActivityUtil.startActivity(getActivity(), intent);
        } else {
            CarPicker.showLoginDialog(getActivity(), getChildFragmentManager(), 0);
        }
    }

    /**
     * 更新未读消息角标
     */
    public void updateMessageBadge(int privateMsgNum, int sendGoodsNum, int needPayNum) {
        // Public entry for the host to push new counts. It is skipped while detached, and the sum
        // is capped at 99: 3 + 0 + 1 shows "4", 80 + 30 + 0 shows "99".
        if (getActivity() != null) {
            int num = privateMsgNum + sendGoodsNum + needPayNum;
            if (num > 0) {
                msgNumView.setVisibility(View.VISIBLE);
                if (num > 99) {
                    msgNumView.setText("99");
                } else {
                    msgNumView.setText("" + num);
                }
            } else {
                msgNumView.setText("" + 0);
                msgNumView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 加载推荐关注货物
     */
    private void loadMessages(int pageNo) {

        // When loadedPages exceeds the requested page, this only lowers loadedPages to it and
        // sends nothing. Trace with pageNo 1: first resume loadedPages 0→1, 1>1 is false, so it
        // requests. Second resume 1→2, 2>1, so it is set back to 1 with no request, and every
        // later resume repeats that.
        final LoginUserBean loginBean = getUserInfo();
        if (loadedPages > pageNo) {
            loadedPages = pageNo;
        } else {
            final String url = UrlConfig.browseHobbyUrl;

            Map<String, Object> params = new HashMap<String, Object>();

            // Drops any in-flight recommendation request and ends a running pull spinner before
            // the new request is sent.
            VolleyHelper.cancelRequests(url);
            completeRefresh();

            // loginBean is dereferenced here; onResume calls this only when a user is logged in.
            params.put("USER_ID", loginBean.getUSER_ID());
            params.put("pageNo", pageNo);

            VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject t) {
                    SdkLog.logError("" + t.toString());
                    boolean isOk = false;
                    try {
                        String code = t.getString("STATUS_CODE");

                        if ("1".equals(code)) {
                            // RESULT_DATA holds a JSON array string; the anonymous TypeToken
                            // subclass keeps the generic element type for Gson.
                            String result = t.getString("RESULT_DATA");
                            Gson gson = new Gson();
                            ArrayList<RecommendGoods> array = gson.fromJson(result,
                                    new TypeToken<ArrayList<RecommendGoods>>() {
                                    }.getType());// 把Json转换为类对象列表。
                            // The section title shows only when the page has items; an empty or
                            // null page hides it.
                            if (array != null && array.size() > 0) {
                                recommendLayout.setVisibility(View.VISIBLE);
                            } else {
                                recommendLayout.setVisibility(View.INVISIBLE);

                            }
                            // Items are appended rather than replacing the list; the adapter is
                            // only cleared in onResume on logout.
                            adapter.addItems(array);
                            isOk = true;

                        }

                        if (!isOk) {
                            String msg = t.getString("RESULT_MSG");
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Shows the no-network notice and stops any running pull spinner.
                    showNoNetwork2();
                    completeRefresh();
                }
            }, url);
        }
    }

    /** 查询购物车数量 */
    private void loadShoppingCartCount() {
        // Logged out, the badge is hidden and the count stored by CartCountUtil is cleared, so
        // other screens don't show a stale count.
        LoginUserBean loginUser = getUserInfo();
        if (loginUser == null) {
            shoppingCarNumView.setVisibility(View.INVISIBLE);
            CartCountUtil.clearCartCount(getActivity());
        } else {
            String url = UrlConfig.shopCartCountUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("USER_ID", loginUser.getUSER_ID());
            params.put("LICENSE_KEY", loginUser.getLICENSE_KEY());

            VolleyHelper.cancelRequests(url);
            VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject t) {
                    SdkLog.logError(t.toString());
                    dismissProgressDialog();
                    try {
                        String code = t.getString("STATUS_CODE");

                        if ("1".equals(code)) {
                            String shopCartNumStr = t.getString("SHOPPING_CART");
                            // CartCountUtil stores the count and updates the badge. An empty value
                            // leaves the badge as it was, and a non-numeric one is caught below.
                            if (!TextUtils.isEmpty(shopCartNumStr)) {
                                int n = Integer.parseInt(shopCartNumStr);
                                CartCountUtil.saveCartCountAndShow(getActivity(), n, shoppingCarNumView);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Errors are ignored, so the badge keeps its previous state.
                @Override
                public void onError(VolleyError error) {

                }
            }, url);
        }
    }

    /** 查询会员信息 */
    private void loadVipInfo() {
        // Skipped when logged out; the user is looked up again for the params.
        if (getUserInfo() != null) {
            final String url = UrlConfig.memberInfoUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("USER_ID", getUserInfo().getUSER_ID());

            VolleyHelper.postJson(url, params, new ResponseCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject t) {
                    SdkLog.logError(t.toString());
                    boolean isOk = false;
                    try {
                        String code = t.getString("STATUS_CODE");
                        if ("1".equals(code)) {
                            isOk = true;
                            Gson gson = new Gson();
                            // The whole response object is parsed into CoinInfo, so member grade
                            // and sign status come from its top-level fields.
                            vipInfo = gson.fromJson(t.toString(), new TypeToken<CoinInfo>() {}.getType());

                            // Grades 1 to 5 choose the badge icon, and 4 and 5 share the bronze
                            // one. Any other grade leaves the icon unchanged.
                            if (vipInfo.getMemberGrade() == 1) {
                                memberView.setText("");
                                vipIcon.setImageResource(R.drawable.icon_vip_diamonds);
                            } else if (vipInfo.getMemberGrade() == 2) {
                                memberView.setText("");
                                vipIcon.setImageResource(R.drawable.icon_vip_gold_medal);
                            } else if (vipInfo.getMemberGrade() == 3) {
                                memberView.setText("");
                                vipIcon.setImageResource(R.drawable.icon_vip_silver_medal);
                            } else if (vipInfo.getMemberGrade() == 4) {
                                memberView.setText("");
                                vipIcon.setImageResource(R.drawable.icon_vip_bronze_medal);
                            } else if (vipInfo.getMemberGrade() == 5) {
                                memberView.setText("");
                                vipIcon.setImageResource(R.drawable.icon_vip_bronze_medal);
                            }

                            // 判断是否领过每日通币

                            if ("0".equals(vipInfo.getSignStatus())) {

                                // Sign status "0" means the daily coin is unclaimed, so a tap
                                // posts the claim. Any other status routes taps to the shared
                                // listener's already-claimed toast.
                                signView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        receiveDailyCoin();

                                    }
                                });
                            } else {
                                signView.setOnClickListener(clickListener);
                            }

                        }

                        // Any code other than "1" toasts the server's RESULT_MSG.
                        if (!isOk) {
                            String msg = t.getString("RESULT_MSG");
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Errors are ignored; the badge icon and sign listener keep their previous state.
                @Override
                public void onError(VolleyError error) {

                }
            }, url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header identity is refreshed first, then the network loads start; each one checks
        // login by itself.
        refreshUserInfo();
        // The cast fails if the host is not HomeMainActivity. The tab index decides in
        // loadOrderCounts whether the review reminder may pop.
        HomeMainActivity homeMainActivity = (HomeMainActivity) getActivity();
        int currentTabIndex = homeMainActivity.getCurrentTab();
        loadOrderCounts(currentTabIndex);
        loadShoppingCartCount();
        loadVipInfo();

        // Logged in: bump loadedPages and load pageNo (see loadMessages for which resumes actually
        // send). Logged out: reset paging, clear the list, hide the section and disable pulls, so
        // the next login starts again from page 1.
        if (getUserInfo() != null) {
            loadedPages++;
            this.loadMessages(pageNo);
        } else {
            loadedPages = 0;
            pageNo = 1;
            adapter.clear();
            recommendLayout.setVisibility(View.INVISIBLE);
            gridView.setMode(PullToRefreshBase.Mode.DISABLED);

        }

        // Started on every resume, matched by cancel in onPause.
        waveHelper.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        waveHelper.cancel();
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled by the URL tags they were sent with, so those callbacks
        // don't touch views after the fragment is gone.
        VolleyHelper.cancelRequests(lastRequestUrl);
        VolleyHelper.cancelRequests(UrlConfig.userOrderStatusUrl);
        VolleyHelper.cancelRequests(UrlConfig.shopCartCountUrl);
        VolleyHelper.cancelRequests(UrlConfig.browseHobbyUrl);

        super.onDestroy();
    }

    /**
     * 显示待评价对话框
     */
    public void showWaitEvaluateDialog(String waitNum) {
        // Not cancelable, so only the close button or the go-to-evaluate action dismisses it.
        // Shown through the child fragment manager, so getParentFragment inside the dialog returns
        // this fragment.
        WaitEvaluateDialog dialog = new WaitEvaluateDialog(waitNum);
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), "waitevaluatedialog");
    }

    /**
     * Pending-review reminder. It is a static nested class and keeps the count in its arguments,
     * so the framework can re-create it after a configuration change.
     */
    public static class WaitEvaluateDialog extends DialogFragment {
        private String message;

        /**
         * The no-argument constructor lets the framework re-instantiate the dialog; the message
         * then comes back from the saved arguments.
         */
        public WaitEvaluateDialog() {
        }

        /**
         * Stores the count in the arguments Bundle rather than a field, so it survives
         * re-creation.
         */
        public WaitEvaluateDialog(String message) {
            Bundle args = new Bundle();
            args.putString("message", message);
            setArguments(args);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Read in onCreate, before onCreateView uses it to build the text.
            message = getArguments().getString("message");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // No title bar and a transparent window background, so only the inflated layout's own
            // background shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.dialog_wait_evaluate, null);
            ImageButton dissBtn = (ImageButton) v.findViewById(R.id.diss_btn);
            TextView gotoEvaluate = (TextView) v.findViewById(R.id.tv_goto_evaluate);
            TextView waitEvaluateNumView = (TextView) v.findViewById(R.id.tv_wait_evaluate);

            dissBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getDialog().dismiss();

                }
            });

            // Opens the order list at type 4, the pending-review tab, on the parent fragment, then
            // closes the dialog.
            gotoEvaluate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((MyMessageFragment) getParentFragment()).openOrderPage(4);
                    getDialog().dismiss();

                }
            });
            String content = "" + message + "";
            HighlightTextUtil.buildHighlightedText(getActivity(), content, R.color.coffee_main_money, 0, false);

            // The count text gets the colour resource through HighlightTextUtil before being set
            // on the count view.
            waitEvaluateNumView.setText(HighlightTextUtil.buildHighlightedText(getActivity(), content, R.color.coffee_main_money, 0,
                    false));

            return v;
        }
    }

    /**
     * 显示签到结果对话框
     */
    private void showSignDialog(String message) {
        // Uses TongBiActivity's SignResultDialog, not the nested class below, and shows it through
        // this fragment's own fragment manager.
        TongBiActivity.SignResultDialog dialog = new TongBiActivity.SignResultDialog(message);
        dialog.setCancelable(true);
        dialog.show(getFragmentManager(), "dailog");
    }

    /**
     * 每日签到成功显示对话框
     * 
     */
    public static class SignResultDialog extends DialogFragment {
        private String message;

        /**
         * The message is kept only in a field; it is not put into the arguments.
         */
        public SignResultDialog(String message) {
            this.message = message;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.dialog_sign_sucess, null);
            ImageView closeView = (ImageView) v.findViewById(R.id.img_close);
            ImageView iconView = (ImageView) v.findViewById(R.id.img_icon);
            // Code "1" shows the exchange-success icon, "2" exchange-fail, and "3" sign-success;
            // any other code leaves the layout's default icon.
            if ("1".equals(message)) {
                iconView.setImageResource(R.drawable.icon_exchange_success);
            } else if ("2".equals(message)) {
                iconView.setImageResource(R.drawable.icon_exchange_fail);
            } else if ("3".equals(message)) {
                iconView.setImageResource(R.drawable.icon_sign_sucess);
            }
            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the dialog; because the caller makes it cancelable, back or an
                    // outside tap also dismiss it.
                    getDialog().dismiss();

                }
            });
            return v;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }
    }

}
