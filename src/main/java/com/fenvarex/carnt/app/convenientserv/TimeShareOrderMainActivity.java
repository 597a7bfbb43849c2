/*
 * Builds a horizontal strip of 15 day cells, highlights one selected cell, and lets left and right
 * arrow buttons move the selection and scroll the strip. The index of the selected cell lives in
 * currentIndex. That field is shared by each cell's click listener, the arrow handlers and
 * scrollToCurrent. Each cell's tag stores its position as a string, and the click listener parses
 * it back to find which cell was tapped. onResume and onPause report the page to MobclickAgent.
 */
package com.fenvarex.carnt.app.convenientserv;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.convenientserv.adapter.TimeShareOrderAdapter;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.DateUtils;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeShareOrderMainActivity extends BaseActivity{


    /**
     * 日历容器
     */
    private LinearLayout dayContainer;

    private HorizontalScrollView scrollView;
    /**
     * 分时预约列表
     */
    private PullToRefreshListView listView;

    private TimeShareOrderAdapter adapter;

    /**
     * Formats each cell's date as a four-digit year, then a zero-padded month and day, joined by
     * dashes.
     */
    private  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_share_order_main);

        initTitleMenuLeft("分时预约",null);

        dayContainer = (LinearLayout) findViewById(R.id.layout_hs_container);
        scrollView = (HorizontalScrollView)findViewById(R.id.hs);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setAdapter(adapter);

        // The strip must be filled before the arrow handlers run, because they index into
        // dayContainer's children.
        initDays();

        findViewById(R.id.img_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right arrow calls performClick on the next cell, so that cell's own listener
                // swaps the highlight and updates currentIndex. On the last cell (index 14 of 15)
                // the selection stays put, but the strip still scrolls.
                int count = dayContainer.getChildCount();

                if(currentIndex < count -1){
                    dayContainer.getChildAt(currentIndex+1).performClick();
                }

                scrollToCurrent();

            }
        });

        findViewById(R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // This mirrors the right arrow and stops at index 0.
                if(currentIndex > 0){
                    dayContainer.getChildAt(currentIndex - 1).performClick();
                }
                scrollToCurrent();

            }
        });

    }
    /**
     * Starts at 0 to match the cell highlighted by default in initDays. Only the cell click
     * listener changes it, after it has restyled the old and new cells.
     */
    private int currentIndex= 0;

    //滚动日期栏，使选中项可见
    private void scrollToCurrent() {
       int count =  dayContainer.getChildCount();
        if(currentIndex != count){
            int pos = 0 ;
            // Indexes 0 and 1 scroll to the start. Otherwise the cell before the selected one is
            // placed at the left edge. Each step is the first cell's width plus the 1dp left
            // margin that every later cell gets. With width 200px, 1dp = 3px and index 3, that
            // gives 200*2 + 3*2 = 406.
            if(currentIndex !=0 && currentIndex!=1){
                pos = dayContainer.getChildAt(0).getWidth()*(currentIndex-1) + DensityUtil.dip2px(getActivity(),1.0F)*(currentIndex-1);
            }
            scrollView.scrollTo(pos,0);
        }
    }

    private void initDays() {

        Date now = new Date(System.currentTimeMillis());

        String [] weeks = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
        Calendar calendar = Calendar.getInstance();
        final String colors[] = {"#fc2422","#979696"};
        for (int i = 0; i < 15; i++) {
            // The offset passed to DateUtils.addDays is i+1, so the first cell is one day on from
            // now.
            Date date = DateUtils.addDays(now,i+1);

            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_time_share_order_main,null);
            final View calendarIcon = v.findViewById(R.id.img_calendar);
            final TextView dateTV = (TextView) v.findViewById(R.id.tv_date);
            final TextView weekTV = (TextView) v.findViewById(R.id.tv_week);

            String strDate = dateFormat.format(date);

            //计算星期
            calendar.setTime(date);
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 gives 0..6,
            // which matches the weeks array starting at 星期日. The guard clamps any negative value
            // to 0.
            int index = calendar.get(Calendar.DAY_OF_WEEK) -1;
            if(index < 0) index = 0;
            String weekDay = weeks[index];


            dateTV.setText(strDate);
            weekTV.setText(weekDay);

            View view = v.findViewById(R.id.layout_my_root);

            // Every cell except the first gets a 1dp left margin through these params.
            // scrollToCurrent counts this gap per cell.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();

            // colors[0] is the highlight and colors[1] the normal text colour. Only the first cell
            // starts highlighted with its calendar icon shown, matching currentIndex = 0.
            if(i == 0){//默认选中

                calendarIcon.setVisibility(View.VISIBLE);

                dateTV.setTextColor(Color.parseColor(colors[0]));
                weekTV.setTextColor(Color.parseColor(colors[0]));

            }else{

                dateTV.setTextColor(Color.parseColor(colors[1]));
                weekTV.setTextColor(Color.parseColor(colors[1]));


                calendarIcon.setVisibility(View.GONE);
                layoutParams.leftMargin= DensityUtil.dip2px(getActivity(),1.0F);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the index string set below with v.setTag, so parseInt yields
                    // 0..14.
                    String s = view.getTag() + "";
                    int district = Integer.parseInt(s);

                    //判断是否点击当前选中的
                    if(currentIndex == district) return;

                    // The previously selected cell is looked up before currentIndex changes, so
                    // the old highlight can be cleared.
                    View curV = dayContainer.getChildAt(currentIndex);

                    //更新当前选中颜色和日历的显示
                    calendarIcon.setVisibility(View.VISIBLE);

                    dateTV.setTextColor(Color.parseColor(colors[0]));
                    weekTV.setTextColor(Color.parseColor(colors[0]));


                    //更新以前选中的颜色和日历的显示
                    View view2 = curV.findViewById(R.id.img_calendar);
                    view2.setVisibility(View.GONE);

                    TextView tv1 = (TextView) curV.findViewById(R.id.tv_date);
                    TextView tv2 = (TextView) curV.findViewById(R.id.tv_week);

                    tv1.setTextColor(Color.parseColor(colors[1]));
                    tv2.setTextColor(Color.parseColor(colors[1]));

                    // This is assigned last, so the lookup above still points at the old cell.
                    currentIndex = district;
                }
            });
            // The tag is set before the cell is added, so it is in place before any click can
            // reach the listener.
            v.setTag(""+i);
            dayContainer.addView(v);
            calendarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToastMsg("日历");
                }
            });
            ViewUtil.measureHeight(v);
        }


    }


    @Override
    public void onResume(){
        super.onResume();
        // This page name must match the one passed to onPageEnd in onPause for the page to be
        // tracked as a pair.
        MobclickAgent.onPageStart("TimeShareOrderMainActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TimeShareOrderMainActivity");
        MobclickAgent.onPause(this);
    }

}
