/*
 * Shows selectable service items with a subject, a price or price range, and a check icon. Tapping
 * a row toggles the item's checked flag, recomputes the selection and repaints the icon. Tapping
 * the right-hand text opens CarGoodsDetailActivity for that service. updateSelection counts the
 * checked items, stores the count and whether any checked item has category "1", and reports both
 * to the SelectionListener. The host sets compId and baoYang, which become intent extras. Checked
 * state lives on the ServiceItem objects, so it survives row recycling.
 */
package com.fenvarex.carnt.app.foursnew.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.foursnew.SelectionListener;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.app.washcar.bean.ServiceItem;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends BaseAdapter {

	/**
	 * Index 0 holds the checked icon and index 1 the unchecked icon.
	 */
	private int[] checkIcons = { R.drawable.icon_checkbox_serv_true, R.drawable.icon_checkbox_serv_false };
	private ArrayList<ServiceItem> items;
	private FragmentActivity context;
	/**
	 * Defaults to "", so the COMPID extra is not null before setCompId is called.
	 */
	private String compId = "";
	private SelectionListener listener;
	private int checkedCount;
	/**
	 * True when at least one checked item has servCategory "1". It is written by updateSelection.
	 */
	private boolean flagged;
	private boolean baoYang;
	private int serviceType=0;

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public void setCheckedCount(int checkedCount) {
		this.checkedCount = checkedCount;
	}

	public void setBaoYang(boolean isBaoYang) {
		this.baoYang = isBaoYang;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public ServiceAdapter(FragmentActivity act, ArrayList<ServiceItem> list) {
		this.context = act;
		// A null list is replaced with an empty one, and items is never reassigned afterwards, so
		// addItems can append without a null check.
		this.items = (list == null) ? new ArrayList<ServiceItem>() : list;
	}

	public void addItems(List<ServiceItem> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	public List<ServiceItem> getItems() {
		return items;
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	public void setCompId(String compId) {
		this.compId = compId;
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public ServiceItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public ArrayList<ServiceItem> getAllItems() {
		return items;
	}

	/**
	 * Runs only when a listener is set; otherwise the stored count and flag are not updated.
	 * Example: three items with two checked, of categories "1" and "2", give count 2 and flag
	 * true.
	 */
	public void updateSelection() {
		if (listener != null) {
			if (items == null || items.size() == 0) {
				listener.onSelectionChanged(0, false);
			}
			boolean flagged = false;
			int count = 0;
			for (int i = 0; i < items.size(); i++) {
				ServiceItem item = items.get(i);
				if (item.isChecked()) {
					count++;
					if ("1".equals(item.getServCategory())) {
						flagged = true;
					}
				}
			}
			setCheckedCount(count);
			setFlagged(flagged);
			listener.onSelectionChanged(count, flagged);
		}
	}

	class ViewHolder {
		TextView titleView, originalPriceView, priceView, itemView, rightView;
		ImageView checkView;
	}

	@Override
	public View getView(int pos, View contentView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.adapter_serv_shop_details2, null);
			holder.titleView = (TextView) contentView.findViewById(R.id.tv_title_top);
			holder.originalPriceView = (TextView) contentView.findViewById(R.id.original_price);
			holder.priceView = (TextView) contentView.findViewById(R.id.tv_price);
			holder.rightView = (TextView) contentView.findViewById(R.id.tv_right);
			holder.itemView = (TextView) contentView.findViewById(R.id.tv_item);
			holder.checkView = (ImageView) contentView.findViewById(R.id.img_select_id);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		final ServiceItem item = getItemAt(pos);
		if (TextUtils.isEmpty(item.getExtraInfo())) {
			holder.titleView.setVisibility(View.GONE);
		} else {
			holder.titleView.setVisibility(View.GONE);
			holder.titleView.setText(item.getExtraInfo());
		}
		holder.itemView.setText(item.getServSubject());
		// Category "1" shows a range such as "¥100~300". It hides the original price with
		// INVISIBLE, which keeps its layout space.
		if ("1".equals(item.getServCategory())) {
			// 价格区间
			holder.originalPriceView.setVisibility(View.INVISIBLE);
			holder.priceView.setText("¥" + item.getPrice() + "~" + item.getPriceMax());

		} else {
			// Other categories show the original price struck through. It is then hidden when its
			// text equals the current price, compared as text, so "100" and "100.0" count as
			// different.
			holder.originalPriceView.setVisibility(View.VISIBLE);
			holder.originalPriceView.setText("¥" + item.getOriginalPrice());
			ViewUtil.strikeThrough(holder.originalPriceView);
			holder.priceView.setText("¥" + item.getPrice());
			// 原价和现价相等
			if (TextUtils.equals(item.getOriginalPrice(), item.getPrice())) {
				holder.originalPriceView.setVisibility(View.INVISIBLE);
			} else {
				holder.originalPriceView.setVisibility(View.VISIBLE);
			}
		}

		// The icon is set on every bind because a recycled row may show another item's state.
		if (item.isChecked()) {
			holder.checkView.setImageResource(checkIcons[0]);
		} else {
			holder.checkView.setImageResource(checkIcons[1]);
		}

		// New listeners are attached on each bind so that they capture this row's current item.
		holder.rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// First class "10007" passes SERV_ID and isFromShop. Every other class passes
				// SERV_ID, COMPID and mBaoYang.
				if ("10007".equals(item.getServFirstClass())) {
					Intent toCarGoods = new Intent(context, CarGoodsDetailActivity.class);
					toCarGoods.putExtra("SERV_ID", item.getServId());
					toCarGoods.putExtra("isFromShop", true);
					ActivityUtil.startActivity(context, toCarGoods);
				} else {
					Intent toCar = new Intent(context, CarGoodsDetailActivity.class);
					toCar.putExtra("SERV_ID", item.getServId());
					toCar.putExtra("COMPID", compId);
					toCar.putExtra("mBaoYang", baoYang);
					ActivityUtil.startActivity(context, toCar);
				}
			}
		});
		// A final copy lets the click handler repaint this row's icon.
		final ImageView checkView = holder.checkView;
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model is toggled first so that updateSelection counts the new state. The
				// icon is then set directly, without notifyDataSetChanged.
				item.setChecked(!item.isChecked());
				updateSelection();
				if (item.isChecked()) {
					checkView.setImageResource(checkIcons[0]);
				} else {
					checkView.setImageResource(checkIcons[1]);
				}
			}
		});
		return contentView;
	}
}
