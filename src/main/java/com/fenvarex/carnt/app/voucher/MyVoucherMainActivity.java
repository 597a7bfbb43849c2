/*
 * Shows a sales page at pager position 0 and the user's voucher list at position 1, with an
 * indicator image that slides under the selected tab. A tab click goes through tabClickListener to
 * setCurrentItem. The page-change listener then recolors the tabs, shows or hides the right title
 * button, starts loads and animates the indicator, using currentPage (the position being left) to
 * pick the slide direction. The voucher page needs a logged-in user: without one a login dialog is
 * shown and the list is hidden, and onRestart reloads it once a user exists and the list is still
 * hidden. loadVouchers posts under tag, which onDestroy cancels.
 */
package com.fenvarex.carnt.app.voucher;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.voucher.fragment.MyVoucherListFragment;
import com.fenvarex.carnt.app.washcar.bean.CashVoucher;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.FragmentListAdapter;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.home.tabs.OnSaleFragment;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 促销/我的代金券
 */
public class MyVoucherMainActivity extends BaseActivity {

    /**
     * Volley request tag; requests posted with it are cancelled in onDestroy.
     */
    private String tag = MyVoucherMainActivity.class.getName();
    private TextView onSaleTab, voucherTab;
    private ImageView topOneView;
    /**
     * Half the display width in pixels, set by adjustTopViewWidth; it is the distance the
     * indicator travels between the two tabs.
     */
    private int halfScreenWidth;
    private ViewPager viewPager;
    /**
     * Index order matters: position 0 is cast to OnSaleFragment and position 1 to
     * MyVoucherListFragment throughout this class.
     */
    private List<Fragment> fragments;
    /**
     * Position selected before the current change, starting at 0 to match the pager's first page;
     * onPageSelected reads it to choose the slide direction.
     */
    private int currentPage;
    private String city;
    private int[] greenBorderIds = new int[]{R.drawable.view_voucher_green_round_left_border,
            R.drawable.view_voucher_green_round_right_border};
    private int[] whiteBorderIds = new int[]{R.drawable.view_voucher_white_round_left_border,
            R.drawable.view_voucher_white_round_right_border};
    private int[] textColors = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_voucher_main);

        textColors[0] = getResources().getColor(R.color.white);
        textColors[1] = getResources().getColor(R.color.text_select_color);
        //左边返回,右边没有
        initTitleMenuLeft("", new View.OnClickListener() {
            public void onClick(View v) {
                // The back action finishes this activity only when HomeMainActivity.isRunning is
                // true; otherwise the click does nothing here.
                if (HomeMainActivity.isRunning) {
                    ActivityUtil.finishActivity(getActivity());
                }
            }
        }, "", new View.OnClickListener() {
            public void onClick(View v) {
                // The right title action opens IntegralRuleActivity; it starts hidden and is made
                // visible only while the voucher page is selected.
                IntegralRuleActivity.start(getActivity(),1);
            }
        });
        final TextView titleRight = (TextView) findViewById(R.id.tv_title_right);
        // Hidden at start because page 0 is shown first; onPageSelected toggles it afterwards.
        titleRight.setVisibility(View.INVISIBLE);

        //城市
        city = getIntent().getStringExtra("city");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        onSaleTab = (TextView) findViewById(R.id.tv_onsale);
        voucherTab = (TextView) findViewById(R.id.tv_voucher);

        onSaleTab.setOnClickListener(tabClickListener);
        voucherTab.setOnClickListener(tabClickListener);

        topOneView = (ImageView) findViewById(R.id.view_top_one);

        fragments = new ArrayList<Fragment>(2);
        fragments.add(OnSaleFragment.newInstance());
        fragments.add(MyVoucherListFragment.newInstance(1));

        // Must run before any page change, since the slide animations read halfScreenWidth.
        adjustTopViewWidth();

        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Keeping every page alive preserves each fragment's loaded data across switches, so the
        // hasData and hasItems checks below can skip reloading.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(new AbsPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                Animation animation = null;
                switch (position) {
                    case 0:
                        onSaleTab.setTextColor(Color.parseColor(""));
                        voucherTab.setTextColor(getResources().getColor(R.color.text_nomal_color));
                        //顶部左右切换
                        OnSaleFragment onSaleFragment = (OnSaleFragment) fragments.get(position);
                        //是否有数据
                        if (!onSaleFragment.hasData()) {
                            // The progress dialog is shown before the sales load starts.
                            showProgressDialog();
                            onSaleFragment.loadSales("", "", city);
                        }
                        // Slides left only when arriving from page 1; reselecting the same page
                        // leaves animation null, so the indicator does not move. With a 1080 px
                        // display it moves from 540 to 0.
                        if (currentPage == 1)
                            animation = new TranslateAnimation(halfScreenWidth, 0, 0, 0);
                        //隐藏了积分规则
                        titleRight.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        onSaleTab.setTextColor(getResources().getColor(R.color.text_nomal_color));
                        voucherTab.setTextColor(Color.parseColor(""));
                        MyVoucherListFragment voucherFragment = (MyVoucherListFragment) fragments.get(position);
                        //顶部左右切换 往右切换
                        if (currentPage == 0)
                            animation = new TranslateAnimation(0, halfScreenWidth, 0, 0);
                        //显示了积分规则
                        titleRight.setVisibility(View.VISIBLE);

                        if (getUserInfo() == null) {//进入登录 回掉中判断
                            // The pager has already switched, so the list is hidden behind the
                            // login dialog; onRestart shows and loads it after a successful login.
                            CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
                            //隐藏
                            voucherFragment.setListVisibility(View.INVISIBLE);
                        } else {
                            //没有代金券或者 有代金券了 切换到第2页 重新加载我的代金券
                            if (!voucherFragment.hasItems()) {
                                //显示
                                voucherFragment.setListVisibility(View.VISIBLE);
                                // Loads only when the fragment holds no items, so returning to a
                                // filled list makes no request.
                                loadVouchers();
                            }
                        }
                        break;
                }
                // Updated after the switch so the checks above compare against the previous page.
                currentPage = position;
                if (animation != null) {
                    // setFillAfter keeps the indicator at its end position; without it the image
                    // would snap back to its layout position when the 200 ms animation ends.
                    animation.setFillAfter(true);
                    animation.setDuration(200);
                    topOneView.startAnimation(animation);
                }
            }
        });

        // ViewPager does not call onPageSelected for the initial page, so the first sales load is
        // started here.
        OnSaleFragment onSaleFirst = (OnSaleFragment) fragments.get(0);
        if (!onSaleFirst.hasData()) {
            showProgressDialog();
            onSaleFirst.loadSales("", "", city);
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Defaults to the sales page; any view other than tv_voucher selects index 0.
            int index = 0;
            switch (v.getId()) {
                case R.id.tv_voucher:
                    if (getUserInfo() == null) {//进入登录 回掉中判断, 不切换页面
                        // Without a user the break exits before the default branch, so the pager
                        // stays where it is and only the login dialog appears.
                        CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
                        break;
                    }
                    // Falls through into the shared default branch with index 1.
                    index = 1;
                    // falls through
                default:
                    //没有选择Tab
                    if (index != viewPager.getCurrentItem())
                        viewPager.setCurrentItem(index);
                    break;
            }
        }
    };

    @SuppressWarnings("serial")
    public void loadVouchers() {
        // Used without a null check; every caller in this class reaches it only after
        // getUserInfo() returned a user.
        LoginUserBean user = getUserInfo();
        final MyVoucherListFragment listFragment = (MyVoucherListFragment) fragments
                .get(1);
        String url = UrlConfig.myCashVolListUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USER_ID", user.getUSER_ID());
        params.put("LICENSE_KEY", user.getLICENSE_KEY());
        params.put("TYPE", "1");
        // The page number comes from the fragment, which owns the paging state.
        params.put("PAGE_NO", listFragment.getPage());
        params.put("PAGE_SIZE", 10);
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject json) {
                SdkLog.logError(json.toString());
                // Refresh is stopped before parsing, so it ends even when parsing throws.
                listFragment.stopRefresh();
                try {
                    boolean isOk = false;
                    String code = json.getString("STATUS_CODE");
                    // Status 1 parses RESULT_DATA as a JSON array of CashVoucher and passes it to
                    // the fragment.
                    if ("1".equals(code)) {
                        isOk = true;
                        String resultData = json.getString("RESULT_DATA");
                        List<CashVoucher> vouchers = new Gson().fromJson(resultData,
                                new TypeToken<List<CashVoucher>>() {
                                }.getType());
                        //将消息设置到Fragment的适配器
                        listFragment.setRecords(vouchers);
                    } else if ("16".equals(code)) {//秘钥过期
                        // An expired key shows a message, opens login and closes this activity;
                        // the return skips the RESULT_MSG toast below.
                        showLoginKeyRunOutMsg();
                        move2Login();
                        finish();
                        return;
                    }
                    // Any status other than 1 or 16 shows the server's RESULT_MSG.
                    if (!isOk) {
                        String resultMsg = json.getString("RESULT_MSG");
                        showToastMsg(resultMsg);
                    }
                } catch (Exception e) {
                    // A missing key or malformed data lands here and is only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
                listFragment.stopRefresh();
            }
        }, tag);
    }

    /**
     * Sizes the indicator to half the screen less 35 dp on each side. Example: widthPixels 1080
     * gives halfScreenWidth 540; if dip2px returns 210 for 70 dp and 105 for 35 dp, the width is
     * 330 px with 105 px margins.
     */
    private void adjustTopViewWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //屏幕宽度的一半
        halfScreenWidth = dm.widthPixels / 2;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topOneView.getLayoutParams();
        //按钮单边为35 所以两边间隔70 就是真实宽度
        params.width = halfScreenWidth - DensityUtil.dip2px(getActivity(), 70);
        params.leftMargin = DensityUtil.dip2px(getActivity(), 35);
        params.rightMargin = DensityUtil.dip2px(getActivity(), 35);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests posted under tag, so their callbacks do not reach this finished
        // activity.
        VolleyHelper.cancelRequests(tag);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //列表被隐藏时重新加载数据
        if (getUserInfo() != null) {
            MyVoucherListFragment voucherFragment = (MyVoucherListFragment) fragments.get(1);
            if (voucherFragment.getListVisibility() == View.INVISIBLE) {
                voucherFragment.setListVisibility(View.VISIBLE);
                loadVouchers();
            }
        }
    }
    public void onResume() {
        super.onResume();
        // Analytics calls are paired: onPageStart and onResume here, onPageEnd and onPause in
        // onPause.
        MobclickAgent.onPageStart("MyVoucherMainActivity");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyVoucherMainActivity");
        MobclickAgent.onPause(this);
    }
}
