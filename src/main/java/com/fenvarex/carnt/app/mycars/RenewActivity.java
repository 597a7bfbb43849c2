/*
 * Hosts two pager tabs for one car, a package list and a renewal-record list, both built from the
 * CarInfoBean passed in the Intent. An indicator view half the screen wide slides between the tabs
 * when the page changes. Tapping a tab label switches the page. Records are fetched from the
 * server the first time the record tab is shown while its fragment holds none. A RESULT_OK for
 * request code 102 is passed on and closes this screen.
 */
package com.fenvarex.carnt.app.mycars;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.mycars.model.RenewItem;
import com.fenvarex.carnt.app.mycars.ui.RenewPackageFragment;
import com.fenvarex.carnt.app.mycars.ui.RenewRecordFragment;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.FragmentListAdapter;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RenewActivity extends BaseActivity {
    private TextView tab1View;
    private TextView tab2View;
    private View tabIndicatorView;
    private ViewPager viewPager;
    private RenewPackageFragment firstFragment;
    private RenewRecordFragment secondFragment;
    /**
     * Page index before the latest change. The page listener compares it with the new position to
     * pick the slide direction.
     */
    private int currentTab = 0;
    /**
     * Half the screen width in pixels, which is how far the indicator slides between tabs.
     */
    private int indicatorOffset;
    private CarInfoBean carsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew);
        initTitleMenuLeft("我要续费", null);
        // Must be non-null, because both fragments and loadRecords read it.
        carsBean = getIntent().getParcelableExtra("carsbean");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tab1View = (TextView) findViewById(R.id.tv_tab1);
        tab2View = (TextView) findViewById(R.id.tv_tab2);
        tab1View.setSelected(true);

        initTabIndicator();
        initViewPager();
        tab1View.setOnClickListener(tabClickListener);
        tab2View.setOnClickListener(tabClickListener);
    }

    private void initTabIndicator() {
        tabIndicatorView = findViewById(R.id.view_tab);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // On a 1080-pixel-wide screen the offset is 540. The indicator is 540 pixels minus 20 dp
        // wide, with 10 dp margins on each side, so it sits centred under the first tab.
        indicatorOffset = displayMetrics.widthPixels / 2;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabIndicatorView.getLayoutParams();
        lp.width = indicatorOffset - DensityUtil.dip2px(getActivity(), 20);
        lp.leftMargin = DensityUtil.dip2px(getActivity(), 10);
        lp.rightMargin = DensityUtil.dip2px(getActivity(), 10);

    }

    private void initViewPager() {
        //套餐
        firstFragment = RenewPackageFragment.newInstance(carsBean);
        //续费记录
        secondFragment = RenewRecordFragment.newInstance(carsBean);

        List<Fragment> tabList = new ArrayList<>(2);
        tabList.add(firstFragment);
        tabList.add(secondFragment);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With only two pages, this limit keeps both fragments alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(getSupportFragmentManager(), tabList);
        viewPager.setAdapter(fragmentListAdapter);
        viewPager.setOnPageChangeListener(new AbsPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The indicator never moves in layout. Each animation runs between 0 and
                // indicatorOffset relative to its starting place, and fillAfter keeps it drawn at
                // the end point.
                Animation animation = null;
                switch (position) {
                    case 0:
                        if (currentTab == 1) {
                            animation = new TranslateAnimation(indicatorOffset, 0, 0, 0);
                        }
                        break;
                    case 1:
                        if (currentTab == 0) {
                            animation = new TranslateAnimation(0, indicatorOffset, 0, 0);
                        }
                        break;
                    default:
                        break;
                }
                // Updated before the checks below, so from here on currentTab is the new page.
                currentTab = position;
                if (null != animation) {
                    animation.setFillAfter(true);
                    animation.setDuration(200);
                    tabIndicatorView.startAnimation(animation);
                    // Tab selected states are updated only when an animation was created, which
                    // happens whenever the page moves from one tab to the other.
                    if (currentTab == 0) {
                        tab1View.setSelected(true);
                        tab2View.setSelected(false);
                    } else {
                        tab1View.setSelected(false);
                        tab2View.setSelected(true);
                        // Records load lazily, once the record tab is shown and its fragment holds
                        // none.
                        if (!secondFragment.hasRecords()) {
                            showProgressDialog();
                            loadRecords();
                        }
                    }
                }
            }
        });
    }

    //续费记录
    public void loadRecords() {
        String api = UrlConfig.paymentRecordsUrl;
        final LoginUserBean user = getUserInfo();
        // Without a user the dialog opened by the caller is closed, and the user is sent to login.
        if (null == user) {
            dissProgressDialog();
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("USER_ID", user.getUSER_ID());
            params.put("LICENSE_KEY", user.getLICENSE_KEY());
            params.put("CAR_INFO_ID", carsBean.getCarId());
            params.put("PAGE_NO", secondFragment.getPageIndex());

            VolleyHelper.postJson(api, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    SdkLog.logError(response.toString());
                    secondFragment.stopRefreshing();
                    dissProgressDialog();
                    try {
                        String status = response.getString("STATUS_CODE");
                        int showToast = 0;
                        if ("1".equals(status)) {
                            showToast = 1;
                            // RESULT_DATA holds a JSON array string that Gson turns into RenewItem
                            // objects. RECORD_NUM is passed on as a string.
                            String data = response.getString("RESULT_DATA");
                            String totalCount = response.getString("RECORD_NUM");
                            Gson gson = new Gson();
                            List<RenewItem> listData = gson.fromJson(data, new TypeToken<List<RenewItem>>() {
                            }.getType());
                            secondFragment.showRecords(listData);
                            secondFragment.setRenewCount(totalCount);
                        } else if ("16".equals(status)) {
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }
                        if (showToast == 0) {
                            String msg = response.getString("RESULT_MSG");
                            showToastMsg(msg);
                        }
                    } catch (Exception e) {
                        // A missing key or unparsable data is only printed, and the fragment keeps
                        // what it had.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showNoNetwork();
                    secondFragment.stopRefreshing();
                }
            }, api);

        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the tab already shown does nothing. Otherwise the page change triggers
            // onPageSelected, which does the animation and any loading.
            if (v.equals(tab1View)) {
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
            } else {
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only request code 102 with RESULT_OK is handled. It passes RESULT_OK up and closes
            // this screen.
            if (requestCode == 102) {
                getActivity().setResult(RESULT_OK);
                getActivity().finish();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RenewActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RenewActivity");
        MobclickAgent.onPause(this);
    }

}
