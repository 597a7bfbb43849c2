/*
 * Robolectric test of the promotions list for one city. It starts OnSaleMainActivity with the city
 * 深圳 and waits until the wrapped adapter holds two promotions. It checks the first promotion's
 * title and cover, then clicks it. Finally it checks that ActListActivity receives the promotions
 * as a parcelable list under beans.
 */
package com.fenvarex.carnt.app.onsale;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.onsale.bean.OnSaleItem;
import com.fenvarex.carnt.home.service.ActListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OnSaleMainActivityTest extends AppTestBase {

    @Test
    public void listsThePromotionsOfTheCityAndOpensOne() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), OnSaleMainActivity.class).putExtra("city", "深圳");
        final OnSaleMainActivity activity = Robolectric.buildActivity(OnSaleMainActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Counts the wrapped adapter, so the pull-to-refresh header is left out of the count.
        await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        // The outer adapter's positions include the headers, so the first promotion sits at
        // getHeaderViewsCount().
        OnSaleItem first = (OnSaleItem) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("洗车五折", first.getTitle());
        assertEquals(true, first.getCoverImage().endsWith("/pic/act/a11.png"));

        list.performItemClick(null, 1, 0); // the first row after the pull header
        Intent act = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActListActivity.class.getName(), act.getComponent().getClassName());
        // The started screen receives the promotion items, and the first one's act id is 11.
        ArrayList<OnSaleItem> shown = act.getParcelableArrayListExtra("beans");
        assertEquals(11, shown.get(0).getActId());
    }
}
