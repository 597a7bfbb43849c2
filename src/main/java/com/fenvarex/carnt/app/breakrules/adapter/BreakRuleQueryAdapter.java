/*
 * Shows violation query results as list rows, each with a formatted time, the act, the area, and a
 * line giving the fine plus an optional point deduction. Only the last row shows a bottom margin
 * view. The list comes through the constructor and is used as passed. Rows are recycled through a
 * ViewHolder kept as the view tag.
 */
package com.fenvarex.carnt.app.breakrules.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.breakrules.model.ViolationQueryResult;
import com.fenvarex.carnt.util.DateUtils;

import java.util.List;

public class BreakRuleQueryAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null, in which case getCount returns 0 and no row is bound.
     */
    private List<ViolationQueryResult.ViolationItem> items;

    public BreakRuleQueryAdapter(Context context, List<ViolationQueryResult.ViolationItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public ViolationQueryResult.ViolationItem getRuleAt(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int id) {
        return 0L;
    }

    @Override
    public Object getItem(int id) {
        return getRuleAt(id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.adapter_break_rules_query, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.detailView = (TextView) convertView.findViewById(R.id.tv_break_rule_detail);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_break_rule_address);
            holder.costView = (TextView) convertView.findViewById(R.id.tv_cost);
            holder.marginView = convertView.findViewById(R.id.view_margin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ViolationQueryResult.ViolationItem item = getRuleAt(position);
        // The date is held as a long and turned into display text by
        // DateUtils.formatDateTimeChinese.
        holder.timeView.setText(DateUtils.formatDateTimeChinese(item.getDate()));
        holder.detailView.setText(item.getAct());
        holder.addressView.setText(item.getArea());

        // The deduction part is blank when fen is empty or null. With fen "3" and money "200" the
        // line reads "罚款:200元  扣分 3分", and with no fen it reads "罚款:200元  ".
        String deduction = !TextUtils.isEmpty(item.getFen()) ? "扣分 " + item.getFen() + "分" : "";

        holder.costView.setText("罚款:" + item.getMoney() + "元  " + deduction);

        // only the last row shows the bottom margin
        if (position == items.size() - 1) {
            holder.marginView.setVisibility(View.VISIBLE);
        } else {
            holder.marginView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView timeView;
        TextView detailView;
        TextView addressView;
        TextView costView;
        View marginView;
    }
}
