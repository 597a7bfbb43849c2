/*
 * Lists the tracking entries of a shipment in list order, one row per trace with its station text
 * and time. The first row is styled apart: its connecting line is hidden and it uses the track
 * icon, while every later row shows the line and the dot icon. The list is set only in the
 * constructor, and a null list gives zero rows.
 */
package com.fenvarex.carnt.app.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.bean.LogisticsInfo;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {
    private Context context;
    private List<LogisticsInfo.Trace> tracks;

    public LogisticsAdapter(Context context, List<LogisticsInfo.Trace> tracks) {
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    public int getCount() {
        return tracks != null ? tracks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getTrack(position);
    }

    public LogisticsInfo.Trace getTrack(int pos) {
        return tracks.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogisticsAdapter.ViewHolder holder;
        // A new row is inflated only when no recycled view is given; otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            holder = new LogisticsAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_logictis_item, null);
            holder.lineView = convertView.findViewById(R.id.view_list);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_logticis);
            holder.messageView = (TextView) convertView.findViewById(R.id.tv_logictis_msg);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_logictis_date);
            convertView.setTag(holder);
        } else {
            holder = (LogisticsAdapter.ViewHolder) convertView.getTag();
        }

        LogisticsInfo.Trace track = getTrack(position);

        // Both styles are set explicitly because a recycled view may still carry the other style
        // from its previous position.
        if (position == 0) {
            holder.lineView.setVisibility(View.INVISIBLE);
            holder.iconView.setImageResource(R.drawable.img_track);
        }else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.banner_point_focus);
        }

        // Station text and time are shown as the trace provides them, without reformatting.
        holder.messageView.setText(track.getAcceptStation());
        holder.dateView.setText(track.getAcceptTime());

        return convertView;
    }

    class ViewHolder {
        View lineView;
        ImageView iconView;
        TextView messageView;
        TextView dateView;
    }
}
