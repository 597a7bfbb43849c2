/*
 * Backs a list with recommended goods: each row shows an image, a name and a price with a leading
 * yuan sign, and tapping a row opens CarGoodsDetailActivity with the goods id as the "SERV_ID"
 * string extra. Each row's layout is inflated once and its child views are cached in a
 * GoodsViewHolder kept as the row's tag, so recycled rows skip the view lookups. addItems grows
 * the list and clear drops it, and both make the list redraw.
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
import com.fenvarex.carnt.home.mymessage.bean.RecommendGoods;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class RecommendGoodsAdapter extends BaseAdapter {

	private List<RecommendGoods> items = null;
	private LayoutInflater inflater = null;

	private Context context;

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	public RecommendGoodsAdapter(Context context, List<RecommendGoods> items) {
		this.context = context;
		// A null list is replaced by an empty one, so getBean and addItems can use the list from
		// the first call.
		this.items = (items == null ? new ArrayList<RecommendGoods>() : items);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The null check covers the state after clear, which makes the list show no rows.
		return this.items != null ? this.items.size() : 0;
	}

	public RecommendGoods getBean(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder = null;
		if (convertView == null) {
			holder = new GoodsViewHolder();
			// Inflated with no parent, so the layout's own root layout parameters are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.adapter_home_mymsg_recomment_goods, null);
			holder.image = (ImageView) convertView.findViewById(R.id.img_goods_item);
			holder.title = (TextView) convertView.findViewById(R.id.tv_item);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}

		final RecommendGoods goods = getBean(position);
		holder.image.setTag(position + "");
		if ((position + "").equals(holder.image.getTag())) {
			ImageHelper.displayImage(goods.getImageUrl(), holder.image,0);
		}
		holder.title.setText(goods.getName());
		holder.price.setText("¥" + goods.getPrice());
		// A new listener is attached on every bind and captures the goods for this position, so a
		// recycled row opens the item it now shows, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CarGoodsDetailActivity.class);
				intent.putExtra("SERV_ID", goods.getId() + "");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public void addItems(List<RecommendGoods> beans) {
		if (this.items == null) {
			// After clear the caller's list becomes the backing list itself, so later addItems
			// calls append to that same list object.
			this.items = beans;
		} else {
			this.items.addAll(beans);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		this.items = null;
		notifyDataSetChanged();
	}

	class GoodsViewHolder {
		ImageView image;
		TextView title;
		TextView price;
	}

}
