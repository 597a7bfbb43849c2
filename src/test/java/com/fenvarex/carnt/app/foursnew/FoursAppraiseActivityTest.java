/*
 * Checks the shop review list opened with a COMP_ID extra. For a signed-in owner, each row shows
 * the reviewer's phone number with its middle digits masked, followed by the review text. Without
 * a sign-in, the activity finishes itself.
 */
package com.fenvarex.carnt.app.foursnew;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.CarOwner;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;

public class FoursAppraiseActivityTest extends AppTestBase {

    /** Opened as a maintenance item's detail page does, with the shop's COMP_ID. */
    private static FoursAppraiseActivity open() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FoursAppraiseActivity.class);
        intent.putExtra("COMP_ID", "2001");
        return Robolectric.buildActivity(FoursAppraiseActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheShopsReviewsWithMaskedPhones() throws Exception {
        CarOwner.signIn();
        FoursAppraiseActivity activity = open();
        // The pull-to-refresh widget wraps the real ListView; getRefreshableView returns that list
        // so its adapter positions can be used.
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
        // Adapter positions include header views, so at least two reviews means a count of at
        // least 2 plus the headers.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2 + list.getHeaderViewsCount());
        ListAdapter adapter = list.getAdapter();
        // Position getHeaderViewsCount() is the first review, and passing null as convertView
        // makes the adapter build a fresh row.
        View row = adapter.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("138****5678", ((TextView) row.findViewById(R.id.assess_name)).getText().toString());
        assertEquals("保养很快，服务周到", ((TextView) row.findViewById(R.id.assess_tv)).getText().toString());
    }

    @Test
    public void needsASignedInUser() throws Exception {
        // No one is signed in here, so the activity is expected to close itself.
        final FoursAppraiseActivity activity = open();
        await(activity::isFinishing);
    }
}
