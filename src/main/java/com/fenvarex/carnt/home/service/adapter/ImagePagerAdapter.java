/*
 * Feeds a ViewPager from a fixed list of views and repeats them endlessly by taking position
 * modulo the list size. Unlike a plain mapping, instantiateItem first detaches the chosen view
 * from whatever parent holds it, so one view can move between positions. destroyItem only detaches
 * a view when it differs from the view of the page currently shown. The page key is the view
 * itself, compared by identity in isViewFromObject. No state is saved or restored.
 */
package com.fenvarex.carnt.home.service.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

	private List<View> views = null;

	public ImagePagerAdapter(List<View> views) {
		this.views = views;
	}

	// A single page is shown as is; more pages loop endlessly.
	@Override
	public int getCount() {
		if (views != null && views.size() == 0) {
			return 0;
		} else if (views != null && views.size() == 1) {
			return 1;
		} else if (views != null) {
			return Integer.MAX_VALUE;
		} else {
			return 0;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	/**
	 * Example with 3 views and current item 4 (view 1): destroying position 7 maps to view 1 as
	 * well, so it stays attached.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		// With few views a neighbouring position can share the view of the current page; keep that one attached.
		if (position % views.size() != ((ViewPager) container).getCurrentItem() % views.size()) {
			((ViewPager) container).removeView(views.get(position % views.size()));
		}
	}

	@Override
	public Object instantiateItem(View container, int position) {
		try {
			// The same view serves every position congruent modulo the list size, so it may still
			// sit in the pager from another position. Removing it from its parent first lets
			// addView succeed.
			View view = views.get(position % views.size());
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			((ViewPager) container).addView(view, 0);
		} catch (Exception e) {
		}
		return views.get(position % views.size());
	}

	@Override
	public void finishUpdate(View container){}


	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container){
	}

}
