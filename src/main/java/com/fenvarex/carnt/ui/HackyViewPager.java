/*
 * A ViewPager whose onInterceptTouchEvent catches IllegalArgumentException from the base class,
 * prints its stack trace and returns false, so the event is not intercepted.
 */
package com.fenvarex.carnt.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager 容错：拦截触摸事件时忽略 IllegalArgumentException
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context p_context, AttributeSet p_attrs) {
		super(p_context, p_attrs);
	}

	public HackyViewPager(Context p_context) {
		super(p_context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isInTercepte = false;
		try {
			isInTercepte = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException iea) {
			iea.printStackTrace();
		}
		return isInTercepte;
	}

}
