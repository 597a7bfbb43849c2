/*
 * Lists order items for the appraise screen; each row shows the subject, the original price struck
 * through and the current price, both prefixed with "¥". Rows reuse their views through a
 * ViewHolder kept in the view tag, and setItems replaces the list and refreshes the view.
 */
package com.fenvarex.carnt.app.pay.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.bean.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class AppraiseAdapter extends BaseAdapter {

    private Context context;
    private List<OrderItem> items;

    public AppraiseAdapter(Context context, List<OrderItem> items) {
        this.context = context;

        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids stay stable only until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderItem item = (OrderItem) getItem(position);

        AppraiseAdapter.ViewHolder holder;

        // A new row is inflated only when no recycled view is passed in; recycled rows carry their
        // holder in the tag.
        if (convertView == null) {
            holder = new AppraiseAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_appraise_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            holder.priceBeforeView = (TextView) convertView.findViewById(R.id.item_price_befor_tv);
            holder.priceNowView = (TextView) convertView.findViewById(R.id.item_price_now_tv);
            convertView.setTag(holder);
        } else {
            holder = (AppraiseAdapter.ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getSubject());
        holder.priceBeforeView.setText("¥" + item.getOriginalPrice());
        holder.priceBeforeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setFlags replaces all paint flags, so strike-through and anti-aliasing are set together
        // in one value.
        holder.priceBeforeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.priceBeforeView.getPaint().setAntiAlias(true); // 抗锯齿
        holder.priceNowView.setText("¥" + item.getPrice());

        return convertView;
    }

    public void setItems(List<OrderItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView nameView;
        TextView priceBeforeView;
        TextView priceNowView;
    }
}
