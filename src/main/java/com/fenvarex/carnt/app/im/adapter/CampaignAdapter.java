/*
 * Feeds a ListView with campaign rows. Each row shows an item's timestamp as a year-month-day
 * date, its name, a fixed label and a cover image, and tapping a row opens SaleWebActivity with
 * the item's activity id and status. The list starts as whatever the constructor receives, which
 * may be null. addCampaigns grows it and clear drops it, and both notify the list view so it asks
 * getCount and getView again. NewCampaignActivity drives it, clearing it before a first page and
 * appending later pages.
 */
package com.fenvarex.carnt.app.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.onsale.bean.OnSaleItem;
import com.fenvarex.carnt.app.voucher.SaleWebActivity;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CampaignAdapter extends BaseAdapter {

    private Context context;

    private List<OnSaleItem> campaigns;

    /**
     * One formatter and one Date serve every row: getView overwrites the Date's time before each
     * format call, so no Date is created per row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private Date date = new Date();

    public CampaignAdapter(Context context, List<OnSaleItem> campaigns) {
        this.context = context;
        this.campaigns = campaigns;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to the list before any data
        // arrives.
        return campaigns != null ? campaigns.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no null check here; the list view asks only for positions below getCount, so
        // this runs only while the list is non-null.
        return campaigns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_new_campagin_item, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_sale_name);
            holder.lockText = (TextView) convertView.findViewById(R.id.tv_sale_lock);
            holder.image = (ImageView) convertView.findViewById(R.id.img_new_campagin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OnSaleItem item = (OnSaleItem) getItem(position);
        // getTime must hold epoch milliseconds as decimal text; anything else makes parseLong
        // throw and the row is not built.
        date.setTime(Long.parseLong(item.getTime()));
        holder.dateText.setText(dateFormat.format(date));
        holder.nameText.setText(item.getName());
        holder.lockText.setText("立即查看");

        ImageHelper.displayImage(item.getCoverImage(), holder.image, R.drawable.default_center_pic);

        // The listener is replaced on every bind, so a recycled row opens the item it now shows;
        // the id is turned into a string by concatenation.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SaleWebActivity.class);
                intent.putExtra("act_id", item.getActId() + "");
                intent.putExtra("act_status", item.getActStatus());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView dateText;
        TextView nameText;
        TextView lockText;
        ImageView image;
    }

    public void clear() {
        campaigns = null;
        notifyDataSetChanged();
    }

    /**
     * A null list takes the given list object itself, so later calls add into that caller's list;
     * otherwise the new items are appended after the existing ones.
     */
    public void addCampaigns(List<OnSaleItem> data) {
        if (campaigns == null) {
            campaigns = data;
        } else {
            campaigns.addAll(data);
        }
        notifyDataSetChanged();
    }

}
