/*
 * Feeds a month grid of CalendarDay cells to a RecyclerView, where a day number of 0 marks a
 * placeholder cell. Binding looks up the month's DayInfo in dayInfoMap and shows a price under any
 * day listed there. It outlines the device's current date and fills a circle on the date given as
 * millis. Tapping a real day sends its year, month and day to the DateSelectListener. The device
 * date is captured once in the constructor, so todayParts does not advance while the adapter
 * lives.
 */
package com.fenvarex.carnt.app.maintain.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.fragment.MonthFragmentFactory;
import com.fenvarex.carnt.app.maintain.model.CalendarDay;
import com.fenvarex.carnt.app.maintain.model.DayInfo;
import com.fenvarex.carnt.app.maintain.model.DayInfo.DayPrice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


	/**
	 * 包括空位
	 */
	private List<CalendarDay> days;

	private Context context;
	/**
	 * Holds only the month looked up by the latest bind; each bind overwrites it.
	 */
	private DayInfo dayInfo;
	/**
	 * Date drawn with the filled circle; this check runs after the today outline, so when it
	 * equals today that cell shows the filled style and white text.
	 */
	private long nowMillis;
	private MonthFragmentFactory.DateSelectListener dateSelectListener;

	/**
	 * Keyed by the year followed directly by the month, with no separator or padding; it must be
	 * non-null, since every bind of a day reads it.
	 */
	private Map<String, DayInfo> dayInfoMap;
	private int[] todayParts;

	public CalendarAdapter(Context context,
	                       Map<String, DayInfo> dayInfoMap,
	                       List<CalendarDay> calendarDays,
	                       long millis) {
		this.context = context;
		this.days = calendarDays == null ? new ArrayList<CalendarDay>() : calendarDays;
		this.dayInfoMap = dayInfoMap;
		this.nowMillis = millis;
		this.todayParts = getTodayParts();
	}

	/**
	 * Must be called before any day cell is tapped, since the click handler calls the listener
	 * directly.
	 */
	public void setDateSelectListener(MonthFragmentFactory.DateSelectListener listener) {
		this.dateSelectListener = listener;
	}

	class DayViewHolder extends RecyclerView.ViewHolder {

		TextView dayView;
		TextView priceView;
		/**
		 * Default text colors from the inflated layout, kept so a recycled cell can be reset
		 * before new marks are applied.
		 */
		ColorStateList dayColors;

		public DayViewHolder(View itemView) {
			super(itemView);

			dayView = (TextView) itemView.findViewById(R.id.id_num);
			priceView = (TextView) itemView.findViewById(R.id.price_tv);
			dayColors = dayView.getTextColors();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createDayViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
		bindDayViewHolder((DayViewHolder) vh, position);
	}

	public DayViewHolder createDayViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.item_home, parent, false);
		return new DayViewHolder(itemView);
	}

	public void bindDayViewHolder(DayViewHolder holder, final int position) {
		final CalendarDay day = days.get(position);
		final int dayNum = day.getDay();

		dayInfo = dayInfoMap.get("" + day.getYear() + day.getMonth());
		holder.dayView.setText("" + dayNum);

		// Placeholder cells hide both texts but keep their slot in the grid.
		if (dayNum == 0) {
			holder.priceView.setVisibility(View.INVISIBLE);
			holder.dayView.setVisibility(View.INVISIBLE);
		} else {
			holder.dayView.setVisibility(View.VISIBLE);
			// A recycled cell still has the price and marks of the day it showed before.
			holder.priceView.setVisibility(View.INVISIBLE);
			holder.dayView.setBackgroundResource(0);
			holder.dayView.setTextColor(holder.dayColors);
			if (dayInfo != null) {
				List<DayPrice> prices = dayInfo.getPrices();
				// Stops at the first price entry for this day; a match gets the highlight color
				// and the price prefixed with ¥.
				for (DayPrice price : prices) {
					if (price.getDay() == dayNum) {
						holder.dayView.setTextColor(context.getResources().getColor(R.color.rl_text_color));
						holder.priceView.setText("¥" + price.getPrice());
						holder.priceView.setVisibility(View.VISIBLE);
						break;
					} else {
						holder.priceView.setVisibility(View.INVISIBLE);
					}
				}
			}

			// Compares against the device date captured at construction, with the month 1-based as
			// in getTodayParts.
			if (todayParts[0] == day.getYear() && todayParts[1] == day.getMonth() && todayParts[2] == day.getDay()) {
				holder.dayView.setBackgroundResource(R.drawable.shape_circle_stoke_date);
				holder.dayView.setTextColor(context.getResources().getColor(R.color.rl_text_color));
			}

			// Recomputed on every bind from nowMillis; the month gets + 1 so it matches
			// CalendarDay's 1-based month.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(nowMillis);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int date = c.get(Calendar.DATE);

			if (day.getYear() == year && day.getMonth() == month && day.getDay() == date) {
				holder.dayView.setBackgroundResource(R.drawable.shape_circle_date);
				holder.dayView.setTextColor(Color.WHITE);
			}

			// Reports the cell's own year, month and day as a three-element array.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dateSelectListener.returnSelectedDate(new int[]{day.getYear(), day.getMonth(), day.getDay()});
				}
			});

		}

	}

	@Override
	public int getItemCount() {
		return days.size();
	}

	/**
	 * The month is 1-based after the + 1, so January reads as 1.
	 */
	private int[] getTodayParts() {
		int[] dateParts = new int[3];
		Calendar c = Calendar.getInstance();
		dateParts[0] = c.get(Calendar.YEAR);
		dateParts[1] = c.get(Calendar.MONTH) + 1;
		dateParts[2] = c.get(Calendar.DAY_OF_MONTH);
		return dateParts;
	}

}
