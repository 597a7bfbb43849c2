/*
 * Exercises the screen for picking a car owner's 4S shop, opened with a car index and a
 * coordinate. Each test signs in a car owner and opens the screen through build. Most tests then
 * wait for the shop list to reach its two shops, which arrive after setup. The tests cover binding
 * a tapped shop and opening its home page, a user with no cars, region and sort taps made before
 * the cities arrive, preselection of the located city, and recreation restoring the list and map
 * fragments once each.
 */
package com.fenvarex.carnt.app.fours;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.fours.fragment.ShopListFragment;
import com.fenvarex.carnt.app.fours.fragment.ShopMapFragment;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.maintain.CarOwner;
import com.fenvarex.carnt.app.washcar.bean.Shop;
import com.fenvarex.carnt.util.LocationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetMyFourActivityTest extends AppTestBase {

    /** Opened as the service home's "my 4S shop" icon does (first car, the located coordinate). */
    private static SetMyFourActivity open() {
        return build().setup().get();
    }

    /**
     * Returns an unstarted controller, so a test can call setup and later recreate on it.
     * car_select 0 picks the first car, and the coordinate is passed as one comma-separated
     * string.
     */
    private static ActivityController<SetMyFourActivity> build() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SetMyFourActivity.class);
        intent.putExtra("car_select", 0);
        intent.putExtra("coordinate", "113.95,22.54");
        return Robolectric.buildActivity(SetMyFourActivity.class, intent);
    }

    private static ListView shops(SetMyFourActivity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    @Test
    public void bindsTheTappedShopAndOpensItsHomePage() throws Exception {
        CarOwner.signIn();
        final SetMyFourActivity activity = open();
        // The adapter is null until the list first loads, so the null check and the count are
        // awaited together.
        await(() -> shops(activity).getAdapter() != null && shops(activity).getAdapter().getCount() == 2);
        // the car's own 4S shop (2001) is pinned first and ticked
        Shop first = (Shop) shops(activity).getAdapter().getItem(0);
        assertEquals("2001", first.getCompId());
        assertTrue(first.isChecked());

        // Tapping position 1, the second shop (2002), binds it. The home page starts after that
        // reply, hence the wait on peekNextStartedActivity.
        shops(activity).performItemClick(null, 1, 1);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyFoursNewMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2002", next.getStringExtra("comp_id"));

        // The home page, built from the started intent, loads the shop by comp_id and shows its
        // name and address.
        final MyFoursNewMainActivity home = Robolectric.buildActivity(MyFoursNewMainActivity.class, next).setup().get();
        await(() -> "深圳南山大众4S店".equals(((TextView) home.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("深圳市南山区科技园", ((TextView) home.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void aUserWithNoCarsOpensTheTappedShopsHomePage() throws Exception {
        CarOwner.signIn();
        // An empty car info string leaves the user with no cars. The tap at position 0 then opens
        // 2002, so the first row is no longer the pinned shop 2001.
        MyApplication.getInstance().updateCarInfo("");
        final SetMyFourActivity activity = open();
        await(() -> shops(activity).getAdapter() != null && shops(activity).getAdapter().getCount() == 2);
        shops(activity).performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyFoursNewMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2002", next.getStringExtra("comp_id"));
    }

    @Test
    public void aRegionTapBeforeTheCitiesArriveLeavesTheListToLoad() throws Exception {
        CarOwner.signIn();
        final SetMyFourActivity activity = open();
        // Tapping the region before the city list has arrived must not stop the list from loading
        // its two shops.
        activity.findViewById(R.id.tv_region).performClick();
        await(() -> shops(activity).getAdapter() != null && shops(activity).getAdapter().getCount() == 2);
    }

    @Test
    public void aSortPickedBeforeTheCitiesArriveLeavesTheListToLoad() throws Exception {
        CarOwner.signIn();
        final SetMyFourActivity activity = open();
        activity.findViewById(R.id.tv_sort).performClick();
        // The sort options come from the application's latest popup window, and option 1 is picked
        // before the cities arrive.
        ListView options = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview_pop);
        options.performItemClick(null, 1, 1);
        await(() -> shops(activity).getAdapter() != null && shops(activity).getAdapter().getCount() == 2);
    }

    @Test
    public void selectsTheLocatedCity() throws Exception {
        CarOwner.signIn();
        // The property sets the city the location helper reports. It is cleared in finally so that
        // later tests see no city override.
        System.setProperty("carnt.location.city", "广州");
        try {
            LocationHelper location = LocationHelper.getInstance(ApplicationProvider.getApplicationContext());
            // Stopping and starting forces a fresh fix that picks up the property before the
            // screen opens.
            location.stopLocate();
            location.startLocate();
            await(() -> "广州".equals(location.getCity()));
            final SetMyFourActivity activity = open();
            await(() -> "广州".equals(((TextView) activity.findViewById(R.id.tv_city_select)).getText().toString()));
        } finally {
            System.clearProperty("carnt.location.city");
        }
    }

    @Test
    public void comesBackFromRecreationWithTheListAndTheMapOnce() throws Exception {
        CarOwner.signIn();
        ActivityController<SetMyFourActivity> controller = build().setup();
        // recreate swaps in a new activity, and idling the looper runs the restored fragment
        // transactions before they are listed.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> tags = new ArrayList<>();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            // Only fragments in layout_container count. Sorting the tags fixes their order, and
            // the exact match means the list fragment and the map fragment are each present once,
            // with no duplicate left by the restore.
            if (fragment.getId() == R.id.layout_container) {
                tags.add(fragment.getTag());
            }
        }
        Collections.sort(tags);
        assertEquals(Arrays.asList(ShopListFragment.class.getName(), ShopMapFragment.class.getName()), tags);
    }
}
