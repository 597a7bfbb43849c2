/*
 * Shows user reviews as rows with an avatar, review text, an optional shop name, a masked or plain
 * user name, a date and a star score. getView recycles rows through ReviewViewHolder and rebinds
 * every field. Visibility is set in both branches so a recycled row never keeps the previous
 * review's shop name. A single Date and formatter are reused across binds, and data arrives
 * through addItems and is dropped by clear.
 */
package com.fenvarex.carnt.app.washcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.bean.Comment;
import com.fenvarex.carnt.ui.CircleImageView;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReviewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Package-private; a null list means no rows.
	 */
	List<Comment> items;
	private Date date = new Date();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);

	public ReviewAdapter(Context context) {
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
		ReviewViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ReviewViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_car_goods_tab2_lv_item, null);
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.assess_bar);
			viewHolder.dateView = (TextView) convertView
					.findViewById(R.id.assess_date);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.assess_name);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.assess_tv);
			viewHolder.shopNameView = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			viewHolder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.img_persional_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ReviewViewHolder) convertView.getTag();
		}

		Comment comment = items.get(position);
		ImageHelper.displayImage(comment.getHeadPhoto(),
				viewHolder.avatarView, R.drawable.myicombg);
		viewHolder.contentView.setText(comment.getContent());
		// Only the flag value 1 shows the shop name; any other value hides it with GONE, so the
		// row closes up.
		if (comment.getShowShopName() == 1) {
			viewHolder.shopNameView.setVisibility(View.VISIBLE);
			viewHolder.shopNameView.setText(comment.getShopName());
		} else {
			viewHolder.shopNameView.setVisibility(View.GONE);
		}
		// 11-character names are phone numbers: hide the middle digits
		if(comment.getUserName().length()==11){
			// Keeps the first three and last four characters, so "12345678901" becomes
			// "123****8901" and stays eleven characters long.
			viewHolder.nameView.setText(comment.getUserName().substring(0, 3)+"****"+comment.getUserName().substring(7));
		}else {
			viewHolder.nameView.setText(comment.getUserName());
		}
		// The shared Date is overwritten with the creation time in epoch milliseconds just before
		// formatting.
		date.setTime(comment.getCreateTime());
		viewHolder.dateView.setText(dateFormat.format(date));
		// The score is passed to the bar unchanged, unlike the saved-shop list, which divides its
		// score by 20.
		viewHolder.ratingBar.setRating(comment.getScore());

		return convertView;
	}

	/**
	 * The first list is kept by reference and later ones are appended into it, so the caller's
	 * list is mutated.
	 */
	public void addItems(List<Comment> items) {
		if (this.items == null) {
			this.items = items;
		} else {
			this.items.addAll(items);
		}

		this.notifyDataSetChanged();
	}

	public void clear() {
		this.items = null;

		this.notifyDataSetChanged();
	}

	class ReviewViewHolder {
		CircleImageView avatarView;
		TextView shopNameView;
		TextView contentView;
		TextView nameView;
		TextView dateView;
		RatingBar ratingBar;
	}
}
