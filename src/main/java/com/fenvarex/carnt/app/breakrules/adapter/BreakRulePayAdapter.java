/*
 * Renders one list row per OrderItem. Each row shows either an insured block or an uninsured
 * block, chosen by the item's selected flag. The price text within that block depends on the
 * selected index, the first class code and the discount status. Items arrive through setItems,
 * which stores the list and calls notifyDataSetChanged, and getCount reports zero until then.
 * getView recycles rows through a ViewHolder kept as the view tag, so a reused row keeps any
 * visibility an earlier item set unless a branch sets it again.
 */
package com.fenvarex.carnt.app.breakrules.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.bean.OrderItem;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.ViewUtil;

import java.util.List;

public class BreakRulePayAdapter extends BaseAdapter {
    /**
     * Used only to obtain a LayoutInflater when a row has to be inflated.
     */
    private Context context;
    /**
     * Stays null until setItems is called. getPayItem reads it directly, so callers reach it only
     * with positions below getCount.
     */
    private List<OrderItem> payItems;

    public BreakRulePayAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return payItems != null ? payItems.size() : 0;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list appear
     * after the next notifyDataSetChanged.
     */
    public void setItems(List<OrderItem> items) {
        this.payItems = items;
        notifyDataSetChanged();
    }

    public OrderItem getPayItem(int position) {
        return payItems.get(position);
    }

    /**
     * Every row reports the same id, 0.
     */
    @Override
    public long getItemId(int id) {
        return 0L;
    }

    @Override
    public Object getItem(int id) {
        return getPayItem(id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the holder; recycled rows take
        // the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so layout params on the row's root come from the ListView
            // rather than the XML.
            convertView = inflater.inflate(R.layout.adapter_break_rules, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.originalPriceView = (TextView) convertView.findViewById(R.id.original_price);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            holder.insuredLayout = convertView.findViewById(R.id.layout_insurance);
            holder.uninsuredLayout = convertView.findViewById(R.id.layout_insurance_not);
            holder.insuredNameView = (TextView) convertView.findViewById(R.id.tv_ins_item_name);
            holder.insuredOriginalPriceView = convertView.findViewById(R.id.tv_right_original_price1);
            holder.insuredPriceView = (TextView) convertView.findViewById(R.id.tv_right_price1);
            holder.rightOriginalPriceView = convertView.findViewById(R.id.tv_right_original_price);
            holder.rightPriceView = (TextView) convertView.findViewById(R.id.tv_right_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderItem item = getPayItem(position);
        // Appends the quantity to the subject, so subject "Wash" with quantity 2 reads "Wash X2".
        holder.nameView.setText(item.getSubject() + " X"
                + item.getQuantity());
        // Selected items use the insured block and hide the uninsured one; the rest of this branch
        // fills the insured views.
        if (item.isSelected()) {
            holder.insuredLayout.setVisibility(View.VISIBLE);
            holder.uninsuredLayout.setVisibility(View.GONE);
            holder.insuredNameView.setText(item.getSubject());
            // Index 1 hides both insured price views and the right original-price view, then shows
            // only the right price as the original price plus a 待报价 suffix; an original price of
            // "100" gives "¥100  待报价".
            if (item.getSelectedIndex() == 1) {
                holder.insuredOriginalPriceView.setVisibility(View.GONE);
                holder.insuredPriceView.setVisibility(View.GONE);
                holder.rightOriginalPriceView.setVisibility(View.GONE);
                holder.rightPriceView.setVisibility(View.VISIBLE);
                holder.rightPriceView.setText("¥" + item.getOriginalPrice() + "  待报价");
            } else if (item.getSelectedIndex() == 2) {
                // Index 2 shows the insured price views only when an original price exists, and
                // always writes the plain price into the right price view.
                if (TextUtils.isEmpty(item.getOriginalPrice())) {
                    holder.insuredOriginalPriceView.setVisibility(View.GONE);
                    holder.insuredPriceView.setVisibility(View.GONE);
                } else {
                    holder.insuredOriginalPriceView.setVisibility(View.VISIBLE);
                    holder.insuredPriceView.setVisibility(View.VISIBLE);
                    holder.insuredPriceView.setText("¥" + item.getOriginalPrice());
                }
                holder.rightPriceView.setText("¥" + item.getPrice());
                holder.rightOriginalPriceView.setVisibility(View.VISIBLE);
            } else {
                holder.insuredOriginalPriceView.setVisibility(View.GONE);
                holder.insuredPriceView.setVisibility(View.GONE);
                holder.rightOriginalPriceView.setVisibility(View.GONE);
                holder.rightPriceView.setText("¥" + item.getPrice());
            }
        } else {
            // Unselected items use the uninsured block, showing only priceView and
            // originalPriceView for the price.
            holder.insuredLayout.setVisibility(View.GONE);
            holder.uninsuredLayout.setVisibility(View.VISIBLE);
            // Items whose first class equals "10008" always hide the original price. They show the
            // price with 待制作 when discount status is 0, and with 已制作 for any other status.
            if ("10008".equals(item.getFirstClass())) {
                int discountStatus = item.getDiscountStatus();
                if (discountStatus == 0) {
                    // INVISIBLE rather than GONE keeps the original-price slot's space, so the row
                    // layout does not shift.
                    holder.originalPriceView.setVisibility(View.INVISIBLE);
                    holder.priceView.setText("¥" + item.getPrice() + " 待制作");
                } else {
                    holder.originalPriceView.setVisibility(View.INVISIBLE);
                    holder.priceView.setText("¥" + item.getPrice() + " 已制作");
                }
            } else {
                int discountStatus = item.getDiscountStatus();
                // For other classes, status 1 shows the result of NumberUtil.divideAndRound on
                // price and quantity. Any other status shows the raw price with a 待报价 suffix and
                // no original price.
                if (discountStatus == 1) {
                    holder.priceView.setText("¥"
                            + NumberUtil.divideAndRound(item.getPrice(), item.getQuantity()));
                    // An original price is shown only when present, computed the same way as the
                    // price and struck through with ViewUtil.strikeThrough.
                    if (TextUtils.isEmpty(item.getOriginalPrice())) {
                        holder.originalPriceView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.originalPriceView.setVisibility(View.VISIBLE);
                        holder.originalPriceView.setText("¥"
                                + NumberUtil.divideAndRound(item.getOriginalPrice(), item.getQuantity()));
                        ViewUtil.strikeThrough(holder.originalPriceView);
                    }
                } else {
                    holder.originalPriceView.setVisibility(View.INVISIBLE);
                    holder.priceView.setText("¥" + item.getPrice() + " 待报价");
                }
            }

        }

        return convertView;
    }

    /**
     * The insured original-price views are held as plain View because only their visibility is
     * changed.
     */
    class ViewHolder {
        TextView nameView;
        TextView originalPriceView;
        TextView priceView;
        View insuredLayout;
        View uninsuredLayout;
        TextView insuredNameView;
        View insuredOriginalPriceView;
        TextView insuredPriceView;
        View rightOriginalPriceView;
        TextView rightPriceView;
    }
}
