/*
 * Shows a list of timed sale entries as fixed-size cells, each with a formatted start time and a
 * status text. The first two and last two positions are padding cells that stay invisible, so a
 * real entry can sit at the centre of a wheel-like strip. Views are recycled through a ViewHolder
 * stored in each row's tag. itemWidth, itemHeight and dateFormat are applied or used on every
 * bound row.
 */
package com.fenvarex.carnt.app.secondkill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.secondkill.bean.SecondKillItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HeadWheelAdapter extends BaseAdapter{
	/**
	 * Used only to get a LayoutInflater when a row has to be inflated.
	 */
	private Context context;
	/**
	 * When null, getCount reports 0, so getView is never asked for a row.
	 */
	private List<SecondKillItem> items;
	private int itemWidth;
	private int itemHeight;
	private SimpleDateFormat dateFormat;

	public HeadWheelAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	@Override
	public int getCount() {
		// The count includes the four padding positions, so a list of 7 holds 3 visible entries.
		return items!=null?items.size():0;
	}
	
	public SecondKillItem getItemAt(int position) {
		// Has no bounds check, so callers must pass a position inside the list.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		if(convertView==null){
			// Inflation happens only when there is no recycled view, and the holder is built once
			// per inflated view.
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_head_wheel, null);
			vh=new ViewHolder();
			vh.root=(LinearLayout) convertView.findViewById(R.id.layout_root);
			vh.stateView=(TextView) convertView.findViewById(R.id.tv_state);
			vh.timeView=(TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		// The params object is changed in place, so recycled rows are resized to the current item
		// size on each bind.
		ViewGroup.LayoutParams params=vh.root.getLayoutParams();
		params.width=this.itemWidth;
		params.height=this.itemHeight;
		int count=getCount();
		// the first two and last two positions are invisible placeholders
		if(position==0||position==1||position==count-1||position==count-2){
			vh.root.setVisibility(View.INVISIBLE);
		}else{
			vh.root.setVisibility(View.VISIBLE);
			SecondKillItem item=getItemAt(position);
			// startDate is given to Date as epoch milliseconds.
			String time=dateFormat.format(new Date(item.getStartDate()));
			vh.timeView.setText(time);
			vh.stateView.setText(item.getStatus());
		}
		return convertView;
	}
	
/**
 * Caches the three looked-up views so recycled rows skip findViewById.
 */
class ViewHolder{
	LinearLayout root;
	TextView stateView;
	TextView timeView;
}
	
	

}
