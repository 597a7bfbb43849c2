/*
 * Checks that the insurance report history screen, opened by a signed-in car owner, fills its
 * pull-to-refresh list with at least one row beyond its header and footer views.
 */
package com.fenvarex.carnt.app.insurance;

import android.widget.ListView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.CarOwner;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.fenvarex.carnt.app.SignedInUser.await;

public class InsuranceHistoryActivityTest extends AppTestBase {

    @Test
    public void hostsTheReportHistory() throws Exception {
        CarOwner.signIn();
        // reached from the accident report screen's "报案记录"
        InsuranceHistoryActivity activity = Robolectric.buildActivity(InsuranceHistoryActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The adapter count includes header and footer views, so only a count above their sum
        // proves a data row arrived; the null check short-circuits, so polling before the adapter
        // is set does not throw.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
    }
}
