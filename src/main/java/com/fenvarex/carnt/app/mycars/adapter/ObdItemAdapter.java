/*
 * Shows a list of RenewPackage entries as rows, each with a check icon, subject, price and service
 * days. Rows are built with a ViewHolder cached in each view's tag. The list passed in is kept by
 * reference, and addItems appends to it before refreshing the list view.
 */
package com.fenvarex.carnt.app.mycars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.mycars.model.RenewPackage;

import java.util.ArrayList;

public class ObdItemAdapter extends BaseAdapter {

	private Context context; // 上下文

	private ArrayList<RenewPackage> items; // Item列表

	/**
	 * Index 0 is the icon for a clicked item, index 1 the icon for any other item.
	 */
	private int[] iconIds = {
			R.drawable.icon_checkbox_serv_true,
			R.drawable.icon_checkbox_serv_false };

	public ObdItemAdapter(Context context, ArrayList<RenewPackage> items) {
		this.context = context;
		// A null list becomes an empty one, so getCount and addItems never see null from the
		// constructor.
		this.items = items == null ? new ArrayList<RenewPackage>() : items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public RenewPackage getItemAt(int posotion) {
		return items.get(posotion);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Layout inflation and view lookups happen only for new views. Recycled views reuse the
		// holder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_obd_item, null);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.cb_check);
			holder.subject = (TextView) convertView
					.findViewById(R.id.obd_subject);
			holder.price = (TextView) convertView.findViewById(R.id.obd_price);
			holder.day = (TextView) convertView.findViewById(R.id.obd_day);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bound view gets both the icon and the texts set again, so no value is carried over
		// from the item the view showed before.
		RenewPackage item = getItemAt(position);
		if (item.isClicked()) {

			holder.checkBox.setImageResource(iconIds[0]);

		} else {

			holder.checkBox.setImageResource(iconIds[1]);

		}
		holder.subject.setText(item.getSubject());
		holder.price.setText(item.getPrice() + "");
		holder.day.setText(item.getServiceDays() + "");

		return convertView;
	}

	/**
	 * 添加更多
	 */
	public void addItems(ArrayList<RenewPackage> items) {
		if (this.items == null) {
			this.items = items;
		} else {
			// Adds to the list the constructor was given, so the caller's own list grows too.
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public ArrayList<RenewPackage> getItems() {
		return this.items;
	}

	class ViewHolder {
		ImageView checkBox;
		TextView subject;
		TextView price;
		TextView day;
	}

}
