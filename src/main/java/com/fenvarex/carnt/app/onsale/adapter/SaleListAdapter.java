/*
 * Backs the sale list. It holds the loaded OnSaleItem list and renders each item as a title, a
 * cover image sized to the screen width and a status badge. It also reports the last item's
 * activity id so the screen can request the next page. The list starts null; addItems adopts or
 * extends it and clear drops it, and both refresh the view.
 */
package com.fenvarex.carnt.app.onsale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.onsale.bean.OnSaleItem;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;

public class SaleListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OnSaleItem> items;

	/**
	 * Returns the last item's actId as a string, or "" when nothing is loaded, which the caller
	 * treats as a fresh load.
	 */
	public String getLastId() {
		return items != null && items.size() > 0 ? ""
				+ items.get(items.size() - 1).getActId() : "";
	}

	public SaleListAdapter() {
	}

	public SaleListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_sale_lv, null);
			vHolder.tagImage = (ImageView) convertView
					.findViewById(R.id.baucar_ivright_top);
			vHolder.titleText = (TextView) convertView
					.findViewById(R.id.baycar_bottom_tv1);
			vHolder.coverImage = (ImageView) convertView
					.findViewById(R.id.baycar_bottom_iv1);

			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		// 动态设置图片宽高为1：1.97
		int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		LayoutParams param = vHolder.coverImage.getLayoutParams();
		// Height is 0.508 of the screen width; e.g. a 1080-pixel-wide screen gives (int) 548.64 =
		// 548 pixels.
		param.height = (int) (width * 0.508);
		vHolder.coverImage.setLayoutParams(param);

		OnSaleItem item = (OnSaleItem) getItem(position);
		vHolder.titleText.setText(item.getTitle());
		ImageHelper.displayImage(item.getCoverImage(), vHolder.coverImage,
				R.drawable.default_center_pic);

		// Status "1", "2" and "3" pick one of three badges; any other value leaves whatever badge
		// a recycled row already had.
		if (item.getActStatus().equals("1")) {
			vHolder.tagImage.setBackgroundResource(R.drawable.join_new);
		} else if (item.getActStatus().equals("2")) {
			vHolder.tagImage.setBackgroundResource(R.drawable.join_ing);
		} else if (item.getActStatus().equals("3")) {
			vHolder.tagImage.setBackgroundResource(R.drawable.join_over);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView tagImage;
		TextView titleText;
		ImageView coverImage;
	}

	/**
	 * The first call keeps the passed list object itself, so later additions also change that
	 * list; later calls append to it.
	 */
	public void addItems(ArrayList<OnSaleItem> items) {
		if (this.items == null) {
			this.items = items;
		} else {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		items = null;
		notifyDataSetChanged();
	}

	public ArrayList<OnSaleItem> getItems() {
		return items;
	}
}
