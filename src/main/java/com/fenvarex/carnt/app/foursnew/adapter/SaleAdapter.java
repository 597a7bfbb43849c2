/*
 * Lists OnSaleItem promotions as rows with a cover image scaled to the screen width, a title, and
 * a status badge chosen from the activity status code, reusing rows through a ViewHolder. Items
 * arrive through addItems and are dropped by clear, which nulls the list so that getCount reports
 * zero.
 */
package com.fenvarex.carnt.app.foursnew.adapter;

import android.content.Context;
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
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;

public class SaleAdapter extends BaseAdapter {

	private ArrayList<OnSaleItem> items;

	private Context context;
	
	/**
	 * getView inflates rows and reads the window service through context, so rows can only be
	 * built when the Context constructor was used.
	 */
	public SaleAdapter() {
		super();
	}

	public SaleAdapter(Context a) {
		context = a;
	}
	


	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	class ViewHolder {
		ImageView statusBadge, coverImage;
		TextView titleView;
	}

	@Override
	public View getView(int pos, View contentView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.adapter_sale_lv, null);
			holder.statusBadge = (ImageView) contentView.findViewById(R.id.baucar_ivright_top);
			holder.titleView = (TextView) contentView.findViewById(R.id.baycar_bottom_tv1);
			holder.coverImage = (ImageView) contentView.findViewById(R.id.baycar_bottom_iv1);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		// 封面高度按屏幕宽度等比缩放
		Display disp =  ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		ViewGroup.LayoutParams pp = holder.coverImage.getLayoutParams();
		// The height is recomputed on every bind, recycled rows included. Example: a 1080 px wide
		// display gives 1080 × 0.508 = 548.64, which is truncated to 548.
		pp.height = (int)(disp.getWidth() * 0.508);
		holder.coverImage.setLayoutParams(pp);
		
		OnSaleItem item = (OnSaleItem) getItem(pos);
		holder.titleView.setText(item.getTitle());
		ImageHelper.displayImage(item.getCoverImage(), holder.coverImage, R.drawable.default_center_pic);
		// Status "1", "2" and "3" select the new, ongoing and over badges. Other values leave the
		// background unchanged.
		if(item.getActStatus().equals("1")){
			holder.statusBadge.setBackgroundResource(R.drawable.join_new);
		}else if(item.getActStatus().equals("2")){
			holder.statusBadge.setBackgroundResource(R.drawable.join_ing);
		}else if(item.getActStatus().equals("3")){
			holder.statusBadge.setBackgroundResource(R.drawable.join_over);
		}
		return contentView;
	}

	public void addItems(ArrayList<OnSaleItem> list) {
		// When items is null, the passed list becomes the backing list itself and later calls
		// append into it.
		if (items == null) {
			items = list;
		} else {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		items = null;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, or null after clear.
	 */
	public ArrayList<OnSaleItem> getItems() {
		return items;
	}
	
}
