/*
 * Exercises the price calendar, which is opened with a company id and a time in milliseconds. It
 * shows the month with a price under each day and returns the tapped day as a year, month, day
 * array. openMarch builds the intent and waits for a known priced cell, while day and find search
 * the pager's view tree for the cell whose day number and price both match.
 */
package com.fenvarex.carnt.app.maintain;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalendarActivityTest extends AppTestBase {

    @Test
    public void showsTheMonthsPricesAndReturnsThePickedDay() throws Exception {
        final CalendarActivity activity = openMarch(10);
        assertEquals("2026年3月", ((TextView) activity.findViewById(R.id.select_date_tv)).getText().toString());

        // A tap on a priced day finishes the screen with RESULT_OK and the day in YY_MM_DD_ARRAY.
        // The month there counts from 1, unlike Calendar's zero-based month constants.
        day(activity, "15", "¥260").performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertArrayEquals(new int[]{2026, 3, 15}, shadow.getResultIntent().getIntArrayExtra("YY_MM_DD_ARRAY"));
    }

    @Test
    public void aMonthScrolledDownAndBackMarksOnlyTheGivenDay() throws Exception {
        // Opened at day 3, so the mark sits in the first week, whose cells the scrolling recycles.
        final CalendarActivity activity = openMarch(3);
        RecyclerView grid = (RecyclerView) day(activity, "15", "¥260").getParent();
        // the month is taller than the pager: the first week's cells are recycled for the last and back
        for (int i = 0; i < 15; i++) grid.scrollBy(0, 10);
        for (int i = 0; i < 15; i++) grid.scrollBy(0, -10);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView num = (TextView) grid.getChildAt(i).findViewById(R.id.id_num);
            // Only the cell for day 3 may have a background. A recycled cell that kept its mark
            // fails with its own day named in the message.
            assertEquals("day " + num.getText(), "3".equals(num.getText().toString()), num.getBackground() != null);
        }
    }

    /** Opens the calendar at the given day of March 2026, once its prices show. */
    private static CalendarActivity openMarch(int day) throws Exception {
        Calendar march = Calendar.getInstance();
        // set changes only the date fields and keeps the current time of day.
        march.set(2026, Calendar.MARCH, day);
        // nothing in the app starts it yet; its caller's extras and result are TimeSplitMainActivity's
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CalendarActivity.class);
        intent.putExtra("intent_extra_comp_id", "2001");
        intent.putExtra("intent_extra_milliseconds", march.getTimeInMillis());
        // visible() attaches the window, so the pager and the grids lay out and have children to
        // search.
        final CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, intent).setup().visible().get();
        // Waiting for day 15 together with its price ensures the price reply has arrived before
        // the test acts.
        await(() -> day(activity, "15", "¥260") != null);
        return activity;
    }

    /** The calendar cell that shows the day with the price (only the loaded month has prices). */
    private static View day(Activity activity, String dayText, String price) {
        return find(activity.findViewById(R.id.pager), dayText, price);
    }

    /**
     * Searches depth first. At a RecyclerView only its attached children are checked, with no
     * further descent, so cells scrolled out of view are not found. Other groups are walked child
     * by child and the first match wins, and null means no match.
     */
    private static View find(View view, String dayText, String price) {
        if (view instanceof RecyclerView) {
            RecyclerView grid = (RecyclerView) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                TextView num = (TextView) cell.findViewById(R.id.id_num);
                TextView priceView = (TextView) cell.findViewById(R.id.price_tv);
                if (dayText.equals(num.getText().toString()) && price.equals(priceView.getText().toString())) {
                    return cell;
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), dayText, price);
                if (found != null) return found;
            }
        }
        return null;
    }
}
