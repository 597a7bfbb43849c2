/*
 * Backs a list widget with OnSaleItem rows, each showing a title and a cover image. The image
 * height is set from the display width. Rows reuse their inflated layout through a ViewHolder kept
 * in the view's tag. Tapping a row opens SaleWebActivity with the item's activity id and status.
 * Items come from the constructor or appendItems, and clearItems drops them; both of these methods
 * call notifyDataSetChanged so the list redraws.
 */
package com.fenvarex.carnt.home.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.onsale.bean.OnSaleItem;
import com.fenvarex.carnt.app.voucher.SaleWebActivity;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;

public class ServiceListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OnSaleItem> items;

	/**
	 * Leaves context and items null; getCount then reports 0 until items are appended.
	 */
	public ServiceListAdapter() {}

	public ServiceListAdapter(Context context, ArrayList<OnSaleItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;
		// A null view means no recycled row is available, so the layout is inflated and its child
		// views are cached in a holder stored as the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_servfrag_list_item, null);
			holder.title = (TextView) view.findViewById(R.id.baycar_bottom_tv1);
			holder.icon = (ImageView) view.findViewById(R.id.baycar_bottom_iv1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
		double iconWidth = display.getWidth();
		// The icon height is a fixed share of the screen width: a 1080 px wide display gives
		// (int)(1080 × 0.438) = 473 px.
		params.height = (int) (iconWidth * 0.438);
		holder.icon.setLayoutParams(params);

		final OnSaleItem item = (OnSaleItem) getItem(position);
		// 活动标题
		holder.title.setText(item.getTitle());
		ImageHelper.displayImage(item.getCoverImage(), holder.icon, R.drawable.default_center_pic);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SaleWebActivity.class);
				// The activity id is sent as a string by concatenating it with an empty string.
				intent.putExtra("act_id", "" + item.getActId());
				intent.putExtra("act_status", item.getActStatus());
				context.startActivity(intent);
			}
		});
		return view;
	}

	class ViewHolder {
		TextView title;
		ImageView icon;
	}

	/**
	 * When no list is held yet, the given list itself is adopted rather than copied. Later appends
	 * then add to the caller's list.
	 */
	public void appendItems(ArrayList<OnSaleItem> items) {
		if (this.items == null) {
			this.items = items;
		} else {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void clearItems() {
		// Sets the list to null rather than emptying it, so getCount returns 0 and the next
		// appendItems adopts its argument.
		this.items = null;
		notifyDataSetChanged();
	}
}
