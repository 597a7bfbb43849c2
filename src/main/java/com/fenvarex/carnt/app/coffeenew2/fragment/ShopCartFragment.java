/*
 * Shows the cart's contents from CartManager as a list with a header clear button, and each row
 * has add and subtract buttons. onAttach requires the host to implement ShopCartListener. Clear
 * goes to the host; add and subtract change CartManager, tell the host the cart mode was entered
 * or exited, and then refresh. refresh reloads the adapter from CartManager and resizes the list
 * to at most six rows plus the header. Views and the adapter are created in onActivityCreated, so
 * refresh, slideOut and onHiddenChanged depend on it having run.
 */
package com.fenvarex.carnt.app.coffeenew2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffeenew2.CartManager;
import com.fenvarex.carnt.app.coffeenew2.ModeListener;
import com.fenvarex.carnt.app.coffeenew2.bean.CartItem;

public class ShopCartFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1, param2;

    private View          rootView;
    private ListView      listView;
    private QuickAdapter<CartItem> adapter;
    private ShopCartListener listener;

    public ShopCartFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shop_cart, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the view inflated in onCreateView, which holds the list.
        rootView = getView();
        listView = (ListView) rootView.findViewById(R.id.id_shop_cart_list);
        // Inflating with the list as parent but without attaching gives the header proper layout
        // params. It is added before setAdapter because older Android releases reject
        // addHeaderView after an adapter is set.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.food_clear_shopcart_layout, listView, false);
        headView.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clearCart();
            }
        });
        listView.addHeaderView(headView);
        // Seeded with CartManager's current items. Later changes reach the list only through
        // refresh.
        adapter = new QuickAdapter<CartItem>(getActivity(), R.layout.food_shop_cart_list_item,
                                  CartManager.getInstance().getItems()) {
            @Override
            protected void convert(BaseAdapterHelper holder, CartItem cartItem) {
                // Each bind creates fresh click handlers tied to that row's CartItem, so recycled
                // rows act on the item they currently show.
                holder.setText(R.id.tv_goods_name, cartItem.getService().getSubject())
                      .setOnClickListener(R.id.ib_add, new AddEvent(cartItem))
                      .setOnClickListener(R.id.ib_sub, new SubEvent(cartItem));
                TextView tvSpec = (TextView) holder.getView().findViewById(R.id.tv_goods_spec);
                // Spec rows show the option label, the combined unit price (for example "¥14.5")
                // and the line's own count. Plain rows hide the spec view and show the base price
                // and the service's quantity.
                if (cartItem.hasSpec()) {
                    tvSpec.setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_goods_spec, cartItem.getSpecLabel())
                          .setText(R.id.tv_goods_price, "¥" + cartItem.getSpecPrice())
                          .setText(R.id.tv_goods_numbers, "" + cartItem.getCount());
                } else {
                    tvSpec.setVisibility(View.GONE);
                    holder.setText(R.id.tv_goods_price, "¥" + cartItem.getService().getPrice())
                          .setText(R.id.tv_goods_numbers, cartItem.getService().getQuantity() + "");
                }
            }
        };
        listView.setAdapter(adapter);
    }

    //get the real height of ListView
    private void updateListHeight() {
        int listViewHeight = 0;
        ListView listView = this.listView;
        // Each row takes the item height plus one divider, and at most six rows are counted. With
        // 48px items and 1px dividers, 3 items give 147px and 9 items give 294px, each plus the
        // header height.
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.foodshop_cart_list_item_height);
        int headHeight = getResources().getDimensionPixelSize(R.dimen.foodshop_cart_list_head_height);
        if (CartManager.getInstance().getItems().size() <= 6) {
            int len = CartManager.getInstance().getItems().size();
            listViewHeight = len * (itemHeight + listView.getDividerHeight());
        } else {
            listViewHeight = 6 * (itemHeight + listView.getDividerHeight());
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = listViewHeight + headHeight;
        listView.setLayoutParams(layoutParams);
    }


    /**
     * Rebuilds the adapter from CartManager's current items, then resizes the list to match.
     */
    public void refresh() {
        adapter.clear();
        adapter.addAll(CartManager.getInstance().getItems());
        adapter.notifyDataSetChanged();
        updateListHeight();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so the click handlers can call the listener without checking
        // its type.
        if (!(context instanceof ShopCartListener)) {
            throw new RuntimeException(context.toString() + " must implement OnShopCartOperatListener");
        }
        listener = (ShopCartListener) context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Gives the list the slide-in animation each time the fragment is shown again.
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in_coffee);
            listView.setAnimation(anim);
        }
    }

    /**
     * The caller's animation listener lets it act once the list has slid out, such as hiding this
     * fragment.
     */
    public void slideOut(Animation.AnimationListener listener) {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_out_coffee);
        anim.setAnimationListener(listener);
        listView.startAnimation(anim);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment no longer holds the activity after detach.
        listener = null;
    }

    public class AddEvent implements View.OnClickListener {
        CartItem cartItem;

        public AddEvent(CartItem cartItem) {
            this.cartItem = cartItem;
        }

        @Override
        public void onClick(View v) {
            // Adds one more unit with the same service and spec choice, so the same cart key is
            // used.
            CartManager.getInstance().addItem(cartItem.getService(), cartItem.getSpecIndexes());
            listener.onModeEnter(ModeListener.Mode.SHOPCART);
            refresh();
            updateListHeight();
        }
    }

    public class SubEvent implements View.OnClickListener {
        CartItem cartItem;

        public SubEvent(CartItem cartItem) {
            this.cartItem = cartItem;
        }

        @Override
        public void onClick(View v) {
            // Removes one unit with the same service and spec choice, tells the host the cart mode
            // was exited, and reloads the list.
            CartManager.getInstance().removeItem(cartItem.getService(), cartItem.getSpecIndexes());
            listener.onModeExit(ModeListener.Mode.SHOPCART);
            refresh();
            updateListHeight();
        }
    }

    /**
     * Adds a clear-cart callback to ModeListener's mode enter and exit callbacks.
     */
    public interface ShopCartListener extends ModeListener {
        public void clearCart();
    }

}
