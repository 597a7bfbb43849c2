/*
 * Adapter for the traffic police station list: each row shows a name, address and phone, with a
 * phone icon that asks before calling and a location icon that offers navigation from the current
 * position. Pages are added with addRecords and dropped with clearRecords. The FragmentManager is
 * passed through to the confirmation helpers, which receive it with the activity.
 */
package com.fenvarex.carnt.app.breakrules.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.breakrules.model.TrafficPoliceStation;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.PhoneUtil;

import java.util.List;

public class DisposeAdapter extends BaseAdapter {

    /**
     * A FragmentManager, not a fragment, passed on to PhoneUtil and BaiduMapUtils.
     */
    private FragmentManager fragment;
    private Activity activity;
    /**
     * Null until the first addRecords; the first list is adopted by reference and later pages are
     * added to it.
     */
    private List<TrafficPoliceStation> records;

    public DisposeAdapter(Activity activity, FragmentManager fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public int getCount() {
        return records != null ? records.size() : 0;
    }

    /**
     * 添加交警大队记录
     *
     * @param records
     */
    public void addRecords(List<TrafficPoliceStation> records) {
        if (this.records == null) {
            this.records = records;
        } else {
            this.records.addAll(records);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the held list, which is the one first passed to addRecords, and then drops it, so
     * the next addRecords adopts a new list.
     */
    public void clearRecords() {
        if (records != null) {
            records.clear();
        }
        records = null;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return getRecord(position);
    }

    public TrafficPoliceStation getRecord(int position) {
        return records.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DisposeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_break_rules_dispose, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DisposeViewHolder) convertView.getTag();
        }
        final TrafficPoliceStation record = getRecord(position);

        holder.nameView.setText(record.getName());
        holder.addressView.setText("地址: " + record.getAddress());
        holder.phoneView.setText("电话: " + record.getPhone());

        // Listeners are set on every bind, so a recycled row acts on the station it now shows, not
        // the one it showed before.
        holder.phoneIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhoneUtil.confirmCallPhone(activity, record.getPhone(), fragment);
            }
        });

        holder.locationIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //获取我的位置
                String myLocation = LocationHelper.getInstance(activity).getLonLat();
                if (!TextUtils.isEmpty(myLocation)) {
                    BaiduMapUtils.confirmNavigation(activity, myLocation, record.getLocation(), fragment);
                }
            }
        });
        return convertView;
    }

    /**
     * 创建ViewHolder
     **/
    private DisposeViewHolder createHolder(View view) {
        DisposeViewHolder holder = new DisposeViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.tv_name);
        holder.addressView = (TextView) view.findViewById(R.id.tv_address);
        holder.phoneView = (TextView) view.findViewById(R.id.tv_phone);

        holder.locationIcon = (ImageView) view.findViewById(R.id.img_address_location);
        holder.phoneIcon = (ImageView) view.findViewById(R.id.img_phone_num);
        return holder;
    }


    class DisposeViewHolder {
        TextView nameView;//名字
        TextView addressView;//地址
        TextView phoneView;//电话

        ImageView locationIcon;//定位img
        ImageView phoneIcon;//电话img
    }
}
