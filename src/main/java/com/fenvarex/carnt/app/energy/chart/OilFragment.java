package com.fenvarex.carnt.app.energy.chart;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.c.f;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.d.g;
import com.github.mikephil.charting.d.h;
import com.github.mikephil.charting.d.i;
import com.github.mikephil.charting.d.j;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.energy.EnergyAnalyzeMainActivity;
import com.fenvarex.carnt.app.energy.bean.EnergyBean;
import com.fenvarex.carnt.app.energy.bean.EnergymonthBean;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Fragment with two split number readouts and a day-by-day line chart for the month chosen in
 * EnergyAnalyzeMainActivity. Totals come from getHundredgAsval, the second readout from
 * getHundredgMinVal, and chart points from getDayHundredgAsval.
 */
public class OilFragment extends BaseDataFragment {
    private TextView totalLeftText ;
    private TextView totalRightText ;
    private TextView avgLeftText ;
    private TextView avgRightText ;
    private LineChart lineChart;

    private Date date ;

    /**
     * Stays null until buildChart gets past its empty, detached and all-zero checks. Callers must
     * handle null.
     */
    public Date getDate() {
        return date;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with a null parent, so the root view's layout_* attributes are not
        // applied.
        View v = inflater.inflate(R.layout.fragment_oil, null);

        totalLeftText = (TextView) v.findViewById(R.id.tv_total_left);
        totalRightText = (TextView) v.findViewById(R.id.tv_total_right);
        avgLeftText = (TextView) v.findViewById(R.id.tv_avg_left);
        avgRightText = (TextView) v.findViewById(R.id.tv_avg_right);

        lineChart = (LineChart) v.findViewById(R.id.line_chart);
        // The chart stays hidden until buildChart finishes a full build. The empty-list path never
        // makes it visible.
        lineChart.setVisibility(View.INVISIBLE);
        v.findViewById(R.id.tv_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDataSetVisibility();
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ROBOTO-THIN.TTF");
        totalLeftText.setTypeface(typeface);
        totalRightText.setTypeface(typeface);
        avgLeftText.setTypeface(typeface);
        avgRightText.setTypeface(typeface);

    }

    boolean dataLoaded = false ;

    /**
     * A null obj resets both readouts to "--"/".--". A non-null obj must be an EnergyBean, or the
     * cast throws.
     */
    @Override
    public void bindData(Object obj) {

        if (obj != null) {
            EnergyBean energyBean = (EnergyBean) obj;

            String totalVal = energyBean.getHundredgAsval();
            String avgVal = energyBean.getHundredgMinVal();

            // The value is split at the first dot for the two text views. For example "7.25" shows
            // "7" and ".25", and "7" shows "7" and ".00".
            if (!TextUtils.isEmpty(totalVal)) {
                if (totalVal.contains(".")) {
                    totalLeftText.setText(totalVal.split("\\.")[0]);
                    totalRightText.setText("." + totalVal.split("\\.")[1]);
                } else {
                    totalLeftText.setText(totalVal);
                    totalRightText.setText(".00");
                }
            } else {
                totalLeftText.setText("--");
                totalRightText.setText(".--");
            }

            if (!TextUtils.isEmpty(avgVal)) {
                if (avgVal.contains(".")) {
                    avgLeftText.setText(avgVal.split("\\.")[0]);
                    avgRightText.setText("." + avgVal.split("\\.")[1]);
                } else {
                    avgLeftText.setText(avgVal);
                    avgRightText.setText(".00");
                }
            } else {
                avgLeftText.setText("--");
                avgRightText.setText(".--");
            }

            //构造曲线
            List<EnergymonthBean> dataSet = energyBean.getEnergyMonthList();
            refreshChart(dataSet);


        } else {
            totalLeftText.setText("--");
            totalRightText.setText(".--");
            avgLeftText.setText("--");
            avgRightText.setText(".--");
            lineChart.s();
        }
    }

    private void refreshChart(List<EnergymonthBean> energymonthBeanList) {
        lineChart.s();
        lineChart.setNoDataText("没有数据");
        buildChart(energymonthBeanList);
    }

    /**
     * Does nothing until setData has run. Empty and all-zero lists return from buildChart before
     * data is set.
     */
    private void toggleDataSetVisibility() {
        i lineData = (i) lineChart.getData();
        //图表还没有数据时无可切换
        if (lineData == null) {
            return;
        }
        for (g ds : lineData.j()) {
            ds.a(!ds.s());
        }
        lineChart.invalidate();
    }

    /**
     * The list is sorted in place, so the caller's list order changes.
     */
    private void buildChart(List<EnergymonthBean> energymonthBeanList) {
        if (energymonthBeanList == null || energymonthBeanList.size() == 0) {
            //TODO 提示 没有数据
            lineChart.invalidate();
            return;
        }
        // Runs after the empty check, so a detached fragment with an empty list still calls
        // invalidate.
        if (getActivity() == null)
            return;

        //判断数据是否各天都是0，都是0则不显示
        boolean isAllZero = true ;
        for(int i = 0 ; i < energymonthBeanList.size() ; i++) {
            EnergymonthBean energymonthBean = energymonthBeanList.get(i);
            // Only the exact string "0" counts as zero. "0.0" or null counts as non-zero and the
            // chart is drawn.
            if(!"0".equals(energymonthBean.getDayHundredgAsval())) {
                isAllZero = false ;
                break;
            }
        }
        if(isAllZero) {
            lineChart.setVisibility(View.INVISIBLE);
            return;
        }

        //根据时间排序
        Collections.sort(energymonthBeanList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                EnergymonthBean b1 = (EnergymonthBean) lhs ;
                EnergymonthBean b2 = (EnergymonthBean) rhs ;

                // Timestamps are compared as strings. This matches numeric order only while all
                // values have the same number of digits.
                return b1.getDLastRcdDt().compareTo(b2.getDLastRcdDt());
            }
        });

        /**待查看的日期*/
        date = ((EnergyAnalyzeMainActivity) getActivity()).getSelectedDate();
        // The cast requires the host to be EnergyAnalyzeMainActivity.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int selectedYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 gives the 1–12 month that getDaysInMonth is called
        // with.
        int selectedMonth = calendar.get(Calendar.MONTH) + 1;
        //获取查看的月份有多少天
        int days = DateUtils.getDaysInMonth(selectedYear, selectedMonth);

        /**现在的时间*/
        Date now = new Date(System.currentTimeMillis());
        calendar.setTime(now);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;

        // The labels are "0" through days+1, so label k sits at index k. A 30-day month gives 32
        // labels, "0".."31".
        ArrayList<String> xValues = new ArrayList<>();
        //为了跟UI保持一致，这里前后加上前后月份
        xValues.add("0");
        for (int i = 0; i <= days; i++) {
            xValues.add(i + 1 + "");
        }

        ArrayList<h> entries = new ArrayList<>();
        //0点也加入数据
        entries.add(new h(0, 0));

        // Walks the sorted list alongside the days. index moves forward only when the record's day
        // equals i+1.
        int index = 0;
        for (int i = 0; i < days; i++) {
            float lastValue = 0;
            // This assumes at most one record per day, all inside the selected month. A record
            // that never matches stalls index, so every later day gets 0.
            if(index < energymonthBeanList.size()) {
                EnergymonthBean energymonthBean = energymonthBeanList.get(index);
                // getDLastRcdDt must parse as epoch milliseconds, and the day value as a float.
                // Otherwise NumberFormatException is thrown.
                calendar.setTimeInMillis(Long.parseLong(energymonthBean.getDLastRcdDt()));
                if((i + 1) == calendar.get(Calendar.DAY_OF_MONTH)) {
                    lastValue = Float.parseFloat(energymonthBean.getDayHundredgAsval());
                    index++;
                }
            }
            // Days without a matching record get a 0 point, so gaps draw as zeros.
            entries.add(new h(lastValue, i + 1));
        }
        //300*50，只有一格，没法拖动，要多一格才行
        entries.add(new h(0, days + 1));

        // With a one-day month, an extra trailing point is added beyond the single extra one added
        // for every month.
        if(days == 1) {
            entries.add(new h(0, days + 2));
        }

        j linedataset = new j(entries, "");
        //圆点不显示
        linedataset.c(false);
        //折线平滑
        linedataset.b(0.2f);
        linedataset.e(true);
        linedataset.b(true);
        linedataset.d(2f);
        linedataset.c(5f);
        linedataset.a(0);
        linedataset.d(0);
        linedataset.h(Color.parseColor("#10bbda"));
        linedataset.g(Color.parseColor("#ffa406"));
        linedataset.i(204);
        linedataset.d(false);

        i data = new i(xValues, linedataset);
        data.a(9f);
        data.a(false);
        lineChart.setData(data);

        lineChart.setDescription("");

        lineChart.getLegend().d(true);

        lineChart.getAxisRight().d(false);//右侧坐标轴不显示

        lineChart.setScaleEnabled(true);
        lineChart.setDrawMarkerViews(true);

        lineChart.b(2000);

        lineChart.setBackgroundColor(Color.parseColor("#f2f2f2"));

        lineChart.setPinchZoom(true);

        lineChart.setDoubleTapToZoomEnabled(false);

        //默认X轴只显示12个值，可以设置其他值
        lineChart.setVisibleXRange(12);

        f xAxis = lineChart.getXAxis();
        xAxis.d(12f);
        xAxis.a(false);
        xAxis.b(true);
        xAxis.c(1);
        xAxis.b(Color.BLACK);
        xAxis.a(f.a.BOTTOM);
        xAxis.s();

        xAxis.b(1f);//x轴显示间隔
        xAxis.c(1f);//点到x轴的边的间隔
        xAxis.e(false);//不画间隔竖线
        xAxis.a(1f);//label间隔
        xAxis.b(Color.parseColor("#7d7d7d"));
        xAxis.c(true);//隐藏坐标轴
        xAxis.a(false);


        com.github.mikephil.charting.c.g leftAxis = lineChart.getAxisLeft();
        leftAxis.b(Color.parseColor("#7d7d7d"));
        leftAxis.b(true);
        leftAxis.a(1f);
        leftAxis.a(Color.parseColor("#a6a6a6"));
        leftAxis.d(14f);

        // This is the same step the tv_switch button runs. It is applied once per build, after
        // setData, so getData is non-null here.
        toggleDataSetVisibility();

        // Visibility changes only after all configuration is done, so a half-built chart is never
        // shown.
        lineChart.setVisibility(View.VISIBLE);
    }
}
