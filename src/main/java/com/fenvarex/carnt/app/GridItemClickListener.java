/*
 * Centres a tapped grid column by scrolling the activity's shared scrollView, which shows five
 * columns at a time.
 */
package com.fenvarex.carnt.app;

import android.view.View;
import android.widget.AdapterView;

/**
 * Scrolls the seckill grid of TestActivity so that the tapped column stands in the middle of the
 * five columns on screen.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {

    private TestActivity activity;
    private int columnWidth;

    public GridItemClickListener(TestActivity activity, int columnWidth) {
        this.activity = activity;
        this.columnWidth = columnWidth;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Two columns stay left of the tapped one: with width 100, position 5 scrolls to 300,
        // showing columns 3 to 7; positions 0 and 1 give negative targets, which the scroll view
        // holds at its left edge.
        activity.scrollView.smoothScrollTo((position - 2) * columnWidth, 0);
    }
}
