/*
 * Lets the user choose how many of each voucher item to exchange for points. Each row shows an
 * item from addItems with its background colour, amount, subject and point cost. The add and
 * subtract controls move the item's cost between the adapter's running balance and the item's
 * count, which is kept through setPosition, and then write the balance into the pointsView given
 * at construction. Callers read the chosen counts back through getItems.
 */
package com.fenvarex.carnt.app.voucher.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.voucher.bean.VoucherItem;
import com.fenvarex.carnt.global.BaseActivity;

import java.util.List;

public class ExchangeAdapter extends BaseAdapter {

	private List<VoucherItem> items;
	private BaseActivity activity;
	private TextView pointsView;
	/**
	 * The remaining balance, seeded by the constructor and changed only by the row buttons.
	 */
	private int points = 0;

	public ExchangeAdapter(BaseActivity activity, int points, TextView pointsView) {
		this.activity = activity;
		this.points = points;
		this.pointsView = pointsView;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public VoucherItem getItemAt(int position) {
		return items.get(position);
	}

	public List<VoucherItem> getItems() {
		return items;
	}

	/**
	 * The first list is kept by reference and later lists are appended to it.
	 */
	public void addItems(List<VoucherItem> items) {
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
		ExchangeViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.adapter_exchange, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ExchangeViewHolder) convertView.getTag();
		}

		final VoucherItem item = getItemAt(position);
		// getColor must be a string Color.parseColor accepts, such as #ff0000. Otherwise binding
		// throws IllegalArgumentException.
		holder.layoutRoot.setBackgroundColor(Color.parseColor(item.getColor()));
		holder.amountView.setText(item.getAmount());
		holder.titleView.setText(item.getSubject());
		holder.contentNeedView.setText("所需积分 " + item.getIntegral() + " 分");
		final TextView total = holder.totalView;
		// getPosition holds how many of this item are chosen, not the row index. Because the count
		// lives on the item, it survives row recycling.
		total.setText("" + item.getPosition());
		holder.addView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An add is allowed only if the balance stays strictly above zero. With 100 points
				// and a cost of 100, 100 - 100 is not > 0, so the toast shows and nothing changes.
				// getIntegral must parse as an int.
				int perPoints = Integer.parseInt(item.getIntegral());
				if (points - perPoints > 0) {
					points -= perPoints;
					item.setPosition(item.getPosition() + 1);
					total.setText("" + item.getPosition());
				} else {
					activity.showToastMsg("所剩分数不足");
				}
				// Runs whether or not the add succeeded, so the balance label is refreshed either
				// way.
				pointsView.setText("" + points);
			}
		});
		holder.subView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int perPoints = Integer.parseInt(item.getIntegral());
				// Subtracting stops at a count of zero, and each step returns the item's cost to
				// the balance.
				if (item.getPosition() > 0) {
					item.setPosition(item.getPosition() - 1);
					points += perPoints;
					total.setText("" + item.getPosition());
					pointsView.setText("" + points);
				}
			}
		});
		return convertView;
	}

	private ExchangeViewHolder createViewHolder(View view) {
		ExchangeViewHolder holder = new ExchangeViewHolder();
		holder.layoutRoot = view.findViewById(R.id.layout_root);
		holder.amountView = (TextView) view.findViewById(R.id.tv_amount);
		holder.contentNeedView = (TextView) view
				.findViewById(R.id.tv_content_need);
		holder.totalView = (TextView) view.findViewById(R.id.tv_total);
		holder.addView = view.findViewById(R.id.layout_add);
		holder.subView = view.findViewById(R.id.layout_sub);
		holder.titleView = (TextView) view.findViewById(R.id.tv_title);
		return holder;
	}

	class ExchangeViewHolder {
		TextView amountView;
		TextView contentNeedView;
		TextView totalView;
		TextView titleView;
		View layoutRoot;
		View addView;
		View subView;
	}
}
