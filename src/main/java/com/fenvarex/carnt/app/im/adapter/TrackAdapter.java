/*
 * Shows the tracking steps of one shipment, using the pay.bean LogisticsInfo.Trace type rather
 * than the im.model one. Each row has the station text and time, an icon and a divider. The first
 * row gets the img_track icon and a hidden divider, and every later row gets the
 * banner_point_focus icon and a visible divider. NewLogisticsDetailActivity fills it once through
 * addTracks, below a header view.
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
import com.fenvarex.carnt.app.pay.bean.LogisticsInfo;

import java.util.List;

public class TrackAdapter extends BaseAdapter {

    private Context context;

    private List<LogisticsInfo.Trace> tracks;

    public TrackAdapter(Context context, List<LogisticsInfo.Trace> tracks) {
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    public int getCount() {
        return tracks != null ? tracks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getTrack, which gives callers the typed Trace without a cast.
        return getTrack(position);
    }

    public LogisticsInfo.Trace getTrack(int position) {
        return tracks.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_new_logictis_item, null);
            holder.divider = convertView.findViewById(R.id.view_list);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_logticis);
            holder.message = (TextView) convertView.findViewById(R.id.tv_logictis_msg);
            holder.date = (TextView) convertView.findViewById(R.id.tv_logictis_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LogisticsInfo.Trace track = getTrack(position);

        // Both branches set the divider and the icon, so a recycled row never keeps the look of
        // its earlier position. Positions here don't count the header that
        // NewLogisticsDetailActivity adds, so position 0 is the first trace.
        if (position == 0) {
            holder.divider.setVisibility(View.INVISIBLE);
            holder.icon.setImageResource(R.drawable.img_track);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.banner_point_focus);
        }

        holder.message.setText(track.getAcceptStation());
        holder.date.setText(track.getAcceptTime());

        return convertView;
    }

    class ViewHolder {
        View divider;

        ImageView icon;

        TextView message;

        TextView date;
    }

    /**
     * As in the other adapters, a null list adopts the given one, and otherwise the items are
     * appended.
     */
    public void addTracks(List<LogisticsInfo.Trace> data) {

        if (tracks == null) {
            tracks = data;
        } else {
            tracks.addAll(data);
        }
        notifyDataSetChanged();
    }
}
