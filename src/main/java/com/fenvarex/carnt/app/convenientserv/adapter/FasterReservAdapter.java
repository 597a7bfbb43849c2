/*
 * A list adapter that shows service items, each row with an optional top label, a price line and a
 * checkbox labelled with the service subject. setItems replaces the list and clearItems drops it,
 * and both call notifyDataSetChanged. Inflated rows are reused through a ViewHolder kept in the
 * row's tag.
 */
package com.fenvarex.carnt.app.convenientserv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.bean.ServiceItem;
import com.fenvarex.carnt.util.ViewUtil;

import java.util.List;

public class FasterReservAdapter extends BaseAdapter{
	/**
	 * Null until setItems is called; getCount treats null as zero rows.
	 */
	private List<ServiceItem> items;
	
	private Context context;
	
	public FasterReservAdapter(Context context) {
		this.context = context;
	}
	public void clearItems(){
		// setItems stores the caller's list object itself, so clear() here also empties that list
		// before the reference is dropped.
		if(items != null){
			items.clear();
			items = null;
		}
		notifyDataSetChanged();
	}
	public List<ServiceItem> getItems() {
		return items;
	}

	public void setItems(List<ServiceItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public ServiceItem getItemAt(int position) {
		return items.get(position);
	}
	@Override
	public Object getItem(int arg0) {
		return getItemAt(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// A fresh row is inflated only when there is no recycled view; otherwise the holder is
		// taken from the view's tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_faster_reserv, null);
			holder.titleTop = (TextView) convertView.findViewById(R.id.tv_title_top);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_check);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		ServiceItem item = getItemAt(position);

        // An empty or null extra info hides the label with GONE, so the row takes no space for it.
        if(TextUtils.isEmpty(item.getExtraInfo())){
            holder.titleTop.setVisibility(View.GONE);
        }else{
            holder.titleTop.setVisibility(View.VISIBLE);
            holder.titleTop.setText(item.getExtraInfo());
        }

        // The category is turned into a string before comparing with "1". For category 1 the row
        // shows a price range, for example price 30 and max 80 give "¥30~80", and the original
        // price is hidden with INVISIBLE, which keeps its space.
        if("1".equals(""+item.getServCategory())){

            holder.originalPrice.setVisibility(View.INVISIBLE);

            // The text is cleared so a recycled row does not keep the previous item's original
            // price.
            holder.originalPrice.setText("");

            String price = "¥" + item.getPrice()+"~"+item.getPriceMax();
            holder.price.setText(price);
        }else{

            holder.originalPrice.setVisibility(View.VISIBLE);

            String price = "¥" + item.getOriginalPrice();

            holder.originalPrice.setText(price);

            // Other categories show the original price struck through beside the current price.
            ViewUtil.strikeThrough(holder.originalPrice);

            price = "¥" + item.getPrice();
            holder.price.setText(price);
        }

        holder.checkBox.setText(item.getServSubject());

        return convertView;
    }

    class ViewHolder{
        TextView titleTop;
        TextView price;
        TextView originalPrice;
        CheckBox checkBox;
    }

}
