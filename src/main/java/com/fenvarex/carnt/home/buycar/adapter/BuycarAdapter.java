/*
 * List adapter for shop goods. Each row shows a BuyCarBean's image, title, price and
 * struck-through original price, and tapping a row opens CarGoodsDetailActivity for that goods id.
 * Rows come from a list that starts null and is set or extended by addItems, which then refreshes
 * the list view. Row views are reused through a BuycarViewHolder kept in the row's tag.
 */
package com.fenvarex.carnt.home.buycar.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.home.buycar.bean.BuyCarBean;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;

public class BuycarAdapter extends BaseAdapter{

	private BaseActivity context;
	/**
	 * Null until the first addItems, and getCount reports 0 then. The first list passed in is kept
	 * by reference, so later addItems calls append to the caller's list.
	 */
	private ArrayList<BuyCarBean> items;
	
	public BuycarAdapter(BaseActivity context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * No bounds or null check; positions must be below getCount.
	 */
	public BuyCarBean getItemAt(int position){
		return items.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BuycarViewHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			holder = new BuycarViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_buycar_item, null);
			holder.image =(ImageView)convertView.findViewById(R.id.img_buycar);
			holder.title =(TextView)convertView.findViewById(R.id.tv_content);
			holder.price =(TextView)convertView.findViewById(R.id.tv_price);
			holder.originalPrice =(TextView)convertView.findViewById(R.id.tv_original_price);
			convertView.setTag(holder);
		} else {
			holder = (BuycarViewHolder) convertView.getTag();
		}
		final BuyCarBean bean =  getItemAt(position);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		android.view.ViewGroup.LayoutParams params =	holder.image.getLayoutParams();
		// The image height is 0.438 of the display width: 1080 px wide gives 473 px (1080 × 0.438
		// = 473.04, truncated by the cast).
		params.height = (int)(display.getWidth()*0.438);
		holder.image.setLayoutParams(params);
		ImageHelper.displayImage(bean.getImage(), holder.image, 0);
		holder.title.setText(bean.getTitle());
		// The currency sign (index 0) and the amount get separate styles, so price "99" shows as
		// "¥99" with style_price on "¥" and style_price1 on "99". The span is built before the
		// empty check, and an empty or null price shows no text instead.
		SpannableString ss = new SpannableString("\u00A5"+bean.getPrice());
		ss.setSpan(new TextAppearanceSpan(context,R.style.style_price), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TextAppearanceSpan(context,R.style.style_price1), 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(TextUtils.isEmpty(bean.getPrice())){
			holder.price.setText("");
		}else{
			holder.price.setText(ss,BufferType.SPANNABLE);
		}
		// Same two-style split for the original price, using the original-price styles.
		SpannableString ss1 = new SpannableString("\u00A5"+bean.getOriginalPrice());
		ss1.setSpan(new TextAppearanceSpan(context,R.style.style_original_price), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss1.setSpan(new TextAppearanceSpan(context,R.style.style_original_price1), 1, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(TextUtils.isEmpty(bean.getOriginalPrice())){
			holder.originalPrice.setText("");
		}else{
			holder.originalPrice.setText(ss1,BufferType.SPANNABLE);
			//添加删除线  
			holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			//抗锯齿 
			holder.originalPrice.getPaint().setAntiAlias(true);
		}
		
		// A new listener is set on each bind so that a recycled row opens the goods of its current
		// bean, not the one it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CarGoodsDetailActivity.open(context, bean.getGoodsId(),null,false);
			}
		});

		return convertView;
	}
	
	
	/**
	 * Takes the list as-is on the first call and appends to it afterwards, then tells the list
	 * view to redraw.
	 */
	public void addItems(ArrayList<BuyCarBean> list) {
		if (items == null) {
			items = list;
		} else {
			items.addAll(list);
		}
		this.notifyDataSetChanged();

	}
	
	class BuycarViewHolder{

		ImageView image;
		TextView title;
		TextView price;
		TextView originalPrice;
	}
	
	/**
	 * Returns the live list, not a copy, or null before the first addItems.
	 */
	public ArrayList<BuyCarBean> getItems(){
		return items;
	}
	
}
