/*
 * A ListView that measures with AT_MOST and a very large height, so it sizes itself to all of its
 * rows instead of scrolling them inside a fixed height.
 */
package com.fenvarex.carnt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomerListView extends ListView {

	public CustomerListView(Context context) {
		super(context);
	}

	public CustomerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 重写该方法，使ListView按全部内容的高度测量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size is shifted to fit the
		// remaining 30 bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
