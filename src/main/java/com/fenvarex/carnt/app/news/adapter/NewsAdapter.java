/*
 * Lists NewsBean articles as rows with title, image and a yyyy-MM-dd date, and recycles rows
 * through a ViewHolder stored as the view tag. Tapping a row opens ArticleDetailActivity for that
 * article, and addItems appends further pages and refreshes the list.
 */
package com.fenvarex.carnt.app.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.app.news.comment.NewsBean;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsAdapter extends BaseAdapter {
	private Context context;
	private List<NewsBean> items;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private Date date = new Date();

	public NewsAdapter(Context context, List<NewsBean> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_new_article_list, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_article_name);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_act);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NewsBean item = (NewsBean) getItem(position);
		holder.title.setText(item.getTitle());
		ImageHelper.displayImage(item.getImgUrl(), holder.icon,0);
		// The shared Date is reset for each row; createDate is epoch milliseconds, shown as
		// yyyy-MM-dd, for example 2023-05-04.
		date.setTime(item.getCreateDate());
		holder.date.setText(dateFormat.format(date));
		
		// The click listener is set on every bind, so a recycled row opens the article it
		// currently shows.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ArticleDetailActivity.class);
				// artId must be a decimal integer string, because the detail screen receives
				// "art_id" as an int; a non-numeric id makes parseInt throw on the tap.
				intent.putExtra("art_id", Integer.parseInt(item.getArtId()));
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * The first batch becomes the backing list itself, and later batches are appended into it
	 * before the list is refreshed.
	 */
	public void addItems(List<NewsBean> newItems) {
		if (items == null) {
			items = newItems;
		} else {
			items.addAll(newItems);
		}
		notifyDataSetChanged();
	}
	
	static class ViewHolder{
		TextView title;
		TextView date;
		ImageView icon;
	}
}
