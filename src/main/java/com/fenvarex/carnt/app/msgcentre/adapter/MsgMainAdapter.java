/*
 * Feeds a ListView with message rows and supports a selection mode in which each row shows a
 * checkbox that callers toggle, select in bulk and then delete. The message list and a running
 * count of selected messages are shared state: every method that flips a selected flag or removes
 * a message adjusts selectedCount to match the flagged items, so nothing has to rescan the list.
 * Messages arrive in pages through addMessages, and getLastId gives the last id for fetching the
 * next page. Deletions come either locally through removeSelected or from a JSON id list through
 * removeByIds, and each mutator ends with notifyDataSetChanged so the list redraws.
 */
package com.fenvarex.carnt.app.msgcentre.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.msgcentre.bean.MsgBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgMainAdapter extends BaseAdapter {

	/**
	 * When true, getView shows the checkbox icon on every row.
	 */
	private boolean selectMode = false;

	/**
	 * Index 0 is drawn for a selected message, index 1 for an unselected one.
	 */
	private int[] icons = { R.drawable.icon_checkbox_serv_true,
			R.drawable.icon_checkbox_serv_false };

	/**
	 * Number of messages whose selected flag is set; toggleSelect, removeByIds, selectAll,
	 * removeSelected and clear each keep it in step with the list.
	 */
	private int selectedCount = 0;

	private SparseIntArray countMap;

	private Context context;

	/**
	 * Null until the first addMessages call and again after clear; getCount treats null as zero
	 * rows.
	 */
	private List<MsgBean> messages;

	public MsgMainAdapter(Context context, SparseIntArray map) {
		super();
		this.context = context;
		countMap = map;
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * 
	 * @Title: getLastId 
	 * @Description: 获取消息的最后一个ID，用作加载时候参考。
	 *               如果没有消息，返回空字符串
	 * @return  String    返回类型 
	 * @throws
	 */
	public String getLastId() {
		// Reads the id of the bottom row; for an empty or null list it returns "" instead of
		// indexing.
		return getCount() == 0 ? "" : getMessage(getCount() - 1).getId();
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	/**
	 * 设置进入整理模式，即每一条多出选择框 true 进入整理模式
	 */
	public void setSelectMode(boolean mode) {
		selectMode = mode;
		this.notifyDataSetChanged();
	}

	/**
	 * 选中或取消选中当前的消息
	 */
	public void toggleSelect(int pos) {

		// An out-of-range position or a null list changes nothing, but the list still redraws.
		if (messages != null && pos >= 0 && pos < messages.size()) {

			MsgBean msg = getMessage(pos);

			msg.setSelected(!msg.isSelected());

			// The counter follows the new state: a message turning on adds one, and turning off
			// subtracts one.
			if (msg.isSelected()) {

				selectedCount++;
			} else {

				selectedCount--;
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 
	 * @Title: addMessages
	 * @Description: 添加消息
	 * @param @param messages
	 * @return void 返回类型
	 * @throws
	 */
	public void addMessages(List<MsgBean> messages) {

		// The first list is kept by reference, not copied, so later appends and removals also
		// change the caller's list.
		if (this.messages == null) {

			this.messages = messages;
		} else {

			this.messages.addAll(messages);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 删除所有选中的对象
	 */
	public void removeSelected() {

		// Iterator.remove lets rows be deleted while walking the list; afterwards no selected
		// message is left, so the count resets to zero.
		for (Iterator<MsgBean> it = messages.iterator(); it.hasNext();) {

			if (it.next().isSelected()) {

				it.remove();
			}
		}
		selectedCount = 0;
		this.notifyDataSetChanged();
	}

	/**
	 * 从json的ID集合中删除已删除的消息纪录
	 */
	public void removeByIds(String json) {

		// Expects a JSON array of id strings, e.g. ["a","c"].
		List<String> ids = new Gson().fromJson(json,
				new TypeToken<ArrayList<String>>() {
				}.getType());

		for (int i = 0; i < ids.size(); i++) {

			// Stops early once every message is gone, since no further id can match.
			if (messages == null || messages.size() == 0) {

				break;
			}
			String id = ids.get(i);

			// Linear scan for each id; only the first message with a matching id is removed.
			// Example: ids ["a","c"] against a (selected), b, c removes a, which lowers the count
			// from 1 to 0, then removes c, leaving only b.
			for (int j = 0; j < messages.size(); j++) {

				if (messages.get(j).getId().equals(id)) {

					// remove returns the removed message, so its flag decides whether the selected
					// count drops.
					if (messages.remove(j).isSelected()) {
						selectedCount--;
					}
					break;
				}
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 获取选中消息的ID集合，json格式
	 */
	public String getSelectedIdsJson() {

		// The selected count is only a capacity hint; the list still grows if more ids are found.
		List<String> list = new ArrayList<String>(selectedCount);

		for (int i = 0; i < messages.size(); i++) {

			if (messages.get(i).isSelected()) {

				list.add(messages.get(i).getId());
			}
		}
		// The result is a JSON array of the selected ids in list order, the same format
		// removeByIds reads.
		return new Gson().toJson(list);
	}

	/**
	 * 
	 * @Title: clear
	 * @Description: 清空消息
	 * @return void 返回类型
	 * @throws
	 */
	public void clear() {

		// The list may be the one passed to addMessages, so clearing it also empties the caller's
		// list before the reference is dropped.
		if (this.messages != null) {
			this.messages.clear();
		}
		this.messages = null;
		selectedCount = 0;
		this.notifyDataSetChanged();
	}

	/**
	 * 
	 * @Title: selectAll
	 * @Description: 全部选择
	 * @param @param selected
	 * @return void 返回类型
	 * @throws
	 */
	public void selectAll(boolean selected) {

		if (messages != null && messages.size() > 0) {

			for (int i = 0; i < messages.size(); i++) {

				messages.get(i).setSelected(selected);
			}
		}

		if (selected) {

			// Every message is now flagged, so the count equals the list size, or zero when there
			// is no list.
			selectedCount = messages != null ? messages.size() : 0;
		} else {

			selectedCount = 0;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return getMessage(position);
	}

	public MsgBean getMessage(int pos) {

		return messages.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are not used; every position reports 0.
		return 0;
	}

	class ViewHolder {

		View layout;
		TextView time;
		TextView content;
		ImageView selectIcon;
		ImageView msgIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled. A new view is inflated and its child views are cached in a ViewHolder
		// stored as its tag, and a reused view gets that holder back, so findViewById runs once
		// per row view.
		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.adapter_msg_main, null);
			holder.layout = convertView.findViewById(R.id.layout_bg);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.selectIcon = (ImageView) convertView
					.findViewById(R.id.img_isselect);
			holder.msgIcon = (ImageView) convertView.findViewById(R.id.img_msg);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		MsgBean msg = this.getMessage(position);

		// Visibility and image are set on every call because a recycled view may still show the
		// previous row's checkbox state.
		if (selectMode) {

			holder.selectIcon.setVisibility(View.VISIBLE);

			if (msg.isSelected()) {

				holder.selectIcon.setImageResource(icons[0]);
			} else {
				holder.selectIcon.setImageResource(icons[1]);
			}
		} else {

			holder.selectIcon.setVisibility(View.GONE);
		}
		holder.time.setText(msg.getSendDate());
		holder.content.setText(msg.getContent());

		// Picks the row icon from the message key; keys 35 and 50 share one drawable. A key that
		// matches no branch sets no image, so a recycled view keeps the icon it last showed.
		if (msg.getKey() == 23) {
			holder.msgIcon.setImageResource(R.drawable.icon_msg_23);
		} else if (msg.getKey() == 28) {
			holder.msgIcon.setImageResource(R.drawable.icon_msg_26);
		} else if (msg.getKey() == 29) {
			holder.msgIcon.setImageResource(R.drawable.icon_msg_27);
		} else if (msg.getKey() == 35 || msg.getKey() == 50) {
			holder.msgIcon.setImageResource(R.drawable.icon_msg_35);
		} else if (msg.getKey() == 36) {
			holder.msgIcon.setImageResource(R.drawable.icon_msg_36);
		} else if (msg.getKey() == 1) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_1);
		} else if (msg.getKey() == 2) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_2);
		} else if (msg.getKey() == 3) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_3);
		} else if (msg.getKey() == 4) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_4);
		} else if (msg.getKey() == 5) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_20);
		} else if (msg.getKey() == 6) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_5);
		} else if (msg.getKey() == 7) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_6);
		} else if (msg.getKey() == 8) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_7);
		} else if (msg.getKey() == 9) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_8);
		} else if (msg.getKey() == 10) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_9);
		} else if (msg.getKey() == 11) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_10);
		} else if (msg.getKey() == 12) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_11);
		} else if (msg.getKey() == 13) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_12);
		} else if (msg.getKey() == 14) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_13);
		} else if (msg.getKey() == 15) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_14);
		} else if (msg.getKey() == 16) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_15);
		} else if (msg.getKey() == 17) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_16);
		} else if (msg.getKey() == 18) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_17);
		} else if (msg.getKey() == 19) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_18);
		} else if (msg.getKey() == 20) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_19);
		} else if (msg.getKey() == 21) {

			holder.msgIcon.setImageResource(R.drawable.icon_msg_21);
		} else if (msg.getKey() == 22) {
			holder.msgIcon.setImageResource(R.drawable.icon_msg_22);
		} else if (msg.getKey() == 23) {
			holder.msgIcon.setImageResource(R.drawable.icon_msg_23);
		} else if (msg.getKey() == 26) {
			holder.msgIcon.setImageResource(R.drawable.icon_msg_25);

		}
		return convertView;
	}
}
