/*
 * Shows a user's saved shops, each row with a photo, title, content, optional distance and star
 * rating. Rows are recycled through a holder that createHolder builds once, and every field is
 * rebound on each getView. addItems keeps the first list by reference and appends later lists into
 * it. clear empties that list before dropping it, so the caller's list is emptied as well.
 */
package com.fenvarex.carnt.app.washcar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.bean.ShopBean;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.List;

public class StoreupAdapter extends BaseAdapter {
	private Context context;
	private List<ShopBean> items;

	public StoreupAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getStoreup(position);
	}

	public ShopBean getStoreup(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreupViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_my_storeup_tab, null);
			viewHolder = createHolder(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (StoreupViewHolder) convertView.getTag();
		}

		ShopBean shopBean = getStoreup(position);

		// An empty distance hides the label with INVISIBLE, keeping its space; otherwise
		// NumberUtil formats the distance using the "km" and "m" unit strings.
		if(TextUtils.isEmpty(shopBean.getDistance())){
			viewHolder.distanceView.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.distanceView.setVisibility(View.VISIBLE);
			viewHolder.distanceView.setText(NumberUtil.formatDistance(shopBean.getDistance(),"km","m"));
		}
		ImageHelper.displayImage(shopBean.getPhoto(),
				viewHolder.pathImage, 0);
		viewHolder.titleView.setText(shopBean.getTitle());
		viewHolder.contentView.setText(shopBean.getContent());
		// The score string is divided by 20 to get the rating, so "90" gives 4.5 and "100" gives
		// 5.0.
		float rating = Float.parseFloat(shopBean.getScore()) / 20;
		viewHolder.ratingBar.setRating(rating);
		// Hidden on every bind, so recycled rows never show the selection mark here.
		viewHolder.selectImage.setVisibility(View.GONE);

		return convertView;
	}

	private StoreupViewHolder createHolder(View view) {
		StoreupViewHolder viewHolder = new StoreupViewHolder();
		viewHolder.distanceView = (TextView) view
				.findViewById(R.id.tv_distance);
		viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
		viewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
		viewHolder.pathImage = (ImageView) view.findViewById(R.id.img_path);
		viewHolder.selectImage = (ImageView) view.findViewById(R.id.img_select);
		viewHolder.ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);

		return viewHolder;
	}

	public void clear() {
		// Because the first list passed to addItems is held by reference, this also empties the
		// caller's list.
		if (this.items != null) {
			this.items.clear();
		}
		this.items = null;
		this.notifyDataSetChanged();
	}

	public void addItems(List<ShopBean> items) {
		if (this.items == null) {
			this.items = items;
		} else {
			this.items.addAll(items);
		}
		this.notifyDataSetChanged();
	}

	class StoreupViewHolder {
		TextView distanceView;
		TextView titleView;
		TextView contentView;
		RatingBar ratingBar;
		ImageView pathImage;
		ImageView selectImage;
	}
}
