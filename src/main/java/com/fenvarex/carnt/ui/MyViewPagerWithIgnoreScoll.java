/*
 * Keeps a list of view classes. When a horizontal drag starts over a child that is an instance of
 * one of them, the pager reports that the child can scroll, so it does not take the gesture or
 * turn the page.
 */
package com.fenvarex.carnt.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 在指定类型的子控件（如图表）上横向拖动时不翻页，手势留给该控件
 */
public class MyViewPagerWithIgnoreScoll extends ViewPager {

    private final List<Class<?>> canScrollViews = new ArrayList<>();

    public MyViewPagerWithIgnoreScoll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCanScrollView(Class<?> viewClass) {
        canScrollViews.add(viewClass);
    }

    /**
     * Called by ViewPager for the views under the touch point. Returning true keeps the drag with
     * that view. isInstance also matches subclasses. With an empty list the normal ViewPager check
     * applies.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        for (Class<?> c : canScrollViews) {
            if (c.isInstance(v)) {
                return true;
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
