/*
 * Binds ArticleBean entries to rows showing a photo, title, content and formatted date, with the
 * selection image always hidden. Rows are recycled through a holder built once by createHolder.
 * One shared Date and formatter are mutated on each bind instead of being allocated per row. The
 * list grows through addItems and is dropped by clear, and getCount treats a null list as empty.
 */
package com.fenvarex.carnt.app.washcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.bean.ArticleBean;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KnowledgeAdapter extends BaseAdapter {
	private Context context;
	private List<ArticleBean> items;
	/**
	 * Shared by every row; the pattern gives ten-character year-month-day text joined by hyphens.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	private Date date = new Date();

	public KnowledgeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getKnowledge(position);
	}

	public ArticleBean getKnowledge(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KnowledgeViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_tab_know, null);
			viewHolder = createHolder(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (KnowledgeViewHolder) convertView.getTag();
		}

		ArticleBean articleBean = getKnowledge(position);
		ImageHelper.displayImage(articleBean.getPhoto(),
				viewHolder.knowImage, 0);
		viewHolder.titleView.setText(articleBean.getTitle());
		viewHolder.contentView.setText(articleBean.getContent());
		// Date.setTime reads getTime as epoch milliseconds; the single Date is overwritten before
		// each format, so no row keeps a reference to it.
		date.setTime(articleBean.getTime());
		viewHolder.timeView.setText(dateFormat.format(date));
		// Hidden on every bind, so this list never shows the selection mark, even in recycled
		// views that came from elsewhere.
		viewHolder.selectImage.setVisibility(View.GONE);

		return convertView;
	}

	private KnowledgeViewHolder createHolder(View view) {
		KnowledgeViewHolder viewHolder = new KnowledgeViewHolder();
		viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
		viewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
		viewHolder.timeView = (TextView) view.findViewById(R.id.tv_time);
		viewHolder.knowImage = (ImageView) view.findViewById(R.id.img_know);
		viewHolder.selectImage = (ImageView) view.findViewById(R.id.img_select);

		return viewHolder;
	}

	/**
	 * The first list is stored by reference and later lists are appended into it, so the caller's
	 * first list grows too.
	 */
	public void addItems(List<ArticleBean> items) {
		if (this.items == null) {
			this.items = items;
		} else {
			this.items.addAll(items);
		}
		this.notifyDataSetChanged();
	}

	public void clear() {
		// The list is emptied before it is dropped, which also empties the list that was passed to
		// the first addItems, because it is the same object.
		if (this.items != null) {
			this.items.clear();
		}
		this.items = null;
		this.notifyDataSetChanged();
	}

	class KnowledgeViewHolder {
		TextView titleView;
		TextView contentView;
		TextView timeView;
		ImageView knowImage;
		ImageView selectImage;
	}
}
