/*
 * Lists cash vouchers from one of two lists, common or shop. Each row shows subject, number, valid
 * date range, shop, use range, amount, minimum spend and a check mark. getCount and getVoucher
 * both use commonItems when it is non-null and fall back to shopItems, so they always read the
 * same list. The constructor loads a custom font from assets once and applies it to every price
 * label. The check mark follows each voucher's isSelected, which the adapter reads on bind but
 * never changes.
 */
package com.fenvarex.carnt.app.washcar.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.bean.CashVoucher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shows either common or shop vouchers, never both. Each setter clears the other list.
 */
public class VoucherAdapter extends BaseAdapter {
	private ArrayList<CashVoucher> commonItems;
    private ArrayList<CashVoucher> shopItems;
	/**
	 * Created in the constructor with a year-month-day pattern and shared by every row through
	 * formatRange.
	 */
	private SimpleDateFormat dateFormat = null;
    private Typeface typeface;
	/**
	 * Index 0 draws a checked box and index 1 an unchecked one, chosen by isSelected.
	 */
	private int[] checkBackgrounds={R.drawable.icon_checkbox_serv_true,R.drawable.icon_checkbox_serv_false};
	private Context context;
	
	public VoucherAdapter(Context context) {
		super();
		this.context=context;
        // Loaded once per adapter; the font file must be present in assets for construction to
        // succeed.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/voucher_item.OTF");
		dateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
	}

	/**
	 * Sets common vouchers and clears shop ones, so getCount and getVoucher read this list.
	 */
	public void setCommonVouchers(ArrayList<CashVoucher> items) {
		this.commonItems = items;
		this.shopItems=null;
        this.notifyDataSetChanged();
	}

	/**
	 * Sets shop vouchers and clears common ones.
	 */
	public void setShopVouchers(ArrayList<CashVoucher> items) {
		this.shopItems = items;
		this.commonItems=null;
        this.notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        // Common vouchers take priority. The count is 0 when both lists are null.
        return commonItems!=null?commonItems.size():shopItems!=null?shopItems.size():0;
    }

    @Override
    public Object getItem(int position) {
        return getVoucher(position);
    }

    public CashVoucher getVoucher(int position){
        // getView asks only for positions below getCount, and a positive count means one list is
        // non-null, so the shopItems branch runs only when shopItems holds the rows.
        return commonItems!=null?commonItems.get(position):shopItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoucherViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new VoucherViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_voucher, null);
            viewHolder.subjectView = (TextView) convertView.findViewById(R.id.tv_subject);
            viewHolder.cashNoView = (TextView) convertView.findViewById(R.id.tv_cash_vol_no);
            viewHolder.scopeDayView = (TextView) convertView.findViewById(R.id.tv_scope_day);
            viewHolder.shopNameView = (TextView) convertView.findViewById(R.id.tv_shop_name);
            viewHolder.useRangeView = (TextView) convertView.findViewById(R.id.tv_use_range);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.usablePriceView = (TextView) convertView.findViewById(R.id.tv_usable_price);
            viewHolder.checkBox=(ImageView)convertView.findViewById(R.id.cb_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VoucherViewHolder) convertView.getTag();
        }

        CashVoucher voucher = getVoucher(position);
        viewHolder.subjectView.setText(voucher.getSubject());
        viewHolder.cashNoView.setText(voucher.getCashVolNo());
        viewHolder.scopeDayView.setText(formatRange(voucher.getStartDate(),voucher.getExpDate()));
        viewHolder.shopNameView.setText(voucher.getShopName());
        viewHolder.useRangeView.setText("适用范围:"+voucher.getUseRange());
        viewHolder.priceView.setText("¥"+voucher.getAmount());
        // A usable price of 100 shows as "满100元用", the minimum spend needed to use the voucher.
        viewHolder.usablePriceView.setText("满"+voucher.getUsablePrice()+"元用");
        // Both branches set the background, so a recycled row never keeps the previous voucher's
        // mark.
        if(voucher.isSelected()){
        	viewHolder.checkBox.setBackgroundResource(checkBackgrounds[0]);
        }else {
        	viewHolder.checkBox.setBackgroundResource(checkBackgrounds[1]);
        }
        // Set on every bind, so recycled rows always carry the font loaded in the constructor.
        viewHolder.priceView.setTypeface(typeface);
        return convertView;
    }

    /**
     * Each Long is unboxed into a Date as epoch milliseconds and formatted with the shared
     * formatter; two timestamps give text of the form yyyy-MM-dd~yyyy-MM-dd.
     */
    private String formatRange(Long start,Long end){
        String range="";
        range+=dateFormat.format(new Date(start));
        range+="~"+dateFormat.format(new Date(end));
        return range;
    }

	class VoucherViewHolder {
        TextView subjectView;
        TextView cashNoView;
        TextView scopeDayView;
        TextView shopNameView;
        TextView useRangeView;
        TextView priceView;
        TextView usablePriceView;
        ImageView checkBox;
	}
}
