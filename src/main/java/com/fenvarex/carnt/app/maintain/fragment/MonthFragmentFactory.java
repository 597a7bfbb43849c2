/*
 * Shows one month as a seven-column day grid, with the month chosen by a page index. The index
 * from the arguments is used as an offset of pageIndex - 700 months from the host
 * CalendarActivity's milliseconds. So page 700 is that time's own month and page 699 is the month
 * before. onViewCreated builds the day cells with blank padding at both ends. It hands them, with
 * the activity's month data map and the base time, to a CalendarAdapter that reports picks to the
 * host's DateSelectListener.
 */
package com.fenvarex.carnt.app.maintain.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.CalendarActivity;
import com.fenvarex.carnt.app.maintain.CalendarDecoration;
import com.fenvarex.carnt.app.maintain.adapter.CalendarAdapter;
import com.fenvarex.carnt.app.maintain.model.CalendarDay;
import com.fenvarex.carnt.app.maintain.model.DayInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MonthFragmentFactory extends Fragment {


    private DateSelectListener dateSelectListener;
    private RecyclerView recyclerView;
    private CalendarAdapter calendarAdapter;
    private int pageIndex;
    private List<CalendarDay> days;
    private int year, month;
    private long milliseconds;
    private int[] currentDate;

    public static MonthFragmentFactory newInstance(int param1) {
        MonthFragmentFactory fragment = new MonthFragmentFactory();
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public MonthFragmentFactory() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageIndex = getArguments().getInt("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        // getDateParts also stores the activity's milliseconds in the field, so it must run before
        // the adapter is built with that value.
        currentDate = getDateParts(pageIndex);
        year = currentDate[0];
        month = currentDate[1];
        Map<String, DayInfo> pupriceData = ((CalendarActivity) getActivity()).getMonthDataMap();
        calendarAdapter = new CalendarAdapter(getActivity(), pupriceData, buildDays(year, month), milliseconds);
        calendarAdapter.setDateSelectListener(dateSelectListener);
        recyclerView.setAdapter(calendarAdapter);
        recyclerView.addItemDecoration(new CalendarDecoration(getActivity()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement DateSelectListener, and onViewCreated also casts it to
        // CalendarActivity; a host lacking either fails with an exception.
        if (context instanceof DateSelectListener) {
            dateSelectListener = (DateSelectListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dateSelectListener = null;
    }

    public interface DateSelectListener {
        void returnSelectedDate(int[] selectedDate);
    }

    /**
     * month is 1-based, as getDateParts returns it. Cells are leading blanks for the weekdays
     * before the 1st, then one dated cell per day, then trailing blanks to fill the last week.
     */
    private List<CalendarDay> buildDays(int year, int month) {
        days = new ArrayList<>();
        // Subtracting 1 converts to Calendar's 0-based month, so this counts the days of the shown
        // month itself: month 3 becomes MONTH 2, which is March, giving 31.
        int lastMonthDays = getDaysInMonth(year, month - 1);
        int weekDayNumber = getWeekday(year, month, 1);

        if (weekDayNumber > 0) {
            for (int j = 0; j < weekDayNumber; j++) {
                CalendarDay calendarDay = new CalendarDay();
                days.add(calendarDay);
            }
        }
        for (int j = 0; j < lastMonthDays; j++) {
            CalendarDay calendarDay = new CalendarDay();
            calendarDay.setYear(year);
            calendarDay.setMonth(month);
            calendarDay.setDay(j + 1);
            days.add(calendarDay);
        }
        // Pads to a multiple of 7. A 31-day month starting on Friday has 5 leading blanks and 36
        // cells; ceil(36/7) = 6 weeks, so 42 - 36 = 6 trailing blanks. A month that fills exact
        // weeks gets 0.
        int nextNumber = (int) Math.ceil((lastMonthDays + weekDayNumber) / 7f)
                * 7
                - (lastMonthDays + weekDayNumber);
        if (nextNumber > 0) {
            for (int k = 0; k < nextNumber; k++) {
                CalendarDay calendarDay = new CalendarDay();
                days.add(calendarDay);
            }
        }
        return days;
    }

    private int getDaysInMonth(int year, int month) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month);
        // The day is set to 1 so the current day of month cannot roll the date into the next month
        // before the maximum is read. For example, day 31 with a 30-day month would otherwise roll
        // over.
        time.set(Calendar.DATE, 1);
        return time.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int getWeekday(int year, int month, int i) {
        String[] dateNames = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四",
                "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, i);
        int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;// 这里-1是因为 在本例中索引从0开始
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the result is 0 for Sunday through 6 for
        // Saturday. That is also the count of leading blanks, and the clamp keeps it a valid index
        // into dateNames.
        weekDay = weekDay < 0 ? 0 : weekDay;
        System.out.println(dateNames[weekDay]);
        return weekDay;
    }

    private int[] getDateParts(int pageIndex) {
        int[] date = new int[3];
        Calendar calendar = Calendar.getInstance();
        milliseconds = ((CalendarActivity) getActivity()).getMilliseconds();
        calendar.setTimeInMillis(milliseconds);
        // Calendar.add carries across years, so page 688 gives the same month one year before the
        // base.
        calendar.add(Calendar.MONTH, pageIndex - 700);
        date[0] = calendar.get(Calendar.YEAR);
        date[1] = calendar.get(Calendar.MONTH) + 1;
        date[2] = calendar.get(Calendar.DAY_OF_MONTH);
        return date;
    }

    /**
     * Does nothing until onViewCreated has built the adapter.
     */
    public void refresh() {
        if (calendarAdapter != null){
            calendarAdapter.notifyDataSetChanged();
        }
    }
}
