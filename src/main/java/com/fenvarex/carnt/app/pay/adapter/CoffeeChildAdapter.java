/*
 * Lists the items of one shop inside an order; each row shows the item name, its price and the
 * quantity. The order adapter keeps one instance per row and calls setItems with that shop's
 * items, which redraws the list; until then the count is zero.
 */
package com.fenvarex.carnt.app.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.util.NumberUtil;

import java.util.ArrayList;

public class CoffeeChildAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CartItem> items;

    public CoffeeChildAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return items != null? items.size(): 0;
    }

    /**
     * The index must fall within the list set by setItems; getCount returns 0 while items is null,
     * so the list view does not call this before then.
     */
    public CartItem getItemAt(int pos){
        return items.get(pos);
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_coffee_order_pay_child, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CartItem item = getItemAt(position);

        holder.nameView.setText(item.getServiceName());
        // The price text is getPrice rounded by NumberUtil to two decimals, with "- ¥" in front
        // for service id "-99999" and "¥" otherwise; the single-price check leads to the same text
        // either way, and the service id must not be null.
        if(TextUtils.isEmpty(item.getSinglePrice())){
            if(item.getServiceId().equals("-99999")){
                holder.priceView.setText("- ¥" + NumberUtil.roundStringToTwoDecimals(item.getPrice()));
            }else {
                holder.priceView.setText("¥" + NumberUtil.roundStringToTwoDecimals(item.getPrice()));
            }
        }else {
            if(item.getServiceId().equals("-99999")){
                holder.priceView.setText("- ¥" + NumberUtil.roundStringToTwoDecimals(item.getPrice()));
            }else {
                holder.priceView.setText("¥" + NumberUtil.roundStringToTwoDecimals(item.getPrice()));
            }
        }

        // Quantity shown after a leading "X", e.g. 3 becomes "X3".
        holder.countView.setText("X" + item.getQuantity());

        return convertView;
    }

    /**
     * Looks up the three row views once, so getView can reuse them through the view tag.
     */
    private ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.tv_item_name);
        holder.priceView = (TextView) view.findViewById(R.id.tv_total_price);
        holder.countView = (TextView) view.findViewById(R.id.tv_num);
        return holder;
    }

    public void setItems(ArrayList<CartItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView nameView;
        TextView priceView;
        TextView countView;
    }
}
