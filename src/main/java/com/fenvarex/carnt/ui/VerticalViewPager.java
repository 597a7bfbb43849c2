/*
 * Turns ViewPager's horizontal paging into vertical paging. The page transformer moves each page
 * from its horizontal slot into a vertical one, and touch coordinates are swapped and rescaled so
 * a vertical swipe looks like a horizontal one to ViewPager.
 */
package com.fenvarex.carnt.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下翻页的 ViewPager：页面竖直排列，手势的横纵坐标互换后交给 ViewPager 处理
 */
public class VerticalViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Position 1, the next page, is shifted back one width to the left and down one height, so
        // pages stack vertically at the same x.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // 抵消横向位移，改为竖向位移
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
        // Turns off the over-scroll edge effect that ViewPager would otherwise draw.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Maps the event in place, scaling between the axes. On a 1080x1920 pager, (0, 1920)
        // becomes (1080, 0). Applying it twice restores the original point.
        ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps back so that, when the pager does not intercept, children receive the original
        // coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
