/*
 * A month-paged calendar for one company. It also shows a web page of rules from fsRuleUrl below
 * the calendar. Pages of an infinite ViewPager map to months counted from the milliseconds extra.
 * When a month is shown for the first time, its data is fetched from the schedule service and
 * stored in monthDataMap by year and month, and the pages are then rebuilt. Month fragments can
 * read that map and the base time through the public getters. When a date is chosen through
 * DateSelectListener, its year, month and day are returned as the result and the activity
 * finishes.
 */
package com.fenvarex.carnt.app.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.fragment.MonthFragmentFactory;
import com.fenvarex.carnt.app.maintain.infiniteviewpager.InfiniteViewPager;
import com.fenvarex.carnt.app.maintain.infiniteviewpager.InfinitePagerAdapter;
import com.fenvarex.carnt.app.maintain.model.DayInfo;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CalendarActivity extends BaseActivity implements
        MonthFragmentFactory.DateSelectListener {

    private ImageButton leftMonthBtn;
    private ImageButton rightMonthBtn;
    private TextView selectDateText;
    private InfiniteViewPager viewPager;
    /**
     * Number of real pages in the wrapped adapter; each page's fragment comes from
     * MonthFragmentFactory.newInstance with its index.
     */
    private int pageCount = 7;
    private FragmentPagerAdapter pagerAdapter;
    private InfinitePagerAdapter wrapperAdapter;
    private WebView webView;

    /**
     * Base time for the offset-zero page, from the launch intent; it is -1 when the extra is
     * absent.
     */
    private long milliseconds;
    private String compId;

    /**
     * Tag passed with every month data request.
     */
    private final String scheduleKey = "schedule_for_android_taga";
    /**
     * Keyed by the year followed directly by the month with no padding. Month 3 therefore adds a
     * single digit, and month 12 adds two.
     */
    private Map<String, DayInfo> monthDataMap = new HashMap<>();

    public Map<String, DayInfo> getMonthDataMap() {
        return monthDataMap;
    }

    public long getMilliseconds() {
        return milliseconds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        String url = UrlConfig.fsRuleUrl;
        compId = getIntent().getStringExtra("intent_extra_comp_id");
        milliseconds = getIntent().getLongExtra("intent_extra_milliseconds", -1);
        initTitleMenuLeft("低价日历", null);

        leftMonthBtn = (ImageButton) findViewById(R.id.left_month_btn);
        leftMonthBtn.setOnClickListener(prevClickListener);
        rightMonthBtn = (ImageButton) findViewById(R.id.right_month_btn);
        rightMonthBtn.setOnClickListener(nextClickListener);
        selectDateText = (TextView) findViewById(R.id.select_date_tv);
        // The infinite wrapper and the month fragments work from these real page indexes.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE，刷新时重建页面
                return -2;
            }

            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public Fragment getItem(int index) {
                return MonthFragmentFactory.newInstance(index);
            }
        };

        wrapperAdapter = new InfinitePagerAdapter(pagerAdapter);
        viewPager = (InfiniteViewPager) findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // The title shows the selected page's year and month.
                int[] dates = getDateByPage(index);
                selectDateText.setText(String.format(
                        CalendarActivity.this.getString(R.string.yy_mm_string), dates[0], dates[1]));
                // Built the same way as the keys stored in loadMonthData, so a month already
                // loaded is not requested again.
                String key = dates[0] + "" + dates[1];
                // A reply with no days for this month adds no key, so selecting the month again
                // sends another request.
                if (!monthDataMap.containsKey(key)) {
                    loadMonthData(compId, dates[0], dates[1]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        viewPager.setAdapter(wrapperAdapter);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");// 字符集
        webView.getSettings().setBuiltInZoomControls(false);// 设置放大缩小。
        webView.getSettings().setUseWideViewPort(false);
        WebSettings settings = webView.getSettings();
        //是否在webview内部缩放
        settings.setBuiltInZoomControls(false);
        //是否支持缩放
        settings.setSupportZoom(false);
        //自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(false);
        // The later setUseWideViewPort(false) overrides the earlier true, so the wide viewport
        // ends up off.
        settings.setLoadWithOverviewMode(false);
        //加载链接
        webView.loadUrl(url);
        //取消长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        //链接在当前webview内打开
        webView.setWebViewClient(new WebViewClient() {
            // Keeps followed links inside this WebView instead of opening another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Steps the pager back by one page; the next-button listener below steps it forward by
            // one.
            int currentItem = viewPager.getCurrentItemWithSuper();
            viewPager.setCurrentItemWithSuper(currentItem - 1);
        }
    };

    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            int currentItem = viewPager.getCurrentItemWithSuper();
            viewPager.setCurrentItemWithSuper(currentItem + 1);
        }
    };

    /**
     * Subtracts the pager's offset so the offset page shows the month of milliseconds, then adds
     * that many months and moves to the first day. Example: two pages past the offset from a
     * November base gives month 1 of the next year. The third element is always 1.
     */
    private int[] getDateByPage(int position) {
        int prevCount = viewPager.getOffsetAmount();
        int[] ymdArray = new int[3];
        position = position - prevCount;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliseconds);
        c.add(Calendar.MONTH, position);
        c.set(Calendar.DAY_OF_MONTH, 1);
        ymdArray[0] = c.get(Calendar.YEAR);
        ymdArray[1] = c.get(Calendar.MONTH) + 1;
        ymdArray[2] = c.get(Calendar.DAY_OF_MONTH);
        return ymdArray;
    }

    @Override
    public void returnSelectedDate(int[] ymd) {
        Intent data = getIntent();
        data.putExtra("YY_MM_DD_ARRAY", ymd);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * COMP_ID is taken from the field set in onCreate, not from the compId argument.
     */
    private void loadMonthData(String compId, final int year, int month) {
        showProgressDialog();
        String url = UrlConfig.androidScheduleUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("COMP_ID", this.compId);
        params.put("YEAR", year);
        params.put("MONTH", month);
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                dissProgressDialog();
                try {
                    // MONTH_DATA holds a JSON array as a string, which Gson turns into DayInfo
                    // objects. If the field is missing, the catch skips the adapter refresh.
                    String monthDataStr = jsonObject.getString("MONTH_DATA");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<DayInfo>>() {
                    }.getType();
                    List<DayInfo> monthDayInfos = gson.fromJson(monthDataStr, listType);
                    for (DayInfo dd : monthDayInfos) {
                        // A later DayInfo with the same year and month replaces an earlier one, so
                        // the map keeps one entry per month.
                        monthDataMap.put(dd.getYear() + "" + dd.getMonth(), dd);
                    }
                    // Because getItemPosition reports every page as changed, this rebuilds the
                    // visible month fragments with the new data.
                    wrapperAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                showNoNetwork();
            }
        }, scheduleKey);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CalendarActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CalendarActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the superclass tears down the activity.
        webView.destroy();
        super.onDestroy();
    }
}
