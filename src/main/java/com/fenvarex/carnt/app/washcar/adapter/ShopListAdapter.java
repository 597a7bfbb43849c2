/*
 * Binds a list of Shop records to list rows, each showing logo, name, address, distance, an open
 * or closed badge and an embedded service list. The adapter holds the shop list by reference.
 * addShops grows it and clearShops drops it, and both call notifyDataSetChanged so the list view
 * rebinds. getView recycles rows through a ViewHolder stored as the view tag and reuses each row's
 * nested ServiceAdapter. It also wires taps: distance starts navigation from the adapter's
 * coordinate to the shop's, and the title starts MyFoursNewMainActivity. One confirmation dialog,
 * built in the constructor, is handed to every ServiceAdapter, so all rows share it.
 */
package com.fenvarex.carnt.app.washcar.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.washcar.bean.Shop;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.ui.CustomerListView;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.PhoneUtil;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 店铺列表，每行内嵌该店铺的服务列表
 */
public class ShopListAdapter extends BaseAdapter {

    private BaseActivity activity;
    private ArrayList<Shop> shops;
    /**
     * A single dialog shared by every nested ServiceAdapter; its confirm callback dials whatever
     * number its content carries.
     */
    private NoticetDialogFragment dialog = null;
    /**
     * Scratch Date used by setBusinessStatus; each parse replaces it, so its value between calls
     * carries no meaning.
     */
    Date tempDate = new Date();
    /**
     * 24-hour pattern; the clock is formatted and the shop hours are parsed with it, so all
     * compared values land on the same base day.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private String dialPrompt = "是否拨打电话 ";
    private String coordinate;
    /**
     * Index 0 marks open or unknown hours, index 1 marks closed.
     */
    private int[] statusBackgrounds= {R.drawable.view_green_round_beauty, R.drawable.view_red_round_beauty};

    public ShopListAdapter(BaseActivity activity, ArrayList<Shop> shops, String coordinate) {
        this.activity = activity;
        this.shops = shops;
        this.coordinate = coordinate;
        dialog = new NoticetDialogFragment();
        dialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {

            // Example: content "是否拨打电话 12345" leaves "12345" to dial, because the prompt's
            // trailing space is stripped too.
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Dials the number, the content with dialPrompt removed.
                PhoneUtil.callPhone(activity, dialog.getContent().replace(dialPrompt, ""));
            }

            @Override
            public void onCancle() {
                if (dialog.isVisible()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public ArrayList<Shop> getShops() {
        return shops;
    }

    public void addShops(ArrayList<Shop> shops) {

        // On the first load the caller's list itself is adopted, not copied, so later addShops
        // calls append into that same list.
        if (this.shops == null) {
            this.shops = shops;
        } else {
            this.shops.addAll(shops);
        }

        notifyDataSetChanged();
    }

    public void clearShops() {

        // Setting null rather than clearing lets the next addShops adopt a fresh list; until then
        // getCount reports 0.
        shops = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return shops != null ? shops.size() : 0;
    }

    public Shop getShop(int position) {

        return shops.get(position);
    }

    @Override
    public Object getItem(int position) {

        return getShop(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.activity_special_price_adapter, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Shop shop = getShop(position);
        shop.getLabels();
        ImageHelper.displayImage(shop.getShopPhoto(), holder.logo, R.drawable.icon_shop_list);
        holder.title.setText(shop.getShopName());
        holder.address.setText(shop.getShopAddress());
        holder.distance.setText(NumberUtil.formatDistance(shop.getDistance(), "千米", "米"));

        // Listeners are set on every bind, so a recycled row acts for the shop it now shows, not
        // the one it first held.
        holder.distance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                BaiduMapUtils.confirmNavigation(activity, coordinate, shop.getCoordinate(), activity.getSupportFragmentManager());
            }
        });

        holder.title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The Shop travels as a Parcelable extra, together with the starting coordinate
                // and the company id.
                Intent intent = new Intent(activity, MyFoursNewMainActivity.class);
                intent.putExtra("servlistbean", shop);
                intent.putExtra("coordinate", coordinate);
                intent.putExtra("comp_id", shop.getCompId());
                ActivityUtil.startActivity(activity, intent);
            }
        });

        // The badge uses the device clock at bind time and only changes when the row is bound
        // again.
        setBusinessStatus(System.currentTimeMillis(), shop.getServStartTime(), shop.getServEndTime(), holder.businessHours);
        holder.serviceList.setVisibility(View.VISIBLE);

        // The nested adapter is built once per row view; recycled rows pass it this shop's
        // services, id and name through refresh instead.
        if (holder.serviceList.getAdapter() == null) {
            ServiceAdapter serviceAdapter = new ServiceAdapter(activity, shop.getServs(), dialog, shop.getCompId(), shop.getShopName());
            holder.serviceList.setAdapter(serviceAdapter);
        } else {

            ((ServiceAdapter) holder.serviceList.getAdapter()).refresh(shop.getServs(), shop.getCompId(), shop.getShopName());
        }

        return convertView;
    }

    // 只比较一天中的时刻（HH:mm）
    private void setBusinessStatus(Long currentTime, String startTime, String endTime, TextView tvBusinessHours) {
        // When either time is missing, only the open background is set and the text is left as it
        // was.
        if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            tvBusinessHours.setBackgroundResource(statusBackgrounds[0]);
            return;
        }

        // Formatting and then parsing the current time drops the date, giving the same base day
        // that parsed HH:mm strings have. For example, 14:30 today becomes 14:30 on that day and
        // compares against 09:00 and 18:00 as open.
        tempDate.setTime(currentTime);
        String currentTimeShort = timeFormat.format(tempDate);
        // If any of the three values fails to parse, the badge keeps its previous background and
        // text.
        try {
            tempDate = timeFormat.parse(currentTimeShort);
            long currentTimeLong = tempDate.getTime();

            tempDate = timeFormat.parse(startTime);
            long startTimeLong = tempDate.getTime();

            tempDate = timeFormat.parse(endTime);
            long endTimeLong = tempDate.getTime();

            // Both bounds are exclusive. With hours 09:00 to 18:00, both 09:00 and 18:00 show
            // closed and 09:01 shows open. An end earlier than the start, such as 22:00 to 02:00,
            // can never satisfy both tests.
            if (currentTimeLong > startTimeLong && currentTimeLong < endTimeLong) {
                tvBusinessHours.setBackgroundResource(statusBackgrounds[0]);
                tvBusinessHours.setText("营业中");
            } else {
                tvBusinessHours.setBackgroundResource(statusBackgrounds[1]);
                tvBusinessHours.setText("休息中");
            }

        } catch (Exception e) {
        }

    }

    private ViewHolder createViewHolder(View convertView) {

        ViewHolder holder = new ViewHolder();
        holder.logo = (ImageView) convertView.findViewById(R.id.img_shop_logo);
        holder.title = (TextView) convertView.findViewById(R.id.tv_title);
        holder.address = (TextView) convertView.findViewById(R.id.tv_address);
        holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
        holder.bigLine = convertView.findViewById(R.id.view_big_line);
        holder.businessHours = (TextView) convertView.findViewById(R.id.tv_business_hours);
        holder.serviceList = (CustomerListView) convertView.findViewById(R.id.my_listview);
        return holder;
    }

    private class ViewHolder {

        ImageView logo;
        TextView title;
        TextView address;
        TextView distance;
        View bigLine;
        TextView businessHours;
        CustomerListView serviceList;
    }
}
