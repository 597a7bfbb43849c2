/*
 * Shows the user's point balance and two paged record lists, with a ViewPager and two tab labels
 * to switch between them. Each page is an IntegralListFragment, and its position picks the request
 * category in loadPage. A page is fetched when it is selected and has no items, and every
 * successful fetch also refreshes the balance text. The exchange entry starts
 * IntegralExchangeActivity with that balance under request code 101; a RESULT_OK return clears the
 * second page and reloads it.
 */
package com.fenvarex.carnt.app.voucher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.voucher.bean.IntegralRecord;
import com.fenvarex.carnt.app.voucher.fragment.IntegralListFragment;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.FragmentListAdapter;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 积分
 */
public class IntegralMainActivity extends BaseActivity {
    private ViewPager viewPager;
    /**
     * The index matches the pager position: tv_tab1 is 0 and tv_tab2 is 1.
     */
    private TextView[] tabViews = new TextView[2];
    /**
     * Index 0 is the background of the selected tab, index 1 that of the other tab.
     */
    private int[] tabColors = new int[]{Color.WHITE, Color.parseColor("#d9d9d9")};
    private TextView scoreView;
    private List<IntegralListFragment> pages;
    private String className = IntegralMainActivity.class.getName();
    /**
     * Category sent by loadPage, indexed by pager position: position 0 sends "1" and position 1
     * sends "2".
     */
    private String[] categories = new String[]{"1", "2"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_main);
        initTitleMenuLeft("我的积分", null, "规则", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened without a ruleType extra, so IntegralRuleActivity falls back to type 0
                // and shows the points rules.
                Intent intent = new Intent(getActivity(), IntegralRuleActivity.class);
                ActivityUtil.startActivity(getActivity(), intent);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabViews[0] = (TextView) findViewById(R.id.tv_tab1);
        tabViews[1] = (TextView) findViewById(R.id.tv_tab2);

        scoreView = (TextView) findViewById(R.id.tv_current_scode);
        pages = new ArrayList<>(2);
        pages.add(IntegralListFragment.newInstance(0));
        pages.add(IntegralListFragment.newInstance(1));

        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        // With a limit of 2, both pages stay alive, so their records survive tab switches and
        // hasItems decides whether to fetch again.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(new AbsPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Recolors every tab, so only the one at position shows the selected color.
                for (int i = 0; i < tabViews.length; i++) {
                    if (i == position) {
                        tabViews[i].setBackgroundColor(tabColors[0]);
                    } else {
                        tabViews[i].setBackgroundColor(tabColors[1]);
                    }
                }
                IntegralListFragment page = pages.get(position);
                // Only an empty page triggers a request; a page already filled is shown as it is.
                if (!page.hasItems()) {
                    showProgressDialog();
                    loadPage(position);
                }
            }
        });
        tabViews[0].setOnClickListener(tabClickListener);
        tabViews[1].setOnClickListener(tabClickListener);


        findViewById(R.id.layout_integral_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance text stays empty until a load succeeds, so the exchange screen
                // cannot open before the balance is known. That screen receives the text as the
                // score extra and parses it as an integer.
                if (!TextUtils.isEmpty(scoreView.getText())) {
                    Intent intent = new Intent(getActivity(), IntegralExchangeActivity.class);
                    intent.putExtra("score", scoreView.getText().toString());
                    ActivityUtil.startActivityForResult(getActivity(), intent, 101);
                }
            }
        });

        showProgressDialog();
        loadPage(0);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stays -1 for unknown ids, but only the two tab views use this listener, so one of
            // the cases always sets it.
            int position = -1;
            switch (view.getId()) {
                case R.id.tv_tab1:
                    position = 0;
                    break;
                case R.id.tv_tab2:
                    position = 1;
                    break;
                default:
                    break;
            }
            // Clicking the current tab changes nothing; otherwise setCurrentItem fires
            // onPageSelected, which recolors the tabs and loads the page if needed.
            if (viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position);
            }
        }
    };

    /**
     * Takes a pager position of 0 or 1, which indexes both pages and categories. Callers show the
     * progress dialog first; both the missing-login path and a successful response dismiss it.
     */
    public void loadPage(int position) {
        LoginUserBean userBean = getUserInfo();
        if (userBean == null) {
            dissProgressDialog();
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
        } else {
            String url = UrlConfig.integralRecordUrl;
            // Captured so the response goes to the page that asked for it, even if the user
            // switches tabs in the meantime.
            final IntegralListFragment fragment = pages.get(position);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("USER_ID", userBean.getUSER_ID());
            params.put("LICENSE_KEY", userBean.getLICENSE_KEY());
            params.put("CATEGORY", categories[position]);
            // The page number comes from the fragment, so each list keeps its own paging.
            params.put("PAGE_NO", fragment.getPage());
            VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    SdkLog.logError(result.toString());
                    dissProgressDialog();
                    try {
                        boolean ret = false;
                        String code = result.getString("STATUS_CODE");
                        if ("1".equals(code)) {
                            String content = result.getString("RESULT_DATA");
                            // Every successful load replaces the shown balance, so it stays
                            // current after an exchange.
                            String score = result.getString("USER_INTEGRAL");
                            scoreView.setText(score);
                            Gson gson = new Gson();

                            List<IntegralRecord> items = gson.fromJson(content, new TypeToken<List<IntegralRecord>>() {
                            }.getType());
                            fragment.setRecords(items);
                            ret = true;
                        } else if ("16".equals(code)) {
                            showLoginKeyRunOutMsg();
                            move2Login();
                            finish();
                            return;
                        }

                        if (!ret) {
                            String msg = result.getString("RESULT_MSG");
                            showToastMsg(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showNoNetwork();
                }
            }, className);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 101 is the request code used to start the exchange screen. A successful exchange
            // affects the second list, so that list is reset.
            if (requestCode == 101) {
                IntegralListFragment page;
                page = pages.get(1);
                page.resetList();
                // If page 1 is already shown, setCurrentItem would not fire onPageSelected, so the
                // load starts here. Otherwise switching pages fires it, and it loads the page if
                // hasItems reports none.
                if (viewPager.getCurrentItem() == 1) {
                    if (!page.hasItems()) {
                        showProgressDialog();
                        loadPage(1);
                    }
                } else {
                    viewPager.setCurrentItem(1);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IntegralMainActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IntegralMainActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending loadPage requests, all of which are tagged with className.
        VolleyHelper.cancelRequests(className);
    }
}
