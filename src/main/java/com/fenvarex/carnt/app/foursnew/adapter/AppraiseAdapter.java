/*
 * Binds Comment rows to list items showing avatar, name, star rating, text, date and shop name,
 * reusing inflated rows through a ViewHolder stored in the view tag. The host appends pages with
 * addItems and calls clear before page 1, which nulls the list so that the next addItems adopts
 * the given list.
 */
package com.fenvarex.carnt.app.foursnew.adapter;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppraiseAdapter extends BaseAdapter {

	private Context context;
	private List<Comment> items;
	/**
	 * One Date is reused: each getView resets it with setTime before formatting, so its value only
	 * matters within that call.
	 */
	private Date tempDate = new Date();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public AppraiseAdapter(Context activity, List<Comment> items) {
		this.context = activity;
		// A caller's non-null list is used directly, so addItems will append into it.
		this.items = (items == null) ? new ArrayList<Comment>() : items;
	}

	@Override
	public int getCount() {
		// The null check is needed because clear sets items to null.
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	static class ViewHolder {
		CircleImageView avatar;
		TextView nameView, contentView, dateView, shopNameView;
		RatingBar ratingBar;
	}

	@Override
	public View getView(int pos, View v, ViewGroup arg2) {
		Comment item = (Comment) getItem(pos);
		ViewHolder holder = null;
		// Rows are inflated and looked up only when no recycled view is given.
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.adapter_fours_appraise, null);
			holder.avatar = (CircleImageView) v.findViewById(R.id.img_persional_icon);
			holder.nameView = (TextView) v.findViewById(R.id.assess_name);
			holder.ratingBar = (RatingBar) v.findViewById(R.id.assess_bar);
			holder.contentView = (TextView) v.findViewById(R.id.assess_tv);
			holder.dateView = (TextView) v.findViewById(R.id.assess_date);
			holder.shopNameView = (TextView) v.findViewById(R.id.tv_shop_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		ImageHelper.displayImage(item.getHeadPhoto(), holder.avatar, R.drawable.myicombg);
		// 11位手机号隐藏中间四位
		if (item.getUserName().length() == 11) {
			// Keeps characters 0–2 and 7–10, so "12345678901" is shown as "123****8901". Names of
			// any other length are shown unchanged.
			holder.nameView.setText(item.getUserName().substring(0, 3) + "****" + item.getUserName().substring(7));
		} else {
			holder.nameView.setText(item.getUserName());
		}
		holder.ratingBar.setRating(item.getScore());
		holder.contentView.setText(item.getContent());
		// Date.setTime takes milliseconds since the epoch, so createTime is read as such.
		tempDate.setTime(item.getCreateTime());
		holder.dateView.setText(dateFormat.format(tempDate));
		holder.shopNameView.setText(item.getShopName());
		return v;
	}

	public void addItems(List<Comment> list) {
		// After clear, the passed list itself becomes the backing list.
		if (items == null) {
			items = list;
		} else {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		items = null;
		notifyDataSetChanged();
	}

}
