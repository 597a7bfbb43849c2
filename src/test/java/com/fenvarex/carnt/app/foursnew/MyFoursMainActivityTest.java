/*
 * Opens a shop's service list on tab 10007 for a signed-in owner and waits for two service rows.
 * It then selects the first row and taps buy. The intent this starts must go to
 * UncertainPayActivity with the same shop comp_id, and its arrayList extra must hold exactly one
 * selected item.
 */
package com.fenvarex.carnt.app.foursnew;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.CarOwner;
import com.fenvarex.carnt.app.pay.UncertainPayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyFoursMainActivityTest extends AppTestBase {

    @Test
    public void picksAServiceOfATabAndAsksForIt() throws Exception {
        CarOwner.signIn();
        // nothing in the app starts it yet; it is registered and takes the shop as "comp_id" and the tab as "firstClass"
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyFoursMainActivity.class);
        intent.putExtra("comp_id", "2001");
        intent.putExtra("firstClass", 10007); // 美容
        final MyFoursMainActivity activity = Robolectric.buildActivity(MyFoursMainActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The adapter count includes header and footer views, so exactly two services means
        // headers plus footers plus 2.
        await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 2);

        // Clicking the row built for the first service position selects it before the buy button
        // is pressed.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.performClick();
        activity.findViewById(R.id.btn_buy).performClick();
        // The intent is read without waiting, so the pay screen must already have been started
        // when performClick returns.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UncertainPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", next.getStringExtra("comp_id"));
        // One row was selected, so the parcelable list holds one item.
        assertEquals(1, next.getParcelableArrayListExtra("arrayList").size());
    }
}
