/*
 * RecyclerView adapter for a shop picker. Each row shows a shop's image, name, formatted distance
 * and comment text, plus up to two activity names for each of two activity types. The adapter
 * holds the given shop list, or a new empty list when given null, and addShops appends to it. Row
 * clicks go to an OnItemClickListener with the bound position. The click listener must be set
 * before rows bind, because binding attaches a click handler only when a listener exists.
 */
package com.fenvarex.carnt.app.coffeenew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffeenew.bean.CoffeeShopBean;
import com.fenvarex.carnt.util.NumberUtil;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class ShopChooseAdapter extends RecyclerView.Adapter<ShopChooseAdapter.ShopViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    private List<CoffeeShopBean> shops;

    /**
     * Only rows bound after this call get a click handler; rows already on screen get one when
     * they are bound again.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }

    public ShopChooseAdapter(Context context, List<CoffeeShopBean> shops) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null list is replaced so getItemCount and addShops never act on null.
        this.shops = (shops == null) ? new ArrayList<CoffeeShopBean>() : shops;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createShopViewHolder(viewGroup, type);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        bindShopViewHolder(holder, position);
    }

    public ShopViewHolder createShopViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, as RecyclerView adds the view itself and
        // needs the parent's layout params.
        View view = inflater.inflate(R.layout.adapter_choose_shop_item, parent, false);
        ShopViewHolder holder = new ShopViewHolder(view);
        holder.storeImage = (ImageView) view.findViewById(R.id.img_store);
        holder.storeName = (TextView) view.findViewById(R.id.tv_coffee_store_name);
        holder.distanceText = (TextView) view.findViewById(R.id.tv_coffee_distance);
        holder.commentText = (TextView) view.findViewById(R.id.tv_comment);
        holder.voucherText = (TextView) view.findViewById(R.id.tv_vouncher);
        holder.newText = (TextView) view.findViewById(R.id.tv_new);
        return holder;
    }

    public void bindShopViewHolder(final ShopViewHolder holder, final int position) {
        // shops.get has no bounds check, so position must come from the RecyclerView within
        // getItemCount.
        final CoffeeShopBean temp = shops.get(position);
        if (itemClickListener != null) {// 绑定点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        // Only the first image with type 1 is shown. If no image has that type, or the list is
        // empty, storeImage is cleared.
        holder.storeImage.setImageDrawable(null);
        if (temp.getImages() != null && temp.getImages().size() > 0) {
            // show the first image whose type is 1
            for (int i = 0; i < temp.getImages().size(); i++) {
                if (temp.getImages().get(i).getType() == 1) {
                    ImageHelper.displayImage(temp.getImages().get(i).getUrl(), holder.storeImage, 0);
                    break;
                }
            }
        }

        holder.storeName.setText(temp.getShopName());
        // The distance is turned into a string before formatting, with the two unit labels passed
        // to NumberUtil.formatDistance.
        holder.distanceText.setText(NumberUtil.formatDistance(temp.getDistance()+"",
                                                              "km",
                                                              "m"));
        holder.commentText.setText(temp.getComment());
        // Type 2 activities collect into voucherText and type 1 into newText, with a separate
        // count for each.
        String voucherText = "";
        String newText = "" ;

        int voucherLength = 0 ;
        int newLength = 0 ;

        // join at most two entries of each type
        for (int i = 0; i < temp.getActivities().size(); i++) {
            // getActivities is read without a null check, so it must return a list. For example,
            // activities A(2), B(1), C(2), D(2) give voucherText "A ; C" and newText "B"; D is
            // dropped because two vouchers are already joined.
            if (temp.getActivities().get(i).getType() == 2 && voucherLength < 2) {
                if (voucherLength == 0) {
                    voucherText = voucherText + temp.getActivities().get(i).getName();
                } else {
                    voucherText = voucherText + " ; " + temp.getActivities().get(i).getName();
                }
                voucherLength = voucherLength + 1;
            }
            if(temp.getActivities().get(i).getType() == 1 && newLength < 2){
                if (newLength == 0) {
                    newText = newText + temp.getActivities().get(i).getName();
                } else {
                    newText = newText + " ; " + temp.getActivities().get(i).getName();
                }
                newLength = newLength + 1;
            }
        }
        // Visibility is set on every bind because rows are recycled. INVISIBLE keeps the row
        // height steady when a shop has no such activity.
        if(TextUtils.isEmpty(voucherText)){
            holder.voucherText.setVisibility(View.INVISIBLE);
        }else{
            holder.voucherText.setVisibility(View.VISIBLE);
            holder.voucherText.setText(voucherText);
        }
        if(TextUtils.isEmpty(newText)){
            holder.newText.setVisibility(View.INVISIBLE);
        }else{
            holder.newText.setVisibility(View.VISIBLE);
            holder.newText.setText(newText);
        }
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    public void addShops(List<CoffeeShopBean> shops) {
        if (this.shops == null) {
            this.shops = shops ;
        } else {
            // Appends in place, so if the constructor was given the caller's list, that list grows
            // too; the whole list is then redrawn.
            this.shops.addAll(shops);
        }
        notifyDataSetChanged();
    }

    public static class ShopViewHolder extends RecyclerView.ViewHolder {

        /**
         * Filled once in createShopViewHolder and reused each time the row is bound.
         */
        ImageView storeImage;
        TextView storeName;
        TextView distanceText;
        TextView commentText;
        TextView voucherText;
        TextView newText;

        public ShopViewHolder(View v) {
            super(v);
        }
    }

}
