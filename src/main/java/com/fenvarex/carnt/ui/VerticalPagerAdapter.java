package com.fenvarex.carnt.ui;

import android.support.v4.view.PagerAdapter;

/**
 * VerticalViewPager 的页面适配器
 */
public abstract class VerticalPagerAdapter extends PagerAdapter {
}
