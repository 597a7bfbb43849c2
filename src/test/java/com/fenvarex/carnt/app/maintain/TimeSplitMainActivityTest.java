/*
 * Tests the slot booking screen reached from the maintenance quote's pay button. open signs in,
 * waits for the quote, presses pay and builds TimeSplitMainActivity from the intent that was
 * started, then waits until its list holds two slots, which every test relies on. orderButton
 * inflates a fresh row from the adapter instead of reading an on-screen child, so its text
 * reflects the adapter's current data.
 */
package com.fenvarex.carnt.app.maintain;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static com.fenvarex.carnt.app.maintain.MainTainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class TimeSplitMainActivityTest extends AppTestBase {

    /** Reached as a user does: the maintenance quote's pay button. */
    private static TimeSplitMainActivity open() throws Exception {
        CarOwner.signIn();
        final MainTainActivity quote = MainTainActivityTest.open();
        await(() -> "310.0".equals(text(quote, R.id.total_pay_tv)));
        quote.findViewById(R.id.pay_btn).performClick();
        Intent intent = shadowOf(quote).getNextStartedActivity();
        final TimeSplitMainActivity activity = Robolectric.buildActivity(TimeSplitMainActivity.class, intent).setup().get();
        // Exactly two rows are expected: row 0 a bookable slot, row 1 already full.
        await(() -> slots(activity).getAdapter().getCount() == 2);
        return activity;
    }

    private static ListView slots(Activity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    private static Button orderButton(Activity activity, int row) {
        // A null convertView makes the adapter build a new row each time, so no recycled view
        // carries stale text.
        View view = slots(activity).getAdapter().getView(row, null, slots(activity));
        return (Button) view.findViewById(R.id.btn_sure);
    }

    @Test
    public void ordersAFreeSlotAndGoesToPayment() throws Exception {
        TimeSplitMainActivity activity = open();
        assertEquals("深圳南山大众4S店", text(activity, R.id.tv_shop_name));
        assertEquals("2.35km", text(activity, R.id.tv_location));
        assertEquals("已约满", orderButton(activity, 1).getText().toString());
        Button order = orderButton(activity, 0);
        assertEquals("下单", order.getText().toString());

        order.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoffeeOrderPayActivity.class.getName(), next.getComponent().getClassName());
        // The payment screen is expected to receive 1 under this key.
        assertEquals(1, next.getIntExtra("intent_extra_maintian_witch", -1));
    }

    @Test
    public void aPaidSlotThatReachesItsSeatsIsFull() throws Exception {
        TimeSplitMainActivity activity = open();
        orderButton(activity, 0).performClick(); // 4 of 5 seats taken
        // Feeding RESULT_OK back to the booking screen is expected to count the paid seat, taking
        // the slot from 4 of 5 seats to 5 of 5 and so to full.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // The button comes from a new row built after the result, so it shows the updated count.
        assertEquals("已约满", orderButton(activity, 0).getText().toString());
    }

    @Test
    public void aPricedSlotShowsItsTip() throws Exception {
        TimeSplitMainActivity activity = open();
        slots(activity).getAdapter().getView(0, null, slots(activity)).performClick(); // ¥300 slot
        // The dialog is shown through a fragment transaction that runs later; executing pending
        // transactions makes it findable by its tag now.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("tipDialog"));
    }
}
