/*
 * Shows one row per attribute of a cart product, each with a title and a flow layout of tag
 * options of which at most one can be selected. Building a row preselects the option that matches
 * the attribute's selected bean, or the first option. A tag selection updates the chosen flags and
 * last bean on the attribute, then reports the product and the last bean's cover image to the
 * context, which must implement AttributeListener. setProduct swaps the product and redraws all
 * rows.
 */
package com.fenvarex.carnt.app.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.ui.label.FlowLayout;
import com.fenvarex.carnt.ui.label.TagAdapter;
import com.fenvarex.carnt.ui.label.TagFlowLayout;

import java.util.Set;

public class AttributeAdapter extends BaseAdapter {
    private CartItem product;
    private Context context;
    public AttributeAdapter(Context context, CartItem product) {
        this.context = context;
        this.product = product;
    }

    @Override
    public int getCount() {
        // Zero rows when there is no product or it has no attribute list.
        return product == null || product.getAttributes() == null ? 0 : product.getAttributes().size();
    }

    public CartItem.CartAttribute getAttr(int pos) {
        return product.getAttributes().get(pos);
    }

    @Override
    public Object getItem(int position) {
        return getAttr(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shoppingcar_attr_choose, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_type);
            holder.flowLayout = (TagFlowLayout) convertView.findViewById(R.id.id_flowlayout);
            holder.lineView = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The attribute is read after the holder is resolved, so a recycled row gets a fresh tag
        // adapter and listener for its new position.
        final CartItem.CartAttribute attribute = getAttr(position);

        holder.titleView.setText(attribute.getType());
        // Single selection, so onSelected receives a set with zero or one position.
        holder.flowLayout.setMaxSelectCount(1);
        TagAdapter<CartItem.CartAttribute.AttributeValue> tagAdapter = new TagAdapter<CartItem.CartAttribute.AttributeValue>(attribute.getAttributes()) {
            @Override
            public View getView(FlowLayout parent, int position, CartItem.CartAttribute.AttributeValue value) {
                return createTagView(parent, position, value);
            }

            public View createTagView(FlowLayout parent, int position, CartItem.CartAttribute.AttributeValue value) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv_choose_attr, holder.flowLayout, false);
                tv.setText(value.getServiceName());
                return tv;
            }
        };

        // With no selected bean the loop stops at index 0; otherwise it stops at the option whose
        // service id equals the selected bean's, e.g. selected id "7" among ids "3", "7", "9"
        // gives 1; no match leaves 0.
        int defaultPos = 0;

        for (int i = 0; i < attribute.getAttributes().size(); i++) {
            if (attribute.getSelectedBean() == null || attribute.getAttributes().get(i).getServiceId().equals(attribute.getSelectedBean().getServiceId())) {
                defaultPos = i;
                break;
            }
        }

        holder.flowLayout.setAdapter(tagAdapter);
        tagAdapter.setSelectedList(new int[]{defaultPos});
        holder.flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // An empty set means the user deselected, so the selected bean is marked 0 and the
                // last bean is left as it was.
                if (selectPosSet.size() == 0) {
                    if (attribute.getSelectedBean() != null) {
                        attribute.getSelectedBean().setChosen(0);
                    }
                } else {
                    if (attribute.getSelectedBean() != null) {
                        attribute.getSelectedBean().setChosen(1);
                    }
                    // The single element of the set is the tapped option's index into the
                    // attribute's values.
                    Integer position = selectPosSet.iterator().next();
                    CartItem.CartAttribute.AttributeValue lastSelected = attribute.getAttributes().get(position);
                    lastSelected.setChosen(1);
                    attribute.setLastBean(lastSelected);
                }

                // Reads the listener from the context on each selection, replacing whatever the
                // listener field held; a context that does not implement AttributeListener throws
                // ClassCastException here.
                listener = (AttributeListener) context;
                // An empty string is sent when no last bean has been set yet.
                listener.onAttributeChanged(product, attribute.getLastBean()!= null ? attribute.getLastBean().getCoverImage(): "");
            }
        });
        return convertView;
    }

    public interface AttributeListener {
        void onAttributeChanged(CartItem product, String selectedImageUrl);
    }
    public AttributeListener listener;

    public void setProduct(CartItem product) {
        this.product = product;
        notifyDataSetChanged();
    }

    public CartItem getProduct() {
        return product;
    }

    class ViewHolder {
        TextView titleView;
        TagFlowLayout flowLayout;
        View lineView;
    }
}
