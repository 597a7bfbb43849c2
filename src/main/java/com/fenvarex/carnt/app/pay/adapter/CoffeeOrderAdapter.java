/*
 * Lists the shops of a coffee order for CoffeeOrderPayActivity, one row per shop with its name, a
 * voucher line, a total and a nested list of the shop's items. Each row keeps a CoffeeChildAdapter
 * on its nested list and reloads it with the current shop's items whenever the row is bound. The
 * shop's memo decides whether the voucher entry is shown; tapping it opens PayVoucherActivity with
 * the shop's voucher options, the row position and the plate number. setShops replaces the data
 * and redraws.
 */
package com.fenvarex.carnt.app.pay.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.PayVoucherActivity;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.app.washcar.bean.CashVoucher;
import com.fenvarex.carnt.ui.CustomerListView;

import java.util.ArrayList;

public class CoffeeOrderAdapter extends android.widget.BaseAdapter {
    private CoffeeOrderPayActivity activity;
    private ArrayList<OrderSummary> shops;

    /**
     * HTML templates rendered with Html.fromHtml; the amount replaces %s inside a coloured font
     * tag.
     */
    private String voucherFormat = "抵券 : <font color='#e84632'>¥%s</font>";
    private String totalFormat = "合计 : <font color='#e84632'>¥%s</font>";

    public CoffeeOrderAdapter(CoffeeOrderPayActivity activity){
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return shops != null ? shops.size() : 0;
    }

    public OrderSummary getShopAt(int pos){
        return shops.get(pos);
    }

    @Override
    public Object getItem(int position) {
        return getShopAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_coffee_order_pay, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderSummary shop = getShopAt(position);

        final CoffeeChildAdapter adapter;
        // The child adapter is created once per inflated row and reused when the row is recycled,
        // so only its items change.
        if (holder.itemList.getAdapter() == null) {
            adapter = new CoffeeChildAdapter(activity);
            holder.itemList.setAdapter(adapter);
        } else {
            adapter = (CoffeeChildAdapter) holder.itemList.getAdapter();
        }
        holder.itemList.setClickable(false);

        // A memo that is empty, "0" or "0.0" counts as no voucher: the entry is hidden and the
        // voucher line shows 0; any other memo is shown as the voucher amount and the entry stays
        // visible. The total comes from calculateTotal in both cases.
        if(TextUtils.isEmpty(shop.getMemo()) || "0".equals(shop.getMemo()) || "0.0".equals(shop.getMemo())){
            holder.voucherView.setVisibility(View.GONE);
            holder.userVoucherView.setText(Html.fromHtml(String.format(voucherFormat,"0")));
            holder.totalView.setText(Html.fromHtml(String.format(totalFormat,""+shop.calculateTotal())));
        }else {
            holder.voucherView.setVisibility(View.VISIBLE);
            holder.userVoucherView.setText(Html.fromHtml(String.format(voucherFormat, shop.getMemo())));

            String result = "" + shop.calculateTotal();
            holder.totalView.setText(Html.fromHtml(String.format(totalFormat, result)));
        }

        // The shop name comes from the first item, so each shop must hold at least one item.
        holder.shopNameView.setText(shop.getItems().get(0).getShopName());

        adapter.setItems(shop.getItems());

        // The listener is set again on every getView, so it captures the current shop and position
        // of a recycled row.
        holder.voucherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CashVoucher> list = shop.getWashOptions();
                // Nothing happens when there are no voucher options; note "1" passes false as the
                // last argument and any other note passes true.
                if(list != null && list.size() > 0){
                    if("1".equals(shop.getNote())){
                        PayVoucherActivity.start(activity,list,position,shop.getPlateNumber(), false);
                    }else {
                        PayVoucherActivity.start(activity,list,position,shop.getPlateNumber(), true);
                    }

                }
            }
        });
        return convertView;
    }

    private ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.shopNameView = (TextView) view.findViewById(R.id.tv_shop_name);
        holder.voucherView = (TextView) view.findViewById(R.id.tv_voucher);
        holder.totalView = (TextView) view.findViewById(R.id.tv_total);
        holder.userVoucherView = (TextView) view.findViewById(R.id.tv_user_voucher);
        holder.itemList = (CustomerListView) view.findViewById(R.id.my_listview);
        holder.splitView = view.findViewById(R.id.view_split);
        return holder;
    }

    public void setShops(ArrayList<OrderSummary> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    public ArrayList<OrderSummary> getShops() {
        return shops;
    }

    class ViewHolder {
        TextView shopNameView;
        TextView voucherView;
        TextView totalView;
        TextView userVoucherView;
        CustomerListView itemList;
        View splitView;
    }
}
