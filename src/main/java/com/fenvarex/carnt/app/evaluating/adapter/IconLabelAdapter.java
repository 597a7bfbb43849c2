/*
 * Fills list rows with an icon, a label and an optional attribute line. Each item is a string map,
 * and the row's icon comes from a fixed array indexed by the row position. setItems swaps the list
 * and refreshes the view, while getView reuses row views through a view holder.
 */
package com.fenvarex.carnt.app.evaluating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;

import java.util.List;
import java.util.Map;

public class IconLabelAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Row i always shows entry i, so the icon depends on position and not on the item's content.
	 */
	private final int[] iconIds = new int[]{
			R.drawable.demo_drive_1, R.drawable.demo_drive_2, R.drawable.demo_drive_3,
			R.drawable.demo_drive_4, R.drawable.demo_drive_5, R.drawable.demo_drive_6,
			R.drawable.demo_drive_7, R.drawable.demo_drive_8, R.drawable.demo_drive_9
	};

	/**
	 * map的key: tv_label_name, 可选 tv_attribute
	 */
	private List<Map<String, String>> items;

	public void setItems(List<Map<String, String>> items) {
		// Keeps the caller's list reference; later changes to that list show after the next
		// refresh.
		this.items = items;
		notifyDataSetChanged();
	}

	public IconLabelAdapter(Context act, List<Map<String, String>> items) {
		context = act;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a row.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		IconLabelViewHolder holder;
		// Inflates and looks up the child views only for new rows; recycled rows get their holder
		// back from the tag.
		if (view == null) {
			holder = new IconLabelViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_evaluat, null);
			holder.icon = ((ImageView) view.findViewById(R.id.img_icon));
			holder.labelName = ((TextView) view.findViewById(R.id.tv_label_name));
			holder.attribute = ((TextView) view.findViewById(R.id.tv_attribute));

			view.setTag(holder);
		} else {
			holder = (IconLabelViewHolder) view.getTag();
		}

		Map<String, String> map = items.get(i);
		holder.icon.setImageResource(iconIds[i]);

		// The key's presence, not its value, decides visibility; without the key the line is GONE
		// and takes no space in the row.
		if (map.containsKey("tv_attribute")) {
			holder.attribute.setVisibility(View.VISIBLE);
			holder.attribute.setText(map.get("tv_attribute"));
		} else {
			holder.attribute.setVisibility(View.GONE);
		}
		holder.labelName.setText(map.get("tv_label_name"));
		return view;
	}

	class IconLabelViewHolder {
		ImageView icon;
		TextView labelName;
		TextView attribute;
	}
}
