/*
 * A list adapter for rescue shops. Each row shows a check icon chosen by the shop's enabled flag,
 * a badge when the shop's compId equals the id passed in, the name and address, and a formatted
 * distance. Tapping the distance asks BaiduMapUtils to confirm navigation from the position
 * captured at construction to the shop's coordinate. Rows are reused through a ViewHolder stored
 * in the view's tag.
 */
package com.fenvarex.carnt.app.convenientserv.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.convenientserv.model.RescueShop;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.NumberUtil;

import java.util.ArrayList;

/**
 * 便捷服务ListView的Adapter类
 */
public class ServiceListAdapter extends BaseAdapter{
	/**
	 * -1 means nothing is selected until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;
	
	private FragmentActivity activity;
	private ArrayList<RescueShop> items;
	/**
	 * 勾选图片的资源ID，勾选、不勾选
 	*/
	private int[] iconResIds = {R.drawable.icon_checkbox_serv_true,
			R.drawable.icon_checkbox_serv_false};

    /**
     * Compared with each shop's compId to decide whether its badge shows.
     */
    private String selectedId;

    /**
     * Holds the lon/lat string read once from LocationHelper in the constructor. It is used as the
     * navigation origin for every row.
     */
    private String userAccount;

	public ServiceListAdapter(FragmentActivity activity,ArrayList<RescueShop> orders,String ref_id){
		this.activity = activity;
		// The list is kept by reference; a null list gives zero rows.
		this.items = orders;
        this.selectedId = ref_id;
        this.userAccount = LocationHelper.getInstance(activity).getLonLat();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}
	/**
	 * 设置勾选的Item位置
	 */
	public void setSelectedPosition(int position){
		selectedPosition = position;
	}
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public RescueShop getItemData(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int arg0) {
		return getItemData(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
		if(convertView == null){
            holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_convenient_serv_list, null);
            holder.bgSelect = (ImageView) convertView.findViewById(R.id.img_bg_select);
            holder.my4sIcon = (ImageView) convertView.findViewById(R.id.img_my_4s);
            holder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.shopAddress = (TextView) convertView.findViewById(R.id.tv_shop_address);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
		}else{
            holder = (ViewHolder) convertView.getTag();
        }
        final  RescueShop item = getItemData(position);
        // iconResIds[0] is the checked image and iconResIds[1] the unchecked one.
        if(item.isEnabled()){
            holder.bgSelect.setBackgroundResource(iconResIds[0]);
        }else{
            holder.bgSelect.setBackgroundResource(iconResIds[1]);
        }
        // A null or empty selectedId hides the badge on every row. Calling equals on the non-empty
        // selectedId lets a null compId simply fail the match.
        if(TextUtils.isEmpty(selectedId)){
            holder.my4sIcon.setVisibility(View.GONE);
        }else{
           if(selectedId.equals(item.getCompId())){
               holder.my4sIcon.setVisibility(View.VISIBLE);
           }else{
               holder.my4sIcon.setVisibility(View.GONE);
           }
        }

       holder.shopName.setText(item.getShopName());
        holder.shopAddress.setText(item.getAddress());
        // The distance is turned into a string and handed to NumberUtil.formatDistance together
        // with the "km" and "m" unit labels.
        holder.distance.setText(NumberUtil.formatDistance(String.valueOf(item.getDistance()),"km","m"));

		//为距离添加点击事件 跳转
		holder.distance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BaiduMapUtils.confirmNavigation(activity,
					userAccount, item.getCoordinate(),
					activity.getSupportFragmentManager());
			}
		});

		return convertView;
	}

    class  ViewHolder{
        ImageView bgSelect;
        ImageView my4sIcon;
        TextView shopName;
        TextView shopAddress;
        TextView distance;
    }
}
