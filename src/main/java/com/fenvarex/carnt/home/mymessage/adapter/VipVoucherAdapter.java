/*
 * Shows VIP vouchers with a name, a value, a validity in days, a tongbi price and a label that
 * depends on type. Type "5" hides the condition line and shows the value times ten. Every other
 * type shows the value as given plus a minimum-amount condition. A tap on a voucher's layout
 * reports its type and id to the hosting context, which must implement OnVoucherClickListener.
 */
package com.fenvarex.carnt.home.mymessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.home.mymessage.bean.CashVolume;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class VipVoucherAdapter extends BaseAdapter {

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	private Context context;

	private List<CashVolume> vouchers;

	/**
	 * Called with the voucher's type and, as the second argument, its id.
	 */
	public interface OnVoucherClickListener {
		public void onVoucherClick(String type, String subject);
	}

	public OnVoucherClickListener listener;

	@Override
	public Object getItem(int position) {
		return getVoucher(position);
	}

	public VipVoucherAdapter(Context context, List<CashVolume> vouchers) {
		this.context = context;
		this.vouchers = vouchers;
	}

	@Override
	public int getCount() {
		return vouchers != null ? vouchers.size() : 0;
	}

	public CashVolume getVoucher(int position) {
		return this.vouchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so this adapter gives no per-row ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoucherHolder holder = null;
		if (convertView == null) {
			holder = new VoucherHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.adapter_vip_vouncher_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.validDate = (TextView) convertView.findViewById(R.id.tv_to_date);
			holder.tongbi = (TextView) convertView.findViewById(R.id.tv_tongbi);
			holder.voucherLabel = (TextView) convertView.findViewById(R.id.tv_vouncher);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_voun);
			convertView.setTag(holder);
		} else {
			holder = (VoucherHolder) convertView.getTag();
		}

		final CashVolume volume = getVoucher(position);
		// Null entries are left unbound, so their row keeps whatever the recycled view showed.
		if (volume != null) {

			holder.name.setText(volume.getName());
			holder.validDate.setText("有效期 : " + volume.getValidDays() + "天");
			holder.tongbi.setText(volume.getTongbi() + "通币");

			// type "5" is a discount voucher, its value is shown multiplied by ten
			if ("5".equals(volume.getType())) {
				holder.subject.setVisibility(View.GONE);
				holder.voucherLabel.setText("\u6298\u4ee3\u91d1\u52b5");
				// The value string must parse as a number or this throws NumberFormatException;
				// for example "0.8" becomes 0.8 × 10 = 8.0 and shows as "8.0".
				holder.price.setText(Double.parseDouble(volume.getValue()) * 10 + "");
			} else {
				holder.price.setText(volume.getValue());
				// Visibility is set back to VISIBLE because a recycled row may come from a type
				// "5" row where the condition line was hidden.
				holder.subject.setVisibility(View.VISIBLE);
				holder.subject.setText("满"+volume.getMinAmount()+"可用");
				holder.voucherLabel.setText("\u5143\u4ee3\u91d1\u52b5");
			}
			
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The public listener field is overwritten from the context on every tap, so a
					// listener set on it from outside is replaced; a context that does not
					// implement the interface throws ClassCastException here.
					listener = (OnVoucherClickListener) context;
					listener.onVoucherClick(volume.getType(), volume.getId());
				}
			});
		}

		return convertView;
	}

	public void addVouchers(List<CashVolume> beans) {
		if (this.vouchers == null) {
			this.vouchers = beans;
		} else {
			this.vouchers.addAll(beans);
		}
		notifyDataSetChanged();
	}

	class VoucherHolder {
		TextView name; // 名称
		TextView price; // 价格
		TextView subject; // 使用条件
		TextView validDate; // 有效期
		TextView tongbi;
		TextView voucherLabel;
		LinearLayout layout;
	}

}
