/*
 * Supplies a list with ten identical rows inflated from the reinstatement history layout. No
 * per-position data is bound, so every row looks the same.
 */
package com.fenvarex.carnt.app.fours.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvarex.carnt.R;

public class ReinstatementHistoryAdapter extends BaseAdapter {
	private Activity activity;
	private int[] icons = { R.drawable.selector_btn_wash_car_green,
			R.drawable.selector_btn_wash_car_red };

	public ReinstatementHistoryAdapter(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The row count is fixed at ten and does not depend on any data.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ReinstatementViewHolder holder = null;
		// A recycled row already carries its holder as its tag, so inflation happens only for rows
		// the list has not created yet.
		if (convertView == null) {
			holder = new ReinstatementViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.adapter_reinstatement_history, null);

			convertView.setTag(holder);
		} else {
			holder = (ReinstatementViewHolder) convertView.getTag();
		}
		return convertView;
	}

	class ReinstatementViewHolder {
	}

}
