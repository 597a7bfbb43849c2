/*
 * Shows a list of shops, each row with name, address, formatted distance, photo and a fixed
 * five-star rating, backed by a replaceable ArrayList that the owning fragment reads and mutates.
 * Each row's child views are cached in a holder stored as the row's tag, so recycled rows skip the
 * lookups. Replacing or clearing the list calls notifyDataSetChanged so the attached list redraws.
 */
package com.fenvarex.carnt.app.fours.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.fours.SetMyFourActivity;
import com.fenvarex.carnt.app.washcar.bean.Shop;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;

public class SetMyFourAdapter extends BaseAdapter {
	
	private ArrayList<Shop> shops;
	private int[] icons = { R.drawable.icon_checkbox_serv_true, R.drawable.icon_checkbox_serv_false };
	private SetMyFourActivity activity;

	@Override
	public Object getItem(int position) {
		return getShop(position);
	}

	public SetMyFourAdapter(SetMyFourActivity activity, ArrayList<Shop> shops) {
		super();
		this.activity = activity;
		this.shops = shops;
	}

	public ArrayList<Shop> getShops() {
		return shops;
	}

	public void setShops(ArrayList<Shop> shops) {
		this.shops = shops;
		notifyDataSetChanged();
	}

	/**
	 * The list is emptied in place before the reference is dropped, so anyone else holding the
	 * same ArrayList also sees it empty; getCount then reports zero.
	 */
	public void clear() {
		if (this.shops != null) {
			this.shops.clear();
			this.shops = null;
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list is treated as empty, so the adapter can be attached before any data arrives.
		return shops != null ? shops.size() : 0;
	}

	public Shop getShop(int position) {
		// Fails with an exception if the list is null or the position is out of range; callers
		// depend on getCount to bound positions.
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ShopViewHolder holder = null;
		if (convertView == null) {
			holder = new ShopViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.adapter_set_my_four, null);
			holder.image = (ImageView) convertView.findViewById(R.id.img_select);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_dis);
			holder.rating = (RatingBar) convertView.findViewById(R.id.fours_ratting_bar);
			holder.shadow = convertView.findViewById(R.id.view_shadow);
			convertView.setTag(holder);
		} else {
			holder = (ShopViewHolder) convertView.getTag();
		}

		// Only the first row shows the shadow view. The else branch is needed because a recycled
		// row may have been the first row before.
		if (position == 0) {
			holder.shadow.setVisibility(View.VISIBLE);
		} else {
			holder.shadow.setVisibility(View.GONE);
		}
		Shop shop = getShop(position);

		holder.image.setTag("" + position);
		// Clearing the drawable keeps a recycled row from showing the previous shop's photo until
		// displayImage sets the new one.
		holder.image.setImageDrawable(null);

		holder.title.setText(shop.getShopName());
		holder.address.setText(shop.getShopAddress());
		// The numeric distance is joined with an empty string because formatDistance takes text,
		// with the two unit labels passed alongside.
		holder.distance.setText(NumberUtil.formatDistance(shop.getDistance()+"", "km","m"));

		if (holder.image.getTag().equals("" + position)) {
			String url = shop.getShopPhoto();
			ImageHelper.displayImage(url, holder.image, 0);
		}
		// The rating is always five stars and is not read from the shop.
		holder.rating.setRating(5);

		return convertView;
	}

	// 4s店
	class ShopViewHolder {
		ImageView image;
		TextView title;
		TextView address;
		TextView distance;
		RatingBar rating;
		View shadow;
	}

	
}
