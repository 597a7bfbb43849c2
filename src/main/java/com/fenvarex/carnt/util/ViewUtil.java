/*
 * Small view helpers: a process-wide double-click guard, strike-through text, focus setup,
 * natural-height measuring and resource id lookup by name.
 */
package com.fenvarex.carnt.util;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtil {
	/**
	 * One static timestamp is shared by every caller, so a click on any view counts against clicks
	 * on all others.
	 */
	private static long lastClickTime;
	/**
	 * With anSpace 500, a click at 1000 ms and another at 1300 gives 300, which is rapid, and the
	 * stamp is not moved. A click at 1600 gives 600, which is not rapid and resets the stamp. A
	 * gap of zero or less also counts as not rapid.
	 */
	public static boolean isRapidClick(long anSpace) {
		long currentTime = System.currentTimeMillis();
		long timeSpace = currentTime - ViewUtil.lastClickTime;//时间间隔
		if (0 < timeSpace && timeSpace < anSpace) {
			return true;
		} else {
			ViewUtil.lastClickTime = currentTime;
			return false;
		}
	}
	
    public static void strikeThrough(TextView view){
        // setFlags replaces all paint flags, so the existing ones are combined with this one.
        view.getPaint().setFlags(view.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
    
    public static void focusEditText(EditText et) {
        et.setFocusableInTouchMode(true);
        et.setFocusable(true);
        et.requestFocus();
    }
    
    public static void focusTextView(TextView tv) {
        tv.setFocusable(true);
        tv.requestFocus();
        tv.setFocusableInTouchMode(true);
        tv.setSelected(true);
    }
    
    /**
     * Measuring with UNSPECIFIED in both directions lets the view report its natural height before
     * any layout pass.
     */
    public static int measureHeight(View view) {
    	int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	view.measure(w, h);
    	return view.getMeasuredHeight();
    }
    
    /**
     * getIdentifier returns 0 when no resource matches.
     */
    public static int getResourceId(Context context, String name, String defType, String defPackage) {
    	return context.getResources().getIdentifier(name, defType, defPackage);
    }
}
