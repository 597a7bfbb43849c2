/*
 * Shows an energy-spend summary: a total and an average cost, each split into a whole part and a
 * decimal part, plus a line chart of daily cost over the month chosen in the host activity. The
 * host calls bindData, which fills the text views and passes the monthly list to bindChart and
 * drawChart. Views are looked up in onCreateView and styled in onActivityCreated, so both must run
 * before bindData. The chart stays invisible until drawChart finishes a non-zero month, and the
 * switch button shows or hides the point values.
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

public class SpendFragment extends BaseDataFragment {
    private TextView totalLeft, totalRight, avgLeft, avgRight;
    private LineChart chart;
    /**
     * Month picked in the host activity at the last successful chart draw; null until drawChart
     * gets past its empty and all-zero checks.
     */
    private Date date;

    public Date getDate() {
        return date;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The chart starts hidden so nothing shows before real data has been drawn.
        View rootView = inflater.inflate(R.layout.fragment_spend, null);
        totalLeft = (TextView) rootView.findViewById(R.id.tv_total_left);
        totalRight = (TextView) rootView.findViewById(R.id.tv_total_right);
        avgLeft = (TextView) rootView.findViewById(R.id.tv_avg_left);
        avgRight = (TextView) rootView.findViewById(R.id.tv_avg_right);
        chart = (LineChart) rootView.findViewById(R.id.line_chart);
        chart.setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.tv_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDataSets();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The font is read from the app assets; the four text views must already exist, so this
        // depends on onCreateView having run first.
        Typeface boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ROBOTO-THIN.TTF");
        totalLeft.setTypeface(boldTypeface);
        totalRight.setTypeface(boldTypeface);
        avgLeft.setTypeface(boldTypeface);
        avgRight.setTypeface(boldTypeface);
    }

    @Override
    public void bindData(Object data) {
        if (null != data) {
            EnergyBean energyBean = (EnergyBean) data;
            String total = energyBean.getAllScost();
            String avg = energyBean.getScost();
            // A value such as "123.45" is shown as "123" and ".45"; "123" becomes "123" and ".00";
            // null or empty becomes "--" and ".--".
            if (!TextUtils.isEmpty(total)) {
                if (total.contains(".")) {
                    totalLeft.setText(total.split("\\.")[0]);
                    totalRight.setText("." + total.split("\\.")[1]);
                } else {
                    totalLeft.setText(total);
                    totalRight.setText(".00");
                }
            } else {
                totalLeft.setText("--");
                totalRight.setText(".--");
            }
            // The average uses the same split rule as the total.
            if (!TextUtils.isEmpty(avg)) {
                if (avg.contains(".")) {
                    avgLeft.setText(avg.split("\\.")[0]);
                    avgRight.setText("." + avg.split("\\.")[1]);
                } else {
                    avgLeft.setText(avg);
                    avgRight.setText(".00");
                }
            } else {
                avgLeft.setText("--");
                avgRight.setText(".--");
            }

            bindChart(energyBean.getEnergyMonthList());
        } else {
            totalLeft.setText("--");
            totalRight.setText(".--");
            avgLeft.setText("--");
            avgRight.setText(".--");
            chart.clear();
        }
    }

    private void bindChart(List<EnergymonthBean> data) {
        chart.clear();
        chart.setNoDataText("没有数据");
        drawChart(data);
    }

    /**
     * Inverts, on every data set, the flag read by isDrawValuesEnabled() and written by
     * setDrawValues(), then redraws. The switch button calls it, and drawChart calls it once after
     * building the chart.
     */
    private void toggleDataSets() {
        if (chart.getData() == null) return;
        @SuppressWarnings("unchecked")
        List<DataSet> dataSets = chart.getData().getDataSets();
        for (DataSet iDataSet : dataSets) {
            iDataSet.setDrawValues(!iDataSet.isDrawValuesEnabled());
        }
        chart.invalidate();
    }

    boolean showAll = false;

    private void drawChart(List<EnergymonthBean> monthBeenList) {
        // An empty or null list leaves the chart cleared by bindChart, so it shows the "no data"
        // text on redraw.
        if (monthBeenList == null || monthBeenList.size() == 0) {
            chart.invalidate();
            return;
        }

        // The fragment may be detached when data arrives, and the activity cast below needs a
        // host.
        if (getActivity() == null) return;
        boolean allZero = true;
        // The check is a plain string comparison with "0", so only days whose cost text is exactly
        // "0" count as zero.
        for (int i = 0; i < monthBeenList.size(); i++) {
            if (!"0".equals(monthBeenList.get(i).getDayScost())) {
                allZero = false;
                break;
            }
        }

        if (allZero) {
            chart.setVisibility(View.INVISIBLE);
            return;
        }

        //sort data
        Collections.sort(monthBeenList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareDates((EnergymonthBean) o1, (EnergymonthBean) o2);
            }

            public int compareDates(EnergymonthBean d1, EnergymonthBean d2) {
                return d1.getDLastRcdDt().compareTo(d2.getDLastRcdDt());
            }

        });

        // The host must be an EnergyAnalyzeMainActivity, otherwise this cast throws.
        date = ((EnergyAnalyzeMainActivity) getActivity()).getSelectedDate();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months start at 0, hence the +1; a 30-day month gives daysInMonth 30.
        int daysInMonth = DateUtils.getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);

        calendar.setTime(new Date(System.currentTimeMillis()));
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;

        ArrayList<String> xVals = new ArrayList<String>();
        // The labels run "0" through daysInMonth+1, so a 30-day month has 32 labels, matching the
        // leading and trailing zero points below.
        xVals.add("0");
        for (int i = 0; i <= daysInMonth; i++) {
            xVals.add("" + (i + 1));
        }

        ArrayList<Entry> yValsLeft = new ArrayList<Entry>();
        yValsLeft.add(new Entry(0, 0));
        // j walks the sorted records while i walks the days. A record is used only when its day of
        // month equals day i+1, and j advances only then. Example: a record on day 3 with cost
        // "12.5" gives Entry(12.5, 3), while days 1 and 2 get 0.
        int j = 0;
        for (int i = 0; i < daysInMonth; i++) {
            float valLeft = 0;
            if (j < monthBeenList.size()) {
                EnergymonthBean monthBean = monthBeenList.get(j);
                String dtStr = monthBean.getDLastRcdDt();
                // The record time must be a decimal millisecond timestamp, or parseLong throws.
                long dtLong = Long.parseLong(dtStr);
                calendar.setTimeInMillis(dtLong);
                if ((i + 1) == calendar.get(Calendar.DAY_OF_MONTH)) {
                    valLeft = Float.parseFloat(monthBean.getDayScost());
                    j++;
                }
            }
            yValsLeft.add(new Entry(valLeft, i + 1));
        }
        // zero padding point after the last day
        yValsLeft.add(new Entry(0, daysInMonth + 1));
        if (daysInMonth == 1) {
            yValsLeft.add(new Entry(0, daysInMonth + 2));
        }

        LineDataSet LineDataSetLeft = new LineDataSet(yValsLeft, "");
        LineDataSetLeft.setDrawCircles(false);
        LineDataSetLeft.setCubicIntensity(0.2f);
        LineDataSetLeft.setDrawCubic(true);
        LineDataSetLeft.setDrawFilled(true);
        LineDataSetLeft.setLineWidth(2f);
        LineDataSetLeft.setCircleSize(5f);
        // Line and circle colors are 0, which is fully transparent, and circles are off, so only
        // the fill (alpha 204 of 255) is visible.
        LineDataSetLeft.setColor(0);
        LineDataSetLeft.setCircleColor(0);
        LineDataSetLeft.setFillColor(Color.parseColor("#10bbda"));
        LineDataSetLeft.setHighLightColor(Color.parseColor("#ffa406"));
        LineDataSetLeft.setFillAlpha(204);
        LineDataSetLeft.setDrawHighlightIndicators(false);

        LineData data = new LineData(xVals, LineDataSetLeft);
        data.setValueTextSize(9f);
        // Values start off so that the toggle at the end turns them on.
        data.setDrawValues(false);

        chart.setData(data);
        chart.setDescription("");
        chart.getLegend().setEnabled(true);
        chart.getAxisRight().setEnabled(false);
        chart.setScaleEnabled(true);
        chart.setDrawMarkerViews(true);
        chart.animateX(2000);
        chart.setBackgroundColor(Color.parseColor("#f2f2f2"));
        chart.setPinchZoom(true);
        chart.setDoubleTapToZoomEnabled(false);
        // Shows 12 x positions at a time; the rest of the month is reached by scrolling or
        // zooming.
        chart.setVisibleXRange(12);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.resetLabelsToSkip();
        xAxis.setAxisLineWidth(1f);
        xAxis.setYOffset(1f);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setGridLineWidth(1f);
        xAxis.setTextColor(Color.parseColor("#7d7d7d"));
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.parseColor("#7d7d7d"));
        leftAxis.setDrawAxisLine(true);
        leftAxis.setGridLineWidth(1f);
        leftAxis.setGridColor(Color.parseColor("#a6a6a6"));
        leftAxis.setTextSize(14f);

        // This flips the values set to hidden above, so a fresh chart shows its point values and
        // the switch button hides them again.
        toggleDataSets();
        chart.setVisibility(View.VISIBLE);
    }
}
