/*
 * Shows a list of message categories and opens MsgTypeDetailActivity for the one tapped. The
 * "type" extra picks where the rows come from: 0 reads titles, icon names and keys from resource
 * arrays, and any other value uses five hard-coded rows. That includes the -1 used when the extra
 * is absent. Each icon name is resolved to a drawable id and bound with its title through a
 * SimpleAdapter. A click passes the type, that row's title and the key at the same index to the
 * detail screen. The lifecycle methods report page start and end to the analytics agent.
 */
package com.fenvarex.carnt.app.msgcentre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息分类activity
 */
public class MsgSortActivity extends BaseActivity {

	/**
	 * Set from the intent in onCreate and read again by both click listeners when they build the
	 * next intent.
	 */
	private int msgType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_msg_sort);
		// Falls back to -1 when the extra is missing, which sends control into the else branch
		// below.
		msgType = getIntent().getIntExtra("type", -1);
		initTitleMenuLeft("信息分类", null);
		ListView listView = (ListView) findViewById(R.id.listview);

		if (msgType == 0) {
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			Map<String, Object> map;
			final String[] titles = getResources().getStringArray(R.array.information_record_titles);
			final String[] iconNames = getResources().getStringArray(R.array.information_record_icons);
			List<Integer> icons = new ArrayList<Integer>(iconNames.length);// 用来保存图标名称这在一文件内存在的图标id
			// titles, iconNames and msgKeys are parallel arrays, so row i uses element i of each.
			// The icon and key arrays need at least as many entries as titles, or this loop or the
			// click handler throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < titles.length; i++) {
				map = new HashMap<String, Object>();
				map.put("itemName", titles[i]);
				// 保存文件图标名称在资源文件中的映射
				int iconId = ViewUtil.getResourceId(getActivity(), iconNames[i], "drawable", getActivity().getPackageName());
				icons.add(iconId);
				map.put("iconName", iconId);
				data.add(map);
			}
			final int[] msgKeys = getResources().getIntArray(R.array.msg_keys);
			// Paired in order with the two view ids passed to the adapter: iconName is bound to
			// img_msg and itemName to tv_sort_text.
			String[] from = { "iconName", "itemName" };

			SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), data, R.layout.adapter_msg_sort, from, new int[] {
					R.id.img_msg, R.id.tv_sort_text });
			listView.setAdapter(simpleAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// type 区分进入的是功能组还是分类
					// title 二级界面的抬头
					// msg_key 二级界面使用的数据分类
					Intent intent = new Intent(getActivity(), MsgTypeDetailActivity.class);
					intent.putExtra("type", msgType);
					// position indexes straight into titles and msgKeys because data was built one
					// map per title, in the same order.
					intent.putExtra("title", titles[position]);
					intent.putExtra("msg_key", msgKeys[position]);
					ActivityUtil.startActivity(getActivity(), intent);
				}
			});

		} else {
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			Map<String, Object> map;
			final String[] titles = { "系统消息", "天气信息提醒", "节日祝福短语", "代金券信息提醒", "订单信息提醒" };
			final String[] iconNames = { "icon_msg_23", "icon_msg_26", "icon_msg_27", "icon_msg_35", "icon_msg_36"};
			List<Integer> icons = new ArrayList<Integer>(iconNames.length);// 用来保存图标名称这在一文件内存在的图标id
			for (int i = 0; i < titles.length; i++) {
				map = new HashMap<String, Object>();
				map.put("itemName", titles[i]);
				// 保存文件图标名称在资源文件中的映射
				int iconId = ViewUtil.getResourceId(getActivity(), iconNames[i], "drawable", getActivity().getPackageName());
				icons.add(iconId);
				map.put("iconName", iconId);
				data.add(map);
			}
			String[] from = { "iconName", "itemName" };

			SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), data, R.layout.adapter_msg_sort, from, new int[] {
					R.id.img_msg, R.id.tv_sort_text });
			listView.setAdapter(simpleAdapter);
			// Parallel to titles and iconNames above; for example, tapping the fourth row
			// (position 3) sends msg_key 35.
			final int[] msgKeys = { 23, 28, 29, 35, 36};
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// type 区分进入的是功能组还是分类
					// title 二级界面的抬头
					// msg_key 二级界面使用的数据分类
					Intent intent = new Intent(getActivity(), MsgTypeDetailActivity.class);
					intent.putExtra("type", msgType);
					intent.putExtra("title", titles[position]);
					intent.putExtra("msg_key", msgKeys[position]);
					ActivityUtil.startActivity(getActivity(), intent);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause passes the same page name to onPageEnd, so each start is paired with an end for
		// this screen.
		MobclickAgent.onPageStart("MsgSortActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MsgSortActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SdkLog.logError("MsgSortActivity ondestroy");
	}
}
