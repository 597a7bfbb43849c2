/*
 * Shows each SearchHistoryItem's text in a row holding one TextView. The list is kept by
 * reference, not copied, so changes to it appear after notifyDataSetChanged.
 */
package com.fenvarex.carnt.app.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.search.model.SearchHistoryItem;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<SearchHistoryItem> items;
	
	public SearchHistoryAdapter(Context context, List<SearchHistoryItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? 0 : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(null == convertView){
			holder = new ViewHolder();
			// Inflating against parent with attachToRoot false applies the parent's layout params
			// to the row without adding the row to the parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
			convertView.setTag(holder);
			holder.contentText = (TextView)convertView.findViewById(R.id.tv_content);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		SearchHistoryItem item = items.get(position);
		holder.contentText.setText(item.getText());
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView contentText;
	}
}
