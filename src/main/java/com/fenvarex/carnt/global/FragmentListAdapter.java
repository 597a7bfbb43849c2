package com.fenvarex.carnt.global;

import android.support.v4.b.k;
import android.support.v4.b.p;
import android.support.v4.b.s;
import android.view.ViewGroup;

import java.util.List;

public class FragmentListAdapter extends s {

	/**
	 * Held as passed, not copied. A null list gives zero pages.
	 */
	private List<? extends k> fragments;

	public FragmentListAdapter(p fm, List<? extends k> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Object instantiateItem(ViewGroup viewgroup, int i) {
		return super.instantiateItem(viewgroup, i);
	}

	/**
	 * position must be below the list size.
	 */
	@Override
	public k getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
