/*
 * Shows a horizontal row of date columns, each built from a string of the form "millis,weekday".
 * It binds to a month-day label and a Chinese weekday name, both in the same gray. Every column is
 * forced to the width in TimeSplitMainActivity.columnWidth. A tap reports the column's position to
 * a listener, taken from the context when that context implements OnDateClickListener.
 */
package com.fenvarex.carnt.app.maintain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.TimeSplitMainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {

    /**
     * Each entry must be "<epoch millis>,<weekday index 0–6>"; a non-numeric part throws
     * NumberFormatException and a missing comma throws ArrayIndexOutOfBoundsException on bind.
     */
    private List<String> dates;
    private LayoutInflater inflater;
    private OnDateClickListener listener;

    public interface OnDateClickListener {
        void onDateClick(int i);
    }

    public List<String> getDates() {
        return dates;
    }

    public DateAdapter(Context context, List<String> dates) {
        this.inflater = LayoutInflater.from(context);
        this.dates = dates;

        // Only a context that implements OnDateClickListener becomes the listener; otherwise it
        // stays null.
        if (context instanceof OnDateClickListener) {
            listener = (OnDateClickListener) context;
        }
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView weekView;

        public DateViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.fsyy_date_list_item, parent, false);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // The width comes from a static field, so it must be set before the first column is
        // created; columns already created keep the width they got.
        params.width = TimeSplitMainActivity.columnWidth;

        DateViewHolder dateViewHolder = new DateViewHolder(itemView);
        dateViewHolder.dateView = (TextView) itemView.findViewById(R.id.date_tv);
        dateViewHolder.weekView = (TextView) itemView.findViewById(R.id.week_tv);
        return dateViewHolder;
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, final int position) {

        String date = dates.get(position);
        String[] parts = date.split(",");

        // An entry such as "<millis>,3" shows that instant's month and day and the weekday name at
        // index 3.
        holder.dateView.setText(formatDate(Long.valueOf(parts[0])));
        holder.dateView.setTextColor(Color.parseColor("#a1a0a0"));
        holder.weekView.setText(getWeekName(Integer.valueOf(parts[1])));
        holder.weekView.setTextColor(Color.parseColor("#a1a0a0"));

        // position is captured at bind time, so the reported index is where the item sat when it
        // was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDateClick(position);
            }
        });
    }

    /**
     * Index 0 is Sunday through 6 for Saturday; a value outside 0–6 throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getWeekName(int i) {
        String[] weeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        return weeks[i];
    }

    /**
     * 将毫秒换成 月分日期 格式
     */
    private String formatDate(long millis) {
        // A new formatter is made on each call, using the default locale and time zone; the
        // Calendar step only turns the millis into a Date.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return sdf.format(c.getTime());
    }
}
