/*
 * Snaps the activity's scrollView to the nearest column edge once scrolling goes idle, so no
 * column is left half cut off.
 */
package com.fenvarex.carnt.app;

import com.fenvarex.carnt.ui.ScrollListenerHorizontalScrollView;

/**
 * When the seckill grid of TestActivity stops scrolling, it snaps to the nearest whole column.
 */
public class ScrollStateListener implements ScrollListenerHorizontalScrollView.OnScrollStateChangedListener {

    private TestActivity activity;
    private int columnWidth;

    public ScrollStateListener(TestActivity activity, int columnWidth) {
        this.activity = activity;
        this.columnWidth = columnWidth;
    }

    @Override
    public void onScrollStateChanged(ScrollListenerHorizontalScrollView.ScrollType scrollType) {
        // Only IDLE triggers the snap, so touch and fling motion are left alone.
        if (scrollType == ScrollListenerHorizontalScrollView.ScrollType.IDLE) {
            int x = activity.scrollView.getScrollX();
            // The float division makes rounding possible: width 100 and x 260 give 2.6, which
            // rounds to 3, target 300; integer division would always snap left.
            activity.scrollView.smoothScrollTo(Math.round((float) x / columnWidth) * columnWidth, 0);
        }
    }
}
