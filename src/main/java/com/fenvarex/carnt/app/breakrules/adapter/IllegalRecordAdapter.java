/*
 * Adapter for the list of traffic violation records: each row shows time, act, area, plate, points
 * and fine, and a pay button whose label and state depend on the record's deal flag and pay
 * status. The button's click action comes from the hosting context when it implements
 * PayListenerFactory, so this adapter never decides what paying does.
 */
package com.fenvarex.carnt.app.breakrules.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.breakrules.model.ViolationSummary.ViolationRecord;
import com.fenvarex.carnt.util.DateUtils;

import java.util.List;

public class IllegalRecordAdapter extends BaseAdapter {
    /**
     * Null until the first addRecords, which adopts that list by reference; later lists are
     * appended to it.
     */
    private List<ViolationRecord> records = null;
    private Context context;

    public IllegalRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * 添加违章记录
     *
     * @param records
     */
    public void addRecords(List<ViolationRecord> records) {
        if (this.records == null) {
            this.records = records;
        } else {
            this.records.addAll(records);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return records != null ? records.size() : 0;
    }

    public Object getItem(int position) {
        return getRecord(position);
    }

    public ViolationRecord getRecord(int position) {
        return records.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        if (convertView == null) {
            holder = new RecordViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_break_rules2, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            holder.carNumView = (TextView) convertView.findViewById(R.id.tv_car_num);
            holder.pointsView = (TextView) convertView.findViewById(R.id.tv_points);
            holder.fineView = (TextView) convertView.findViewById(R.id.tv_fine);
            holder.payButton = (Button) convertView.findViewById(R.id.illegal_pay_btn);

            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        final ViolationRecord record = getRecord(position);
        // getDate is turned into the displayed text by DateUtils.formatDateTimeChinese.
        holder.timeView.setText(DateUtils.formatDateTimeChinese(record.getDate()));
        holder.descView.setText(record.getAct());
        holder.addressView.setText(record.getArea());
        holder.carNumView.setText(record.getCarNumber());
        holder.pointsView.setText("扣分 : " + record.getFen() + "分");
        holder.fineView.setText("罚款 : " + record.getMoney() + "元");

        // The context never changes, so either every row gets a listener from the factory or no
        // row does.
        if (context instanceof PayListenerFactory) {
            PayListenerFactory payFactory = (PayListenerFactory) context;
            holder.payButton.setOnClickListener(payFactory.createPayListener(record));
        }

        // Visibility is set back to VISIBLE on each bind because rows are recycled, and a row
        // hidden for an undealt record would otherwise stay hidden.
        holder.payButton.setVisibility(View.VISIBLE);
        // Flag pairs: deal 0 and pay 0 hides the button; deal 1 and pay 0 shows "去缴费"; deal 1 and
        // pay 1 shows "已缴费", not clickable and gray. Any other pair leaves the label and state as
        // the row already had them.
        if ("0".equals(record.getDealFlag()) && "0".equals(record.getPayStatus())) {
            //未去交警大队办理
            holder.payButton.setVisibility(View.GONE);
            holder.payButton.setText("去办理");
            holder.payButton.setClickable(true);

        } else if ("1".equals(record.getDealFlag()) && "0".equals(record.getPayStatus())) {
            //已去交警大队办理,但未缴费
            holder.payButton.setText("去缴费");
            holder.payButton.setClickable(true);
        } else if ("1".equals(record.getDealFlag()) && "1".equals(record.getPayStatus())) {
            //已缴费
            holder.payButton.setText("已缴费");
            holder.payButton.setClickable(false);
            holder.payButton.setBackground(context.getResources().getDrawable(R.drawable.view_gray2_round));
        }


        return convertView;
    }

    class RecordViewHolder {
        TextView timeView;//违章时间
        TextView descView;//违章内容
        TextView addressView;//违章地址
        TextView carNumView;//车牌号码
        TextView pointsView;//扣分分数
        TextView fineView;//罚款
        Button payButton;//缴费按钮
    }

    /**
     * Implemented by the hosting context, which builds the click listener for one record's pay
     * button.
     */
    public interface PayListenerFactory {
        View.OnClickListener createPayListener(ViolationRecord record);
    }
}
