/*
 * Converts dp to pixels using the display density, and reads the screen metrics and the top of the
 * visible window frame.
 */
package com.fenvarex.carnt.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 尺寸换算与屏幕尺寸
 */
public class DensityUtil {

    /** dp 转为 px */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. Example: 3 dp
        // at density 1.5 gives 4.5 + 0.5, which is 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /** 状态栏与标题栏的高度 */
    public static int getTitleBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top is the distance from the screen top to the start of the visible area.
        return frame.top;
    }
}
