/*
 * Shows a list of ShopItem rows in a RecyclerView and works out each row's price from the
 * selection state held in the SprayManager singleton. When SprayManager reports the primary set as
 * full, onBindViewHolder prices part 1 plus the part for each secondary item. Otherwise
 * calculateTotal sums the parts at the indexes given to setSelectedPositions. applyMaintainTypes
 * sets allSelected or each shop's matched flag from a voucher list, and those flags decide whether
 * a row's voucher icon shows. Each mutator ends with notifyDataSetChanged, so every visible row
 * rebinds after any change.
 */
package com.fenvarex.carnt.app.banpengnew.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.banpengnew.SprayManager;
import com.fenvarex.carnt.app.banpengnew.model.ShopItem;
import com.fenvarex.carnt.app.banpengnew.model.SprayConfig;
import com.fenvarex.carnt.app.maintain.model.CashVolume;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ShopViewHolder> {

    private List<ShopItem> shops;
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;
    /**
     * Indexes into each shop's parts list. The list from setSelectedPositions is kept by
     * reference, so removeSelection edits the caller's list. It is null until set, and
     * calculateTotal treats null as no selection.
     */
    private List<Integer> selectedPositions;
    /**
     * Set by applyMaintainTypes when a voucher of type "0" is present; while it is true, every row
     * shows the voucher icon.
     */
    private boolean allSelected;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ShopViewHolder extends RecyclerView.ViewHolder {
        ImageView shopIcon;
        ImageView voucherIcon;
        TextView nameText;
        TextView mileText;
        TextView priceText;

        public ShopViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedPositions(List<Integer> mSelectedPositions) {
        this.selectedPositions = mSelectedPositions;
        notifyDataSetChanged();
    }

    public ShopListAdapter(Context context, List<ShopItem> data) {
        inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getItemCount and addShops can use shops without
        // null checks.
        shops = data == null ? new ArrayList<ShopItem>() : data;
        // The stable ids are just the adapter positions from getItemId, so an id follows the row
        // slot rather than the shop.
        setHasStableIds(true);
    }

    public void addShops(List<ShopItem> a) {
        shops.addAll(a);
        notifyDataSetChanged();
    }

    public List<ShopItem> getShops() {
        return shops;
    }


    @Override
    public long getItemId(int position) {
        return getShops() == null ? 0 : position;
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.main_tain_recy_item, parent, false);
        final ShopViewHolder holder = new ShopViewHolder(view);
        holder.shopIcon = (ImageView) view.findViewById(R.id.shop_icon_imgv);
        holder.voucherIcon = (ImageView) view.findViewById(R.id.shop_icon_vouncher);
        holder.nameText = (TextView) view.findViewById(R.id.shop_name_tv);
        holder.mileText = (TextView) view.findViewById(R.id.shop_mile);
        holder.priceText = (TextView) view.findViewById(R.id.shop_price);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ShopViewHolder holder, final int position) {
        final ShopItem shop = shops.get(position);
        ImageHelper.displayImage(shop.getIconUrl(), holder.shopIcon, 0);
        // The listener is read at bind time, so one set later reaches only rows bound after that.
        // The click reports the position captured when the row was bound.
        if (clickListener != null)
            holder.itemView.setOnClickListener(new
                                                View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        clickListener.onItemClick(holder.itemView, position);
                                                    }
                                                });

        holder.nameText.setText(shop.getShopName());
        holder.mileText.setText(shop.getDistance() / 1000 + "km");
        String totalPrice;
        //喷漆
        if (SprayManager.getInstance().isPrimaryFull()) {

            // Primary pricing takes the part at index 1. With a discount enabled, the price is
            // multiplied by REFURBISHED_DIS parsed as a double; for example, "200" times "0.8"
            // gives 160.0.
            double price = Double.parseDouble(shop.getParts().get(1).getPrice());
            if (SprayManager.getInstance().getCurrentModel() != null && SprayManager.getInstance().getCurrentModel().isHasRefurbishedDis()) {
                price = price * Double.parseDouble(SprayManager.getInstance().getCurrentModel().getRefurbishedDis());
            }

            // Each secondary item's index picks a part whose price is added; for example, 160.0
            // plus a part at "40" shows ¥200.0. The total is a plain double string, with no
            // rounding or fixed decimals.
            if (SprayManager.getInstance().getSecondaryItems().size() > 0) {
                double tempPrice = 0.00;
                for (int i = 0; i < SprayManager.getInstance().getSecondaryItems().size(); i++) {
                    int index = SprayManager.getInstance().getSecondaryItems().get(i).getIndex();
                    tempPrice += Double.parseDouble(shop.getParts().get(index).getPrice());
                }
                totalPrice = (price + tempPrice) + "";

            } else {

                totalPrice = price + "";
            }
        } else {
            totalPrice = calculateTotal(shop, selectedPositions);
        }
        holder.priceText.setText("¥" + totalPrice);

        holder.voucherIcon.setVisibility(View.VISIBLE);
        if (shop.isSelected()) {
            holder.itemView.setBackgroundColor(Color.parseColor("#ebeded"));
        } else {
            holder.itemView.setBackgroundResource(android.R.color.transparent);
        }
        // The voucher icon shows on every row when allSelected is set, otherwise only on shops
        // flagged matched by applyMaintainTypes.
        if (allSelected) {
            holder.voucherIcon.setVisibility(View.VISIBLE);
        } else if (shop.isMatched()) {
            holder.voucherIcon.setVisibility(View.VISIBLE);
        } else {
            holder.voucherIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds up the price of each selected part index for one shop. A part whose servId equals that
     * of SprayManager's best part uses SPRAY_PRICE instead of its own price, when the current
     * config turns that on. Example: indexes [0, 2] with prices "100" and "50", where part 0
     * matches and SPRAY_PRICE is "80", give "130.0". Null or empty indexes give "0.0".
     */
    public String calculateTotal(ShopItem shopItem, List<Integer> indexs) {
        double totalPrice = 0L;
        if (indexs != null && indexs.size() != 0) {
            for (Integer index : indexs) {
                double price;

                ShopItem.PartInfo partInfo = shopItem.getParts().get(index);
                ShopItem.PartInfo primaryPart = SprayManager.getInstance().findBestPart();
                SprayConfig sprayConfig = SprayManager.getInstance().getCurrentModel();
                if (sprayConfig != null && sprayConfig.isHasSprayPrice() && primaryPart != null && primaryPart.getServId().equals(partInfo.getServId())) {
                    price = Double.parseDouble(SprayManager.getInstance().getCurrentModel().getSprayPrice());
                } else {
                    price = Double.parseDouble(partInfo.getPrice());
                }
                totalPrice += price;

            }
        }
        return totalPrice + "";
    }

    /**
     * Passing -1 drops every selected index that SprayManager counts as a primary model; any other
     * value drops only that index. The argument is an Integer, so List.remove(Object) removes by
     * value, not by position; for example, removing 3 from [5, 3] leaves [5].
     */
    public void removeSelection(Integer deleteIndex) {
        //重置全部选择
        if (deleteIndex == -1) {
            // Matches are collected first and removed afterwards, because removing from a standard
            // list inside its own for-each loop throws ConcurrentModificationException.
            List<Integer> removeList = new ArrayList<>();
            for (Integer selectedIndex : selectedPositions) {
                if (SprayManager.getInstance().isPrimaryModel(selectedIndex)) {
                    removeList.add(selectedIndex);
                }
            }

            for (Integer removeIndex : removeList) {
                if (selectedPositions.contains(removeIndex)) {
                    selectedPositions.remove(removeIndex);
                }
            }

        } else {
            if (selectedPositions.contains(deleteIndex)) {
                selectedPositions.remove(deleteIndex);
            }
        }

        notifyDataSetChanged();

    }


    /**
     * A voucher of type "0" sets allSelected and skips per-shop matching. Otherwise the inner loop
     * sets each shop's flag false for each voucher type that differs, then stops at the first
     * equal type and leaves the flag true. An empty typeList leaves every flag unchanged.
     */
    public void applyMaintainTypes(ArrayList<CashVolume> typeList) {
        for (CashVolume volume : typeList) {
            if ("0".equals(volume.getType())) {
                allSelected = true;
                break;
            }
        }
        if (!allSelected) {
            if (shops != null) {
                for (ShopItem shop : shops) {
                    for (CashVolume volume : typeList) {
                        // The flag stays set once any voucher in typeList matches the shop's type.
                        if (shop.getType().equals(volume.getType())) {
                            shop.setMatched(true);
                            break;
                        } else {
                            shop.setMatched(false);
                        }
                    }
                }
            }
        }

        notifyDataSetChanged();
    }
}
