/*
 * Covers the renewal-quote screen and its order history for a signed-in car owner. The first test
 * enters a car value, calculates, submits, waits for the activity to finish and checks the success
 * toast. The second test counts the history list rows once setup has run.
 */
package com.fenvarex.carnt.app.fours;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.CarOwner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;

public class ReinstatementActivityTest extends AppTestBase {

    @Test
    public void submitsARenewalQuoteForTheShop() throws Exception {
        CarOwner.signIn();
        // nothing in the app starts it yet; it is registered and takes the shop as "comp_id"
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ReinstatementActivity.class);
        intent.putExtra("comp_id", "2001");
        final ReinstatementActivity activity = Robolectric.buildActivity(ReinstatementActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edt_car_value)).setText("15");
        // Calculate is clicked before submit; the submission this test expects depends on that
        // order.
        activity.findViewById(R.id.btn_calculate).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        // The activity finishing marks the submission as done, so the toast is read only after
        // that.
        await(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderHistoryShowsItsRows() throws Exception {
        CarOwner.signIn();
        ReinstatementHistoryActivity activity = Robolectric.buildActivity(ReinstatementHistoryActivity.class).setup().get();
        // The count is read straight after setup with no wait, so all ten rows must already be in
        // the adapter when the lifecycle has run.
        assertEquals(10, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
