/*
 * Binds CashVoucher objects to rows inflated from adapter_my_voucher_seller and can show a
 * selection icon driven by each voucher's isSelected flag. The mode fixed at construction picks
 * the row content. In mode 1 the category sets the background and price unit, and unexpired
 * vouchers get a button that passes the voucher to the fragment's shareVoucher. In mode 2 the row
 * shows the use date on the used-style background. Rows are recycled through a DiscountViewHolder
 * kept in the view tag, so each bind must set every view state a previous voucher could have
 * changed.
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
import com.fenvarex.carnt.app.voucher.fragment.MyVoucherPageFragment;
import com.fenvarex.carnt.app.washcar.bean.CashVoucher;
import com.fenvarex.carnt.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DiscountVoucherAdapter extends BaseAdapter {

	/**
	 * Null until the first addItems call. The first list passed in is kept by reference and later
	 * batches are appended into it, so the caller's own list grows and is emptied by clear.
	 */
	private List<CashVoucher> vouchers;
	private Context context;

	/**
	 * Created once in the constructor and reused by every bind, formatting as year-month-day.
	 */
	private SimpleDateFormat dateFormat = null;
	// 1: shows expiry date and give button, 2: shows use date
	int mode = 0;
	/**
	 * One Date shared by all rows. Each bind sets its time from the voucher just before
	 * formatting, so no value carries over from the row bound before.
	 */
	private Date date = null;
	private Typeface typeface;
	private boolean showCheckbox;
	/**
	 * Receives shareVoucher calls from the give button. When null, the button is hidden for
	 * unexpired vouchers.
	 */
	private MyVoucherPageFragment giveListener;

	/**
	 * The price typeface is loaded from the font assets once here rather than on every bind.
	 * createFromAsset throws if the asset path is missing.
	 */
	public DiscountVoucherAdapter(Context context, int mode,
			boolean showCheckbox, MyVoucherPageFragment giveListener) {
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
	 * Appends a page and refreshes the list. A null first batch leaves the adapter empty, while a
	 * null later batch makes addAll throw NullPointerException.
	 */
	public void addItems(List<CashVoucher> items) {
		if (vouchers == null)
			vouchers = items;
		else
			vouchers.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Clears the held list, which is the same list the caller first gave addItems, then drops the
	 * reference so the next addItems adopts a new list.
	 */
	public void clear() {
		if (vouchers != null)
			vouchers.clear();
		vouchers = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports zero while no batch has arrived, so the list never asks getItemAt for a row
		// while the list is null.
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
		DiscountViewHolder holder;
		if (convertView == null) {
			holder = new DiscountViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_my_voucher_seller, null);
			holder.discountView = (TextView) convertView
					.findViewById(R.id.tv_yuan_zhe);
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
			holder = (DiscountViewHolder) convertView.getTag();
		}
		// Final so the click listener built below captures this row's voucher.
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
		// Runs for every mode and category before the branches below, so a row recycled from a
		// hidden state shows its subject again unless its own branch hides it.
		holder.subjectView.setText(voucher.getSubject());
		holder.subjectView.setVisibility(View.VISIBLE);
		// In mode 1 each of categories 1 to 4 shows the raw amount with the unit 元, and each of
		// the four gets its own background.
		if (mode == 1) {
			if (voucher.getCategory() == 1) {
				holder.priceView.setText(voucher.getAmount());
				holder.subjectView.setText(voucher.getSubject());
				date.setTime(voucher.getExpDate());
				holder.scopeDayView.setText("有效日期:" + dateFormat.format(date));
				holder.useRangeView.setText(voucher.getRemark());
				holder.rightLayout
						.setBackgroundResource(R.drawable.icon_category_forone);
				holder.discountView.setText("元");
			} else if (voucher.getCategory() == 2) {
				holder.priceView.setText(voucher.getAmount());
				date.setTime(voucher.getExpDate());
				holder.scopeDayView.setText("有效日期:" + dateFormat.format(date));
				holder.useRangeView.setText(voucher.getRemark());
				holder.rightLayout
						.setBackgroundResource(R.drawable.icon_category_fortwo);
				holder.discountView.setText("元");
			} else if (voucher.getCategory() == 3) {
				holder.priceView.setText(voucher.getAmount());
				holder.subjectView.setText(voucher.getSubject());
				date.setTime(voucher.getExpDate());
				holder.scopeDayView.setText("有效日期:" + dateFormat.format(date));
				holder.useRangeView.setText(voucher.getRemark());
				holder.rightLayout
						.setBackgroundResource(R.drawable.icon_category_forthree);
				holder.discountView.setText("元");
			} else if (voucher.getCategory() == 4) {
				// Category 4 hides the subject. The reset above makes it visible again if this
				// view is later reused for another category.
				holder.subjectView.setVisibility(View.GONE);
				holder.priceView.setText(voucher.getAmount());
				date.setTime(voucher.getExpDate());
				holder.scopeDayView.setText("有效日期:" + dateFormat.format(date));
				holder.useRangeView.setText(voucher.getRemark());
				holder.rightLayout
						.setBackgroundResource(R.drawable.icon_category_forfour);
				holder.discountView.setText("元");
			} else if (voucher.getCategory() == 5) {
				// Category 5 treats the amount as a rate: it is parsed as a float, multiplied by
				// 10 and shown with 折, so "0.5" is displayed as 5.0. A non-numeric amount makes
				// parseFloat throw NumberFormatException.
				holder.priceView.setText(""
						+ Float.parseFloat(voucher.getAmount()) * 10);
				holder.subjectView.setText(voucher.getSubject());
				date.setTime(voucher.getExpDate());
				holder.scopeDayView.setText("有效日期:" + dateFormat.format(date));
				holder.useRangeView.setText(voucher.getRemark());
				holder.rightLayout
						.setBackgroundResource(R.drawable.icon_category_forone);
				holder.discountView.setText("折");
			}
			// Runs after the category branch, so for an expired voucher (getOutOfDate 1) the
			// used-style background replaces the category background set above.
			if (voucher.getOutOfDate() == 0) {
				holder.useNowIcon.setVisibility(View.INVISIBLE);
				if (giveListener != null) {
					holder.giveButton.setVisibility(View.VISIBLE);
					// Set again on every bind because the button is recycled with the row, and the
					// new listener replaces the old one and captures the current voucher.
					// shareVoucher runs only when ViewUtil.isRapidClick(1000l) returns false.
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
			// Mode 2 never offers the give button and formats getUseDate instead of the expiry
			// date, always on the used-style background.
			holder.giveButton.setVisibility(View.GONE);
			holder.priceView.setText(voucher.getAmount());
			date.setTime(voucher.getUseDate());
			holder.scopeDayView.setText("使用日期:" + dateFormat.format(date));

			if (voucher.getCategory() == 1 || voucher.getCategory() == 3) {
				holder.subjectView.setText(voucher.getSubject());
				holder.useRangeView.setText(voucher.getRemark());
			} else if (voucher.getCategory() == 2 || voucher.getCategory() == 4) {
				// Categories 2 and 4 hide the subject here. Any other category keeps the subject
				// that the reset above made visible.
				holder.subjectView.setVisibility(View.GONE);
				holder.useRangeView.setText(voucher.getRemark());
			}
			holder.rightLayout
					.setBackgroundResource(R.drawable.icon_category_use);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views. It is stored as the row tag when the row is inflated and read
	 * back when the row is recycled.
	 */
	class DiscountViewHolder {
		TextView discountView;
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
