/*
 * Exercises quick reservation of a service at a shop, reached through the convenient-service
 * screen's reservation entry. open signs in a car owner and waits for that screen's shops. It then
 * taps the entry, builds the reservation screen from the started intent, and waits until the root
 * view shows and the list holds its headers plus two services. The tests then pick a service by
 * list position, confirm it, and check the resulting toast and navigation.
 */
package com.fenvarex.carnt.app.convenientserv;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.convenientserv.fragment.ReservationMenuFragment;
import com.fenvarex.carnt.app.maintain.CarOwner;
import com.fenvarex.carnt.app.pay.MyOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FasterReservationActivityTest extends AppTestBase {

    /** Reached from one-tap rescue's "预约" while no rescue is running, for the selected shop. */
    private static FasterReservationActivity open() throws Exception {
        CarOwner.signIn();
        // Reuses the other test class's helpers, so the shop and its selection come from that
        // screen's own loading.
        ConvenientServMainActivity main = ConvenientServMainActivityTest.open();
        ConvenientServMainActivityTest.awaitShops(main);
        main.findViewById(R.id.layout_make_order).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        final FasterReservationActivity activity = Robolectric.buildActivity(FasterReservationActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // Positions include the header views, so two services make getHeaderViewsCount() + 2 rows.
        await(() -> activity.findViewById(R.id.layout_root_view).getVisibility() == View.VISIBLE
                && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
        return activity;
    }

    @Test
    public void booksTheChosenServiceAtTheShop() throws Exception {
        final FasterReservationActivity activity = open();
        assertEquals("深圳南山大众4S店", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1); // the second service
        activity.findViewById(R.id.btn_confirm).performClick();
        // A reply that succeeds finishes the screen, then a toast and a start of the order list
        // follow. Waiting on isFinishing covers the asynchronous reply.
        await(activity::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MyOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The stand-in server knows car 89's first service of the first category only by its own id, 100011. */
    @Test
    public void submitsTheFirstServiceByItsOwnId() throws Exception {
        final FasterReservationActivity activity = open();
        // Switches the signed-in car owner to 89 after the list has loaded, so the confirm below
        // is made as that owner.
        CarOwner.signIn("89");
        ListView list = (ListView) activity.findViewById(R.id.listview);
        list.performItemClick(null, list.getHeaderViewsCount(), 0); // the first service
        // Counting toasts before confirming lets the wait detect a new toast rather than one shown
        // earlier.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btn_confirm).performClick();
        await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
    }

    /** Detached and attached again, as a pager does with a page that leaves and re-enters its window. */
    @Test
    public void aMenuPageWhoseViewIsMadeAgainShowsItsTabs() throws Exception {
        FasterReservationActivity activity = open();
        Fragment page = null;
        // The last ReservationMenuFragment in the manager is used, and the test expects at least
        // one to exist.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReservationMenuFragment) page = f;
        }
        // commitNow runs each step at once, so the page's view is torn down and rebuilt before the
        // tab is checked.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.view_tab_menu1).getVisibility());
    }

    @Test
    public void needsAServiceChosen() throws Exception {
        FasterReservationActivity activity = open();
        // Confirming with nothing picked toasts at once, so no wait is needed.
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择一项内容", ShadowToast.getTextOfLatestToast());
    }
}
