/*
 * Adapter for the car-use article list. It keeps the ArticleBean list, which grows page by page,
 * and draws each row from item_four_info_car, caching the row's views in a ViewHolder tag. Each
 * row shows an image at the base URL plus the article's image path, the title, the description
 * rendered as HTML, the publish date as yyyy-MM-dd and three counters.
 */
package com.fenvarex.carnt.app.usercarknowledge.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.usercarknowledge.bean.ArticleBean;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @类说明 用车知识列表适配器
 */
public class UseCarKnowledgeAdapter extends BaseAdapter {

	class ViewHolder {
		public ImageView image; 
		public TextView title;
		public TextView time;
		public TextView car; 
		public TextView readCount, commentCount, likeCount; 
	}

	/**
	 * This stays null until the first addItems and is set back to null by clearItems; getCount
	 * reports 0 while it is null.
	 */
	private List<ArticleBean> items;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Date now = new Date(); 
	private String imageBaseUrl = "";

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	
	private Context context;

	public UseCarKnowledgeAdapter(Context context) {
		this.context = context;
	}

	public void addItems(List<ArticleBean> items) {
		if (this.items == null) {
			// The first page's list object itself becomes the backing list, and later pages are
			// appended into it.
			this.items = items;
		} else {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void clearItems() {
		if (this.items != null) {
			this.items.clear();
		}
		// After clearing, the next addItems adopts the incoming list as the new backing list.
		this.items = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null != items ? items.size() : 0;
	}

	public ArticleBean getItemAt(int position) {
		// Indexes the data directly; callers whose list has a header row must subtract the header
		// first.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;

		// The row is inflated only for a fresh view; a recycled view brings its holder back
		// through the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_four_info_car, null);
			vh.image = (ImageView) convertView.findViewById(R.id.img_shop);
			vh.title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.car = (TextView) convertView.findViewById(R.id.tv_car);
			vh.readCount = (TextView) convertView.findViewById(R.id.tv_read);
			vh.commentCount = (TextView) convertView.findViewById(R.id.tv_comment);
			vh.likeCount = (TextView) convertView.findViewById(R.id.tv_zan);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ArticleBean at = getItemAt(position);
		
		
		ImageHelper.displayImage(imageBaseUrl + at.getImagePath(),vh.image,R.drawable.img_load_defaut);
		vh.title.setText(at.getTitle());
		vh.car.setText(Html.fromHtml(at.getDescription()));
		// The publish time goes to new Date, which reads it as epoch milliseconds.
		vh.time.setText(dateFormat.format(new Date(at.getPublishTime())));
		// Appending "" turns each counter into text before it is passed to setText.
		vh.readCount.setText(at.getReadCount()+"");
		vh.commentCount.setText(at.getCommentCount()+"");
		vh.likeCount.setText(at.getLikeCount()+"");
		
		return convertView;
	}


	public void setImageBaseUrl(String imageBaseUrl) {
		this.imageBaseUrl = imageBaseUrl;
	}

}
