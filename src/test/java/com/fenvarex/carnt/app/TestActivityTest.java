/*
 * Checks the strip's centring and snapping by calling the grid's click listener and the strip's
 * touch handler directly, then stepping the scroller by hand with animate.
 */
package com.fenvarex.carnt.app;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.ui.ScrollListenerHorizontalScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The seckill grid test page: a tapped column comes to the middle, a scroll stops on a whole column. */
public class TestActivityTest extends AppTestBase {

    /** Runs the smooth scroll's frames, as the screen's drawing does. */
    private static void animate(ScrollListenerHorizontalScrollView strip) {
        // 60 frames of 16 ms cover about 1 s of looper time; computeScroll is called here because
        // no drawing pulls the frames.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            strip.computeScroll();
        }
    }

    @Test
    public void aTappedColumnComesToTheMiddleAndAScrollStopsOnAWholeColumn() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Five columns fill the screen width, so one column is a fifth of it.
        int column = activity.getResources().getDisplayMetrics().widthPixels / 5;
        GridView grid = activity.findViewById(R.id.grid);
        ScrollListenerHorizontalScrollView strip = activity.findViewById(R.id.hs);

        grid.getOnItemClickListener().onItemClick(grid, null, 7, 7);
        animate(strip);
        // Column 7 is the middle one when columns 5 to 9 are shown, so the scroll is 5 columns.
        assertEquals(5 * column, strip.getScrollX());

        strip.scrollTo(8 * column + column / 3, 0);
        long now = SystemClock.uptimeMillis();
        strip.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        animate(strip);
        // From 8⅓ columns the lifted finger settles on column 8, dropping the third.
        assertEquals(8 * column, strip.getScrollX());
    }
}
