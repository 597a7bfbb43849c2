/*
 * Binds a list of CommentBean reviews to rows that show the text, the time and a star rating,
 * using the view-holder pattern so that recycled rows skip the view lookups. getCount reports zero
 * for a null list; the other methods index into the list directly.
 */
package com.fenvarex.carnt.app.daijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.daijia.bean.CommentBean;

import java.util.List;

/**
 * 评论 Adapter
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<CommentBean> comments;

	public CommentAdapter(Context con, List<CommentBean> comms) {
		context = con;
		comments = comms;
	}

	@Override
	public int getCount() {
		if (comments != null) {
			return comments.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {

		// The position comes from the list view and is always below getCount, so a null list is
		// never reached here.
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Caches a row's child views in the row's tag so they are looked up once per inflated row, not
	 * on every bind.
	 */
	class CommentHolder {
		TextView content;
		TextView time;
		RatingBar ratingBar;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		CommentHolder holder;
		if (contentView == null) {
			holder = new CommentHolder();
			// Inflating with a null parent keeps the new row detached; the list view attaches it
			// after getView returns.
			contentView = LayoutInflater.from(context).inflate(R.layout.aidaijia_commnet_list_item, null);
			holder.content = (TextView) contentView.findViewById(R.id.comment_list);
			holder.time = (TextView) contentView.findViewById(R.id.time);
			holder.ratingBar = (RatingBar) contentView.findViewById(R.id.ratingbar);
			contentView.setTag(holder);
		} else {
			holder = (CommentHolder) contentView.getTag();
		}
		CommentBean bean = comments.get(position);
		holder.content.setText(bean.getContent());
		// Turns an ISO-style stamp such as yyyy-MM-ddTHH:mm:ss into yyyy-MM-dd HH:mm:ss for
		// display; text without a T is shown as it is.
		holder.time.setText(bean.getTime().contains("T") ? bean.getTime().replace("T", " ") : bean.getTime());
		// The rating arrives as text, for example "4.5", and is parsed into the bar's float star
		// value.
		holder.ratingBar.setRating(Float.parseFloat(bean.getRating()));
		return contentView;
	}
}
