/*
 * Lists trip segments, with each row showing the start and end address, duration, mileage and
 * score. setSegments replaces the list, and appendSegments adds more items to its end; both
 * refresh the view. getView reuses row views through a view holder and formats the duration and
 * mileage text.
 */
package com.fenvarex.carnt.app.evaluating.adapter;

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

public class PathSegmentAdapter extends BaseAdapter {
	private List<CarPathBean> segments;
	private Context context;

	public PathSegmentAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows until setSegments or appendSegments supplies one.
		return segments != null ? segments.size() : 0;
	}

	public void setSegments(List<CarPathBean> segments) {
		this.segments = segments;
		notifyDataSetChanged();
	}

	/**
	 * When no list is held yet, the passed list itself is adopted, so later appends add to the
	 * caller's list object.
	 */
	public void appendSegments(List<CarPathBean> segments) {
		if (this.segments == null) {
			this.segments = segments;
		} else {
			this.segments.addAll(segments);
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int i) {
		return getSegment(i);
	}

	/**
	 * Reads straight from the held list; valid only for positions below getCount.
	 */
	public CarPathBean getSegment(int i) {
		return segments.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		PathSegmentViewHolder holder;
		// Inflates and looks up the child views only for new rows; recycled rows reuse the holder
		// stored in the tag.
		if (view == null) {
			holder = new PathSegmentViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_evaluating_path, null);
			holder.startText = ((TextView) view.findViewById(R.id.tv_start));
			holder.endText = ((TextView) view.findViewById(R.id.tv_end));
			holder.durationText = ((TextView) view.findViewById(R.id.tv_5));
			holder.distanceText = ((TextView) view.findViewById(R.id.tv_6));
			holder.scoreText = (TextView) view.findViewById(R.id.tv_my_score1);

			view.setTag(holder);
		} else {
			holder = (PathSegmentViewHolder) view.getTag();
		}

		CarPathBean segment = getSegment(i);
		holder.startText.setText(segment.getStartAddress());
		holder.endText.setText(segment.getEndAddress());

		// An empty duration shows the label alone.
		if (TextUtils.isEmpty(segment.getDuration())) {
			holder.durationText.setText("时长: ");
		} else {
			// Duration is read as hours:minutes, for example "1:25" becomes "时长: 1小时25分".
			String[] durationArr = segment.getDuration().split(":");
			holder.durationText.setText("时长: " + durationArr[0] + "小时" + durationArr[1] + "分");
		}

		// Mileage is shown as given and followed by "km", for example "12.5" becomes "里程: 12.5km".
		holder.distanceText.setText("里程: " + segment.getMileage() + "km");
		holder.scoreText.setText(segment.getScore());
		return view;
	}

	class PathSegmentViewHolder {
		TextView startText;
		TextView endText;
		TextView durationText;
		TextView distanceText;
		TextView scoreText;
	}
}
