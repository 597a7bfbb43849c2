/*
 * List adapter for the city picker that puts a letter header on the first city of each initial. A
 * section is the char value of an initial's first character, and a row shows its header when it is
 * the first position with that section. This only groups correctly when cities are already sorted
 * by initial, as TrafficPoliceActivity sorts them.
 */
package com.fenvarex.carnt.app.breakrules.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.breakrules.model.CityInfo;

import java.util.List;

public class CityAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    /**
     * May be null, in which case getCount reports 0 rows.
     */
    private List<CityInfo> cities = null;

    public CityAdapter(Context context, List<CityInfo> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * Keeps the given list by reference and redraws the rows.
     */
    public void setCities(List<CityInfo> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    public int getCount() {
        return cities != null ? cities.size() : 0;
    }

    public Object getItem(int position) {
        return getCity(position);
    }

    public CityInfo getCity(int position) {
        return cities.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        final CityInfo city = cities.get(position);
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_city_item, null);
            holder.cityNameView = (TextView) convertView.findViewById(R.id.cityName);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);

            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        // Example with initials A, A, B: row 1 has section 65, but getPositionForSection(65) is 0,
        // so its header is hidden; row 2 has section 66, which first appears at 2, so its "B"
        // header shows.
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置,则认为该位置为该字母开头的部分,把该字母显示出来。
        if (position == getPositionForSection(section)) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(city.getCityInitial());
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }
        holder.cityNameView.setText(city.getCityName());
        return convertView;
    }

    //返回该位置城市首字母的Char值
    @Override
    public int getSectionForPosition(int position) {
        // Uses the first character as given; an empty initial throws.
        return cities.get(position).getCityInitial().charAt(0);
    }


    //返回该首字母第一次出现的位置,没有则返回-1
    @Override
    public int getPositionForSection(int section) {
        // A linear scan per call, so each bound row costs O(n) over the list.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = cities.get(i).getCityInitial().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section labels are returned, so fast-scroll shows none.
        return null;
    }

    static final class CityViewHolder {
        TextView catalogView;//首字母文字显示
        TextView cityNameView;//城市名
    }

}
