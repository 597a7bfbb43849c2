/*
 * Lists car brands with an icon and a name, grouped under letter headers. A row's section is the
 * first character of its sort key, and getView shows the header text, the sort key, only on the
 * first row whose key starts with that character. The list must be sorted by sort key so that each
 * group is contiguous, and every row rescans from the top to find its group's first row.
 */
package com.fenvarex.carnt.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.login.bean.CarBrandBean;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.List;

public class CarTypeAdapter extends BaseAdapter implements SectionIndexer {
	
	
	private List<CarBrandBean> cars = null;
	private Context context;
	private String sectionTitle = "";

	public CarTypeAdapter(Context context, List<CarBrandBean> list,String sectionTitle) {
		this.context = context;
		this.cars = list;
		this.sectionTitle = sectionTitle;
	}

	@Override
	public int getCount() {
		// The list must be non-null here.
		return this.cars.size();

	}

	@Override
	public Object getItem(int position) {

		return getCarBean(position);
	}
	
	public CarBrandBean getCarBean(int position){
		
		return cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CarTypeViewHolder holder;

		CarBrandBean car = cars.get(position);

		if(convertView == null){

			holder = new CarTypeViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cartype_item, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.cityName);
			holder.catalogView = (TextView)convertView.findViewById(R.id.catalog);
			holder.iconView = (ImageView) convertView.findViewById(R.id.img_car_icon);
			convertView.setTag(holder);
		}else{

			holder = (CarTypeViewHolder) convertView.getTag();
		}

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为此位置为该分类的第一个位置
		if(position == getPositionForSection(section)){
			// For example, with sort keys A, A, B, rows 0 and 2 show the headers "A" and "B",
			// while row 1 hides its header because the first A row is 0.
			holder.catalogView.setVisibility(View.VISIBLE);
			holder.catalogView.setText(car.getSortKey());
		}else{
			// GONE is set explicitly because a recycled view may still show the header of an
			// earlier row.
			holder.catalogView.setVisibility(View.GONE);
		}
		ImageHelper.displayImage(car.getImageUrl(), holder.iconView, 0);
		holder.nameView.setText(car.getName());
		return convertView;
	}

	static final class CarTypeViewHolder {
		ImageView iconView;
		TextView catalogView;
		TextView nameView;
	}

	@Override
	public int getSectionForPosition(int position) {

		String name = cars.get(position).getSortKey();
		// Returns the character's code: a sort key starting with 'B' gives 66. Sort keys must be
		// non-empty.
		return name.charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear search from the top. It returns the first index whose upper-cased sort key starts
		// with the section character, or -1 if none does, so each call costs up to getCount
		// comparisons.
		for (int i = 0; i < getCount(); i++) {
			
			if (cars.get(i).getSortKey().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
