/*
 * Shows a shopping cart as a list of shop groups, and each group row hosts a nested
 * CartAttrListener list that draws that group's CartItem entries. The adapter keeps the running
 * cart total as a decimal string in totalPrice. Each path that changes it passes the new value to
 * the TotalListener: selectAll, the item clicks set up in getView, removeGoods, removeChecked, and
 * updateTotal, which the nested adapter calls. selectAll and updateGoods read shops without a null
 * check, so setData must run before them. getCheckedShops regroups the selected items into
 * OrderSummary objects by company.
 */
package com.fenvarex.carnt.app.pay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffee.bean.CoffeeShopAddress;
import com.fenvarex.carnt.app.pay.ShoppingCarActivity;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.ui.CustomerListView;
import com.fenvarex.carnt.util.NumberUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class CartAdapter extends BaseAdapter {

    /**
     * Used as the inflation context and as the target of syncCartItems when a group leaves edit
     * mode.
     */
    private ShoppingCarActivity activity;
    /**
     * Holds one inner list per shop group. Methods find a group by the companyId of its first
     * item.
     */
    ArrayList<ArrayList<CartItem>> shops;
    /**
     * Index 0 is shown while a group is not being edited and index 1 while it is. The button's
     * current text is the only edit-state check its click handler makes.
     */
    private String[] btnTexts = new String[]{"编辑", "完成"};
    private TotalListener totalListener;
    /**
     * The total is a decimal string and is reset to "0" by setData, selectAll and removeChecked.
     */
    private String totalPrice = "0";

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public CartAdapter(ShoppingCarActivity activity) {
        this.activity = activity;
    }

    public void setTotalListener(TotalListener totalListener) {
        this.totalListener = totalListener;
    }

    @Override
    public int getCount() {
        // Returns 0 until setData supplies a list, so the list view draws nothing.
        return shops != null ? shops.size() : 0;
    }

    public ArrayList<CartItem> getGroup(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    //全选
    public void selectAll(boolean isSelected) {
        // Restarts from "0" and re-sums every item, so selecting gives the full cart value and
        // deselecting leaves "0". Example: items of price "12.5" × "2" and "3" × "1" yield "25.0",
        // then "28.0".
        totalPrice = "0";
        for (int section = 0; section < shops.size(); section++) {
            ArrayList<CartItem> goods = shops.get(section);
            for (int i = 0; i < goods.size(); i++) {
                CartItem goodsItem = goods.get(i);
                goodsItem.setSelected(isSelected);
                if (isSelected) {
                    double price = Double.parseDouble(goodsItem.getPrice()) * Double.parseDouble(goodsItem.getQuantity());
                    totalPrice = NumberUtil.addAmounts(totalPrice, price + "");
                }
            }
        }
        // Rebinding the group rows makes each nested adapter redraw its checkboxes with the new
        // flags.
        notifyDataSetChanged();
        if (totalListener != null) {
            totalListener.onTotalChanged(totalPrice);
        }
    }

    public void removeGoods(CartItem cartItem, int goodsPosition) {
        try {
            // Finds the first group whose first item shares the removed item's companyId.
            // goodsPosition is then used as an index inside that group.
            for (int section = 0; section < shops.size(); section++) {
                CartItem goodsItem = shops.get(section).get(0);
                if (cartItem.getCompanyId().equals(goodsItem.getCompanyId())) {
                    shops.get(section).remove(goodsPosition);
                    double price = Double.parseDouble(cartItem.getPrice()) * Double.parseDouble(cartItem.getQuantity());
                    // Only selected items were counted into the total, so only they are
                    // subtracted.
                    if (cartItem.isSelected()) {
                        totalPrice = NumberUtil.subtractAmounts(totalPrice, price + "");
                    }
                    // A group left empty is dropped so no shop header is shown without items.
                    if (shops.get(section).size() == 0) {
                        shops.remove(section);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clamps a zero or negative result to "0". For example, "5" minus "5.0" becomes "0".
        if (Double.parseDouble(totalPrice) <= 0) {
            totalPrice = "0";
        }
        if (totalListener != null) {
            totalListener.onTotalChanged(totalPrice);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShopViewHolder viewHolder = null;
        // Reuses a recycled row's holder through its tag and inflates only when there is no view
        // to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.adapter_shopping_car, null);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShopViewHolder) convertView.getTag();
        }
        final ArrayList<CartItem> goods = getGroup(position);
        final CartAttrListener adapter;
        // One nested adapter is created per row view and kept. setGoods then swaps in the group
        // for the current position.
        if (viewHolder.goodsList.getAdapter() == null) {
            adapter = new CartAttrListener(activity, this);
            viewHolder.goodsList.setAdapter(adapter);
        } else {
            adapter = (CartAttrListener) viewHolder.goodsList.getAdapter();
        }
        adapter.setGoods(goods);
        // The listener is replaced on each bind so it acts on this row's adapter. A tap flips the
        // item's selection and adds or subtracts price × quantity.
        viewHolder.goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CartItem goodsItem = adapter.getGoods(position);
                goodsItem.setSelected(!goodsItem.isSelected());
                double price = Double.parseDouble(goodsItem.getPrice()) * Double.parseDouble(goodsItem.getQuantity());
                if (goodsItem.isSelected()) {
                    totalPrice = NumberUtil.addAmounts(totalPrice, price + "");
                } else {
                    totalPrice = NumberUtil.subtractAmounts(totalPrice, price + "");
                }
                if (totalListener != null) {
                    totalListener.onTotalChanged(totalPrice);
                }
                adapter.notifyDataSetChanged();
            }
        });
        if (goods.size() > 0) {
            viewHolder.shopName.setText(goods.get(0).getShopName());
        } else {
            viewHolder.shopName.setText("");
            viewHolder.shopName.setOnClickListener(null);
        }
        // The label follows the first item's enabled flag, which stands for the whole group's edit
        // state.
        if (goods != null && goods.size() > 0) {
            if (!goods.get(0).isEnabled()) {
                viewHolder.editButton.setText(btnTexts[0]);
            } else {
                viewHolder.editButton.setText(btnTexts[1]);
            }
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    // Entering edit mode enables every item in the group. Leaving it hands the
                    // group to activity.syncCartItems and does not clear the flags here.
                    if (btnTexts[0].equals(textView.getText().toString())) {
                        for (CartItem goodsItem : goods) {
                            goodsItem.setEnabled(true);
                        }
                        textView.setText(btnTexts[1]);
                    } else {
                        activity.syncCartItems(goods);
                        textView.setText(btnTexts[0]);
                    }
                    // Redraws the nested list so items switch between the info and edit layouts.
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            viewHolder.editButton.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * 计算价格
     *
     * @param plus  true ：累加   false： 递减
     */
    public void updateTotal(boolean plus, String price) {
        // price is already the amount to apply. The nested adapter passes price × quantity for
        // checkbox changes and one unit price for each plus or minus step.
        if (plus) {
            totalPrice = NumberUtil.addAmounts(totalPrice, price);
        } else {
            totalPrice = NumberUtil.subtractAmounts(totalPrice, price);
        }
        if (totalListener != null) {
            totalListener.onTotalChanged(totalPrice);
        }
    }

    private ShopViewHolder createViewHolder(View convertView) {
        ShopViewHolder holder = new ShopViewHolder();
        holder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
        holder.editButton = (TextView) convertView.findViewById(R.id.tv_edit);
        holder.goodsList = (CustomerListView) convertView.findViewById(R.id.my_listview);
        return holder;
    }

    /**
     * Returns null when there is no data and an empty list when nothing is selected.
     */
    public ArrayList<OrderSummary> getCheckedShops() {
        ArrayList<OrderSummary> orderShops = null;
        if (shops != null && shops.size() > 0) {
            orderShops = new ArrayList<>();
            for (int section = 0; section < shops.size(); section++) {
                ArrayList<CartItem> goods = shops.get(section);
                for (int i = 0; i < goods.size(); i++) {
                    CartItem goodsItem = goods.get(i);
                    if (goodsItem.isSelected()) {
                        // A selected item joins the last summary if its companyId matches that
                        // summary's first item; otherwise it starts a new summary. Example: groups
                        // A[a1, a2] and B[b1], all selected, give [a1, a2] and [b1].
                        if (orderShops.size() > 0 && orderShops.get(orderShops.size() - 1).getItems().get(0).getCompanyId().equals(goodsItem.getCompanyId())) {
                            orderShops.get(orderShops.size() - 1).getItems().add(goodsItem);
                        } else {
                            ArrayList<CartItem> goodsItems = new ArrayList<>();
                            goodsItems.add(goodsItem);
                            OrderSummary summary = new OrderSummary();
                            summary.setItems(goodsItems);
                            orderShops.add(summary);
                        }
                    }
                }
            }
        }
        return orderShops;
    }


    public void setData(ArrayList<ArrayList<CartItem>> shops) {
        // The first call keeps the caller's list itself. Later calls append their groups to it.
        if (this.shops == null) {
            this.shops = shops;
        } else {
            this.shops.addAll(shops);
        }
        totalPrice = "0";
        notifyDataSetChanged();

    }



    public ArrayList<ArrayList<CartItem>> getData() {
        return shops;
    }

    /**
     * 更新某一组商品的店铺信息
     */
    public void updateGoods(CoffeeShopAddress address, int mGroupPosition) {
        // Rewrites companyId and shopName on every item in the group. Later companyId matching in
        // removeGoods and getCheckedShops therefore uses the new shop.
        ArrayList<CartItem> goodsItems = shops.get(mGroupPosition);
        for (int i = 0; i < goodsItems.size(); i++) {
            CartItem item = goodsItems.get(i);
            item.setCompanyId(address.getCompId());
            item.setShopName(address.getShopName());
        }
        notifyDataSetChanged();
    }

    /**
     * 移除已勾选的商品
     */
    public void removeChecked() {
        if (shops != null && shops.size() > 0) {
            // Removes through the iterators so the lists can shrink during the loop. A group left
            // empty is removed too.
            for (Iterator<ArrayList<CartItem>> iterator = shops.iterator(); iterator.hasNext(); ) {
                ArrayList<CartItem> cartItems = iterator.next();
                for (Iterator<CartItem> iteratorItem = cartItems.iterator(); iteratorItem.hasNext(); ) {
                    CartItem item = iteratorItem.next();
                    if (item.isSelected()) {
                        iteratorItem.remove();
                    }
                }
                if (cartItems.size() == 0) {
                    iterator.remove();
                }
            }
        }
        // Only selected items made up the total and all of them are gone, so it resets to "0".
        totalPrice = "0";
        notifyDataSetChanged();
        if (totalListener != null) {
            totalListener.onTotalChanged(totalPrice);
        }
    }

    class ShopViewHolder {
        TextView shopName;
        TextView editButton;
        CustomerListView goodsList;
    }

    public interface TotalListener {
        void onTotalChanged(String amount);
    }
}
