/*
 * Shows a list of car trips, one row per trip bean, with its start and end addresses, times and
 * six value fields. Callers push trips in through addTracks, which appends and refreshes the list,
 * and drop them with clear. getView recycles row views through a ViewHolder kept in each view's
 * tag, so the child views are looked up only once per inflated row.
 */
package com.fenvarex.carnt.app.carpath.track;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.carpath.bean.CarPathBean;

import java.util.List;

public class TrackAdapter extends BaseAdapter {

	/**
	 * Used only to get a LayoutInflater when a new row has to be inflated.
	 */
	private Context context;
	
	/**
	 * Stays null until the first addTracks call and becomes null again after clear, so every read
	 * has to allow for the no-data state.
	 */
	private List<CarPathBean> tracks;
	
	public TrackAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list draws empty before any data arrives and
		// after clear.
		return null!=tracks?tracks.size():0;
	}

	@Override
	public Object getItem(int position) {
		return getTrack(position);
	}

	/**
	 * Reads the list directly, so it only works for positions below getCount() while data is
	 * loaded.
	 */
	public CarPathBean getTrack(int position) {
		return tracks.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell trips apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// views are cached in a holder. Otherwise the holder stored in the tag is reused.
		if (null == convertView) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout parameters in the row layout are not
			// applied against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_track, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.startText = (TextView) convertView.findViewById(R.id.tv_start);
			holder.endText = (TextView) convertView.findViewById(R.id.tv_end);
			holder.firstText = (TextView) convertView.findViewById(R.id.tv_1);
			holder.secondText = (TextView) convertView.findViewById(R.id.tv_2);
			holder.thirdText = (TextView) convertView.findViewById(R.id.tv_3);
			holder.fourthText = (TextView) convertView.findViewById(R.id.tv_4);
			holder.fifthText = (TextView) convertView.findViewById(R.id.tv_5);
			holder.sixthText = (TextView) convertView.findViewById(R.id.tv_6);
			// Storing the holder in the tag is what lets the else branch below skip the
			// findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CarPathBean track = getTrack(position);
		holder.startText.setText(""+track.getStartAddress());
		holder.endText.setText(""+track.getEndAddress());
		String timeString = track.getStartTime()+""+track.getEndTime();
		holder.timeText.setText(timeString);
		holder.firstText.setText("" + track.getFirstValue() + "");
		// The second value is the only field checked for null or empty, so in that case the view
		// is blanked. Each other field is always written through string concatenation.
		if (TextUtils.isEmpty(track.getSecondValue())) {
			holder.secondText.setText("");
		} else {
			holder.secondText.setText("" + track.getSecondValue() + "");
		}
		holder.thirdText.setText("" + track.getThirdValue() + "");
		holder.fourthText.setText("" + track.getFourthValue() + "");
		holder.fifthText.setText("" + track.getFifthValue() + "");
		holder.sixthText.setText("" + track.getSixthValue() + "");
		return convertView;
	}

	/**
	 * The first list passed in becomes the adapter's own list, not a copy. Later batches are
	 * appended into that same list object, so the caller's first list grows too.
	 */
	public void addTracks(List<CarPathBean> b) {
		if (null == tracks) {
			tracks = b;
		} else {
			tracks.addAll(b);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Drops the whole list rather than emptying it, so the next addTracks call takes its argument
	 * as the new list.
	 */
	public void clear() {
		tracks = null;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView timeText;
		TextView startText;
		TextView endText;
		TextView firstText;
		TextView secondText;
		TextView thirdText;
		TextView fourthText;
		TextView fifthText;
		TextView sixthText;
	}
}
