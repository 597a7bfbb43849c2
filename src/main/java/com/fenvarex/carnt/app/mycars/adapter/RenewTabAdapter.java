/*
 * Shows payment records (RenewItem) as rows of labelled fields. Each row may have an invoice
 * button, which opens RequestInvoiceActivity with the record's payment id and subject. items
 * starts as null and getCount treats null as empty. The first addItems call adopts the given list,
 * later calls append to it, and clearItems empties the list and sets it back to null.
 */
package com.fenvarex.carnt.app.mycars.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.mycars.RequestInvoiceActivity;
import com.fenvarex.carnt.app.mycars.model.RenewItem;
import com.fenvarex.carnt.util.ActivityUtil;

import java.util.List;

public class RenewTabAdapter extends BaseAdapter {

    private List<RenewItem> items;

    private Activity activity;

    /**
     * The activity serves both for inflating rows and for starting the invoice screen.
     */
    public RenewTabAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * The first call stores the caller's list itself, so later appends and clearItems change that
     * same list object.
     */
    public void addItems(List<RenewItem> items) {
        if (this.items == null) {
            this.items = items;
        } else {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Setting items to null after clear() means the next addItems adopts a new list instead of
     * appending.
     */
    public void clearItems() {
        if (this.items != null)
            this.items.clear();
        this.items = null;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public RenewItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up once. Recycled views reuse the holder stored in their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.adapter_renew_tab2, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RenewItem item = getItemAt(position);
        // A null or empty serial shows only the label.
        if (TextUtils.isEmpty(item.getSerialNumber())) {
            holder.alipayId.setText("充值序列号: ");
        } else {
            // Serials longer than 14 characters are cut to their first 14. A 20-character serial
            // shows characters 0 to 13.
            if (item.getSerialNumber().length() > 14)
                holder.alipayId.setText("充值序列号: "
                        + item.getSerialNumber().substring(0, 14));
            else
                holder.alipayId.setText("充值序列号: " + item.getSerialNumber());
        }
        holder.time.setText(item.getTime());
        holder.paymentId.setText("订单号码: " + item.getPaymentId());
        holder.status.setText("支付状态: " + item.getStatus());
        holder.subject.setText("充值套餐: " + item.getSubject());
        holder.quantity.setText("套餐数量: " + item.getQuantity());
        holder.totalFee.setText("套餐金额: " + item.getTotalFee());
        holder.validPeriod.setText("服务期限: " + item.getValidStart() + " 至 "
                + item.getValidEnd());
        // Only the exact string "0" hides the button. Any other flag, null included, shows it.
        if ("0".equals(item.getInvoiceFlag()))
            holder.invoiceButton.setVisibility(View.GONE);
        else {
            holder.invoiceButton.setVisibility(View.VISIBLE);
            // The listener is set again on each bind, so a recycled row's button always acts on
            // the item shown now, which the final local item captures.
            holder.invoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,
                            RequestInvoiceActivity.class);
                    String paymentId = item.getPaymentId();
                    String invoiceContent = item.getSubject();
                    // The invoice screen receives the payment id under "payment_id" and the
                    // subject as "invoice_content".
                    intent.putExtra("payment_id", paymentId);
                    intent.putExtra("invoice_content", invoiceContent);
                    ActivityUtil.startActivity(activity, intent);
                }
            });
        }
        return convertView;
    }

    private ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.alipayId = (TextView) convertView
                .findViewById(R.id.tv_alipay_id);
        holder.paymentId = (TextView) convertView
                .findViewById(R.id.tv_payment_id);
        holder.status = (TextView) convertView.findViewById(R.id.tv_status);
        holder.subject = (TextView) convertView.findViewById(R.id.tv_subject);
        holder.time = (TextView) convertView.findViewById(R.id.tv_time);
        holder.quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
        holder.totalFee = (TextView) convertView.findViewById(R.id.tv_total_fee);
        holder.validPeriod = (TextView) convertView
                .findViewById(R.id.tv_start_end);
        // The invoice button is a TextView with id tv_obd_right.
        holder.invoiceButton = (TextView) convertView
                .findViewById(R.id.tv_obd_right);
        return holder;
    }

    class ViewHolder {
        TextView alipayId;
        TextView paymentId;
        TextView status;
        TextView subject;
        TextView time;
        TextView quantity;
        TextView totalFee;
        TextView validPeriod;
        TextView invoiceButton;
    }

}
