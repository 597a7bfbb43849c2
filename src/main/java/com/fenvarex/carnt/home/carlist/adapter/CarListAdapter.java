/*
 * Adapts a list of CarInfoBean to list rows that each show the car's licence string. setCars
 * replaces the list and asks the list view to redraw. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag.
 */
package com.fenvarex.carnt.home.carlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.login.bean.CarInfoBean;

import java.util.List;

/**
 * 汽车列表的适配器
 */
public class CarListAdapter extends BaseAdapter {
    private List<CarInfoBean> cars;
    private Context context;

    public CarListAdapter(Context context, List<CarInfoBean> cars) {
        this.context = context;
        this.cars = cars;
    }

    public void setCars(List<CarInfoBean> cars) {
        this.cars = cars;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so an adapter built with null draws nothing until setCars
        // supplies a list.
        return cars != null ? cars.size() : 0;
    }

    public CarInfoBean getCar(int position) {
        // The position must lie in 0..getCount()-1; List.get throws for anything else and also
        // when the list is null.
        return cars.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCar(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and look up the TextView only for a new row; recycled rows get the holder back
        // from the tag and skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pop_car, null);
            holder.carName = (TextView) convertView.findViewById(R.id.tv_car);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CarInfoBean c = getCar(position);
        holder.carName.setText(c.getLicence());
        return convertView;
    }

    /**
     * Caches the row's licence TextView so each recycled row is looked up once.
     */
    private class ViewHolder {
        TextView carName;// 车辆号牌
    }
}
