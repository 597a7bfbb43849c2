/*
 * Opens the special-price wash list for a city and a coordinate, then checks the image paths of
 * the first shop's photo and label icon. It follows the title-bar map button to
 * WashCarMapActivity, which receives every listed shop in the beans extra. Finally it checks that
 * the map screen names the first shop.
 */
package com.fenvarex.carnt.app.specialprice;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.bean.Shop;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WashCarSpecialPriceActivityTest extends AppTestBase {

    /**
     * The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter when headers or
     * footers exist, so this unwraps it to count and read shop rows only; otherwise it returns the
     * adapter as is.
     */
    private static ListAdapter shops(WashCarSpecialPriceActivity activity) {
        ListAdapter adapter = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void listsTheSpecialPriceShopsAndShowsThemOnTheMap() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), WashCarSpecialPriceActivity.class)
                .putExtra("CITY", "深圳").putExtra("COORDINATE", "113.93,22.53");
        final WashCarSpecialPriceActivity activity = Robolectric.buildActivity(WashCarSpecialPriceActivity.class, intent).setup().get();
        await(() -> shops(activity).getCount() == 2);
        Shop first = (Shop) shops(activity).getItem(0);
        // Only the path endings are checked, so the assertions hold whatever host the image paths
        // are joined to.
        assertTrue(first.getShopPhoto().endsWith("/pic/shop/shop1.png"));
        assertTrue(first.getLabels().get(0).getIconUrl().endsWith("/pic/label/label1.png"));

        activity.findViewById(R.id.img_title_right).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(WashCarMapActivity.class.getName(), map.getComponent().getClassName());
        ArrayList<Shop> onMap = map.getParcelableArrayListExtra("beans");
        assertEquals(2, onMap.size());
        WashCarMapActivity mapActivity = Robolectric.buildActivity(WashCarMapActivity.class, map).setup().get();
        assertEquals("店名: 南山洗车店", ((TextView) mapActivity.findViewById(R.id.tv_shop_name)).getText().toString());
    }
}
