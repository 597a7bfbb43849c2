/*
 * Lists the goods of one logistics entry, each as a photo and a name. LogisticsAdapter builds a
 * new instance for every entry it binds and sets it on that entry's nested list. The photos arrive
 * already prefixed with the base image URL by LogisticsInformationActivity.
 */
package com.fenvarex.carnt.app.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.im.model.LogisticsInfo;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {

    private Context context;

    private List<LogisticsInfo.Goods> goods;

    public GoodsAdapter(Context context, List<LogisticsInfo.Goods> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        // A null goods list, as for an entry without DEARR, shows no rows.
        return goods != null ? goods.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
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
            // The holder caches the two child views, so a recycled row skips the findViewById
            // lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_logictis_goods_chilt_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.name = (TextView) convertView.findViewById(R.id.tv_goodsname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LogisticsInfo.Goods item = (LogisticsInfo.Goods) getItem(position);
        // Passes 0 where CampaignAdapter passes a placeholder drawable.
        ImageHelper.displayImage(item.getPhoto(), holder.image, 0);
        holder.name.setText(item.getName());
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
    }
}
