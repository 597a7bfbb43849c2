/*
 * Binds one row per shipment from the im.model LogisticsInfo list. Each row shows the delivery
 * status with its colour, the carrier name in brackets, the latest push text, the waybill number,
 * and a nested list of the shipment's goods fed by a fresh GoodsAdapter. Tapping a row opens
 * NewLogisticsDetailActivity with the waybill number under intent_extra_expno, which that screen
 * uses to load the tracking steps. LogisticsInformationActivity creates it with a null list and
 * fills it once through addItems.
 */
package com.fenvarex.carnt.app.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.im.model.LogisticsInfo;
import com.fenvarex.carnt.app.im.newactivity.NewLogisticsDetailActivity;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {

    private Context context;

    private List<LogisticsInfo> infos;

    public LogisticsAdapter(Context context, List<LogisticsInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which is the state between construction and the first
        // addItems.
        return infos != null ? infos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_logictis_infomation_item, null);
            holder.status = (TextView) convertView.findViewById(R.id.tv_logistics_status);
            holder.company = (TextView) convertView.findViewById(R.id.tv_logistics_company);
            holder.goodsList = (ListView) convertView.findViewById(R.id.my_listview);
            holder.content = (TextView) convertView.findViewById(R.id.tv_push_content);
            holder.expNo = (TextView) convertView.findViewById(R.id.tv_expno);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LogisticsInfo info = (LogisticsInfo) getItem(position);

        // A new GoodsAdapter is made on every bind, so a recycled row's nested list always shows
        // the current entry's goods.
        GoodsAdapter adapter = new GoodsAdapter(context, info.getGoods());
        holder.goodsList.setAdapter(adapter);

        // Only statuses 1 and 2 set the text and colour; any other value leaves the status view
        // unchanged.
        if (info.getExpStatus() == 1) {
            holder.status.setText("订单派送中");
            holder.status.setTextColor(Color.parseColor("#ff7640"));
        } else if (info.getExpStatus() == 2) {
            holder.status.setText("订单已签收");
            holder.status.setTextColor(Color.parseColor("#12b73c"));
        }
        holder.company.setText("(" + info.getExpCompName() + ")");
        holder.content.setText(info.getPushContent());
        holder.expNo.setText("运单编号:" + info.getExpNo());

        // The listener is replaced on each bind so that it captures the entry now shown, not the
        // one the recycled view held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, NewLogisticsDetailActivity.class);
                intent.putExtra("intent_extra_expno", info.getExpNo());
                context.startActivity(intent);

            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView status;
        TextView company;
        ListView goodsList;
        TextView content;
        TextView expNo;
    }

    /**
     * When no list exists yet, the given list becomes the adapter's own, and a null argument
     * leaves it empty. Otherwise the items are appended, which needs a non-null argument.
     */
    public void addItems(List<LogisticsInfo> data) {

        if (infos == null) {
            infos = data;
        } else {
            infos.addAll(data);
        }
        notifyDataSetChanged();
    }
}
