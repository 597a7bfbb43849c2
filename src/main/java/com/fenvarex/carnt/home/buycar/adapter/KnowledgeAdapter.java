/*
 * List adapter for articles. Each row shows an ArticleBean's image, title, publish date as
 * yyyy-MM-dd, and read count. Rows come from a list that addItems sets or extends and clearItems
 * empties and nulls, and each of these refreshes the list. Row views are reused through a
 * KnowledgeViewHolder stored in the row's tag.
 */
package com.fenvarex.carnt.home.buycar.adapter;

import android.content.Context;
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
import java.util.ArrayList;
import java.util.Date;

public class KnowledgeAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<ArticleBean> items;
	/**
	 * One formatter shared by all rows, used only from getView.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Date date = new Date();
	/**
	 * Prepended to each item's image path in getView; nothing in this class changes it.
	 */
	private String imageBaseUrl = "";
	
	public KnowledgeAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * The first list is kept by reference, and later lists are appended into it.
	 */
	public void addItems(ArrayList<ArticleBean> list) {
		if (items == null) {
			items = list;
		} else {
			items.addAll(list);
		}
		this.notifyDataSetChanged();

	}
	
	/**
	 * Clears the list in place before dropping it, so a list handed in through addItems is emptied
	 * for its owner too. getCount then returns 0.
	 */
	public void clearItems(){
		if(items!=null){
			items.clear();
		}
		items = null;
		this.notifyDataSetChanged();
	}
	
	public ArrayList<ArticleBean> getItems(){
		return items;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public ArticleBean getItemAt(int position){
		return items.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KnowledgeViewHolder holder=null;
		if (convertView == null) {
			holder = new KnowledgeViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_four_info_car, null);
			holder.image =(ImageView)convertView.findViewById(R.id.img_shop);
			holder.title =(TextView)convertView.findViewById(R.id.tv_title);
			holder.time =(TextView)convertView.findViewById(R.id.tv_time);
			holder.readCount =(TextView)convertView.findViewById(R.id.tv_read);
			convertView.setTag(holder);
		} else {
			holder = (KnowledgeViewHolder) convertView.getTag();
		}
		ArticleBean item =  getItemAt(position);
		ImageHelper.displayImage(imageBaseUrl+ item.getImagePath(), holder.image, R.drawable.img_load_defaut);
		holder.title.setText(item.getTitle());
		// new Date(long) treats publishTime as epoch milliseconds, and the formatter uses the
		// device's default time zone, so 0 shows as 1970-01-01 in UTC.
		holder.time.setText(dateFormat.format(new Date(item.getPublishTime())));
		// Concatenating builds a String, so setText shows the number as text; an int passed
		// directly would be read as a resource id.
		holder.readCount.setText(""+item.getReadCount());
		
		return convertView;
	}
	
	class KnowledgeViewHolder {

		ImageView image;
		TextView title;
		TextView time;
		TextView readCount;
	}
	
}
