/*
 * ViewPager adapter that serves fragments from a fixed list by position; a null list gives zero
 * pages.
 */
package com.fenvarex.carnt.global;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

	private List<? extends Fragment> fragments;

	public FragmentListAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Object instantiateItem(ViewGroup viewgroup, int i) {
		return super.instantiateItem(viewgroup, i);
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}

	/**
	 * POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager drop and
	 * re-create each page instead of keeping the old ones.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
