/*
 * Gives every ViewPager page-change callback an empty body, so a subclass overrides only the
 * events it reacts to and ignores the rest.
 */
package com.fenvarex.carnt.abslistener;

import android.support.v4.view.ViewPager;

/**
 * ViewPager.OnPageChangeListener 的空实现，只需覆盖用到的方法
 */
public abstract class AbsPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
