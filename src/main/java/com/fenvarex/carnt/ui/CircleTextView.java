/*
 * A bare View with no state and no drawing of its own. Its constructors chain to the
 * three-argument one, and onDraw only runs View's default.
 */
package com.fenvarex.carnt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class CircleTextView extends View {

	public CircleTextView(Context context) {
		this(context,null);
	}

	public CircleTextView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

}
