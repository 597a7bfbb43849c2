/*
 * Drives the car-finding screen under Robolectric. Before each test a user is signed in, and the
 * device position is fed through the carnt.location.lat and carnt.location.lng system properties.
 * openWithAFix builds the activity and drains the main looper, so the position has been delivered
 * before any click. When the user is far away, long-range finding opens the map fragment. Within
 * 1000 m it shows a toast instead, and the short-range button starts ShortFindCarActivity with the
 * user's position in the intent; the test then rebuilds that screen under a faked network state. A
 * last test checks that the floor note survives the activity being destroyed and built again.
 */
package com.fenvarex.carnt.app.findcar;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.util.BaiduMapUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Finding the parked car: from afar by navigation, close by on the radar, and the spot remembered. */
public class FindCarMainActivityTest extends AppTestBase {

    /** Where the stand-in server says the car is, as the phone's location reports it (map coordinates). */
    private static final LatLng CAR = BaiduMapUtils.parseCoordinate("114.057868,22.543099");

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
    }

    @After
    public void forgetLocation() {
        // Cleared after every test because system properties live for the whole JVM, and a
        // leftover position would steer the next test's distance check.
        System.clearProperty("carnt.location.lat");
        System.clearProperty("carnt.location.lng");
    }

    /**
     * Every test calls this before openWithAFix, so the position is in place before the activity
     * and its location fix exist.
     */
    private static void standAt(double lat, double lng) {
        System.setProperty("carnt.location.lat", String.valueOf(lat));
        System.setProperty("carnt.location.lng", String.valueOf(lng));
    }

    /**
     * Both the detailed and the coarse state follow connected, the network is marked available,
     * and the subtype is 0; the type name is written by reflection into mTypeName because
     * newInstance takes no name.
     */
    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    private static FindCarMainActivity openWithAFix() throws Exception {
        FindCarMainActivity activity = Robolectric.buildActivity(FindCarMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the location client reports on the main looper
        return activity;
    }

    @Test
    public void farFromTheCarOffersNavigationToIt() throws Exception {
        // About 17 degrees of latitude from CAR, far beyond the 1000 m limit named in the
        // short-range toast, so the long-range path is taken.
        standAt(39.915, 116.404);
        FindCarMainActivity activity = openWithAFix();
        activity.findViewById(R.id.tv_long_find).performClick();
        // Waits until a fragment tagged baidumapfragment is in the manager; its presence is this
        // test's only check.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("baidumapfragment") != null);
    }

    @Test
    public void closeToTheCarTheRadarTakesOver() throws Exception {
        // 0.002 degrees of latitude puts the phone about 222 m north of the car, inside the 1000 m
        // limit, so long-range finding answers with the toast.
        standAt(CAR.latitude + 0.002, CAR.longitude);
        FindCarMainActivity activity = openWithAFix();
        activity.findViewById(R.id.tv_long_find).performClick();
        await(() -> "距离小于1000米,请使用短程寻车...".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.tv_short_find).performClick();
        // peek leaves the intent queued, so the getNextStartedActivity call that follows can still
        // take it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent radar = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShortFindCarActivity.class.getName(), radar.getComponent().getClassName());

        // Only create runs here, so that the network state can be faked before the later lifecycle
        // steps and the label check.
        ActivityController<ShortFindCarActivity> controller = Robolectric.buildActivity(ShortFindCarActivity.class, radar).create();
        ShortFindCarActivity screen = controller.get();
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // the phone is on mobile data, its Wi-Fi is off: the radar says so
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true));
        controller.start().resume().visible();
        // 未开 is the label expected when Wi-Fi is disconnected, which is how it was set above.
        assertEquals("未开", ((TextView) screen.findViewById(R.id.tv_wify_state)).getText().toString());
        // The mylocation extra carries the user's own position, not the car's, so its latitude
        // must match the value passed to standAt to within 1e-9.
        LatLng mine = BaiduMapUtils.parseLatLng(radar.getStringExtra("mylocation"));
        assertEquals(CAR.latitude + 0.002, mine.latitude, 1e-9);
    }

    @Test
    public void remembersTheFloorOfTheParkingSpot() throws Exception {
        // setup runs create, start, resume and visible in one call; the controller is kept so this
        // first instance can be torn down explicitly.
        ActivityController<FindCarMainActivity> first = Robolectric.buildActivity(FindCarMainActivity.class).setup();
        ((EditText) first.get().findViewById(R.id.edt_floor_rem)).setText("B2 层 A-17");
        // The first instance is destroyed before the second is built, so the floor text can only
        // come back through what the activity stores, not from a live view.
        first.pause().stop().destroy();
        FindCarMainActivity again = Robolectric.buildActivity(FindCarMainActivity.class).setup().get();
        assertEquals("B2 层 A-17", ((TextView) again.findViewById(R.id.edt_floor_rem)).getText().toString());
    }
}
