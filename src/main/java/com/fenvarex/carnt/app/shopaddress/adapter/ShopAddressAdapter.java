/*
 * List adapter for address rows: each row shows a contact name, a phone number and an address, and
 * default entries are drawn differently from the rest. The backing list is set, appended,
 * replaced, removed or cleared through the public mutators, and each of them calls
 * notifyDataSetChanged so the list view redraws.
 */
package com.fenvarex.carnt.app.shopaddress.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.shopaddress.bean.ShopAddress;
import com.fenvarex.carnt.global.BaseActivity;

import java.util.List;

public class ShopAddressAdapter extends BaseAdapter {
	 /**
	  * Stays null until the first addAddresses; that call keeps the caller's list object itself,
	  * so later appends also change the caller's list.
	  */
	 List<ShopAddress> addresses= null;
	 private BaseActivity activity ;
	
	 @Override
	 public Object getItem(int position){
		return getAddress(position);
	}
	 public ShopAddressAdapter(Context context ){
		 // The context must be a BaseActivity; any other Context fails this cast with a
		 // ClassCastException.
		 activity= (BaseActivity) context;
	 }
	 @Override
	 public int getCount() {
		// A null list reports zero rows, so the list view does not ask for rows before the first
		// addAddresses.
		return addresses !=null ? addresses.size() : 0;
	}
	 public ShopAddress getAddress(int positon){
		return addresses.get(positon);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		 // Inflates and looks up the child views only for a new row, then caches them in the tag
		 // for recycled rows.
		 if (convertView == null) {
			 holder = new ViewHolder();
			 convertView = LayoutInflater.from(activity).inflate(R.layout.activity_shop_address_list_item, null);
			 holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout_shop_item);
			 holder.addressView = (TextView) convertView.findViewById(R.id.user_shop_address);
			 holder.nameView = (TextView) convertView.findViewById(R.id.username_shop_address);
			 holder.phoneView = (TextView) convertView.findViewById(R.id.userphone_shop_address);
			
			 convertView.setTag(holder);
		 } else {
			 holder = (ViewHolder) convertView.getTag();
		 }

		 ShopAddress sa = addresses.get(position);
		
		 holder.nameView.setText(sa.getContact());
		 holder.phoneView.setText(sa.getPhone());
		 // Each branch sets every color because a recycled view still carries the previous row's
		 // colors.
		 if (sa.getIsDefault() == 1) {
			 holder.itemLayout.setBackgroundColor(Color.parseColor("#5d6c84"));
			 // Example: province A, city B, range C and address D display as the marker followed
			 // by "A B C D".
			 holder.addressView.setText("【默认】" + sa.getProvince() +" "+ sa.getCity() + " " + sa.getRange() + " " +sa.getAddress());
			 holder.addressView.setTextColor(0xffffffff);
			 holder.phoneView.setTextColor(0xffffffff);
			 holder.nameView.setTextColor(0xffffffff);
		}else{
			holder.itemLayout.setBackgroundColor(0xffffffff);
			// Non-default rows show only the address field, without province, city or range.
			holder.addressView.setText(sa.getAddress());
			holder.addressView.setTextColor(Color.parseColor("#969696"));
			holder.phoneView.setTextColor(Color.parseColor("#535353"));
			holder.nameView.setTextColor(Color.parseColor("#535353"));
		}
					
		return convertView;
	}
	 class ViewHolder { 
		  TextView nameView; 
		  TextView phoneView;
		  TextView addressView; 
		  LinearLayout itemLayout;
	 }
	
	 
	 
	 
	 public void addAddresses(List<ShopAddress> addressList){
		 // The first call adopts the given list; later calls append to it.
		 if(addresses == null){
			 addresses = addressList;
		 }else{
			 addresses.addAll(addressList);
		 }
		 notifyDataSetChanged();
	 }
	 public void clearAddresses(){
		 addresses = null;
		 notifyDataSetChanged();
	 }
	 
	 /**
	  * Expects a non-null list and a valid index. A new default moves to the top and becomes the
	  * only default. Example: with [a,b,c], replacing index 2 with default d removes c, inserts d
	  * to give [d,a,b], clears every flag, then sets d's flag back to 1.
	  */
	 public void replaceAddress(int index,ShopAddress address){
		 addresses.remove(index);
		 if(address.getIsDefault() == 1){
			 addresses.add(0, address);
			 for(int i =0;i<addresses.size();i++){
				 addresses.get(i).setIsDefault(0);
			 }
			 addresses.get(0).setIsDefault(1);
		 }else{
			 addresses.add(index, address);
		 }
		 notifyDataSetChanged();
	 }
	 
	 public void removeAddress(int index){
		 // An out-of-range index or a null list removes nothing, but the view is still notified.
		 if(this.addresses != null && this.addresses.size()>index){
			 this.addresses.remove(index);
		 }
		 notifyDataSetChanged();
	 }

	public List<ShopAddress> getAddresses() {
		return addresses;
	}
}
