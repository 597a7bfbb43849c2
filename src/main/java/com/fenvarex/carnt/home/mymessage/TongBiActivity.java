/*
 * Shows the user's coin balance and consecutive sign-in days, a banner pager, and a list of
 * vouchers that can be exchanged for coins. The CoinInfo passed in the launching intent fills the
 * header first. A successful sign-in or exchange posts to the server and then calls
 * refreshVipInfo, which replaces that CoinInfo and rewrites the header. Banner clicks come back
 * from the pager fragment through getUrl and bannerTo and are routed to other screens. Leaving
 * through the title back button or the back key returns the latest CoinInfo to the caller with
 * RESULT_OK.
 */
package com.fenvarex.carnt.home.mymessage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffeenew.CoffeeChooseShopActivity;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.app.secondkill.SecondKillMainActivity;
import com.fenvarex.carnt.app.voucher.SaleWebActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.home.mymessage.adapter.VipVoucherAdapter;
import com.fenvarex.carnt.home.mymessage.bean.CashVolume;
import com.fenvarex.carnt.home.mymessage.bean.CoinInfo;
import com.fenvarex.carnt.home.service.region.BannerData;
import com.fenvarex.carnt.ui.FragmentViewPager;
import com.fenvarex.carnt.ui.CustomerListView;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarNavigator;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ToastUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements two callbacks: voucher rows report exchange clicks through onVoucherClick, and the
 * banner pager asks getUrl and bannerTo about each banner item.
 */
public class TongBiActivity extends BaseActivity implements VipVoucherAdapter.OnVoucherClickListener, FragmentViewPager.OnFragmentBonusListener {

    private ViewGroup fragmentContainer;
    private ScrollView scrollView;
    private CustomerListView listView;
    private ImageView signImage;

    /**
     * Starts as the parcelable from the launching intent and is replaced by refreshVipInfo after a
     * successful sign-in or exchange; whatever it holds at exit is what the caller receives.
     */
    private CoinInfo vipInfo;

    private TextView tbCountText;
    private TextView signDayText;

    private VipVoucherAdapter couponAdapter;
    private ArrayList<BannerData.BannerItem> bannerList;
    private CarNavigator serviceHelper;

    /**
     * Shared by two paths: it is installed at start when the sign status is not "0", and after a
     * successful signIn. Either way, later taps only show a toast and no further request is
     * posted.
     */
    private View.OnClickListener alreadySignedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TongBiActivity.this.showToastMsg("亲,今天已经领过了，明天再来吧。");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongbi_layout);
        // The title back button returns vipInfo with RESULT_OK exactly as onKeyDown does, so the
        // caller sees coin changes made on this screen.
        initTitleMenuLeft("我的通币", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("intent_extra_vipinfobean", vipInfo);
                setResult(RESULT_OK, intent);
                finish();

            }
        }, "明细", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TbDetailedActivity.class);
                ActivityUtil.startActivity(getActivity(), intent);
            }
        });
        // vipInfo is dereferenced right below without a check, so the launching intent must carry
        // this extra.
        vipInfo = getIntent().getParcelableExtra("intent_extra_vipinfobean");
        bannerList = MyApplication.getInstance().getTongbiadvertBeanArrayList();
        serviceHelper = new CarNavigator(this);
        fragmentContainer = (ViewGroup) findViewById(R.id.fragment_container);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        listView = (CustomerListView) findViewById(R.id.listView);
        signImage = (ImageView) findViewById(R.id.img_sign);
        tbCountText = (TextView) findViewById(R.id.tv_tb);
        signDayText = (TextView) findViewById(R.id.tv_sign_day);
        tbCountText.setText("我的通币 " + vipInfo.getCoinCount() + "个");
        // A null or empty sign-day string is shown as 0 days; refreshVipInfo applies the same
        // rule.
        if (TextUtils.isEmpty(vipInfo.getSignDays())) {
            signDayText.setText("已经连续签到：" + "0" + "天");
        } else {
            signDayText.setText("已经连续签到：" + vipInfo.getSignDays() + "天");
        }

        // The adapter starts with no data; loadCouponList fills it asynchronously through
        // addVouchers.
        couponAdapter = new VipVoucherAdapter(getActivity(), null);
        listView.setAdapter(couponAdapter);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        ViewGroup.LayoutParams fragmentParams = fragmentContainer.getLayoutParams();
        //按照比例显示fragment
        int fragmentHeight = (int) (display.getWidth() * 0.258);
        // The banner height is 25.8% of the screen width; for example, a 1080 px wide display
        // gives (int)(1080*0.258) = 278 px. The params are written back so the container has this
        // height before the fragment is attached.
        fragmentParams.height = fragmentHeight;
        fragmentContainer.setLayoutParams(fragmentParams);

        // replace, rather than add, leaves only one pager fragment in the container.
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.fragment_container, FragmentViewPager.newInstance(bannerList));
        fm.commit();
        // Only a sign status of exactly "0" enables the sign-in request; any other value,
        // including null, installs the already-signed toast.
        if ("0".equals(vipInfo.getSignStatus())) {
            signImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signIn();
                }
            });
        } else {
            signImage.setOnClickListener(alreadySignedListener);
        }
        loadCouponList();
    }

    /**
     * Posts user id, category and exchange id. STATUS_CODE "1" shows success dialog "1" and
     * refreshes the coin info. Any other status shows the server's RESULT_MSG and failure dialog
     * "2". A network error shows the no-network notice and dialog "2". A JSONException is only
     * printed, so no dialog appears in that case.
     */
    private void postExchange(String category, String exchangeId) {
        String url = UrlConfig.createExchangeOrderUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("USER_ID", getUserInfo().getUSER_ID());
        params.put("CATEGORY", category);
        params.put("EXCHANGE_ID", exchangeId);
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            boolean valid = false;
                            String status = response.getString("STATUS_CODE");
                            if ("1".equals(status)) { //兑换成功
                                valid = true;
                                showSignResultDialog("1");
                                refreshVipInfo();
                            }
                            // valid stays false for every status other than "1", so all of them
                            // take this error path.
                            if (!valid) {
                                String errorMsg = response.getString("RESULT_MSG");
                                showToastMsg(errorMsg);
                                showSignResultDialog("2");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        showNoNetwork();
                        showSignResultDialog("2");
                    }
                }
                , url);
    }

    /**
     * 获取充值卡
     */
    private void loadCouponList() {
        // CATEGORY is fixed to "2" and no user id is sent, so the list does not depend on the
        // user.
        String url = UrlConfig.exchangeProUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("CATEGORY", "2");
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            boolean valid = false;
                            String status = response.getString("STATUS_CODE");
                            if ("1".equals(status)) {
                                valid = true;
                                // CASHVOLUME is read as a string and parsed by Gson into a
                                // CashVolume list. The new items are appended to the adapter, and
                                // the outer ScrollView is then returned to the top.
                                String exchangeProListJson = response.getString("CASHVOLUME");
                                Gson gson = new Gson();
                                ArrayList<CashVolume> exchangeList = gson.fromJson(exchangeProListJson, new TypeToken<ArrayList<CashVolume>>() {
                                }.getType());
                                couponAdapter.addVouchers(exchangeList);
                                scrollView.smoothScrollTo(0, 0);
                            } else if ("16".equals(status)) {
                                // Status "16" ends the screen: it shows the notice, opens login
                                // and finishes, and the return skips the RESULT_MSG toast below.
                                showLoginKeyRunOutMsg();
                                move2Login();
                                finish();
                                return;
                            }
                            if (!valid) {
                                String errorMsg = response.getString("RESULT_MSG");
                                showToastMsg(errorMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        showNoNetwork();
                    }
                }
                , url);
    }

    /**
     * Posts the user id to the sign endpoint. On "1" it shows dialog "3", swaps in
     * alreadySignedListener so further taps post nothing, and refreshes the coin info.
     */
    private void signIn() {
        String url = UrlConfig.memberSignUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("USER_ID", getUserInfo().getUSER_ID());
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            boolean valid = false;
                            String status = response.getString("STATUS_CODE");
                            if ("1".equals(status)) {
                                valid = true;
                                showSignResultDialog("3");
                                signImage.setOnClickListener(alreadySignedListener);
                                refreshVipInfo();
                            } else if ("2".equals(status)) { //通币每天只能领一个哦
                                // valid is still false after this branch, so status "2" shows this
                                // fixed toast and then the server's RESULT_MSG toast as well.
                                showToastMsg("亲,通币每天只能领一个哦.");
                            } else if ("15".equals(status)) {
                            } else if ("0".equals(status)) {

                            }
                            if (!valid) {
                                String errorMsg = response.getString("RESULT_MSG");
                                showToastMsg(errorMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        showNoNetwork();
                    }
                }
                , url);
    }


    /**
     * Runs only when user info is present. The whole response object is deserialized into a new
     * CoinInfo that replaces vipInfo, and both header texts are rewritten. Network errors are
     * ignored, which leaves the previous values on screen.
     */
    private void refreshVipInfo() {
        if (getUserInfo() != null) {
            String url = UrlConfig.memberInfoUrl;
            Map<String, Object> params = new HashMap<>();
            params.put("USER_ID", getUserInfo().getUSER_ID());
            VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject response) {
                            SdkLog.logError(response.toString());
                            try {
                                boolean valid = false;
                                String status = response.getString("STATUS_CODE");
                                if ("1".equals(status)) {
                                    valid = true;
                                    Gson gson = new Gson();
                                    // The CoinInfo fields are read from the top level of the
                                    // response, not from a nested object.
                                    vipInfo = gson.fromJson(response.toString(), new TypeToken<CoinInfo>() {
                                    }.getType());
                                    tbCountText.setText("我的通币 " + vipInfo.getCoinCount() + "个");
                                    if (TextUtils.isEmpty(vipInfo.getSignDays())) {
                                        signDayText.setText("已经连续签到：" + "0" + "天");
                                    } else {
                                        signDayText.setText("已经连续签到：" + vipInfo.getSignDays() + "天");
                                    }
                                }

                                if (!valid) {
                                    String errorMsg = response.getString("RESULT_MSG");
                                    showToastMsg(errorMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                        }
                    }
                    , url);
        }
    }

    /**
     * The pager passes items as Object; both callbacks cast them to BannerItem, so only BannerItem
     * instances may be passed.
     */
    @Override
    public String getUrl(Object object) {
        return resolveBannerUrl((BannerData.BannerItem) object);
    }

    @Override
    public void bannerTo(Object object) {
        handleBannerClick((BannerData.BannerItem) object);
    }

    public String resolveBannerUrl(BannerData.BannerItem bannerItem) {
        return bannerItem.getUrl();
    }

    /**
     * Routes a banner by its type. An empty type shows the item's message. Known types open the
     * matching screen or CarNavigator action, and an unknown non-empty type does nothing.
     */
    public void handleBannerClick(BannerData.BannerItem bannerItem) {
        if (!TextUtils.isEmpty(bannerItem.getType())) {
            if ("seckill".equals(bannerItem.getType())) {// 秒杀
                Intent intent = new Intent(getActivity(), SecondKillMainActivity.class);
                getActivity().startActivity(intent);
            } else if ("shop4s".equals(bannerItem.getType())) {// 跳转到对应4s店
                Intent intent = new Intent(getActivity(), MyFoursNewMainActivity.class);
                intent.putExtra("comp_id", bannerItem.getCompId());
                intent.putExtra("CITY", "深圳");
                intent.putExtra("isServiceFrag", true);
                // firstClass is parsed with Integer.parseInt, which throws NumberFormatException
                // if the value is null or not numeric.
                intent.putExtra("firstClass", Integer.parseInt(bannerItem.getFirstClass()));
                getActivity().startActivity(intent);
            } else if ("servDetail".equals(bannerItem.getType())) {// 商品
                // The first character of the id selects the branch. Both "P" and "S" open the same
                // goods detail screen with the id from index 2 on; for example, "P_123" gives
                // SERV_ID "123". Ids with any other first character open nothing.
                if (bannerItem.getId().substring(0, 1).equals("P")) {
                    Intent intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
                    intent.putExtra("SERV_ID", bannerItem.getId().substring(2,
                            bannerItem.getId().length()));
                    getActivity().startActivity(intent);
                } else if (bannerItem.getId().substring(0, 1).equals("S")) {
                    Intent intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
                    intent.putExtra("SERV_ID", bannerItem.getId().substring(2,
                            bannerItem.getId().length()));
                    getActivity().startActivity(intent);
                }
            } else if ("info".equals(bannerItem.getType())) { // 资讯
                // The "info" and "act" types also drop the first two characters of the id before
                // passing it on.
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                intent.putExtra("art_id", bannerItem.getId().substring(2,
                        bannerItem.getId().length()));
                getActivity().startActivity(intent);
            } else if ("act".equals(bannerItem.getType())) { // 活动
                Intent intent = new Intent(getActivity(), SaleWebActivity.class);
                intent.putExtra("act_id", bannerItem.getId().substring(2,
                        bannerItem.getId().length()));
                getActivity().startActivity(intent);
            } else if ("maintain".equals(bannerItem.getType())) { //保养
                // These three types are delegated to CarNavigator, whose results come back through
                // onActivityResult.
                serviceHelper.dispatchAction(CarNavigator.ActionType.MAINTAIN);
            } else if ("spray".equals(bannerItem.getType())) { //喷漆
                serviceHelper.dispatchAction(CarNavigator.ActionType.BANPENG);
            } else if ("illegal".equals(bannerItem.getType())) { //违章
                serviceHelper.dispatchAction(CarNavigator.ActionType.WEIZHANG);
            } else if ("4scafe".equals(bannerItem.getType())) { //4s店咖啡
                Intent intent = new Intent(getActivity(), CoffeeChooseShopActivity.class);
                ActivityUtil.startActivity(getActivity(), intent);
            } else if ("carShop".equals(bannerItem.getType())) {// 车行
                // Opens the home screen with extra_tab 2 through a plain startActivity, not
                // ActivityUtil.
                Intent intent = new Intent(this, HomeMainActivity.class);
                intent.putExtra("extra_tab", 2);
                startActivity(intent);
            }
        } else
            ToastUtil.showToast(getActivity(), bannerItem.getMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded to CarNavigator; cancelled results are dropped.
        if (resultCode == RESULT_OK) {
            serviceHelper.handleResult(requestCode, data);
        }
    }

    //显示签到与兑换结果
    private void showSignResultDialog(String result) {
        // The result code goes into the fragment arguments through the constructor; the dialog is
        // shown under a fixed tag.
        SignResultDialog dialog = new SignResultDialog(result);
        dialog.setCancelable(true);
        dialog.show(getSupportFragmentManager(), "dailog");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, returns vipInfo and finishes. Other
        // keys, and repeats of back, return false without calling super.onKeyDown.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("intent_extra_vipinfobean", vipInfo);
            setResult(RESULT_OK, intent);
            finish();
            result = true;
        }
        return result;
    }

    /**
     * Result popup for sign-in and exchange. The code passed to the constructor is kept in the
     * arguments, so a recreated dialog shows the same result.
     */
    public static class SignResultDialog extends DialogFragment {

        /**
         * Holds "1" (exchange success), "2" (exchange failure) or "3" (sign-in success); any other
         * value leaves the icon as the layout defines it.
         */
        private String message;

        /**
         * The framework uses this no-argument constructor when it recreates the fragment; message
         * is then restored from the saved arguments.
         */
        public SignResultDialog() {
        }

        public SignResultDialog(String msg) {
            Bundle args = new Bundle();
            args.putString("message", msg);
            setArguments(args);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            message = getArguments().getString("message");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Removes the title and makes the window background transparent, so only the inflated
            // layout is visible.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with a null parent, so the root's layout params come from the dialog
            // window, not from container.
            View view = inflater.inflate(R.layout.dialog_sign_sucess, null);
            ImageView close = (ImageView) view.findViewById(R.id.img_close);
            ImageView icon = (ImageView) view.findViewById(R.id.img_icon);
            if ("1".equals(message)) {// 兑换结果
                icon.setImageResource(R.drawable.icon_exchange_success);
            } else if ("2".equals(message)) {
                icon.setImageResource(R.drawable.icon_exchange_fail);
            } else if ("3".equals(message)) {// 签到结果
                icon.setImageResource(R.drawable.icon_sign_sucess);
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close icon is the only dismiss control in the layout;
                    // setCancelable(true) also allows back and outside taps.
                    SignResultDialog.this.getDialog().dismiss();
                }
            });
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onVoucherClick(String category, String exchangeId) {
        // Every voucher click goes straight to postExchange; there is no confirmation step.
        postExchange(category, exchangeId);
    }
}
