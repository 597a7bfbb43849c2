/*
 * Opens the driving evaluation screen and waits for the latest trip's score to count up to 86. The
 * tests check the score texts, the nine-cell figure grid and the tip. They also open the day's
 * trip list and pick trips, each of which reloads the score, and start the map screen with the
 * trip's harsh-event counts.
 */
package com.fenvarex.carnt.app.evaluating;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The driving score of the latest trip, the trips of a day, and a trip's harsh events on the map. */
public class DriveEvaluatingActivityTest extends AppTestBase {

    private DriveEvaluatingActivity activity;

    @Before
    public void open() throws Exception {
        SignedInUser.signIn();
        activity = Robolectric.buildActivity(DriveEvaluatingActivity.class).setup().get();
        // The score counts up toward its final value, so "86" marks that counting and loading are
        // both finished.
        await(() -> "86".equals(text(R.id.tv_score)));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** One figure of the grid: its label, or its month's total. */
    private String figure(int position, int id) {
        // Builds a fresh cell view, so the grid does not need to be laid out.
        GridView grid = activity.findViewById(R.id.gridview);
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    @Test
    public void countsUpToTheScoreAndShowsTheTripsFigures() {
        assertEquals("驾驶平稳，继续保持", text(R.id.tv_title_tip));
        assertEquals("78", text(R.id.tv_my_score));
        assertEquals(9, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
        // The spacing differs between labels (two spaces, then one), and the assertions pin each
        // label exactly.
        assertEquals("急刹车  1", figure(6, R.id.tv_label_name));
        assertEquals("急转弯 2", figure(7, R.id.tv_label_name));
        assertEquals("本月累计7", figure(7, R.id.tv_attribute));
        // When there are harsh events, the tip starts with a newline before the event sentence.
        assertEquals("\n急刹车1次，注意保持车距", text(R.id.tv_tip));
    }

    @Test
    public void listsADaysTripsAndScoresTheOneChosen() throws Exception {
        // tv_back opens the list of the day's trips, which loads asynchronously.
        activity.findViewById(R.id.tv_back).performClick();
        ListView trips = activity.findViewById(R.id.listview);
        await(() -> trips.getAdapter() != null && trips.getAdapter().getCount() == 2);
        assertEquals("92", text(R.id.tv_my_score1));
        // The duration is written as hours and minutes, with zero hours kept.
        assertEquals("时长: 0小时32分", ((TextView) trips.getAdapter().getView(0, null, trips).findViewById(R.id.tv_5)).getText().toString());
        trips.performItemClick(null, 1, 1);
        // Choosing the second trip reloads the score view, and the score reads 86 again.
        await(() -> "86".equals(text(R.id.tv_score)));
    }

    @Test
    public void scoresATripWhoseTipIsOneLine() throws Exception {
        activity.findViewById(R.id.tv_back).performClick();
        ListView trips = activity.findViewById(R.id.listview);
        await(() -> trips.getAdapter() != null && trips.getAdapter().getCount() == 2);
        trips.performItemClick(null, 0, 0);
        await(() -> "本次驾驶平稳，继续保持".equals(text(R.id.tv_title_tip)));
        // For this trip the tip is one line with no leading newline, and it matches the title tip.
        assertEquals("本次驾驶平稳，继续保持", text(R.id.tv_tip));
    }

    @Test
    public void mapsTheTripsHarshEvents() throws Exception {
        activity.findViewById(R.id.tv_id_track).performClick();
        // The map intent is started asynchronously, so it is peeked until present and then taken.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MapPathEvalActivity map = Robolectric.buildActivity(MapPathEvalActivity.class, intent).setup().get();
        // Each harsh-event kind appears on the map screen as its name followed by its count.
        assertEquals("急加速1", ((TextView) map.findViewById(R.id.tv_speed_up)).getText().toString());
        assertEquals("急刹车1", ((TextView) map.findViewById(R.id.tv_car_break)).getText().toString());
        assertEquals("急转弯1", ((TextView) map.findViewById(R.id.tv_car_shift)).getText().toString());
    }
}
