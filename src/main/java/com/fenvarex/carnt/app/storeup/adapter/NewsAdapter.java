/*
 * Feeds a ListView of news items that show a title, a summary, a date and read, comment and like
 * counts, with an optional multi-select mode. Rows are added with addItems, and setSelectMode
 * makes getView show a checkbox on each row. toggleSelect and selectAll keep a selection tally,
 * getSelectedIds joins the marked ids, and removeByIds deletes them. Rows are recycled through
 * NewsHolder, and getLastId exposes the last row's id as a paging key.
 */
package com.fenvarex.carnt.app.storeup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.storeup.bean.NewsBean;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private Context context;
	private boolean selectMode = false;
	/**
	 * This is a tally changed only by selectAll and toggleSelect; removeByIds and addItems leave
	 * it as it is.
	 */
	private int selectedCount = 0;
	private List<NewsBean> items;

	/**
	 * With no Locale given, the pattern is applied using the device's default locale.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public NewsAdapter(Context context) {
		this.context = context;
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * Each item is set to the same flag and the tally is reset to match: the list size when
	 * selecting, zero when clearing or when there are no items.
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
	 * The result is a comma-joined list with no trailing comma, in list order, such as "5,9" when
	 * the fifth and ninth ids are marked, or an empty string when none are.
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

	/**
	 * For each id in the comma string, only the first matching item is removed; ids that match
	 * nothing are ignored.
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
	 * After the flip, the new state decides whether the tally goes up or down by one.
	 */
	public void toggleSelect(int postion) {
		items.get(postion).setSelected(!items.get(postion).isSelected());
		if (items.get(postion).isSelected()) {
			selectedCount++;
		} else
			selectedCount--;

		notifyDataSetChanged();
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (null == items ? 0 : items.size());
	}

	/**
	 * On the first call the given list becomes the backing list itself, so the caller's list is
	 * shared from then on.
	 */
	public void addItems(List<NewsBean> items) {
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

	public NewsBean getEntry(int location) {
		return items.get(location);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public String getLastId() {
		if (items == null || items.size() == 0)
			return "";
		else {
			return getEntry(this.getCount() - 1).getId();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsHolder holder = null;
		// A view is inflated and its holder is built only when no recycled view is offered;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_tab_news, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NewsHolder) convertView.getTag();
		}

		NewsBean item = getEntry(position);

		ImageHelper.displayImage(item.getImagePath(), holder.image,0);
		
		holder.title.setText(item.getTitle());


		holder.content.setText(item.getContent());
		// A new Date is built from the item's millisecond time for each row.
		holder.time.setText(dateFormat.format(new Date(item.getTime())));
		// Each count is turned into a String because TextView.setText with an int would treat the
		// value as a resource id.
		holder.readCount.setText(item.getReadCount()+"");
		holder.commentCount.setText(item.getCommentCount()+"");
		holder.likeCount.setText(item.getLikeCount()+"");

		// Visibility and icon are both reset on every bind so that a reused row never keeps
		// another item's checkbox.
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

	private NewsHolder createHolder(View convertView) {
		NewsHolder holder = new NewsHolder();
		holder.title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.content = (TextView) convertView.findViewById(R.id.tv_content);
		holder.time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.readCount = (TextView) convertView.findViewById(R.id.tv_read);
		holder.commentCount = (TextView) convertView.findViewById(R.id.tv_comment);
		holder.likeCount = (TextView) convertView.findViewById(R.id.tv_zan);
		holder.image = (ImageView) convertView.findViewById(R.id.img_path);
		holder.selectIcon = (ImageView) convertView
				.findViewById(R.id.img_select);
		return holder;
	}

	class NewsHolder {
		TextView title;
		ImageView image;
		TextView content;
		TextView time;
		TextView readCount;
		TextView commentCount;
		TextView likeCount;
		ImageView selectIcon;
	}

}
