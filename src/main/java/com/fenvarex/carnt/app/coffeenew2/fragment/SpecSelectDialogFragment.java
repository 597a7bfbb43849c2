/*
 * Shows one goods entry from the shared CartManager list so the user can pick one option per
 * attribute group, see the resulting price and the count already in the cart, and add or remove
 * units. onCreate looks the entry up by index, onCreateView binds the views, and onActivityCreated
 * fills them and wires the click handlers, so refreshState and updatePrice can only run after all
 * three. selectedIndexes is shared by the tag click handlers, the cart buttons and the price and
 * count refreshes; each tag click writes one slot and then re-reads price and count. The hosting
 * context must implement OnSpecSelectListener, which is told to enter or exit the detail mode on
 * each add or remove.
 */
package com.fenvarex.carnt.app.coffeenew2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffeenew2.CartManager;
import com.fenvarex.carnt.app.coffeenew2.CoffeeNew2MainActivity;
import com.fenvarex.carnt.app.coffeenew2.ModeListener;
import com.fenvarex.carnt.app.coffeenew2.bean.CartItem;
import com.fenvarex.carnt.app.coffeenew2.bean.ServiceAttrGroup;
import com.fenvarex.carnt.app.coffeenew2.bean.ServiceItem;
import com.fenvarex.carnt.app.coffeenew2.bean.SpecOption;
import com.fenvarex.carnt.ui.label.FlowLayout;
import com.fenvarex.carnt.ui.label.TagAdapter;
import com.fenvarex.carnt.ui.label.TagFlowLayout;

import java.util.List;

public class SpecSelectDialogFragment extends DialogFragment {

    /**
     * Key under which newInstance stores the goods position and onCreate reads it back.
     */
    private static final String ARG_FOOD_BEAN_INDEX = "foodBeanIndex";
    private int beanIndex;
    private ServiceItem foodItem;


    private TextView nameView;
    private TextView priceView;
    private TextView shopNameView;
    private ViewGroup attrContainer;//属性列表容器
    private TextView goodsCountView;//商品个数(dialog)
    private ImageButton addButton;
    private ImageButton subButton;
    private View specLayout;
    /**
     * One chosen option position per attribute group, in group order; a fresh array is all zeros,
     * meaning the first option of every group.
     */
    private int[] selectedIndexes;
    private ImageButton closeButton;

    private OnSpecSelectListener listener;
    private Button addToCartButton;

    /**
     * Takes a position in CartManager's goods list, not the item itself, so the fragment re-reads
     * the item from the shared list when it is created.
     */
    public static SpecSelectDialogFragment newInstance(int bean) {
        SpecSelectDialogFragment fragment = new SpecSelectDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FOOD_BEAN_INDEX, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        // 初始化参数
        if (getArguments() != null) {
            beanIndex = getArguments().getInt(ARG_FOOD_BEAN_INDEX);
            // The index must be within the current goods list or get throws; onActivityCreated
            // needs foodItem to be non-null.
            foodItem = CartManager.getInstance().getGoods().get(beanIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // The same fragment works as a popup dialog or as an embedded view; only the dialog layout
        // has a close button, and every id looked up below must exist in both layouts.
        if (getShowsDialog()) {
            view = inflater.inflate(R.layout.fragment_spec_select_dialog, container, false);
            closeButton = (ImageButton) view.findViewById(R.id.btn_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            view = inflater.inflate(R.layout.fragment_spec_select, container, false);
        }

        attrContainer = (ViewGroup) view.findViewById(R.id.attr_container_layout);
        addToCartButton = (Button) view.findViewById(R.id.btn_add_shop_cart);
        nameView = (TextView) view.findViewById(R.id.tv_name);                   //菜名
        priceView = (TextView) view.findViewById(R.id.tv_price);
        shopNameView = (TextView) view.findViewById(R.id.tv_shop_name);          //商家名
        specLayout = view.findViewById(R.id.spec_layout);
        goodsCountView = (TextView) view.findViewById(R.id.tv_goods_numbers);
        addButton = (ImageButton) view.findViewById(R.id.ib_add);
        subButton = (ImageButton) view.findViewById(R.id.ib_sub);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (foodItem.hasAttrGroups()) {
            List<ServiceAttrGroup> attrGroups = foodItem.getAttrGroups();
            List<CartItem> specBeanList = foodItem.getCartItems();
            // With no cart entries yet, every group starts on its first option and the item's
            // total price is shown; otherwise selection and price resume from the most recently
            // added cart entry.
            if (specBeanList.size() == 0) {
                selectedIndexes = new int[foodItem.getAttrGroups().size()];
                priceView.setText("¥" + foodItem.getTotalPrice());

            } else {
                CartItem cartItem = specBeanList.get(specBeanList.size() - 1);
                // Cloned so that later tag clicks change only this fragment's array, not the
                // indexes stored in that cart entry.
                selectedIndexes = cartItem.getSpecIndexes().clone();
                priceView.setText("¥" + cartItem.getSpecPrice());
            }
            specLayout.setVisibility(View.VISIBLE);
            addAttributeViews(attrGroups);
        } else {
            specLayout.setVisibility(View.GONE);
            priceView.setText("¥" + foodItem.getPrice());
        }
        // Must come after selectedIndexes is set, because refreshState looks up the cart entry by
        // that combination.
        refreshState();
        nameView.setText(foodItem.getSubject());
        // The host activity must be a CoffeeNew2MainActivity or this cast throws
        // ClassCastException.
        shopNameView.setText(((CoffeeNew2MainActivity) getActivity()).getShopName());
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartManager.getInstance().addItem(foodItem, selectedIndexes);
                // The animation starts only when the fragment is embedded, not when it is shown as
                // a dialog.
                if (!getShowsDialog()) {
                    ((CoffeeNew2MainActivity) getActivity()).startAnim(v);
                }
                // The listener is told after the cart has changed; refreshState then re-reads the
                // new count.
                listener.onModeEnter(ModeListener.Mode.DETAIL);
                refreshState();
            }
        });

        // Does the same as the add-to-cart button, which is only visible while the count is zero;
        // the plus button takes over once at least one unit is in the cart.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartManager.getInstance().addItem(foodItem, selectedIndexes);
                if (!getShowsDialog()) {
                    ((CoffeeNew2MainActivity) getActivity()).startAnim(v);
                }
                listener.onModeEnter(ModeListener.Mode.DETAIL);
                refreshState();
            }
        });
        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes one unit of the currently selected combination.
                CartManager.getInstance().removeItem(foodItem, selectedIndexes);
                listener.onModeExit(ModeListener.Mode.DETAIL);
                refreshState();
            }
        });
    }

    /**
     * For items with groups, the count belongs to the cart entry that matches the current
     * combination. If the cart holds only entries with option 0 of a group and the user picks
     * option 1, the count shows 0 and the add-to-cart button comes back. Items without groups use
     * the item's own quantity.
     */
    public void refreshState() {
        int count;
        if (foodItem.hasAttrGroups()) {
            List<CartItem> specBeanList = foodItem.getCartItems();
            if (specBeanList.size() != 0) {
                CartItem item = CartManager.getInstance().findItem(foodItem, selectedIndexes);
                count = item != null ? item.getCount() : 0;
            } else {
                count = 0;
            }
        } else {
            count = foodItem.getQuantity();
        }
        if (count == 0) {
            addToCartButton.setVisibility(View.VISIBLE);
            goodsCountView.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            subButton.setVisibility(View.GONE);
        } else {
            addToCartButton.setVisibility(View.GONE);
            goodsCountView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            subButton.setVisibility(View.VISIBLE);
        }

        // Concatenated into a String because setText(int) would treat the number as a resource id.
        goodsCountView.setText(count + "");
    }

    /**
     * Items with groups are priced from the base price plus the chosen options; items without
     * groups use getTotalPrice.
     */
    private void updatePrice() {
        float price;
        if (foodItem.hasAttrGroups()) {
            price = calculatePrice(selectedIndexes);

        } else {
            price = foodItem.getTotalPrice();
        }
        priceView.setText("¥" + price);
    }

    private void addAttributeViews(List<ServiceAttrGroup> attributeGroups) {
        // Cleared first so that calling this again does not stack duplicate rows.
        attrContainer.removeAllViews();
        for (int i = 0; i < attributeGroups.size(); i++) {
            ServiceAttrGroup attribute = attributeGroups.get(i);
            ViewGroup group = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.food_attr_list_item, attrContainer, false);
            TextView nameTextView = (TextView) group.findViewById(R.id.tv_attr_title);
            nameTextView.setText(attribute.getType());

            final TagFlowLayout tagLayout = (TagFlowLayout) group.findViewById(R.id.id_attr_flowlayout);
            final TagAdapter<SpecOption> adapter = new TagAdapter<SpecOption>(attribute.getAttributes()) {

                @Override
                public View getView(FlowLayout parent, int position, SpecOption specOption) {
                    return createTagView(parent, position, specOption);
                }

                public View createTagView(FlowLayout parent, int position, SpecOption specOption) {
                    TextView tv = (TextView) LayoutInflater.from(SpecSelectDialogFragment.this.getContext())
                            .inflate(R.layout.food_label_layout, parent, false);
                    tv.setText(specOption.getServiceName());
                    return tv;
                }
            };
            tagLayout.setAdapter(adapter);
            // The row's group index is stored as the view tag so that the click handler knows
            // which slot of selectedIndexes to write.
            tagLayout.setTag(i);
            // Preselects the stored option; selectedIndexes must have at least as many slots as
            // there are groups.
            adapter.setSelectedList(selectedIndexes[i]);
            tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    int type = (int) tagLayout.getTag();
                    selectedIndexes[type] = position;
                    updatePrice();
                    refreshState();
                    return true;
                }
            });
            attrContainer.addView(group);
        }
    }

    /**
     * Parses the base price and adds the price of each chosen option as a float. For example, base
     * "12" with options priced "0" and "3" gives 15.0. Every price string must parse or
     * NumberFormatException is thrown, and each index must be within its group's options.
     */
    private float calculatePrice(int[] specIndexes) {
        float price = Float.parseFloat(foodItem.getPrice());
        for (int i = 0; i < specIndexes.length; i++) {
            ServiceAttrGroup attrGroup = foodItem.getAttrGroups().get(i);
            SpecOption specOption = attrGroup.getAttributes().get(specIndexes[i]);
            price += Float.parseFloat(specOption.getPrice());
        }
        return price;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callback fails at once here, not later on the first
        // button click.
        if (context instanceof OnSpecSelectListener) {
            listener = (OnSpecSelectListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnSpecSelectListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the references to the host and to the goods entry; -1 marks that no entry is
        // loaded.
        listener = null;
        beanIndex = -1;
        foodItem = null;
        selectedIndexes = null;
    }

    /**
     * Adds nothing to ModeListener; the host receives only the mode enter and exit calls.
     */
    public interface OnSpecSelectListener extends ModeListener {

    }
}
