/*
 * Fills each driver row with avatar, name, stars, trip count, years driving, native place, status
 * and distance, all taken from a DriverBean. Rows reuse a cached DriverHolder through the view
 * tag. A tap on a row's order view starts AiDaiJiaOrderActivity with that row's DriverBean in the
 * Intent extras. The host must be a BaseActivity, because it serves both as the inflater's context
 * and as the context for ActivityUtil.startActivity.
 */
package com.fenvarex.carnt.app.daijia.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.daijia.AiDaiJiaOrderActivity;
import com.fenvarex.carnt.app.daijia.bean.DriverBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.List;

/**
 * 司机列表 Adapter
 */
public class DriverAdapter extends BaseAdapter {

	private List<DriverBean> drivers = null;
	private BaseActivity context;

	public DriverAdapter(List<DriverBean> drivers, BaseActivity con) {
		this.drivers = drivers;
		context = con;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of throwing.
		if (drivers != null) {
			return drivers.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return drivers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list view has no stable per-item ids.
		return 0;
	}

	/**
	 * Holds the lookups for one inflated row; a recycled row gets its holder back from getTag
	 * instead of calling findViewById again.
	 */
	class DriverHolder {
		ImageView avatar;
		TextView driverName;// 司机姓名
		RatingBar ratingBar;// 星级
		TextView drivingTime;// 代驾次数
		TextView drivingAge;// 驾龄
		TextView nativePlace;// 籍贯
		TextView drivingState;// 司机当前状态
		TextView distance;// 距离
		View orderView;// 下单

	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		DriverHolder holder;
		if (contentView == null) {
			holder = new DriverHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.aidaijia_adapter_list_item, null);
			holder.avatar = (ImageView) contentView.findViewById(R.id.img_avatar);
			holder.driverName = (TextView) contentView.findViewById(R.id.driver_name);
			holder.ratingBar = (RatingBar) contentView.findViewById(R.id.ratingbar);
			holder.drivingTime = (TextView) contentView.findViewById(R.id.driving_time);
			holder.drivingAge = (TextView) contentView.findViewById(R.id.driving_age);
			holder.nativePlace = (TextView) contentView.findViewById(R.id.driving_native_place);
			holder.drivingState = (TextView) contentView.findViewById(R.id.driving_state);
			holder.distance = (TextView) contentView.findViewById(R.id.driving_distance);
			holder.orderView = contentView.findViewById(R.id.driving_order);
			contentView.setTag(holder);
		} else {
			holder = (DriverHolder) contentView.getTag();
		}

		final DriverBean driver = drivers.get(position);
		ImageHelper.displayImage(driver.getPic(), holder.avatar, 0);
		holder.driverName.setText(driver.getName());
		// getRatingStars turns an empty rating into 0 stars, so a driver without a rating still
		// binds.
		holder.ratingBar.setRating(driver.getRatingStars());
		holder.drivingTime.setText("代驾:" + driver.getTripCount() + "次");
		holder.drivingAge.setText("驾龄:" + driver.getDrivingAge() + "年");
		holder.nativePlace.setText("籍贯:" + driver.getNativePlace());
		holder.drivingState.setText(driver.getStatus());
		// The raw distance text is formatted separately so that an empty value gives a blank
		// label.
		showDistance(driver.getDistance(), holder.distance);
		// The listener is set again on every bind, so a recycled row opens the order screen for
		// its current driver, which the final local captures, and not for the driver it showed
		// before.
		holder.orderView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AiDaiJiaOrderActivity.class);
				Bundle bundle = new Bundle();
				// The driver travels as a Serializable under the key "aidaijiadriverbean"; the
				// order screen has to read it back under that same key.
				bundle.putSerializable("aidaijiadriverbean", driver);
				intent.putExtras(bundle);
				ActivityUtil.startActivity(context, intent);
			}
		});

		return contentView;
	}

	/**
	 * An empty or null string clears the label; otherwise the text is parsed as a double and the
	 * cast to long drops the fraction toward zero, so "3.8" is shown as "距离3km".
	 */
	private void showDistance(String metersStr, TextView view) {
		if (TextUtils.isEmpty(metersStr)) {
			view.setText("");
			return;
		}
		double meters = Double.parseDouble(metersStr);
		view.setText("距离" + (long) (meters) + "km");
	}
}
