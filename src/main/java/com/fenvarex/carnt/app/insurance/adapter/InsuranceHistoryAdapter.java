/*
 * Feeds a list view with insurance claim records, one row per record showing its time, plate,
 * place, insurer, policy number, shop name, description and response status. Records arrive in
 * batches through addRecords and are dropped by clear, and each change triggers a redraw. getView
 * recycles rows through a holder stored in the row's tag. The date formatter and the single Date
 * object are shared by every row bind, so binds share that state.
 */
package com.fenvarex.carnt.app.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.insurance.bean.InsuranceBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InsuranceHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<InsuranceBean> records;
    /**
     * SimpleDateFormat keeps internal state between calls, so this one shared instance relies on
     * all binds running on a single thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Date date = null;
    /**
     * Indexed by record state modulo its length, so state 4 wraps back to the first name and state
     * 5 shows the second.
     */
    private String[] statusNames = {
            "待处理",
            "处理中",
            "处理结束",
            "救援取消",
    };


    public InsuranceHistoryAdapter(Context context) {
        this.context = context;
        date = new Date();
    }

    /**
     * The first batch is kept as the given list object itself, not copied, so later batches are
     * appended into that same caller-owned list.
     */
    public void addRecords(List<InsuranceBean> newRecords) {
        if (this.records == null)
            this.records = newRecords;
        else
            this.records.addAll(newRecords);
        notifyDataSetChanged();
    }

    /**
     * Setting null rather than emptying the list means the next addRecords adopts a new list, and
     * getCount reports 0 in the meantime.
     */
    public void clear(){
        this.records = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    public InsuranceBean getRecord(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    /**
     * Caches a row's text views in its tag, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView tvTime;
        TextView tvCarNum;
        TextView tvAddress;
        TextView tvCompany;
        TextView tvNumber;
        TextView tvShopName;
        TextView tvDescription;
        TextView tvState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ins_history, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvCarNum = (TextView) convertView.findViewById(R.id.tv_car_num);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InsuranceBean record = getRecord(position);
        // Reuses the one Date instead of creating one per row; Date.setTime reads getTime as epoch
        // milliseconds.
        date.setTime(record.getTime());
        holder.tvTime.setText(dateFormat.format(date));
        holder.tvCarNum.setText("车牌号码: " + record.getCarNum());
        holder.tvAddress.setText("出险地点: " + record.getAddress());
        holder.tvCompany.setText("保险公司: " + record.getCompany());
        holder.tvNumber.setText("保单号码: " + record.getPolicyNumber());
        holder.tvShopName.setText("接案4s店: " + record.getShopName());
        holder.tvDescription.setText(record.getDescription());
        holder.tvState.setText("响应状态: " + statusNames[record.getState() % statusNames.length]);
        return convertView;
    }
}
