/*
 * Shows one EnergyBean as two split number readouts and a daily line chart for the month picked in
 * EnergyAnalyzeMainActivity. bindData fills the four text views from getHundredgAsval and
 * getHundredgMinVal and passes the month list to refreshChart. refreshChart clears the chart and
 * calls buildChart. buildChart sorts the records, plots one point per day of the selected month
 * from getDayHundredgAsval, styles the chart, shows it and records the selected date for getDate.
 * onCreateView must run before bindData, since both bindData and the chart code use the views it
 * looks up; the tv_switch tap flips drawn point values.
 */
package com.fenvarex.carnt.app.energy.chart;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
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

public class OilFragment extends BaseDataFragment {
    /**
     * Integer and fraction halves of the first value from bindData; the fraction view is always
     * given a leading dot.
     */
    private TextView totalLeftText ;
    private TextView totalRightText ;
    /**
     * Integer and fraction halves of the second value, filled the same way.
     */
    private TextView avgLeftText ;
    private TextView avgRightText ;
    /**
     * Kept INVISIBLE until buildChart has finished filling and styling it.
     */
    private LineChart lineChart;

    /**
     * The selected month, copied from the host activity in buildChart; it remains null until a
     * build passes the empty-list and all-zero checks.
     */
    private Date date ;

    public Date getDate() {
        return date;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout params of the root element are not applied.
        View v = inflater.inflate(R.layout.fragment_oil, null);

        totalLeftText = (TextView) v.findViewById(R.id.tv_total_left);
        totalRightText = (TextView) v.findViewById(R.id.tv_total_right);
        avgLeftText = (TextView) v.findViewById(R.id.tv_avg_left);
        avgRightText = (TextView) v.findViewById(R.id.tv_avg_right);

        lineChart = (LineChart) v.findViewById(R.id.line_chart);
        // Hidden from the start; only buildChart makes it VISIBLE.
        lineChart.setVisibility(View.INVISIBLE);
        // Each tap flips whether point values are drawn; a tap has no effect before the chart has
        // data.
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
        // Runs after onCreateView, so the text fields exist; the font is loaded from the app
        // assets on each activity creation.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ROBOTO-THIN.TTF");
        totalLeftText.setTypeface(typeface);
        totalRightText.setTypeface(typeface);
        avgLeftText.setTypeface(typeface);
        avgRightText.setTypeface(typeface);

    }

    boolean dataLoaded = false ;

    @Override
    public void bindData(Object obj) {

        if (obj != null) {
            EnergyBean energyBean = (EnergyBean) obj;

            // The first pair of views shows getHundredgAsval and the second pair shows
            // getHundredgMinVal.
            String totalVal = energyBean.getHundredgAsval();
            String avgVal = energyBean.getHundredgMinVal();

            // A value with a dot is split at the dot, so "6.85" shows "6" and ".85". A value
            // without one, such as "7", shows "7" and ".00". A null or empty value shows "--" and
            // ".--".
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
            // refreshChart removes the old line before building a new one.
            refreshChart(dataSet);


        } else {
            // A null bean puts placeholders in all four readouts and empties the chart.
            totalLeftText.setText("--");
            totalRightText.setText(".--");
            avgLeftText.setText("--");
            avgRightText.setText(".--");
            lineChart.clear();
        }
    }

    private void refreshChart(List<EnergymonthBean> energymonthBeanList) {
        // Clearing first means an early return in buildChart leaves no line from earlier data.
        lineChart.clear();
        lineChart.setNoDataText("没有数据");
        buildChart(energymonthBeanList);
    }

    /**
     * Flips the draw-values flag of every data set and redraws. buildChart calls this at its end,
     * turning back on the values it had switched off, so a new chart opens with values drawn and
     * each tap hides or shows them.
     */
    private void toggleDataSetVisibility() {
        LineData lineData = lineChart.getData();
        //图表还没有数据时无可切换
        if (lineData == null) {
            return;
        }
        for (DataSet ds : lineData.getDataSets()) {
            ds.setDrawValues(!ds.isDrawValuesEnabled());
        }
        lineChart.invalidate();
    }

    private void buildChart(List<EnergymonthBean> energymonthBeanList) {
        // For a null or empty list, the cleared chart is redrawn to show the no-data text; its
        // visibility is not changed.
        if (energymonthBeanList == null || energymonthBeanList.size() == 0) {
            //TODO 提示 没有数据
            lineChart.invalidate();
            return;
        }
        // The activity cast further down needs the fragment to be attached.
        if (getActivity() == null)
            return;

        //判断数据是否各天都是0，都是0则不显示
        boolean isAllZero = true ;
        // This is an exact string test, so "0.0" or "0.00" counts as non-zero.
        for(int i = 0 ; i < energymonthBeanList.size() ; i++) {
            EnergymonthBean energymonthBean = energymonthBeanList.get(i);
            if(!"0".equals(energymonthBean.getDayHundredgAsval())) {
                isAllZero = false ;
                break;
            }
        }
        // The chart is hidden outright instead of being drawn flat.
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

                // Sorts ascending by DLastRcdDt compared as strings; the day matching below relies
                // on walking the list once in this order.
                return b1.getDLastRcdDt().compareTo(b2.getDLastRcdDt());
            }
        });

        /**待查看的日期*/
        date = ((EnergyAnalyzeMainActivity) getActivity()).getSelectedDate();
        // The month shown comes from the host activity; records are matched to it by day of month
        // only.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int selectedYear = calendar.get(Calendar.YEAR);
        int selectedMonth = calendar.get(Calendar.MONTH) + 1;
        //获取查看的月份有多少天
        int days = DateUtils.getDaysInMonth(selectedYear, selectedMonth);

        /**现在的时间*/
        Date now = new Date(System.currentTimeMillis());
        calendar.setTime(now);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;

        // Labels run from "0" to days + 1, which is days + 2 labels; a 31-day month gets "0" to
        // "32".
        ArrayList<String> xValues = new ArrayList<>();
        //为了跟UI保持一致，这里前后加上前后月份
        xValues.add("0");
        for (int i = 0; i <= days; i++) {
            xValues.add(i + 1 + "");
        }

        // In this library's Entry(value, xIndex) the y value comes first, so every Entry(0, n) is
        // a zero point at index n.
        ArrayList<Entry> entries = new ArrayList<>();
        //0点也加入数据
        entries.add(new Entry(0, 0));

        // index points at the next unmatched record. A day takes that record's value when its
        // timestamp falls on that day of the month and then advances index; otherwise the day
        // plots 0. With records for days 2 and 4, days 1 and 3 plot 0.
        int index = 0;
        for (int i = 0; i < days; i++) {
            float lastValue = 0;
            if(index < energymonthBeanList.size()) {
                EnergymonthBean energymonthBean = energymonthBeanList.get(index);
                // DLastRcdDt is parsed as epoch milliseconds and read in the device time zone.
                calendar.setTimeInMillis(Long.parseLong(energymonthBean.getDLastRcdDt()));
                if((i + 1) == calendar.get(Calendar.DAY_OF_MONTH)) {
                    lastValue = Float.parseFloat(energymonthBean.getDayHundredgAsval());
                    index++;
                }
            }
            entries.add(new Entry(lastValue, i + 1));
        }
        //300*50，只有一格，没法拖动，要多一格才行
        entries.add(new Entry(0, days + 1));

        // A one-day month gets an extra zero point at index 3.
        if(days == 1) {
            entries.add(new Entry(0, days + 2));
        }

        // The set has an empty label and is the only set in the enabled legend.
        LineDataSet linedataset = new LineDataSet(entries, "");
        //圆点不显示
        linedataset.setDrawCircles(false);
        //折线平滑
        linedataset.setCubicIntensity(0.2f);
        linedataset.setDrawCubic(true);
        linedataset.setDrawFilled(true);
        linedataset.setLineWidth(2f);
        linedataset.setCircleSize(5f);
        // Colour 0 is transparent, so only the fill under the curve shows; a fill alpha of 204 out
        // of 255 is about 80% opaque.
        linedataset.setColor(0);
        linedataset.setCircleColor(0);
        linedataset.setFillColor(Color.parseColor("#10bbda"));
        linedataset.setHighLightColor(Color.parseColor("#ffa406"));
        linedataset.setFillAlpha(204);
        linedataset.setDrawHighlightIndicators(false);

        LineData data = new LineData(xValues, linedataset);
        data.setValueTextSize(9f);
        // This hides values on every set, and the toggleDataSetVisibility call at the end shows
        // them again.
        data.setDrawValues(false);
        lineChart.setData(data);

        lineChart.setDescription("");

        lineChart.getLegend().setEnabled(true);

        lineChart.getAxisRight().setEnabled(false);//右侧坐标轴不显示

        lineChart.setScaleEnabled(true);
        lineChart.setDrawMarkerViews(true);

        // The points are drawn in from left to right over 2000 ms.
        lineChart.animateX(2000);

        lineChart.setBackgroundColor(Color.parseColor("#f2f2f2"));

        lineChart.setPinchZoom(true);

        lineChart.setDoubleTapToZoomEnabled(false);

        //默认X轴只显示12个值，可以设置其他值
        lineChart.setVisibleXRange(12);

        // Later setters win, so the label colour ends as #7d7d7d, not black.
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.resetLabelsToSkip();

        xAxis.setAxisLineWidth(1f);//x轴显示间隔
        xAxis.setYOffset(1f);//点到x轴的边的间隔
        xAxis.setAvoidFirstLastClipping(false);//不画间隔竖线
        xAxis.setGridLineWidth(1f);//label间隔
        xAxis.setTextColor(Color.parseColor("#7d7d7d"));
        xAxis.setDrawLabels(true);//隐藏坐标轴
        xAxis.setDrawGridLines(false);


        // Only the left Y axis is styled, because the right one is disabled above.
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(Color.parseColor("#7d7d7d"));
        leftAxis.setDrawAxisLine(true);
        leftAxis.setGridLineWidth(1f);
        leftAxis.setGridColor(Color.parseColor("#a6a6a6"));
        leftAxis.setTextSize(14f);

        // Flips the values hidden by data.setDrawValues(false) back on.
        toggleDataSetVisibility();

        // The chart is shown only once its data and styling are complete.
        lineChart.setVisibility(View.VISIBLE);
    }
}
