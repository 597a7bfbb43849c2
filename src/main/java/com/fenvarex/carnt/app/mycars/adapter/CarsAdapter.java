/*
 * Backs the car list view. setCars replaces the list whole and removeCar shrinks it, and each
 * change calls notifyDataSetChanged so the view redraws. getView builds each row from the current
 * list, reusing a recycled row when one is given.
 */
package com.fenvarex.carnt.app.mycars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.login.bean.CarsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车辆列表：车牌与车型
 */
public class CarsAdapter extends BaseAdapter {

    private final Context context;
    private List<CarsBean> cars = new ArrayList<>();

    public CarsAdapter(Context context) {
        this.context = context;
    }

    public void setCars(List<CarsBean> cars) {
        // The passed list is kept as is, not copied, and must not be null, since getCount reads
        // its size.
        this.cars = cars;
        notifyDataSetChanged();
    }

    public void removeCar(int position) {
        // position must be within the list, or remove throws IndexOutOfBoundsException.
        cars.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public CarsBean getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it shifts when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_cars_list_item, parent, false);
        }
        CarsBean car = getItem(position);
        ((TextView) convertView.findViewById(R.id.mycar_name)).setText(car.getLicence());
        ((TextView) convertView.findViewById(R.id.mycar_license)).setText(car.getBrand() + " " + car.getSet() + " " + car.getModel());
        return convertView;
    }
}
