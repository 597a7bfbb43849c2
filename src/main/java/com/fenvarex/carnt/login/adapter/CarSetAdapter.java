/*
 * Backs a list of CarModelBean entries, each drawn as one text row showing the bean's name. The
 * constructor stores the given list reference, and getView reads it on every call.
 */
package com.fenvarex.carnt.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.login.bean.CarModelBean;

import java.util.List;

public class CarSetAdapter extends BaseAdapter {

	private Context context;
	private List<CarModelBean> items;


	public CarSetAdapter(Context context, List<CarModelBean> items) {
		this.context = context;
		this.items = items;
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty and yields zero rows.
		if(items != null){
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemBean(position);
	}
	
	public CarModelBean getItemBean(int position){
		
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CarSetViewHolder holder;
		// Recycled rows reuse the holder kept in the view's tag, so findViewById runs only when a
		// row is first inflated.
		if(convertView == null){

			holder = new CarSetViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_carset, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		}else{

			holder = (CarSetViewHolder) convertView.getTag();
		}

		// Each call rebinds the name, because a recycled view still shows the text of the row it
		// last held.
		CarModelBean data = items.get(position);
		holder.titleView.setText(data.getName());
			
		return convertView;
	}

	class CarSetViewHolder{
		TextView titleView;
	}



	
}
