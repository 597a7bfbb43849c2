/*
 * Feeds a pinned-section list of goods with two row kinds. A ServiceItem whose getSelected() is 1
 * becomes a section header that stays pinned while scrolling; the rest become goods rows showing
 * image, name, rating, comment count and price. Goods without attribute groups get a plus/minus
 * stepper that edits the shared CartManager directly. Goods with attribute groups get a spec
 * button that passes the row position to the CartActionListener. After each stepper change, the
 * listener receives onModeEnter or onModeExit with MAIN. The context must be a
 * CoffeeNew2MainActivity, since it is cast to one.
 */
package com.fenvarex.carnt.app.coffeenew2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.coffeenew2.CartManager;
import com.fenvarex.carnt.app.coffeenew2.CoffeeNew2MainActivity;
import com.fenvarex.carnt.app.coffeenew2.ModeListener;
import com.fenvarex.carnt.app.coffeenew2.bean.ServiceItem;
import com.fenvarex.carnt.app.coffeenew2.view.PinnedSectionListView;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter  implements PinnedSectionListView.PinnedSectionCallback{

	private CartActionListener cartManager;
    private   CoffeeNew2MainActivity mainActivity;
    private Context context;
    private DisplayImageOptions options;
    
    private ArrayList<ServiceItem> goodsList;


    public Object getItem(int i) {
        return getGoods(i);
    }





    /**
     * Casting c to CoffeeNew2MainActivity throws ClassCastException for any other context. The
     * goods list is kept by reference rather than copied, and images get corners rounded with
     * radius 10.
     */
    public GoodsAdapter(Context c, ArrayList<ServiceItem> goods, CartActionListener cartManager) {
        context = c;
        mainActivity=(CoffeeNew2MainActivity)c;
        goodsList = goods;
        this.cartManager = cartManager;
        options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
        
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; header rows fill only
     * sectionText.
     */
    class ViewHolder{
    	ImageView goodsImage;
    	TextView goodsName;
    	RatingBar ratingBar;
        TextView commentText;
    	TextView priceText;
    	ImageButton addButton;
    	TextView countText;
        ImageButton subButton;
        View specLayout;
        TextView specNumber;
        Button specButton;
        TextView sectionText;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, 0 for goods and 1 for headers; getSelected() must return one of these for
        // ListView's view recycling to work.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getGoods(position).getSelected();
    }

    @Override
    public boolean isItemViewTypePinned(int section) {
        // Only the header type (1) stays pinned at the top.
        return section == 1 ;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    /**
     * Returns null only when no list was given; an out-of-range position throws from
     * ArrayList.get.
     */
    public ServiceItem getGoods(int position) {
        if (goodsList == null) {
            return null;
        }else{
            return goodsList.get(position);
        }

    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever rows shift.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
    	final ServiceItem item = getGoods(position);
    	ViewHolder holder;
        // ListView only hands back a recycled view for a row of the same type, so a reused view's
        // holder matches the layout needed here.
        if(view == null){
        	holder = new ViewHolder();
            if (getItemViewType(position) == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.food_goods_list_item_section, null);
                // The header layout's root is itself the TextView.
                holder.sectionText = ((TextView)view);
            }else{
                view = LayoutInflater.from(context).inflate(R.layout.food_goods_list_item, null);
                holder.goodsImage = (ImageView) view.findViewById(R.id.iv_goods_img);
                holder.goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
                holder.ratingBar = (RatingBar) view.findViewById(R.id.rb_goods_rating);
                holder.commentText = (TextView) view.findViewById(R.id.tv_goods_comment);
                holder.priceText = (TextView) view.findViewById(R.id.tv_goods_price);


                holder.addButton = (ImageButton) view.findViewById(R.id.ib_add);
                holder.countText = (TextView) view.findViewById(R.id.tv_goods_numbers);
                holder.subButton = (ImageButton) view.findViewById(R.id.ib_sub);


                holder.specButton  = (Button) view.findViewById(R.id.bt_select_spec);
                holder.specLayout  = view.findViewById(R.id.fl_spec_layout);
                holder.specNumber = (TextView) view.findViewById(R.id.tv_spec_number);

            }

        	view.setTag(holder);
        }else{
        	holder = (ViewHolder) view.getTag();
        }

        if (getItemViewType(position) == 1) {
            holder.sectionText.setText(item.getSubject());
        } else {
            // The image URL is built by putting the activity's current value in front of the cover
            // path.
            ImageHelper.getImageLoader().displayImage(mainActivity.getCurrentValue() + item.getCoverImg(), holder.goodsImage, options);
		    holder.goodsName.setText(item.getSubject());
		    holder.ratingBar.setRating(item.getCommentAvg());
            // The comment count is converted to text and fed into the foods_comment_string format.
            String string = String.format(context.getResources().getString(R.string.foods_comment_string), item.getCommentCount() + "");
            holder.commentText.setText(string);

        	// Null or empty attribute groups mark a plain item that uses the stepper; otherwise
        	// the spec button and badge replace the stepper.
        	if(item.getAttrGroups()==null || item.getAttrGroups().size()<=0){
                holder.specLayout.setVisibility(View.GONE);
                holder.specButton.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
                if (item.getQuantity()==0) {
                    // INVISIBLE keeps the space reserved, so the plus button does not move when
                    // minus and the count appear.
                    holder.subButton.setVisibility(View.INVISIBLE);
                    holder.countText.setVisibility(View.INVISIBLE);
                }else {
                    holder.subButton.setVisibility(View.VISIBLE);
                    holder.countText.setVisibility(View.VISIBLE);
                }
        	}else{
                holder.specButton.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.subButton.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
                holder.specLayout.setVisibility(View.VISIBLE);
                // The badge shows the units in the cart across all specs; zero hides it.
                if(item.getSequence()!=0){
                    holder.specNumber.setVisibility(View.VISIBLE);
                    holder.specNumber.setText(item.getSequence()+"");
                }else{
                    holder.specNumber.setVisibility(View.GONE);
                    holder.specNumber.setText("0");
                }
        	}

            // Listeners are bound again on every bind, because a recycled row would otherwise act
            // on the item it showed before.
            holder.specButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cartManager.onSpecClick(position);
                }
            });

		    holder.priceText.setText("¥"+item.getPrice());
		    holder.countText.setText(item.getQuantity() + "");
            // Final reference that the click handlers capture, so they can update this row in
            // place without refreshing the whole list.
            final ViewHolder capturedHolder = holder;
		    holder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null spec adds one unit through the quantity path.
					CartManager.getInstance().addItem(item,null);
					((CoffeeNew2MainActivity)context).startAnim(v);
                    // A quantity of 1 after the add means this was the first unit, so minus and
                    // the count animate in; later adds only update the text.
                    if(item.getQuantity()==1){
                        capturedHolder.subButton.setAnimation(createAddAnimation());
                        capturedHolder.countText.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
                    }
                    capturedHolder.subButton.setVisibility(View.VISIBLE);
                    capturedHolder.countText.setVisibility(View.VISIBLE);
					capturedHolder.countText.setText(item.getQuantity() + "");
                    cartManager.onModeEnter(ModeListener.Mode.MAIN);

				}
			});

		    holder.subButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CartManager.getInstance().removeItem(item,null);
					// Zero means the last unit was removed, so minus and the count animate out and
					// become invisible.
					if(item.getQuantity()==0){
                        capturedHolder.subButton.setAnimation(createRemoveAnimation());
                        capturedHolder.subButton.setVisibility(View.INVISIBLE);
                        capturedHolder.countText.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
                        capturedHolder.countText.setVisibility(View.INVISIBLE);
					}else{
                        capturedHolder.countText.setText(item.getQuantity() + "");
					}
                    cartManager.onModeExit(ModeListener.Mode.MAIN);
				}
			});
        }

        return  view;
    }

    /**
     * AnimationSet(true) shares one interpolator among its children; over 400 ms the button spins
     * two full turns about its centre, slides in from two of its own widths to the right and fades
     * in.
     */
    private Animation createAddAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation rotate = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        Animation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 2, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0);
        set.addAnimation(translate);
        Animation alpha = new AlphaAnimation(0,1);
        set.addAnimation(alpha);
        set.setDuration(400);
        return set;
    }

    /**
     * Reverse of createAddAnimation: two turns while sliding two widths to the right and fading
     * out.
     */
    private Animation createRemoveAnimation(){
        AnimationSet set = new AnimationSet(true);
        Animation rotate = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        Animation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                2, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0);
        set.addAnimation(translate);
        Animation alpha = new AlphaAnimation(1,0);
        set.addAnimation(alpha);
        set.setDuration(400);
        return set;
    }

    /**
     * Adds spec selection to the mode callbacks; the adapter calls onSpecClick with the row
     * position.
     */
    public interface CartActionListener extends ModeListener{
        public void onSpecClick(int position);
    }

}
