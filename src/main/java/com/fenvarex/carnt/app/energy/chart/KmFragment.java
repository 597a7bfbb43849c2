/*
 * Shows total and average mileage, plus a line chart of daily mileage for the month selected in
 * EnergyAnalyzeMainActivity. bindData takes an EnergyBean, writes its two totals or "--", and
 * passes its per-day list through setData to drawChart. drawChart sorts the entries, lays them on
 * day slots 1 to the month's length with zero for days that have no record, and configures the
 * LineChart. A switch view toggles whether point values are drawn. The chart stays invisible until
 * a month with some non-zero mileage is drawn.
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

/**
 * 行驶里程统计界面
 */
public class KmFragment extends BaseDataFragment {
    private TextView totalKmView;
	private TextView avgKmView;
	private LineChart lineChart;
    
    boolean loaded=false;
    
    /**
     * The selected date from the activity at the last chart draw. getDate returns null until a
     * month with non-zero mileage has been drawn.
     */
    private Date date=null;
    
    
 
    
    public Date getDate() {
		return date;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mFuelView = inflater.inflate(R.layout.fragment_km,null);
    	totalKmView = (TextView) mFuelView.findViewById(R.id.tv_total_km);
        avgKmView = (TextView) mFuelView.findViewById(R.id.tv_avg_km);
        lineChart = (LineChart) mFuelView.findViewById(R.id.line_chart);
        // Hidden until drawChart has real data to show.
        lineChart.setVisibility(View.INVISIBLE);
        View switchAxisView=mFuelView.findViewById(R.id.tv_switch);
        // Tapping the switch flips the value labels on the current chart's points.
        switchAxisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSeries();
            }
        });
        return mFuelView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ROBOTO-THIN.TTF");
        totalKmView.setTypeface(tf);
        avgKmView.setTypeface(tf);
    }

	@Override
	public void bindData(Object data) {
		// Null data resets both totals to "--" and clears the chart. Otherwise each total shows
		// "--" when its string is null or empty.
		if(data!=null){
			EnergyBean energyBean=(EnergyBean) data;
			if(!TextUtils.isEmpty(energyBean.getAllMileage())){
				totalKmView.setText(energyBean.getAllMileage());
			}else{
				totalKmView.setText("--");
			}
			if(!TextUtils.isEmpty(energyBean.getMileage())){
				avgKmView.setText(energyBean.getMileage());
			}else{
				avgKmView.setText("--");
			}
	        // drawChart sorts this list in place, so the bean's list order changes too.
	        setData(energyBean.getEnergyMonthList());
		}else{
			totalKmView.setText("--");
	        avgKmView.setText("--");
	      
	        lineChart.clear();
		}
		
	}
    
	private void setData(List<EnergymonthBean> list) {
		 
	        // Clearing first drops any previous month, so an empty list leaves only the no-data
	        // text.
	        lineChart.clear();
	        lineChart.setNoDataText("没有数据");
	        drawChart(list);
	 
	}
    
    /**
     * Does nothing before any data is set. Otherwise it flips drawValues on every data set and
     * redraws.
     */
    private void toggleSeries() {
        if (lineChart.getData() == null) {
            return;
        }
        for (DataSet set : lineChart.getData().getDataSets()) {
            set.setDrawValues(!set.isDrawValuesEnabled());
           
        }
        lineChart.invalidate();
    }

	private void drawChart(List<EnergymonthBean> list) {
		// A null or empty list only redraws the cleared chart. If there is no activity, drawing is
		// skipped.
		if (list == null || list.size() == 0) {
			lineChart.invalidate();
		} else if (getActivity() != null) {
			// 将数据为0部分不显示
			boolean isAllMilegeZero = true;

			for (int i = 0; i < list.size(); i++) {
				// A day counts as data when its mileage string is anything other than exactly "0",
				// so "0.0" or null counts as data.
				if (!"0".equals(list.get(i).getDayMileage())) {
					isAllMilegeZero = false;
					break;
				}
			}
			if (isAllMilegeZero) {
				// No data is set in this case, so toggleSeries returns early afterwards.
				lineChart.setVisibility(View.INVISIBLE);
			} else {
				// 每个月有数据的日期不连续，需要前面补0
				Collections.sort(list, new Comparator<EnergymonthBean>() {

					@Override
					public int compare(EnergymonthBean lhs, EnergymonthBean rhs) {
						// Orders by the raw DLASTRCDDT strings. The day walk below needs this
						// order, because it only moves forward through the list.
						return lhs.getDLastRcdDt().compareTo(rhs.getDLastRcdDt());
					}
				});
				// The host must be EnergyAnalyzeMainActivity. Its selected date decides which
				// month's length is used, and that date is kept in date.
				date = ((EnergyAnalyzeMainActivity) getActivity())
						.getSelectedDate();

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);

				// Calendar.MONTH is 0-based, hence the +1. A date in a 30-day month gives
				// monthDays 30.
				int monthDays = DateUtils.getDaysInMonth(
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1);
				// The same Calendar is reused below for each record's timestamp.
				calendar.setTime(new Date(System.currentTimeMillis()));

				int currentYear = calendar.get(Calendar.YEAR);
				int currentMonth = calendar.get(Calendar.MONTH) + 1;
				ArrayList<String> xVals = new ArrayList<String>();
				// Labels run "0", "1" up to monthDays+1, with the first and last slots used as
				// zero padding; a 30-day month gets 32 labels.
				xVals.add("0");
				for (int i = 0; i <= monthDays; i++) {
					xVals.add((i + 1) + "");

				}

				ArrayList<Entry> yVals = new ArrayList<Entry>();
				// A zero point at slot 0, so the curve starts from zero at the left edge.
				yVals.add(new Entry(0f, 0));

				// i walks the days and j walks the sorted records. A record is used only when its
				// day of the month equals i+1, so each day takes at most one record and days
				// without one stay 0. For example, records on days 3 and 5 give non-zero values
				// only at slots 3 and 5.
				for (int i = 0, j = 0; i < monthDays; i++) {
					float km = 0f;
					if (j < list.size()) {
						EnergymonthBean monthBean = list.get(j);
						// DLASTRCDDT is read as epoch milliseconds; a non-numeric value makes
						// parseLong throw.
						calendar.setTimeInMillis(Long.parseLong(monthBean.getDLastRcdDt()));

						if ((i + 1) == (calendar.get(Calendar.DAY_OF_MONTH))) {
							km = Float.parseFloat(monthBean.getDayMileage());
							j++;
						}
					}

					yVals.add(new Entry(km, i + 1));
				}
				// A closing zero point at slot monthDays+1. A one-day month also gets another one
				// at slot 3.
				yVals.add(new Entry(0f, monthDays+1));
				if(monthDays==1){
					yVals.add(new Entry(0f, monthDays+2));
				}
				
				LineDataSet set1 = new LineDataSet(yVals, "");
				set1.setDrawCircles(false);
				set1.setCubicIntensity(0.2f);
				set1.setDrawCubic(true);
				set1.setDrawFilled(true);
				set1.setLineWidth(2f);
				set1.setCircleSize(5f);
				// Colour 0 is fully transparent for the line and circles, so only the fill shows.
				set1.setColor(0);
				set1.setCircleColor(0);
				set1.setFillColor(Color.parseColor("#10bbda"));
				set1.setHighLightColor(Color.parseColor("#ffa406"));
				// Fill alpha 204 of 255, about 80% opaque.
				set1.setFillAlpha(204);
				set1.setDrawHighlightIndicators(false);

				LineData data = new LineData(xVals,set1);
				data.setValueTextSize(9f);
				data.setDrawValues(false);
				lineChart.setData(data);
				// no description text
				lineChart.setDescription("");

				lineChart.getLegend().setEnabled(true);
				lineChart.getAxisRight().setEnabled(false);
				lineChart.setScaleEnabled(true);
				lineChart.setDrawMarkerViews(true);

				lineChart.animateX(1500);
				// 背景色
				lineChart.setBackgroundColor(Color.parseColor("#f2f2f2"));

				lineChart.setPinchZoom(true);
				lineChart.setDoubleTapToZoomEnabled(false);
				// Limits the view to 12 x slots at a time, so the rest of a month is reached by
				// scrolling or zooming.
				lineChart.setVisibleXRange(12);
				XAxis xAxis = lineChart.getXAxis();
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

				YAxis leftAxis = lineChart.getAxisLeft();
				leftAxis.setTextColor(Color.parseColor("#7d7d7d"));
				leftAxis.setDrawAxisLine(true);
				leftAxis.setGridLineWidth(1f);
				leftAxis.setGridColor(Color.parseColor("#a6a6a6"));
				leftAxis.setTextSize(14f);
				// Flips the value labels switched off above, so the chart first appears with
				// values drawn. The switch view can turn them off again.
				toggleSeries();
				// Shown only after the data and axes are set.
				lineChart.setVisibility(View.VISIBLE);
			}
		}
	}
   
    
}
