/*
 * Binds the CartItem rows of one shop group inside a CartAdapter row. A row shows read-only info
 * and opens CarGoodsDetailActivity on tap, or, when the item is enabled, an edit panel with minus,
 * plus, delete and attribute choice. Checkbox and quantity changes update the CartItem in place
 * and send the price difference to the owning CartAdapter through updateTotal, so the cart total
 * lives in one place. Deletion and attribute choice are handed to ShoppingCarActivity. getCount
 * returns 0 until setGoods supplies a list.
 */
package com.fenvarex.carnt.app.pay.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.ShoppingCarActivity;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.math.BigDecimal;
import java.util.List;

public class CartAttrListener extends BaseAdapter {

    private ShoppingCarActivity activity;
    private List<CartItem> goods;
    private CartAdapter shopAdapter;
    /**
     * Assigned the activity just before use, which compiles only because ShoppingCarActivity
     * implements Callback.
     */
    public Callback attrListener;

    @Override
    public Object getItem(int i) {
        return getGoods(i);
    }

    public CartAttrListener(ShoppingCarActivity context, CartAdapter adapter) {
        activity = context;
        shopAdapter = adapter;

    }

    @Override
    public int getCount() {

        return goods != null ? goods.size() : 0;
    }

    public CartItem getGoods(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GoodsViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.adapter_shopping_car_child, null);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsViewHolder) convertView.getTag();
        }
        final CartItem item = getGoods(position);
        // Clearing the old listener first stops setChecked on a recycled row from firing the
        // previous item's listener and changing the total.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        if (item.isSelected()) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                item.setSelected(b);
                // Multiplies as BigDecimal, then passes the result as a double string with the
                // checked state as the add or subtract flag. Example: "9.9" × "3" gives "29.7".
                BigDecimal decimal = new BigDecimal(item.getPrice()).multiply(new BigDecimal(item.getQuantity()));
                shopAdapter.updateTotal(b, decimal.doubleValue() + "");
            }
        });
        if (item.isEnabled()) {
            viewHolder.infoLayout.setVisibility(View.INVISIBLE);
            viewHolder.amountText.setVisibility(View.INVISIBLE);
            viewHolder.editLayout.setVisibility(View.VISIBLE);
            viewHolder.numText.setText(item.getQuantity());
            final TextView numView = viewHolder.numText;
            viewHolder.subButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = Integer.parseInt(item.getQuantity());
                    // Quantity never drops below 1, so minus at 1 does nothing. Each step moves
                    // the total by one unit price, and only for a selected item. Example: price
                    // "20" at quantity 3 drops to 2 and subtracts "20.0".
                    if (num != 1) {
                        num--;
                        item.setQuantity(num + "");
                        numView.setText(num + "");
                        if (item.isSelected()) {
                            double price = Double.parseDouble(item.getPrice());
                            shopAdapter.updateTotal(false, price + "");
                        }

                    }
                }
            });
            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = Integer.parseInt(item.getQuantity());
                    num++;
                    item.setQuantity(num + "");
                    numView.setText(num + "");
                    if (item.isSelected()) {
                        double price = Double.parseDouble(item.getPrice());
                        shopAdapter.updateTotal(true, price + "");
                    }
                }
            });
            viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation first. On confirm, the activity removes the item;
                    // position is its index within this group.
                    NoticetDialogFragment ndf = new NoticetDialogFragment();
                    ndf.setContent("客官求求您，您这一删除通仔就泪奔了。");
                    ndf.setButtonOkText("下狠心");
                    ndf.setButtonCancleText("成全你");
                    ndf.show(activity.getSupportFragmentManager(), NoticetDialogFragment.class
                            .getName());
                    ndf.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {

                        @Override
                        public void onConfirm() {
                            activity.removeCartItem(item, position);
                        }

                        @Override
                        public void onCancle() {
                            // do nothing
                        }
                    });

                }
            });
            final GoodsViewHolder holderRef = viewHolder;
            viewHolder.chooseAttrText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the currently shown attribute text so the activity can start from the
                    // existing choice.
                    attrListener = activity;
                    attrListener.onAttrChosen(position, item, holderRef.chooseAttrText.getText().toString());
                }
            });
            // In edit mode a row tap must not open the detail screen, so any listener left from a
            // recycled row is cleared.
            convertView.setOnClickListener(null);
        } else {
            viewHolder.infoLayout.setVisibility(View.VISIBLE);
            viewHolder.amountText.setVisibility(View.VISIBLE);
            viewHolder.editLayout.setVisibility(View.INVISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These two firstClass codes open details through CarGoodsDetailActivity.open,
                    // with the flag true only for "10008". Every other item passes only its
                    // service id as "SERV_ID".
                    if ("10008".equals(item.getFirstClass()) || "10007".equals(item.getFirstClass())) {
                        CarGoodsDetailActivity.open(activity, item.getServiceId(), item.getCompanyId(), "10008".equals(item.getFirstClass()));
                    } else {
                        Intent it = new Intent(activity, CarGoodsDetailActivity.class);
                        it.putExtra("SERV_ID", item.getServiceId());
                        ActivityUtil.startActivity(activity, it);
                    }
                }
            });
        }
        ImageHelper.displayImage(item.getImage(), viewHolder.goodsImage, R.drawable.img_load_defaut);
        viewHolder.nameText.setText(item.getServiceName());
        viewHolder.priceText.setText("¥" + item.getPrice());
        viewHolder.amountText.setText("X" + item.getQuantity());
        String str = "";
        if (item.getAttributes() != null && item.getAttributes().size() > 0) {
            List<CartItem.CartAttribute> cartAttributes = item.getAttributes();
            for (int i = 0; i < cartAttributes.size(); i++) {
                CartItem.CartAttribute attribute = cartAttributes.get(i);
                attribute.getAttributes();
                // Each attribute is prepended, so the text lists them in reverse order. Example:
                // [Size] L then [Color] Red gives "[Color]: Red  [Size]: L  ".
                str = "[" + attribute.getType() + "]: " + attribute.getSelectedBean().getServiceName() + "  " + str;
            }
        }
        // The attribute editor shows only for items that have attributes. INVISIBLE keeps its
        // space in the layout.
        if (item.getAttributes() != null && item.getAttributes().size() != 0) {
            viewHolder.attrEditLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.attrEditLayout.setVisibility(View.INVISIBLE);
        }
        viewHolder.chooseAttrText.setText(str);
        viewHolder.attrText.setText(str);
        return convertView;
    }

    private GoodsViewHolder createViewHolder(View convertView) {
        GoodsViewHolder holder = new GoodsViewHolder();
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
        holder.goodsImage = (ImageView) convertView.findViewById(R.id.img_goods);
        holder.infoLayout = convertView.findViewById(R.id.layout_info);
        holder.nameText = (TextView) convertView.findViewById(R.id.tv_car_goods_name);
        holder.priceText = (TextView) convertView.findViewById(R.id.tv_car_goods_price);
        holder.amountText = (TextView) convertView.findViewById(R.id.tv_amount);

        holder.attrText = (TextView) convertView.findViewById(R.id.tv_choose_attr);
        holder.chooseAttrText = (TextView) convertView
                .findViewById(R.id.tv_select_choose_attr);

        holder.attrEditLayout = (LinearLayout) convertView.findViewById(R.id.layout_attr_edit);

        holder.editLayout = convertView.findViewById(R.id.layout_edit);
        holder.addButton = (ImageView) convertView.findViewById(R.id.img_add);
        holder.subButton = (ImageView) convertView.findViewById(R.id.img_sub);
        holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
        holder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);

        return holder;
    }

    /**
     * The list is the same object as the CartAdapter group, so removals and changes made there are
     * seen here after a redraw.
     */
    public void setGoods(List<CartItem> items) {
        goods = items;
        notifyDataSetChanged();
    }

    class GoodsViewHolder {
        CheckBox checkBox;
        ImageView goodsImage;
        View infoLayout;
        TextView nameText;
        TextView priceText;
        TextView amountText;
        TextView attrText;
        TextView chooseAttrText;
        LinearLayout attrEditLayout;
        View editLayout;
        ImageView addButton;
        ImageView subButton;
        TextView numText;
        TextView deleteText;
    }

    /**
     * ShoppingCarActivity implements this. It receives the row index, the item and the current
     * attribute text.
     */
    public interface Callback {
        public void onAttrChosen(int position, CartItem item, String str);
    }
}
