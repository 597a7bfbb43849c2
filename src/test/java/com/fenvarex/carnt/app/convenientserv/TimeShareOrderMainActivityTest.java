/*
 * Builds the booking-date strip and checks that it shows fifteen days starting tomorrow, with the
 * first day marked. Tapping the right arrow moves the mark from the first day to the second.
 */
package com.fenvarex.carnt.app.convenientserv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class TimeShareOrderMainActivityTest extends AppTestBase {

    @Test
    public void stripOfFifteenDaysFromTomorrowMovesTheSelection() {
        // nothing in the app starts it yet; it is registered
        TimeShareOrderMainActivity activity = Robolectric.buildActivity(TimeShareOrderMainActivity.class).setup().get();
        LinearLayout days = (LinearLayout) activity.findViewById(R.id.layout_hs_container);
        assertEquals(15, days.getChildCount());
        // 86400000 ms is 24 hours, so this is tomorrow's date in the same yyyy-MM-dd form the
        // strip shows.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals(tomorrow, ((TextView) days.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
        // The calendar icon is how the strip marks the selected day; the other days hide it.
        assertEquals(View.VISIBLE, days.getChildAt(0).findViewById(R.id.img_calendar).getVisibility());

        activity.findViewById(R.id.img_right).performClick();
        assertEquals(View.GONE, days.getChildAt(0).findViewById(R.id.img_calendar).getVisibility());
        assertEquals(View.VISIBLE, days.getChildAt(1).findViewById(R.id.img_calendar).getVisibility());
    }
}
