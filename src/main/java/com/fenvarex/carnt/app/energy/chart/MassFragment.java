/*
 * Shows one EnergyBean as two split number readouts and a daily line chart for the month picked in
 * EnergyAnalyzeMainActivity. The host passes data in through bindData, which fills the four text
 * views from getAllVal and getGasVal and hands the month list to refreshChart. refreshChart clears
 * the chart and calls buildChart. buildChart sorts the list, plots one point per day of the
 * selected month from getDayGasVal, styles the chart, makes it visible and stores the selected
 * date for getDate. onCreateView must run before bindData, because both bindData and the chart
 * code write to the views it looks up.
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

public class MassFragment extends BaseDataFragment {
    /**
     * Integer and fraction halves of the first value from bindData; every branch there gives the
     * fraction view a leading dot.
     */
    private TextView totalLeftText ;
    private TextView totalRightText ;
    /**
     * Integer and fraction halves of the second value, filled the same way.
     */
    private TextView avgLeftText ;
    private TextView avgRightText ;
    /**
     * Stays INVISIBLE until buildChart has set its data and styling.
     */
    private LineChart lineChart;

    /**
     * The month being viewed, copied from the host activity in buildChart; it stays null until a
     * build gets past the empty-list and all-zero checks.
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
        // With a null root, the layout params of the root element are ignored.
        View v = inflater.inflate(R.layout.fragment_mass, null);

        totalLeftText = (TextView) v.findViewById(R.id.tv_total_left);
        totalRightText = (TextView) v.findViewById(R.id.tv_total_right);
        avgLeftText = (TextView) v.findViewById(R.id.tv_avg_left);
        avgRightText = (TextView) v.findViewById(R.id.tv_avg_right);

        lineChart = (LineChart) v.findViewById(R.id.line_chart);
        // Hidden so that an unfilled chart is never shown; only buildChart sets it VISIBLE.
        lineChart.setVisibility(View.INVISIBLE);
        // Each tap flips whether point values are drawn; a tap does nothing while the chart has no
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
        // Runs after onCreateView, so the text fields are already set; the font is read from the
        // app assets each time the activity is created.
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

            // The first pair of views shows getAllVal and the second pair shows getGasVal.
            String totalVal = energyBean.getAllVal();
            String avgVal = energyBean.getGasVal();

            // A value with a dot is split at the dot, so "12.34" shows "12" and ".34". A value
            // without one, such as "12", shows "12" and ".00". A null or empty value shows "--"
            // and ".--".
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
            // refreshChart drops any previous line before rebuilding.
            refreshChart(dataSet);


        } else {
            // A null bean resets all four readouts to placeholders and empties the chart.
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
     * Flips the draw-values flag of every data set and redraws. buildChart calls this once at its
     * end, which turns back on the values it had switched off, so a new chart opens with values
     * drawn and each tap hides or shows them.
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
        // For a null or empty list, the cleared chart is redrawn so it shows the no-data text; its
        // visibility is left unchanged.
        if (energymonthBeanList == null || energymonthBeanList.size() == 0) {
            //TODO 提示 没有数据
            lineChart.invalidate();
            return;
        }
        // The cast to the host activity below needs an attached activity.
        if (getActivity() == null)
            return;

        //判断数据是否各天都是0，都是0则不显示
        boolean isAllZero = true ;
        // This is an exact string test, so a day value of "0.0" or "0.00" counts as non-zero.
        for(int i = 0 ; i < energymonthBeanList.size() ; i++) {
            EnergymonthBean energymonthBean = energymonthBeanList.get(i);
            if(!"0".equals(energymonthBean.getDayGasVal())) {
                isAllZero = false ;
                break;
            }
        }
        // The whole chart is hidden instead of being drawn empty.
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

                // Records sort ascending by DLastRcdDt compared as strings; the day matching below
                // walks the list once in that order.
                return b1.getDLastRcdDt().compareTo(b2.getDLastRcdDt());
            }
        });

        /**待查看的日期*/
        date = ((EnergyAnalyzeMainActivity) getActivity()).getSelectedDate();
        // The chart covers the month selected in the host activity; records are matched to it by
        // day of month only.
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

        // Labels run from "0" to days + 1, which is days + 2 labels; a 30-day month gets "0" to
        // "31".
        ArrayList<String> xValues = new ArrayList<>();
        //为了跟UI保持一致，这里前后加上前后月份
        xValues.add("0");
        for (int i = 0; i <= days; i++) {
            xValues.add(i + 1 + "");
        }

        // In this library's Entry(value, xIndex) the first argument is the y value, so every
        // Entry(0, n) is a zero point at index n.
        ArrayList<Entry> entries = new ArrayList<>();
        //0点也加入数据
        entries.add(new Entry(0, 0));

        // index points at the next unmatched record. Each day takes that record's value if its
        // timestamp falls on that day of the month and then moves index on; otherwise the day
        // plots 0. With records for days 3 and 5, days 1, 2 and 4 plot 0, and days 3 and 5 plot
        // their values.
        int index = 0;
        for (int i = 0; i < days; i++) {
            float lastValue = 0;
            if(index < energymonthBeanList.size()) {
                EnergymonthBean energymonthBean = energymonthBeanList.get(index);
                // DLastRcdDt is parsed as epoch milliseconds and read in the device time zone.
                calendar.setTimeInMillis(Long.parseLong(energymonthBean.getDLastRcdDt()));
                if((i + 1) == calendar.get(Calendar.DAY_OF_MONTH)) {
                    lastValue = Float.parseFloat(energymonthBean.getDayGasVal());
                    index++;
                }
            }
            entries.add(new Entry(lastValue, i + 1));
        }
        //300*50，只有一格，没法拖动，要多一格才行
        entries.add(new Entry(0, days + 1));

        // A one-day month gets one more zero point, at index 3.
        if(days == 1) {
            entries.add(new Entry(0, days + 2));
        }

        // The set has an empty label, and it is the only set shown in the legend that is enabled
        // below.
        LineDataSet linedataset = new LineDataSet(entries, "");
        //圆点不显示
        linedataset.setDrawCircles(false);
        //折线平滑
        linedataset.setCubicIntensity(0.2f);
        linedataset.setDrawCubic(true);
        linedataset.setDrawFilled(true);
        linedataset.setLineWidth(2f);
        linedataset.setCircleSize(5f);
        // Colour 0 is fully transparent, so the line and circles don't show and only the fill
        // under the curve is visible; a fill alpha of 204 out of 255 is about 80% opaque.
        linedataset.setColor(0);
        linedataset.setCircleColor(0);
        linedataset.setFillColor(Color.parseColor("#10bbda"));
        linedataset.setHighLightColor(Color.parseColor("#ffa406"));
        linedataset.setFillAlpha(204);
        linedataset.setDrawHighlightIndicators(false);

        LineData data = new LineData(xValues, linedataset);
        data.setValueTextSize(9f);
        // This hides values on every set; the toggleDataSetVisibility call at the end turns them
        // on again.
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

        // Later setters override earlier ones, so the label colour ends as #7d7d7d, not black.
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

        // The chart is made visible only after its data and styling are in place.
        lineChart.setVisibility(View.VISIBLE);
    }
}
