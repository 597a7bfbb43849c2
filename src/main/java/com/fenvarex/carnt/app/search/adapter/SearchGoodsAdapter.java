/*
 * Binds a list of SearchGoods to list or grid rows for SearchShopItemActivity. The row layout is
 * chosen from the activity's static isGridMode flag, but only when a row is first inflated. Each
 * row shows the cover and activity-label images through the shared image loader, the subject, a
 * "¥" price and a struck-through original price. Tapping a row opens CarGoodsDetailActivity with
 * that item's SERV_ID. addGoods appends pages of results and clear drops the list; both notify the
 * attached view, and getCount reports 0 while the list is null.
 */
package com.fenvarex.carnt.app.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.search.SearchShopItemActivity;
import com.fenvarex.carnt.app.search.model.SearchGoods;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsAdapter extends BaseAdapter {
	
	/**
	 * The constructor casts its context to this type, so building the adapter from any other
	 * context throws ClassCastException. It is also the starting activity for the detail screen.
	 */
	private SearchShopItemActivity activity;
	/**
	 * Null after clear() until addGoods assigns or appends a list. getCount treats null as empty,
	 * but getGoodsAt does not check for it.
	 */
	private List<SearchGoods> goods = null;
	private LayoutInflater inflater = null;

	public SearchGoodsAdapter(Context context, List<SearchGoods> goods) {
		this.activity = (SearchShopItemActivity) context;
		this.goods = goods != null ? goods : new ArrayList<SearchGoods>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
 
	@Override
	public int getCount() {
		return goods != null ? goods.size() : 0;
	}

	public SearchGoods getGoodsAt(int pos){
		return goods.get(pos);
	}
	
	@Override
	public Object getItem(int position) {
		return getGoodsAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder = null;
		// Only newly inflated rows read isGridMode. A recycled convertView keeps whatever layout
		// it was first inflated with.
		if (convertView == null) {
			holder = new GoodsViewHolder();
			if(SearchShopItemActivity.isGridMode){	//网格模式
				convertView = inflater.inflate(R.layout.adapter_search_grid_item, null);
				holder.photo = (ImageView) convertView.findViewById(R.id.bargain_photo);
                holder.actLabel = (ImageView)convertView.findViewById(R.id.img_act_lable);
				holder.bargainText = (TextView) convertView.findViewById(R.id.bargain_tv);
				holder.newPrice =  (TextView) convertView.findViewById(R.id.new_price);
				holder.oldPrice =  (TextView) convertView.findViewById(R.id.old_price);
				
			}else{
				convertView = inflater.inflate(R.layout.adapter_search_listview_item, null);
				holder.photo = (ImageView) convertView.findViewById(R.id.bargain_photo);
				holder.actLabel = (ImageView) convertView.findViewById(R.id.img_act_lable);
				holder.bargainText = (TextView) convertView.findViewById(R.id.bargain_tv);
				holder.newPrice =  (TextView) convertView.findViewById(R.id.new_price);
				holder.oldPrice =  (TextView) convertView.findViewById(R.id.old_price);
				
			}
			convertView.setTag(holder);
			
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		
		final SearchGoods goodsItem = getGoodsAt(position);
		holder.photo.setTag(""+position);
		// Clearing the drawable first stops a recycled row from showing the previous item's
		// picture while the new one loads.
		holder.photo.setImageDrawable(null);
		// Built on every bind: the bitmap corners are rounded with a radius of 5 pixels, for both
		// the cover and the label image.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(5))
		.build();

		if(holder.photo.getTag().equals(""+position)){
			ImageHelper.getImageLoader().displayImage(goodsItem.getCoverImg(), holder.photo,options);
            ImageHelper.getImageLoader().displayImage(goodsItem.getActLabel(), holder.actLabel, options);
		}
		
		if(TextUtils.isEmpty(goodsItem.getServSubject())){
			holder.bargainText.setText("");
		}else{
			holder.bargainText.setText(goodsItem.getServSubject());
		}
		// For example, a price of "39.9" shows as "¥39.9", while a null or empty price leaves the
		// text blank rather than a lone symbol.
		if(TextUtils.isEmpty(goodsItem.getPrice())){
			holder.newPrice.setText("");
		}else{
			holder.newPrice.setText("¥" + goodsItem.getPrice());
		}
		
		if(!TextUtils.isEmpty(goodsItem.getOriginalPrice())){
			holder.oldPrice.setText("¥" + goodsItem.getOriginalPrice());
			holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// setFlags replaces the paint's whole flag set, so the final state is strike-through
			// plus anti-alias.
			holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			holder.oldPrice.getPaint().setAntiAlias(true);//抗锯齿
		}else{
			holder.oldPrice.setText("");
		}
		
		// A new listener is attached on each bind and captures the current goodsItem, so a
		// recycled row opens the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 跳转详情
				Intent intent = new Intent(activity,CarGoodsDetailActivity.class);
				intent.putExtra("SERV_ID", goodsItem.getServId());
				ActivityUtil.startActivity(activity, intent);
			}
		});
		
		return convertView;
	}

	class GoodsViewHolder {
		ImageView photo;
        ImageView actLabel;
		TextView bargainText;
		TextView newPrice;
		TextView oldPrice;
	}
	
	/**
	 * After clear() the given list itself becomes the backing list, so later appends change the
	 * caller's list. Otherwise the items are appended in order after the existing ones.
	 */
	public void addGoods(List<SearchGoods> list){
		if(this.goods == null){
			this.goods = list;
		}else{
			this.goods.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Drops the reference instead of emptying the list, so a list returned earlier by getGoods
	 * keeps its items. getCount reports 0 until addGoods runs.
	 */
	public void clear(){
		this.goods = null;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live backing list, or null after clear, not a copy.
	 */
	public List<SearchGoods> getGoods(){
		return this.goods;
	}
	
}
