/*
 * Shows a list of reminder settings, each with a title, an icon and an on/off mark, and lets a tap
 * flip a setting in place. The adapter holds the caller's list by reference. toggleChecked edits
 * the RemindBean objects in that list, and getItems hands the same list back, so the caller can
 * read the changed states.
 */
package com.fenvarex.carnt.app.msgcentre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.msgcentre.bean.RemindBean;

import java.util.ArrayList;

public class MsgRemindAdapter extends BaseAdapter {

	/**
	 * Index 0 marks an enabled setting, index 1 a disabled one.
	 */
	private int[] checkIcons = { R.drawable.is_default_y,
			R.drawable.is_default_n };

	private ArrayList<RemindBean> items;

	private Context context;

	public MsgRemindAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return getRemindBean(position);
	}

	public RemindBean getRemindBean(int pos) {

		return items.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_msg_remind, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_sort_text);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_msg);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.img_check);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		RemindBean item = getRemindBean(position);

		holder.title.setText(item.getTitle());
		holder.icon.setImageResource(item.getIcon());

		// Only "0" counts as off; "1", null or any other value is drawn as on.
		if ("0".equals(item.getChecked())) {

			holder.checkIcon.setImageResource(checkIcons[1]);
		} else {
			holder.checkIcon.setImageResource(checkIcons[0]);
		}

		return convertView;
	}

	private class ViewHolder {

		TextView title;
		ImageView icon;
		ImageView checkIcon;
	}

	public void setItems(ArrayList<RemindBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public ArrayList<RemindBean> getItems() {
		return items;
	}

	/**
	 * "0" becomes "1", and any other value, including null, becomes "0"; the list then redraws.
	 */
	public void toggleChecked(int position) {

		RemindBean item = getRemindBean(position);
		if ("0".equals(item.getChecked())) {

			item.setChecked("1");
		} else {

			item.setChecked("0");
		}
		this.notifyDataSetChanged();
	}
}
