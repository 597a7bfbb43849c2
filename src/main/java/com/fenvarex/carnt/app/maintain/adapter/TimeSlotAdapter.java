/*
 * Lists booking time slots in a ListView, one row per MaintainPackage2, with its start-end time,
 * an optional price detail and an order button. getView sets the detail line from the slot's
 * price. It sets the button from three inputs in turn: the adapter-wide expired flag, the slot's
 * status, then its end time against the clock. Row clicks go to the detail listener and button
 * clicks go to the order listener, both given at construction; addTimeSlots appends data and
 * redraws.
 */
package com.fenvarex.carnt.app.maintain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.model.MaintainPackage2;
import com.fenvarex.carnt.util.HighlightTextUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeSlotAdapter extends BaseAdapter {
    public Context context;
    private List<MaintainPackage2> timeSlots;
    private OnOrderListener orderListener;
    private OnDetailClickListener detailListener;

    @Override
    public Object getItem(int position) {
        return getTimeSlot(position);
    }

    /**
     * Applies to every row. setExpired does not redraw, so the change shows on the next getView,
     * for example after addTimeSlots or notifyDataSetChanged.
     */
    private boolean expired;
    public void setExpired(boolean expired) {
        this.expired = expired;
    }
    public TimeSlotAdapter(Context context, OnOrderListener orderListener, OnDetailClickListener detailListener) {
        this.context = context;
        // timeSlots is always null here, so every adapter starts with its own empty list.
        if (timeSlots == null) {
            timeSlots = new ArrayList<>();
        }
        this.orderListener = orderListener;
        this.detailListener = detailListener;
    }

    @Override
    public int getCount() {
        return timeSlots.size();
    }

    public MaintainPackage2 getTimeSlot(int i) {
        return timeSlots.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Row views are reused. A new view has its child views looked up once and stored as its
        // tag, and a recycled view reads them back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_time_split_item, null);
            viewHolder.orderButton = (Button) view.findViewById(R.id.btn_sure);
            viewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.detailText = (TextView) view.findViewById(R.id.tv_detail);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        final MaintainPackage2 timeSlot = timeSlots.get(i);
        viewHolder.timeText.setText(timeSlot.getStartTime() + "-" + timeSlot.getEndTime());
        // A slot with no price or a price of "0" gets no detail line and no row click. The
        // listener and clickability are reset because the view may be recycled from a priced row.
        if (TextUtils.isEmpty(timeSlot.getPrice()) || "0".equals(timeSlot.getPrice())) {
            viewHolder.detailText.setVisibility(View.GONE);
            view.setOnClickListener(null);
            view.setClickable(false);
        } else {
            viewHolder.detailText.setVisibility(View.VISIBLE);
            String detailText = String.format(context.getString(R.string.total_and_predate_seat), timeSlot.getPrice());
            viewHolder.detailText.setText(HighlightTextUtil.buildHighlightedText(context, detailText, R.color.color_red_status, 16, true));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detailListener.onDetailClick(timeSlot);
                }
            });
        }
        // When the adapter is expired, every button shows the expired label, greyed and not
        // clickable, whatever the slot's status.
        if (expired){
            viewHolder.orderButton.setText("已过期");
            viewHolder.orderButton.setBackgroundResource(R.drawable.view_round_orange_grey);
            viewHolder.orderButton.setTextColor(Color.parseColor("#666666"));
            viewHolder.orderButton.setClickable(false);
        }else {
            // Status 0 shows the full label greyed out, and status 1 shows an active order button
            // wired to the order listener.
            if (timeSlot.getStatus() == 0){
                viewHolder.orderButton.setText("已约满");
                viewHolder.orderButton.setBackgroundResource(R.drawable.view_round_orange_grey);
                viewHolder.orderButton.setTextColor(Color.parseColor("#666666"));
                viewHolder.orderButton.setClickable(false);
            }else if (timeSlot.getStatus() == 1){
                viewHolder.orderButton.setText("下单");
                viewHolder.orderButton.setBackgroundResource(R.drawable.shape_time_split_btn);
                viewHolder.orderButton.setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.orderButton.setClickable(true);
                viewHolder.orderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        orderListener.onOrderClick(timeSlot);
                    }
                });
            }
            // End times are epoch milliseconds, and a past end time overrides the status result.
            // This check must stay after the status branch: setOnClickListener there makes the
            // button clickable again, and only this later setClickable(false) turns that off.
            if (System.currentTimeMillis() > timeSlot.getEndTimeLong()){
                viewHolder.orderButton.setText("已过期");
                viewHolder.orderButton.setBackgroundResource(R.drawable.view_round_orange_grey);
                viewHolder.orderButton.setTextColor(Color.parseColor("#666666"));
                viewHolder.orderButton.setClickable(false);
            }
        }

        return view;
    }

    public void addTimeSlots(List<MaintainPackage2> list) {
        timeSlots.addAll(list);
        notifyDataSetChanged();
    }

    public List<MaintainPackage2> getTimeSlots() {
        return timeSlots;
    }

    class ViewHolder {
        Button orderButton;
        TextView timeText;
        TextView detailText;
    }

    public interface OnOrderListener {
        void onOrderClick(MaintainPackage2 timeSlot);
    }

    public interface OnDetailClickListener {
        void onDetailClick(MaintainPackage2 timeSlot);
    }
}
