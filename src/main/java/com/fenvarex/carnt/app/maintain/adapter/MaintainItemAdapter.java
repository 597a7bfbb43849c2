/*
 * Backs a ListView with one row per MaintainGroup, showing the group name and its selected
 * ServiceItem. The original price is struck through next to the current price. A change button
 * appears only for groups that offer more than one item and hands the row position and group to
 * the OnItemActionListener. The caller can then apply a choice with selectItem, which moves the
 * group's selected index and default flags and redraws the list. Rows are recycled through a
 * holder kept in each view's tag.
 */
package com.fenvarex.carnt.app.maintain.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.model.MaintainGroup;
import com.fenvarex.carnt.app.maintain.model.ServiceItem;

import java.util.ArrayList;
import java.util.List;

public class MaintainItemAdapter extends BaseAdapter {

	private List<MaintainGroup> groups;
	private Context context;

	private OnItemActionListener listener;

	public MaintainItemAdapter(Context context, List<MaintainGroup> groups, OnItemActionListener listener) {
		this.context = context;
		// A null list becomes empty here, so getCount returns 0 instead of throwing.
		this.groups = groups == null ? new ArrayList<MaintainGroup>() : groups;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public MaintainGroup getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	public void setGroups(List<MaintainGroup> groups) {
		// Keeps the caller's list itself, so later changes to that list show on the next redraw.
		this.groups = groups;
		notifyDataSetChanged();
	}

	public List<MaintainGroup> getGroups() {
		return groups;
	}

	/**
	 * Both indexes must be valid in the group's service items. The old flag is cleared before the
	 * new one is set, so equal indexes leave the item flagged 1; moving from 0 to 2 leaves item 0
	 * at 0 and item 2 at 1.
	 */
	public void selectItem(int groupPosition, int oldSelected, int newSelected) {
		MaintainGroup group = groups.get(groupPosition);
		group.setSelectedIndex(newSelected);

		List<ServiceItem> items = group.getServiceItems();
		items.get(oldSelected).setDefaultFlag(0);
		items.get(newSelected).setDefaultFlag(1);

		notifyDataSetChanged();
	}

	public interface OnItemActionListener {
		void onItemAction(final int i, final MaintainGroup groupItem);
	}

	static class ItemViewHolder {
		TextView groupNameView;
		TextView itemNameView;
		TextView oldPriceView;
		TextView newPriceView;
		Button changeButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MaintainGroup group = getItem(position);

		ItemViewHolder holder;
		if (convertView == null) {
			holder = new ItemViewHolder();

			// Inflated without a parent, so the root's layout params from XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.main_tain_list_item1, null);

			holder.groupNameView = (TextView) convertView.findViewById(R.id.name1_tv);
			holder.itemNameView = (TextView) convertView.findViewById(R.id.item_name1_tv);
			holder.oldPriceView = (TextView) convertView.findViewById(R.id.item_price_befor_tv);
			holder.newPriceView = (TextView) convertView.findViewById(R.id.item_price_now_tv);
			holder.changeButton = (Button) convertView.findViewById(R.id.item_change_btn);

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		holder.groupNameView.setText(group.getName());

		// The selected index must lie within the group's service items; an empty item list throws
		// here.
		ServiceItem item = group.getServiceItems().get(group.getSelectedIndex());
		holder.itemNameView.setText(item.getName());
		holder.oldPriceView.setText("¥" + item.getOriginalPrice());

		// setFlags replaces all paint flags, so the anti-alias plus strike-through set from the
		// second call is what remains.
		holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.oldPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.oldPriceView.getPaint().setAntiAlias(true);

		holder.newPriceView.setText("¥" + item.getPrice());

		// Single-item groups hide the button with GONE, so it takes no space in the row.
		if (group.getServiceItems().size() > 1) {
			holder.changeButton.setVisibility(View.VISIBLE);
			holder.changeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemAction(position, group);
				}
			});
		} else {
			holder.changeButton.setVisibility(View.GONE);
		}

		return convertView;
	}
}
