/*
 * Signs a user in, lets the car check screen finish its scan, then checks the fault count for each
 * system and that only a system with faults opens the fault list. The fault screen is built from
 * the very intent the check screen started, so the title and any other extras pass through
 * unchanged.
 */
package com.fenvarex.carnt.app.check;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The car's health check: the scan, then the fault codes per system. */
public class CarCheckMainActivityTest extends AppTestBase {

    @Test
    public void scansThenShowsTheFaultCodesOfEachSystem() throws Exception {
        // Sign-in comes first because the check screen is set up right after it, and its scan runs
        // as the signed-in user.
        SignedInUser.signIn();
        CarCheckMainActivity activity = Robolectric.buildActivity(CarCheckMainActivity.class).setup().get();
        // Row 2 is the engine system (ECM), row 4 the brake system (ABS).
        await(() -> "2".equals(((TextView) activity.findViewById(R.id.tv_error_2)).getText().toString()));
        // The brake count has no wait of its own: it relies on the scan having filled both rows
        // once the engine row shows its count.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_error_4)).getText().toString());

        activity.findViewById(R.id.layout_check_01).performClick(); // no fault there: nothing opens
        // Peek is enough here, and a null result means the tap on the fault-free row started
        // nothing.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        activity.findViewById(R.id.layout_check_02).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("发动机系统", intent.getStringExtra("title"));
        // Building the fault screen from the started intent mirrors the app's navigation. Its two
        // rows match the engine count of 2 shown above, and the first code is read from a freshly
        // built row view.
        CarTroubleActivity faults = Robolectric.buildActivity(CarTroubleActivity.class, intent).setup().get();
        ListView list = faults.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("P0171", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_error_code)).getText().toString());
    }
}
