/*
 * Lists coffee shops, each row showing a check icon, name, address and formatted distance, and
 * tracks one selected shop. setShops replaces the list and refreshes. setSelected moves the
 * selected flag from the shop at selectedPosition to the new position and refreshes, and getView
 * picks each row's icon from that flag. getSelectedShop returns the shop at selectedPosition, or
 * null when the list is null or empty.
 */
package com.fenvarex.carnt.app.coffee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffee.bean.CoffeeShopAddress;
import com.fenvarex.carnt.util.NumberUtil;

import java.util.List;

public class NearShopAdapter extends BaseAdapter {
	private Context context;
	private List<CoffeeShopAddress> shops = null;
	/**
	 * Starts at 0 and setShops does not reset it, so getSelectedShop returns the first shop of a
	 * new list until setSelected is called.
	 */
	private int selectedPosition = 0;

	public NearShopAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return shops != null ? shops.size() : 0;
	}

	public CoffeeShopAddress getShop(int position) {
		return shops.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getShop(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_near_coffee_shop, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ShopViewHolder) convertView.getTag();
		}

		CoffeeShopAddress shop = getShop(position);
		// Both branches set the icon, because a recycled row may still show the previous row's
		// state.
		if (shop.isSelected()) {
			holder.selectImage.setImageResource(R.drawable.icon_checkbox_serv_true);
		} else {
			holder.selectImage.setImageResource(R.drawable.icon_checkbox_serv_false);
		}

		holder.shopNameText.setText(shop.getShopName());
		holder.addressText.setText(shop.getAddress());
		holder.distanceText.setText(NumberUtil.formatDistance(shop.getDistance(), "km", "m"));
		return convertView;
	}

	/**
	 * 方法描述：创建ViewHolder <br>
	 * 
	 * @return ShopViewHolder
	 */
	private ShopViewHolder createHolder(View v) {
		ShopViewHolder holder = new ShopViewHolder();
		holder.selectImage = (ImageView) v.findViewById(R.id.img_select);
		holder.distanceText = (TextView) v.findViewById(R.id.tv_distance);
		holder.shopNameText = (TextView) v.findViewById(R.id.tv_shop_name);
		holder.addressText = (TextView) v.findViewById(R.id.tv_address);
		return holder;
	}

	/**
	 * 方法描述：设置选中位置 <br>
	 */
	public void setSelected(int position) {
		if (shops != null && shops.size() > 0) {
			// Only the stored position is cleared, so at most one shop stays flagged if flags
			// change only here; position must be in range for the current list.
			shops.get(selectedPosition).setSelected(false);
			shops.get(position).setSelected(true);
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}
	
	public CoffeeShopAddress getSelectedShop(){
		
		// A stored position past the end of a shorter list set later makes get throw.
		return shops != null && shops.size() > 0
				? shops.get(selectedPosition)
				:null;
	}

	private class ShopViewHolder {
		ImageView selectImage;
		TextView distanceText;
		TextView shopNameText;
		TextView addressText;

	}

	/**
	 * 方法描述：设置商店列表 <br>
	 */
	public void setShops(List<CoffeeShopAddress> shops) {
		this.shops = shops;
		notifyDataSetChanged();
	}
}
