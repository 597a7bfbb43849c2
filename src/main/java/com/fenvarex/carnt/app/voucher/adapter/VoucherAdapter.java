/*
 * Shows CashVoucher objects in rows inflated from adapter_my_voucher_seller, with a selection icon
 * when showCheckbox is set. In mode 1 the category picks the background and unexpired vouchers get
 * a give button that hands the voucher to the list fragment's shareVoucher. In mode 2 the row
 * shows the use date on the used-style background. Rows are recycled through a VoucherViewHolder
 * kept in the view tag. Items arrive through addItems and are dropped by clear.
 */
package com.fenvarex.carnt.app.voucher.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.voucher.fragment.MyVoucherListFragment;
import com.fenvarex.carnt.app.washcar.bean.CashVoucher;
import com.fenvarex.carnt.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VoucherAdapter extends BaseAdapter {

	/**
	 * Null until the first addItems call. The first list passed in is kept by reference, so later
	 * appends and clear change the caller's list.
	 */
	private List<CashVoucher> vouchers;
	private Context context;

	private SimpleDateFormat dateFormat = null;
	// 1: shows expiry date and give button, 2: shows use date
	int mode = 0;
	/**
	 * One Date reused for every row, set from the voucher just before each format call.
	 */
	private Date date = null;
	private Typeface typeface;
	private boolean showCheckbox;
	/**
	 * Receives shareVoucher calls. When null, unexpired vouchers show no give button.
	 */
	private MyVoucherListFragment giveListener;

	public VoucherAdapter(Context context, int mode, boolean showCheckbox,
			MyVoucherListFragment giveListener) {
		this.context = context;
		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/founder_lines.TTF");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		this.date = new Date();
		this.mode = mode;
		this.showCheckbox = showCheckbox;
		this.giveListener = giveListener;
	}

	/**
	 * A null first batch leaves the adapter empty, while a null later batch makes addAll throw
	 * NullPointerException.
	 */
	public void addItems(List<CashVoucher> items) {
		if (vouchers == null)
			vouchers = items;
		else
			vouchers.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Empties and then forgets the held list, so the next addItems starts from the list it is
	 * given.
	 */
	public void clear() {
		if (vouchers != null)
			vouchers.clear();
		vouchers = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero while no batch has arrived, which keeps getItemAt from reading a null list.
		return vouchers != null ? vouchers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public CashVoucher getItemAt(int position) {
		return vouchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoucherViewHolder holder;
		if (convertView == null) {
			holder = new VoucherViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_my_voucher_seller, null);
			holder.subjectView = (TextView) convertView
					.findViewById(R.id.tv_subject);
			holder.scopeDayView = (TextView) convertView
					.findViewById(R.id.tv_scope_day);
			holder.useRangeView = (TextView) convertView
					.findViewById(R.id.tv_use_range);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.useNowIcon = (ImageView) convertView
					.findViewById(R.id.iv_touse_now);
			holder.selectIcon = (ImageView) convertView
					.findViewById(R.id.img_voucher_select);
			holder.giveButton = convertView.findViewById(R.id.btn_give);
			holder.rightLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_right);
			convertView.setTag(holder);
		} else {
			holder = (VoucherViewHolder) convertView.getTag();
		}
		// Final so the click listener created below captures this row's voucher.
		final CashVoucher voucher = getItemAt(position);
		if (showCheckbox) {
			holder.selectIcon.setVisibility(View.VISIBLE);
			if (voucher.isSelected())
				holder.selectIcon.setImageResource(R.drawable.icon_checkbox_serv_true);
			else
				holder.selectIcon.setImageResource(R.drawable.icon_checkbox_serv_false);
		} else {
			holder.selectIcon.setVisibility(View.GONE);
		}
		holder.priceView.setTypeface(typeface);
		// In mode 1 the category chooses the background drawable. A category outside 1 to 4 leaves
		// the texts and background as the recycled view had them.
		if (mode == 1) {
			if (voucher.getCategory() == 1) {
				holder.priceView.setText(voucher.getAmount());
				holder.subjectView.setText(voucher.getSubject());
				date.setTime(voucher.getExpDate());
				holder.scopeDayView.setText("有效日期:" + dateFormat.format(date));
				holder.useRangeView.setText(voucher.getRemark());
				holder.rightLayout
						.setBackgroundResource(R.drawable.icon_category_forone);
			} else if (voucher.getCategory() == 2) {
				holder.priceView.setText(voucher.getAmount());
				date.setTime(voucher.getExpDate());
				holder.scopeDayView.setText("有效日期:" + dateFormat.format(date));
				holder.useRangeView.setText(voucher.getRemark());
				holder.rightLayout
						.setBackgroundResource(R.drawable.icon_category_fortwo);
			} else if (voucher.getCategory() == 3) {
				holder.priceView.setText(voucher.getAmount());
				holder.subjectView.setText(voucher.getSubject());
				date.setTime(voucher.getExpDate());
				holder.scopeDayView.setText("有效日期:" + dateFormat.format(date));
				holder.useRangeView.setText(voucher.getRemark());
				holder.rightLayout
						.setBackgroundResource(R.drawable.icon_category_forthree);
			} else if (voucher.getCategory() == 4) {
				holder.subjectView.setVisibility(View.GONE);
				holder.priceView.setText(voucher.getAmount());
				date.setTime(voucher.getExpDate());
				holder.scopeDayView.setText("有效日期:" + dateFormat.format(date));
				holder.useRangeView.setText(voucher.getRemark());
				holder.rightLayout
						.setBackgroundResource(R.drawable.icon_category_forfour);
			}
			// Runs after the category branch, so an expired voucher (getOutOfDate 1) gets the
			// used-style background instead of its category one.
			if (voucher.getOutOfDate() == 0) {
				holder.useNowIcon.setVisibility(View.INVISIBLE);
				if (giveListener != null) {
					holder.giveButton.setVisibility(View.VISIBLE);
					// Set again on each bind because the button is recycled, and the new listener
					// captures the current voucher. shareVoucher runs only when
					// ViewUtil.isRapidClick(1000l) returns false.
					holder.giveButton
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (!ViewUtil.isRapidClick(1000l))
										giveListener.shareVoucher(voucher);
								}
							});
				} else {
					holder.giveButton.setVisibility(View.GONE);
				}
			} else if (voucher.getOutOfDate() == 1) {
				holder.giveButton.setVisibility(View.GONE);
				holder.useNowIcon.setVisibility(View.VISIBLE);
				date.setTime(voucher.getExpDate());
				holder.scopeDayView.setText("有效日期:" + dateFormat.format(date));
				holder.scopeDayView.setVisibility(View.VISIBLE);
				holder.rightLayout
						.setBackgroundResource(R.drawable.icon_category_use);
			}
		} else if (mode == 2) {
			// Mode 2 hides the give button and formats getUseDate rather than the expiry date.
			holder.giveButton.setVisibility(View.GONE);
			holder.priceView.setText(voucher.getAmount());
			date.setTime(voucher.getUseDate());
			holder.scopeDayView.setText("使用日期:" + dateFormat.format(date));

			if (voucher.getCategory() == 1 || voucher.getCategory() == 3) {
				holder.subjectView.setText(voucher.getSubject());
				holder.useRangeView.setText(voucher.getRemark());
			} else if (voucher.getCategory() == 2 || voucher.getCategory() == 4) {
				holder.subjectView.setVisibility(View.GONE);
				holder.useRangeView.setText(voucher.getRemark());
			}
			holder.rightLayout
					.setBackgroundResource(R.drawable.icon_category_use);
		}
		// Runs after every branch, so each row ends with the subject text shown and visible,
		// whatever category it has.
		holder.subjectView.setText(voucher.getSubject());
		holder.subjectView.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * Holds the row's child views. It is stored as the row tag when the row is inflated and read
	 * back when the row is recycled.
	 */
	class VoucherViewHolder {
		TextView subjectView;
		TextView scopeDayView;
		TextView useRangeView;
		TextView priceView;
		ImageView useNowIcon;
		View giveButton;
		RelativeLayout rightLayout;
		ImageView selectIcon;
	}
}
