/*
 * Extends ViewPager so that the page indexes callers set and read are shifted into the middle of
 * an InfinitePagerAdapter's huge range, which lets the user swipe backward from the first page.
 * setCurrentItem adds getOffsetAmount (100 times the real count) to the given index.
 * getCurrentItem reduces the raw position modulo the real count. getCurrentItemWithSuper,
 * setCurrentItemWithSuper and setRealCurrentItem skip this mapping and work with raw pager
 * positions. An adapter must be set before the current item is read or set, since both paths call
 * getAdapter().
 */
package com.fenvarex.carnt.app.maintain.infiniteviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Routing index 0 through the overriding setCurrentItem places the pager at raw position
     * getOffsetAmount(), with no smooth scroll.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        // offset first element so that we can scroll to the left
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // With no pages there is nothing to offset, so the index goes straight to ViewPager.
        if(getAdapter().getCount() == 0) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }

        // For example, with 12 real pages, item 3 becomes 1200 + 3 = 1203. The modulo uses the
        // adapter's getCount, which for an InfinitePagerAdapter is Integer.MAX_VALUE, so small
        // indexes pass through unchanged.
        item = getOffsetAmount() + (item % getAdapter().getCount());
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public int getCurrentItem() {

        if(getAdapter().getCount() == 0) {
            return super.getCurrentItem();
        }
        int position = super.getCurrentItem();
        if (getAdapter() instanceof InfinitePagerAdapter) {
            InfinitePagerAdapter infiniteAdapter = (InfinitePagerAdapter) getAdapter();
            // Maps the raw position back to a real index, e.g. 1203 % 12 = 3. Other adapter types
            // get the raw position.
            return position % infiniteAdapter.getRealCount();
        } else {
            return super.getCurrentItem();
        }
    }

    public int getCurrentItemWithSuper(){
        return super.getCurrentItem();
    }

    /**
     * Jumps to a raw pager position without animation and without adding the offset.
     */
    public void setCurrentItemWithSuper(int position){
        setRealCurrentItem(position,false);
    }

    public void setRealCurrentItem(int position, boolean smoothScroll) {
        super.setCurrentItem(position, smoothScroll);
    }

    /**
     * Returns the raw start position as 100 full cycles of the real count, e.g. 1200 for 12 pages,
     * which leaves that many pages to swipe back through. Returns zero for an empty adapter or one
     * that is not an InfinitePagerAdapter.
     */
    public int getOffsetAmount() {
        if(getAdapter().getCount() == 0) {
            return 0;
        }

        if (getAdapter() instanceof InfinitePagerAdapter) {
            InfinitePagerAdapter infiniteAdapter = (InfinitePagerAdapter) getAdapter();
            // allow for 100 back cycles from the beginning
            return infiniteAdapter.getRealCount() * 100;
        } else {
            return 0;
        }
    }
}
