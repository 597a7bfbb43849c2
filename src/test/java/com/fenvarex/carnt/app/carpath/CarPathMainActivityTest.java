/*
 * Opens the car-path screen for the signed-in user's car and waits until the day's two trips load.
 * It then checks the day summary and replays one trip on the map. The car returned by signIn is
 * passed in under the carsbean extra. Map checks compare the camera target with the expected GPS
 * point converted by parseCoordinate.
 */
package com.fenvarex.carnt.app.carpath;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** One day's trips of the car with its summary, and one trip replayed on the map. */
public class CarPathMainActivityTest extends AppTestBase {

    private CarPathMainActivity activity;

    @Before
    public void openTodaysTrips() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), CarPathMainActivity.class)
                .putExtra("carsbean", SignedInUser.signIn());
        activity = Robolectric.buildActivity(CarPathMainActivity.class, intent).setup().get();
        // Trips load asynchronously, and every test relies on both of them being present.
        await(() -> trips().getCount() == 2);
    }

    private android.widget.ListAdapter trips() {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The cast assumes the pull-to-refresh list wraps its adapter in a HeaderViewListAdapter.
        // The inner adapter counts trips from 0.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The map point is the car's GPS point "lng,lat" turned into map coordinates. */
    private static void assertAt(String gps, LatLng point) {
        // Converting the expected GPS string with parseCoordinate, rather than writing converted
        // numbers, ties the check to that conversion. The 1e-9 tolerance allows only rounding
        // differences.
        LatLng expected = BaiduMapUtils.parseCoordinate(gps);
        assertEquals(expected.latitude, point.latitude, 1e-9);
        assertEquals(expected.longitude, point.longitude, 1e-9);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDaysTripsWithTheirSummary() {
        assertEquals("行驶里程: 35.6 KM", text(R.id.tv_1));
        assertEquals("平均车速: 42 KM/H", text(R.id.tv_5));
        assertEquals("行车时长: 0小时51分", text(R.id.tv_6));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertEquals("福田区深南大道", ((TextView) trips().getView(0, null, list).findViewById(R.id.tv_start)).getText().toString());
    }

    @Test
    public void replaysATripOnTheMap() throws Exception {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Position 1 skips the header row, so this opens the first trip, and the replay screen
        // starts only after an asynchronous step.
        list.performItemClick(null, 1, 1);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent replay = shadowOf(activity).getNextStartedActivity();
        CoordinateActivity map = Robolectric.buildActivity(CoordinateActivity.class, replay).setup().get();
        assertEquals("行车里程: 21.3 KM", ((TextView) map.findViewById(R.id.tv_01)).getText().toString());
        MapView mapView = map.findViewById(R.id.bmapView);
        // Before playback the camera is on the trip's first point.
        assertAt("114.050,22.540", mapView.getMap().getMapStatus().target);
        map.findViewById(R.id.img_car_track_play).performClick();
        // Advancing the looper by 500 ms lets playback move the camera to the next point, 0.001
        // further in both longitude and latitude.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertAt("114.051,22.541", mapView.getMap().getMapStatus().target);
    }
}
