/*
 * Lists stored service places with a distance, a star rating, opening hours and an optional
 * multi-select mode. Data comes in through addItems, and getView binds each ServiceItem to a
 * recycled row found through ServiceHolder. In select mode, toggleSelect and selectAll update each
 * item's flag and the selectedCount tally. getSelectedIds then builds the comma string that
 * removeByIds consumes to drop those rows, and getLastId gives the last row's id for fetching the
 * next page.
 */
package com.fenvarex.carnt.app.storeup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.storeup.bean.ServiceItem;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ServiceAdapter extends BaseAdapter {

	private Context context;
	private boolean selectMode = false;
	/**
	 * This is a tally of marked rows changed by toggleSelect and selectAll; removing rows does not
	 * change it.
	 */
	private int selectedCount = 0;

	SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

	private List<ServiceItem> items;

	public ServiceAdapter(Context context) {
		this.context = context;
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * The comma-separated ids are matched against item ids one by one, and the first match for
	 * each is removed; with "2,4", the first items with ids 2 and 4 go.
	 */
	public void removeByIds(String ids) {
		String[] strIds = ids.split(",");
		for (int i = 0; i < strIds.length; i++) {
			String id = strIds[i];
			for (int j = 0; j < items.size(); j++) {
				if (id.equals(items.get(j).getId())) {
					items.remove(j);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Marked ids are joined with commas and the trailing comma is cut, giving "2,4" for two marks
	 * or an empty string for none.
	 */
	public String getSelectedIds() {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isSelected()) {
				sb.append(items.get(i).getId());
				sb.append(",");
			}
		}

		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		notifyDataSetChanged();
	}

	/**
	 * The tally is reset to the full size or to zero instead of being counted, which matches the
	 * flags just written to every item.
	 */
	public void selectAll(boolean selected) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setSelected(selected);
			}
			if (selected) {
				selectedCount = items.size();
			} else
				selectedCount = 0;
		} else
			selectedCount = 0;

		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	/**
	 * The item is flipped before the check, so the tally moves up when the row becomes marked and
	 * down when it is unmarked.
	 */
	public void toggleSelect(int postion) {
		items.get(postion).setSelected(!items.get(postion).isSelected());
		if (items.get(postion).isSelected()) {
			selectedCount++;
		} else
			selectedCount--;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (null == items ? 0 : items.size());
	}

	/**
	 * The first list passed in is stored as is, so later additions and removals also happen on the
	 * caller's list.
	 */
	public void addItems(List<ServiceItem> items) {
		if (this.items == null)
			this.items = items;
		else
			this.items.addAll(items);

		notifyDataSetChanged();
	}

	public void clear() {
		if (items != null)
			items.clear();

		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int arg0) {
		return getEntry(arg0);
	}

	public ServiceItem getEntry(int location) {
		return items.get(location);
	}

	public String getLastId() {
		if (items == null || items.size() == 0)
			return "";
		else {
			return getEntry(this.getCount() - 1).getId();
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_my_storeup_tab, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ServiceHolder) convertView.getTag();
		}

		ServiceItem item = getEntry(position);

		// The divider is hidden on the first row only, and both states are set because recycled
		// views may carry the other one.
		if(position == 0)
			holder.divider.setVisibility(View.GONE);
		else
			holder.divider.setVisibility(View.VISIBLE);
		
		// INVISIBLE keeps the distance's space in the layout, so rows with and without a distance
		// line up.
		if (TextUtils.isEmpty(item.getDistance())) {
			holder.distance.setVisibility(View.INVISIBLE);
		} else {
			holder.distance.setVisibility(View.VISIBLE);
			// The raw distance string is passed to NumberUtil.formatDistance along with the "km"
			// and "m" unit labels.
			holder.distance.setText(NumberUtil.formatDistance(item.getDistance(), "km",
					"m"));
		}

		ImageHelper.displayImage(item.getImagePath(), holder.image,0);
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getContent());
		// score is out of 100, the rating bar shows 5 stars
		float ratingNum = Float.parseFloat(item.getScore()) / 20;
		// A score string of "90" becomes 4.5 stars; a null or non-numeric score makes
		// Float.parseFloat throw during the bind.
		holder.ratingBar.setRating(ratingNum);
		// The opening hours are shown as start and end joined by a dash, exactly as the item
		// stores them.
		holder.servTime.setText(item.getStartTime() + "-" + item.getEndTime());

		// In select mode the checkbox shows the item's flag; otherwise it is GONE so it takes no
		// space.
		if (selectMode) {
			holder.selectIcon.setVisibility(View.VISIBLE);
			if (item.isSelected())
				holder.selectIcon
						.setImageResource(R.drawable.icon_checkbox_serv_true);
			else
				holder.selectIcon
						.setImageResource(R.drawable.icon_checkbox_serv_false);
		} else
			holder.selectIcon.setVisibility(View.GONE);

		return convertView;
	}

	private ServiceHolder createHolder(View convertView) {
		ServiceHolder holder = new ServiceHolder();
		holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
		holder.title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.content = (TextView) convertView.findViewById(R.id.tv_content);
		holder.servTime = (TextView) convertView.findViewById(R.id.tv_serv_time);
		holder.image = (ImageView) convertView.findViewById(R.id.img_path);
		holder.selectIcon = (ImageView) convertView
				.findViewById(R.id.img_select);
		holder.ratingBar = (RatingBar) convertView
				.findViewById(R.id.ratingbar);
		// The divider is looked up as a plain View because it only has its visibility switched.
		holder.divider = convertView.findViewById(R.id.view_big_line);
		return holder;
	}

	class ServiceHolder {
		TextView distance;
		TextView title;
		TextView servTime;
		ImageView image;
		TextView content;
		RatingBar ratingBar;
		ImageView selectIcon;
		View divider;
	}

}
