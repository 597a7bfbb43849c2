/*
 * Binds each MaintainGroup to a row. The row shows the name, the struck-through original price and
 * the current price of the group's first ServiceItem, plus a detail button that opens
 * ServDetailForMainTainActivity for that item. The group list is held by reference, never copied,
 * and a null list is replaced by an empty one in both the constructor and setData. compId is set
 * only by setData and read when a button is tapped, so a tap before any setData call sends null.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.fenvarex.carnt.app.maintain.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.MainTainActivity;
import com.fenvarex.carnt.app.maintain.model.MaintainGroup;
import com.fenvarex.carnt.app.washcar.ServDetailForMainTainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with one row per MaintainGroup. Each row shows only the first service item of its
 * group, so every group must hold at least one item.
 */
public class RecommendAdapter extends BaseAdapter {
    private Activity activity;
    private List<MaintainGroup> groups;

    /**
     * Returns the same object as getMaintainGroup. A position out of range throws from List.get.
     */
    @Override
    public Object getItem(int position) {
        return getMaintainGroup(position);
    }

    public RecommendAdapter(Activity activity, List<MaintainGroup> groups) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.groups = groups == null ? new ArrayList<MaintainGroup>() : groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    public MaintainGroup getMaintainGroup(int position) {
        return groups.get(position);
    }

    /**
     * Ids are just positions, so they are not stable across setData.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private String compId;

    /**
     * Replaces the list and redraws. compId is read when a detail button is clicked, so rows
     * already bound pick up the new value.
     */
    public void setData(String compId, List<MaintainGroup> groups) {
        this.compId = compId;
        this.groups = groups == null ? new ArrayList<MaintainGroup>() : groups;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Changes made to it show up only after setData or
     * notifyDataSetChanged.
     */
    public List<MaintainGroup> getGroups() {
        return this.groups;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final MaintainGroup maintainGroup = getMaintainGroup(position);
        ViewHolder viewHolder;
        // A null view means there is no recycled row: inflate one and cache its child views.
        // Otherwise reuse the holder saved in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent drops the layout parameters of the item root, so the
            // list supplies its own defaults.
            view = LayoutInflater.from(activity).inflate(R.layout.main_tain_list_item2, null);
            viewHolder.nameText = (TextView) view.findViewById(R.id.name2_tv);
            viewHolder.originalPriceText = (TextView) view.findViewById(R.id.item_price_befor_tv);
            viewHolder.currentPriceText = (TextView) view.findViewById(R.id.item_price_now_tv);
            viewHolder.detailButton = (Button) view.findViewById(R.id.detail_btn);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_select);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // get(0) throws IndexOutOfBoundsException when a group's item list is empty.
        viewHolder.nameText.setText(maintainGroup.getServiceItems().get(0).getName());
        // Prices are strings, so the currency sign is joined as text without formatting. For
        // example, "98" shows as ¥98.
        viewHolder.originalPriceText.setText("¥" + maintainGroup.getServiceItems().get(0).getOriginalPrice());
        //中划线
        viewHolder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setFlags replaces the whole flag set, so anti-aliasing and strike-through must be passed
        // together in one call.
        viewHolder.originalPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.originalPriceText.getPaint().setAntiAlias(true);//抗锯齿
        viewHolder.currentPriceText.setText("¥" + maintainGroup.getServiceItems().get(0).getPrice());
        // Set on every bind because rows are recycled; the listener must capture this row's group,
        // not the one the view showed before.
        viewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item comes from the group captured at bind time, while compId is read from
                // the field at tap time. The id is converted to text by concatenation, and the
                // last argument passes MainTainActivity's simple name to the detail screen.
                ServDetailForMainTainActivity.launch(activity, compId, maintainGroup.getServiceItems().get(0).getId() + "", maintainGroup.getServiceItems().get(0).getPrice(), maintainGroup.getServiceItems().get(0).getOriginalPrice(),
                        maintainGroup.getServiceItems().get(0).getDetail(), MainTainActivity.class.getSimpleName());
            }
        });

        return view;
    }

    /**
     * Holds the row's child views so that a recycled row is rebound without calling findViewById
     * again.
     */
    static class ViewHolder {
        TextView nameText;
        TextView originalPriceText;
        TextView currentPriceText;
        Button detailButton;
        CheckBox checkBox;
    }
}
