/*
 * Lists goods for the VIP screen with an image, a name and a yuan price. It uses the same
 * holder-and-tag recycling as the other goods lists. A tap opens CarGoodsDetailActivity with the
 * goods id as "SERV_ID", starts it through ActivityUtil, and then finishes the hosting screen.
 * Because the click handler casts the context, the adapter must be built with a CarNetVipActivity;
 * any other context throws ClassCastException on the first tap.
 */
package com.fenvarex.carnt.home.mymessage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.home.mymessage.CarNetVipActivity;
import com.fenvarex.carnt.home.mymessage.bean.VipGoods;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class VipGoodsAdapter extends BaseAdapter {

	private List<VipGoods> items = null;
	private LayoutInflater inflater = null;

	private Context context;

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	public VipGoodsAdapter(Context context, List<VipGoods> items) {
		this.context = context;
		// A null list is swapped for an empty one, so getBean and addItems work at once; this
		// adapter has no clear method, so the list never goes back to null.
		this.items = (items == null ? new ArrayList<VipGoods>() : items);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	public VipGoods getBean(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VipGoodsHolder holder = null;
		if (convertView == null) {
			holder = new VipGoodsHolder();
			convertView = inflater.inflate(R.layout.adapter_vip_goods_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.img_goods_item);
			holder.title = (TextView) convertView.findViewById(R.id.tv_item);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (VipGoodsHolder) convertView.getTag();
		}

		final VipGoods goods = getBean(position);
		holder.image.setTag(position + "");
		if ((position + "").equals(holder.image.getTag())) {
			ImageHelper.displayImage(goods.getImageUrl(), holder.image,0);
		}
		holder.title.setText(goods.getName());
		holder.price.setText("¥" + goods.getPrice());
		// The listener captures this position's goods, so each rebind of a recycled row points the
		// tap at the item now shown.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context is cast at tap time, not when the adapter is built, so a wrong
				// context type fails only when a row is tapped.
				CarNetVipActivity activity = (CarNetVipActivity) context;
				Intent intent = new Intent(context, CarGoodsDetailActivity.class);
				intent.putExtra("SERV_ID", goods.getId() + "");
				// The hosting screen is finished right after the detail screen is started, so
				// going back from the detail screen skips the VIP screen.
				ActivityUtil.startActivity(activity, intent);
				((CarNetVipActivity) context).finish();
			}
		});
		return convertView;
	}

	public void addItems(List<VipGoods> beans) {
		if (this.items == null) {
			this.items = beans;
		} else {
			this.items.addAll(beans);
		}
		notifyDataSetChanged();
	}


	class VipGoodsHolder {
		ImageView image;
		TextView title;
		TextView price;
	}

}
