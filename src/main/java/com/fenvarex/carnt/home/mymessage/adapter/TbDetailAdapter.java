/*
 * Shows a list of entries with a name, a time and a signed amount. Times arrive as "yyyy-MM-dd
 * HH:mm:ss" and are shown without seconds. Amounts of type "1" get a plus sign in red, and every
 * other type gets a minus sign in dark grey. A null list is allowed and shows no rows until
 * addItems supplies one.
 */
package com.fenvarex.carnt.home.mymessage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.home.mymessage.bean.TbDetailBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TbDetailAdapter extends BaseAdapter {

	private Context context;

	private List<TbDetailBean> items;

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	/**
	 * The list is kept as given, with null allowed; getCount treats null as empty.
	 */
	public TbDetailAdapter(Context context, List<TbDetailBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	public TbDetailBean getBean(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TbDetailHolder holder = null;
		if (convertView == null) {
			holder = new TbDetailHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.adapter_tbdetail_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (TbDetailHolder) convertView.getTag();
		}
		TbDetailBean bean = getBean(position);
		
		holder.name.setText(bean.getName());
		
		try {
			// A time with seconds is parsed and then printed again to minute precision, so only
			// the seconds are dropped. If parsing fails, the stack trace is printed and the time
			// text stays as it was, which on a recycled row is the earlier row's time.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(bean.getTime());
			String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
			holder.time.setText(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The string constant is on the left, so a null type falls into the minus branch instead
		// of throwing.
		if ("1".equals(bean.getType())) {
			holder.num.setText(" + " + bean.getNum());
			// Text colour is set in both branches because a recycled row may still carry the other
			// branch's colour.
			holder.num.setTextColor(Color.parseColor("#eb3037"));
		} else {
			holder.num.setText(" - " + bean.getNum());
			holder.num.setTextColor(Color.parseColor("#333333"));
		}
		
		return convertView;
	}

	public void addItems(List<TbDetailBean> beans) {
		if (this.items == null) {
			this.items = beans;
		} else {
			this.items.addAll(beans);
		}
		notifyDataSetChanged();
	}

	/**
	 * Nulling the list leaves getCount at zero; a later addItems then takes its argument as the
	 * new list.
	 */
	public void clear() {
		this.items = null;
		notifyDataSetChanged();
	}

	class TbDetailHolder {
		TextView name;
		TextView time;
		TextView num;
	}

}
