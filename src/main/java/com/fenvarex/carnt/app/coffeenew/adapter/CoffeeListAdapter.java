/*
 * Shows the coffee menu as a list with one row per CoffeeServiceBean, each row holding an image,
 * name, price, rating and comment count. A row also has either a plus/minus counter or, for items
 * with attributes, a link that opens attribute choice. Counter taps change the bean's selected
 * count in place and then ask the activity to recount cart totals, so the activity reads totals
 * from the same beans. Attribute links pass the bean to the activity as OnCoffeeSelectListener.
 * setCoffees keeps the given list by reference and redraws.
 */
package com.fenvarex.carnt.app.coffeenew.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffee.bean.CoffeeServiceBean;
import com.fenvarex.carnt.app.coffeenew.CoffeeNewMainActivity;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;

public class CoffeeListAdapter extends BaseAdapter {

    /**
     * Used as the inflation context, as the target of total refreshes and as the
     * attribute-selection listener.
     */
    private CoffeeNewMainActivity activity;
    ArrayList<CoffeeServiceBean> coffees;
    /**
     * Price markup passed through Html.fromHtml, with %s filled by the single price. For example,
     * a price of "12" becomes ¥12 shown in the given colour.
     */
    private String priceFormat = "<font color='#ed6464'>¥%s</font>";

    public OnCoffeeSelectListener selectListener;



    public CoffeeListAdapter(CoffeeNewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return coffees != null ? coffees.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getCoffee(i);
    }

    public CoffeeServiceBean getCoffee(int i) {
        // No null or bounds check, so it is only valid for positions below getCount.
        return coffees.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Keeps BaseAdapter's behaviour of returning 0, so all rows share one view type and
        // recycle into each other.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CoffeeViewHolder holder;

        // Views are looked up once and cached in the holder, and recycled rows reuse that holder.
        if (view == null) {
            holder = new CoffeeViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.adapter_coffee_list_item, null);
            holder.thumbnail = (ImageView) view.findViewById(R.id.coffee_iv1);
            holder.nameText = (TextView) view.findViewById(R.id.coffee_tv1);
            holder.priceText = (TextView) view.findViewById(R.id.coffee_tv2);
            holder.minusButton = (ImageView) view.findViewById(R.id.coffee_iv2);
            holder.plusButton = (ImageView) view.findViewById(R.id.coffee_iv3);
            holder.countText = (TextView) view.findViewById(R.id.coffee_tv3);
            holder.badge = (ImageView) view.findViewById(R.id.coffee_iv);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.coffee_ratting_bar);
            holder.commentCountText = (TextView) view.findViewById(R.id.tv_coffee_comment);
            holder.typeText = (TextView) view.findViewById(R.id.tv_type);
            holder.attrText = (TextView) view.findViewById(R.id.tv_choose_attr);
            holder.selectLayout = (LinearLayout) view.findViewById(R.id.layout_select_num);

            view.setTag(holder);
        } else {
            holder = (CoffeeViewHolder) view.getTag();
        }

        // Reset first because a recycled row may still show a counter from another item; it is
        // shown again below only when the count is above zero.
        holder.minusButton.setVisibility(View.GONE);
        holder.countText.setVisibility(View.GONE);


        final CoffeeServiceBean coffee = getCoffee(position);

        // Items with attributes show the choose link instead of the counter, so their quantity is
        // set through the activity, not through plus and minus.
        if (coffee.getAttrList() != null && coffee.getAttrList().size() > 0) {
            holder.attrText.setVisibility(View.VISIBLE);
            holder.selectLayout.setVisibility(View.GONE);
        } else {
            holder.attrText.setVisibility(View.GONE);
            holder.selectLayout.setVisibility(View.VISIBLE);
        }


        if (TextUtils.isEmpty(coffee.getType())) {
            holder.typeText.setVisibility(View.GONE);
        } else {
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText(coffee.getType());
        }


        // Final copy so the click listeners can update this row's views.
        final CoffeeViewHolder holderRef = holder;
        ImageHelper.displayImage(coffee.getCoverImg(), holder.thumbnail, 0);


        holder.ratingBar.setRating(coffee.getCommentAvg());
        // Shows the comment count followed by a fixed label.
        holder.commentCountText.setText(coffee.getCommentSize() + " 评价");

        holder.nameText.setText(coffee.getSubject());

        holder.priceText.setText(Html.fromHtml(String.format(priceFormat, coffee.getSingPrice())));

        holder.badge.setVisibility(View.GONE);
        // The badge is visible only when the price string is exactly "0". Otherwise it is
        // INVISIBLE, which keeps its space so the row layout does not shift.
        if ("0".equals(coffee.getPrice())) {
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.INVISIBLE);
        }


        // At zero, the count text is cleared and the minus button and count stay hidden from the
        // reset above.
        if (coffee.getSelectedCount() == 0) {
            holder.countText.setText("");
            holder.plusButton.setImageResource(R.drawable.icon_coffee_new_add);
        } else {
            holder.countText.setText("" + coffee.getSelectedCount());
            holder.minusButton.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.VISIBLE);
            holder.plusButton.setImageResource(R.drawable.icon_coffee_new_add);
        }

        // Decrements but never below zero. For example, a count of 1 becomes 0, which hides minus
        // with INVISIBLE and empties the count text before totals are refreshed.
        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (coffee.getSelectedCount() > 0) {
                    coffee.setSelectedCount(coffee.getSelectedCount() - 1);
                }
                if (coffee.getSelectedCount() == 0) {
                    holderRef.minusButton.setVisibility(View.INVISIBLE);
                    holderRef.countText.setText("");
                } else {
                    holderRef.countText.setText("" + coffee.getSelectedCount());
                }
                refreshActivity();
            }
        });
        // Increments with no upper bound. For example, a count of 0 becomes 1, which shows the
        // minus button and the count text "1".
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coffee.setSelectedCount(coffee.getSelectedCount() + 1);
                holderRef.countText.setText("" + coffee.getSelectedCount());
                holderRef.minusButton.setVisibility(View.VISIBLE);
                holderRef.countText.setVisibility(View.VISIBLE);
                holderRef.plusButton.setImageResource(R.drawable.icon_coffee_new_add);
                refreshActivity();
            }
        });

        holder.attrText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is assigned as listener on every click, so the field always points
                // at it when used.
                selectListener = activity;
                selectListener.onCoffeeSelected(coffee);
            }
        });
        return view;
    }

    private void refreshActivity() {
        // Lets the activity recompute totals after the bean's count has changed.
        activity.refreshCartTotals();
    }

    public void setCoffees(ArrayList<CoffeeServiceBean> coffees) {
        // Kept by reference, so count changes made in rows are visible to whoever owns this list.
        this.coffees = coffees;
        notifyDataSetChanged();
    }

    class CoffeeViewHolder {
        ImageView badge;
        ImageView thumbnail;
        TextView nameText;
        TextView priceText;
        ImageView minusButton;
        ImageView plusButton;
        TextView countText;
        RatingBar ratingBar;
        TextView commentCountText;
        TextView typeText;
        TextView attrText;
        LinearLayout selectLayout;
    }


    public interface OnCoffeeSelectListener {
        void onCoffeeSelected(CoffeeServiceBean bean);
    }

}
