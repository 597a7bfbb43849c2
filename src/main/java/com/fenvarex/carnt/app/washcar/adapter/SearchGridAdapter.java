/*
 * Fills a grid with search keyword labels, one TextView per SearchKeyword. A label is colored from
 * its keyword's tag when the tag is present. setItems replaces the whole list, clear drops it, and
 * getCount treats null as no cells.
 */
package com.fenvarex.carnt.app.washcar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.bean.SearchKeyword;

import java.util.List;

public class SearchGridAdapter extends BaseAdapter {
	private Context context;
	private List<SearchKeyword> items;

	public SearchGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getKeyword(position);
	}

	public SearchKeyword getKeyword(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new SearchViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item_search, null);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.tv_search_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchViewHolder) convertView.getTag();
		}
		SearchKeyword item = getKeyword(position);
		// A non-empty tag goes to Color.parseColor, so it must be a form such as "#FF0000" or a
		// named color; an empty tag leaves the label's current color as it is.
		if(!TextUtils.isEmpty(item.getTag())){
			viewHolder.label.setTextColor(Color.parseColor(item.getTag()));
		}
		viewHolder.label.setText(item.getKeyword());

		return convertView;
	}

	/**
	 * Keeps the caller's list by reference; changes made to it appear after the next
	 * notifyDataSetChanged.
	 */
	public void setItems(List<SearchKeyword> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public void clear() {
		this.items = null;
		this.notifyDataSetChanged();
	}

	class SearchViewHolder {
		TextView label;
	}
}
