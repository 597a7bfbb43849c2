/*
 * Drives SearchActivity under Robolectric for a search in 深圳. The tests cover hot keywords loading
 * into the grid, a keyword tap that fills the search box and lists shops, tab switches that refill
 * the grid, and a category search that cannot connect. Each test opens the screen through
 * openInShenzhen and waits with await for asynchronous replies. It then reads views by id or
 * checks the intent recorded as the next started activity.
 */
package com.fenvarex.carnt.app.washcar;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.washcar.search.ShopResultFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.service.region.RegionBean;
import com.fenvarex.carnt.ui.CustomerListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTestBase {

    /** Opens the search with 深圳 as the chosen city. */
    private static SearchActivity openInShenzhen() {
        RegionBean shenzhen = new RegionBean();
        shenzhen.setName("深圳");
        ArrayList<RegionBean> cities = new ArrayList<>();
        cities.add(shenzhen);
        // The region list and its index travel as intent extras. Index 0 selects the single 深圳
        // entry, and any other index would point past the end of the one-element list.
        Intent intent = new Intent(MyApplication.getInstance(), SearchActivity.class)
                .putParcelableArrayListExtra("list_regionbean", cities).putExtra("currentRegionSelect", 0);
        // setup() takes the activity through create, start and resume and makes it visible, so
        // findViewById works on the returned instance.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void aHotKeywordFindsShopsServicesAndArticlesInTheCity() throws Exception {
        final SearchActivity activity = openInShenzhen();
        final GridView keywords = activity.findViewById(R.id.gridview);
        // The adapter is attached later, so the null check must come before getCount. The wait
        // ends once the grid holds the three keywords the test expects.
        await(() -> keywords.getAdapter() != null && keywords.getAdapter().getCount() == 3);

        // Clicks position 2 with no row view and id 0, which is enough to reach the grid's item
        // listener.
        keywords.performItemClick(null, 2, 0); // 打蜡
        final CustomerListView shops = activity.findViewById(R.id.mylistview_1);
        // The test expects exactly one shop for this keyword. The result label below must report
        // the same count.
        await(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 1);
        assertEquals("打蜡", ((TextView) activity.findViewById(R.id.edt_search)).getText().toString());
        assertEquals("找到 1 个结果", ((TextView) activity.findViewById(R.id.tv_result_1)).getText().toString());

        // Tapping shop row 0 is expected to start the shop screen and pass comp_id C1, both read
        // back from the next started intent.
        shops.performItemClick(null, 0, 0);
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyFoursNewMainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("C1", shop.getStringExtra("comp_id"));
    }

    @Test
    public void withNoKeywordTheSecondTabListsTheFirstCategorysKeywords() throws Exception {
        final SearchActivity activity = openInShenzhen();
        final GridView keywords = activity.findViewById(R.id.gridview);
        await(() -> keywords.getAdapter() != null && keywords.getAdapter().getCount() == 3);

        // The stand-in's keywords all carry the (blank) first category, the one the second tab searches.
        activity.findViewById(R.id.tv_tab2).performClick();
        assertEquals(3, keywords.getAdapter().getCount());
        activity.findViewById(R.id.tv_tab3).performClick();
        // Tab 3 searches a category none of the keywords carry, so the grid empties.
        assertEquals(0, keywords.getAdapter().getCount());
    }

    @Test
    public void tappingTheBlankGoodsTabAfterAFailedSearchOpensNothing() throws Exception {
        // Points the category search at loopback port 1, so the request cannot reach a server and
        // takes the network-exception path.
        UrlConfig.categorySearchUrl = "http://127.0.0.1:1/CARNT/searchAction/categorySearch";
        final SearchActivity activity = openInShenzhen();
        activity.setSearchText("打蜡");
        activity.findViewById(R.id.tv_tab2).performClick(); // 商品
        // Waiting for the toast proves the failure has been handled before the list is inspected.
        await(() -> activity.getString(R.string.network_exception).equals(ShadowToast.getTextOfLatestToast()));

        ListView goods = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The goods == null guard keeps the first ShopResultFragment in the manager's list and
            // ignores any later ones.
            if (f instanceof ShopResultFragment && goods == null) {
                goods = ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
            }
        }
        // Walks back from the last row until isEnabled is true, so the click lands on the last
        // enabled row, the blank entry left by the failed search.
        int blank = goods.getCount() - 1;
        while (!goods.getAdapter().isEnabled(blank)) {
            blank--;
        }
        shadowOf(goods).performItemClick(blank);
        // A null next intent means the tap on the blank row started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
