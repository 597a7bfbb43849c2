/*
 * Drives the one-tap rescue screen for a city, using different signed-in owners. Owner "66" has an
 * answered rescue, "77" has a waiting one, and the default owner has none. The static open,
 * awaitShops and confirm helpers are shared with the reservation test. A test waits for shops or
 * for the timer text, taps footer controls, and then follows started intents into the list and
 * change screens. Confirm dialogs are found by fragment tag and approved through their OK button.
 */
package com.fenvarex.carnt.app.convenientserv;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.convenientserv.model.RescueShop;
import com.fenvarex.carnt.app.maintain.CarOwner;
import com.fenvarex.carnt.global.UrlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ConvenientServMainActivityTest extends AppTestBase {

    /** Nothing in the app starts it yet: it is registered and takes the city as "city". */
    static ConvenientServMainActivity open() {
        // The city goes in as the "city" extra.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ConvenientServMainActivity.class);
        intent.putExtra("city", "深圳");
        return Robolectric.buildActivity(ConvenientServMainActivity.class, intent).setup().get();
    }

    static void awaitShops(final ConvenientServMainActivity activity) throws Exception {
        // The footer becomes visible only after the nearby shops have loaded, so it serves as the
        // readiness signal.
        await(() -> activity.findViewById(R.id.layout_foot_click).getVisibility() == View.VISIBLE);
    }

    /**
     * Tags are case-sensitive: the change screen uses "dialogfragment" and the main screen uses
     * "dialogFragment".
     */
    static void confirm(Activity activity, String tag) throws Exception {
        // The fragment is added before its view exists, so the tag and then the view are awaited
        // separately before clicking OK.
        await(() -> ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(tag);
        await(() -> dialog.getView() != null);
        dialog.getView().findViewById(R.id.btn_dialog_ok).performClick();
    }

    @Test
    public void callsRescueFromTheNearestShop() throws Exception {
        // With no argument, the signed-in owner has no running rescue, so the footer offers a new
        // one.
        CarOwner.signIn();
        ConvenientServMainActivity activity = open();
        awaitShops(activity);
        activity.findViewById(R.id.layout_rescue_foot).performClick();
        await(() -> "发起成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void picksAnotherShopFromTheListAndCallsRescue() throws Exception {
        CarOwner.signIn();
        ConvenientServMainActivity main = open();
        awaitShops(main);
        main.findViewById(R.id.tv_title_right).performClick(); // "列表"
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The shops reach the list screen as a parcelable ArrayList under "arraylist", with the
        // nearest shop first.
        ArrayList<RescueShop> shops = intent.getParcelableArrayListExtra("arraylist");
        assertEquals("2001", shops.get(0).getCompId()); // sorted by distance

        ConvenientServListActivity list = Robolectric.buildActivity(ConvenientServListActivity.class, intent).setup().get();
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        list.findViewById(R.id.layout_rescue_foot).performClick();
        // The list screen finishes only after the rescue request has answered, so its finishing
        // state is polled.
        await(list::isFinishing);
        assertEquals("发起成功", ShadowToast.getTextOfLatestToast());
        // The list screen reports 401 to its caller as the result code.
        assertEquals(401, shadowOf(list).getResultCode());
    }

    @Test
    public void aRespondedRescueCannotBeChangedOrCancelled() throws Exception {
        CarOwner.signIn("66");
        final ConvenientServMainActivity activity = open();
        final TextView timer = (TextView) activity.findViewById(R.id.tv_timingtherescueorder);
        // The timer text's prefix shows which state the owner's rescue loaded in; here it is
        // answered.
        await(() -> timer.getText().toString().startsWith("救援已应答: "));
        activity.findViewById(R.id.layout_make_order).performClick();
        assertEquals("救援已经响应,无法更改", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changesTheShopOfAWaitingRescue() throws Exception {
        CarOwner.signIn("77");
        final ConvenientServMainActivity main = open();
        final TextView timer = (TextView) main.findViewById(R.id.tv_timingtherescueorder);
        await(() -> timer.getText().toString().startsWith("等待应答中: "));
        // The bottom menu appears separately from the timer and must be visible before its
        // shop-change entry is tapped.
        await(() -> main.findViewById(R.id.layout_bottom_menu).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.layout_rescue).performClick(); // "更换4s店"
        Intent intent = shadowOf(main).getNextStartedActivity();
        ChangeConvenientListActivity change = Robolectric.buildActivity(ChangeConvenientListActivity.class, intent).setup().get();
        ((ListView) change.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        change.findViewById(R.id.btn_change).performClick();
        confirm(change, "dialogfragment");
        await(change::isFinishing);
        assertEquals(401, shadowOf(change).getResultCode());
    }

    @Test
    public void cancelsAWaitingRescue() throws Exception {
        CarOwner.signIn("77");
        final ConvenientServMainActivity main = open();
        final TextView timer = (TextView) main.findViewById(R.id.tv_timingtherescueorder);
        await(() -> timer.getText().toString().startsWith("等待应答中: "));
        // the stand-in keeps no state and lists the rescue again on the reload after the cancel,
        // so the screen is read when the cancel's answer has been handled
        final int[] afterCancel = {-1};
        // The listener runs when a queued request finishes. Filtering on the edit URL captures the
        // screen right after the cancel's answer is handled.
        MyApplication.getInstance().getQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().equals(UrlConfig.editRescueOrderUrl)) {
                afterCancel[0] = main.findViewById(R.id.layout_4s_info_top).getVisibility();
            }
        });
        main.findViewById(R.id.layout_make_order).performClick(); // "取消救援"
        confirm(main, "dialogFragment");
        await(() -> afterCancel[0] != -1);
        // GONE shows that the shop info panel was hidden in response to the cancel.
        assertEquals(View.GONE, afterCancel[0]);
    }
}
