/*
 * Lists point records. The type fixed at construction chooses the row layout and wording. Type 0
 * uses adapter_integral_main and shows a plus or minus from each record's getOpt together with an
 * order number. Any other type uses adapter_integral_main1, shows every record as a deduction with
 * a voucher number, and hides the shop name. Each bind formats getCreateTime through one shared
 * Date and SimpleDateFormat and colours the points, sign and unit from the colors table. Records
 * arrive through addItems and are dropped by clear.
 */
package com.fenvarex.carnt.app.voucher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.voucher.bean.IntegralRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntegralAdapter extends BaseAdapter {

	private List<IntegralRecord> items;
	private Context context;
	private Typeface typeface;
	private SimpleDateFormat dateFormat;
	private Date date;
	private int type;
	/**
	 * Indexed by type, so only types 0 and 1 can bind rows. Any other type throws
	 * ArrayIndexOutOfBoundsException on the first getView.
	 */
	private int[] colors = new int[] { Color.parseColor("#ffad0a"),
			Color.parseColor("#8f8f8f") };

	public IntegralAdapter(Context context, int type) {
		// Formats dates to the minute. No locale is passed, so the device default applies.
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		this.date = new Date();
		this.context = context;
		this.type = type;
		this.typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/voucher_item.OTF");
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public IntegralRecord getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * Clears the held list, which is the first list given to addItems, and drops it so the next
	 * addItems adopts a new one.
	 */
	public void clear() {
		if (items != null)
			items.clear();
		items = null;
		notifyDataSetChanged();
	}

	/**
	 * The first list is kept by reference and later lists are appended to it.
	 */
	public void addItems(List<IntegralRecord> items) {
		if (this.items == null) {
			this.items = items;
		} else {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntegralViewHolder holder;
		if (convertView == null) {
			// The layout is chosen only when a row is inflated. Since type never changes for an
			// adapter, every recycled row comes from the same layout.
			if (type == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_integral_main, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_integral_main1, null);
			}

			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (IntegralViewHolder) convertView.getTag();
		}
		IntegralRecord ir = getItemAt(position);
		holder.gradesView.setTypeface(typeface);
		holder.titleView.setText(ir.getDesc());

		// The one Date is reset from each record before formatting, so nothing carries over
		// between rows.
		date.setTime(ir.getCreateTime());
		holder.dateView.setText(dateFormat.format(date));
		holder.gradesView.setText(ir.getIntegral());
		holder.gradesView.setTextColor(colors[type]);
		holder.stateView.setTextColor(colors[type]);
		holder.unitView.setTextColor(colors[type]);
		// Only type 1 hides the shop name. The type 0 branch never touches it, so that view keeps
		// the visibility its layout gives it.
		if (type == 1) {
			holder.stateView.setText("-");
			holder.shopNameView.setVisibility(View.GONE);
			holder.orderIdView.setText("代金券号:" + ir.getOrderNo());
		} else {
			// Only the exact string "add" gives a plus sign. Any other value, null included, gives
			// a minus.
			if ("add".equals(ir.getOpt()))
				holder.stateView.setText("+");
			else
				holder.stateView.setText("-");
			holder.orderIdView.setText("订单号:" + ir.getOrderNo());
		}
		return convertView;
	}

	private IntegralViewHolder createViewHolder(View view) {
		IntegralViewHolder holder = new IntegralViewHolder();
		holder.gradesView = (TextView) view.findViewById(R.id.tv_grades);
		holder.titleView = (TextView) view.findViewById(R.id.tv_title);
		holder.dateView = (TextView) view.findViewById(R.id.tv_date);
		holder.shopNameView = (TextView) view.findViewById(R.id.tv_shop_name);
		holder.orderIdView = (TextView) view.findViewById(R.id.tv_order_id);
		holder.stateView = (TextView) view.findViewById(R.id.tv_state);
		holder.unitView = (TextView) view.findViewById(R.id.tv_unit);
		return holder;
	}

	class IntegralViewHolder {
		TextView gradesView;
		TextView titleView;
		TextView dateView;
		TextView shopNameView;
		TextView orderIdView;
		TextView stateView;
		TextView unitView;
	}
}
