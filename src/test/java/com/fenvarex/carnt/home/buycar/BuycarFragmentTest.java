/*
 * Tests the buy-car tab hosted in TabHost. One test waits for the articles page, pages it with
 * PullUp and opens an article. The other switches to the special-price page and opens a good. Both
 * find a child page's list by fragment type through pull and rows. Both poll with await, because
 * the pages fill in asynchronously after the tab is shown.
 */
package com.fenvarex.carnt.home.buycar;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.home.PullUp;
import com.fenvarex.carnt.home.TabHost;
import com.fenvarex.carnt.home.tabs.BuyCarTabFragment;
import com.fenvarex.carnt.home.tabs.BuyCarTabTwoFragment;
import com.fenvarex.carnt.util.LocationHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.time.Duration;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The buy-car tab: car-care articles, paged, and the special-price goods. */
public class BuycarFragmentTest extends AppTestBase {

    /**
     * Returns the pull-to-refresh list of the first child fragment of the requested type whose
     * view exists. It returns null while no such page has been created, so an await condition
     * stays false instead of throwing.
     */
    private static PullToRefreshListView pull(BuycarFragment tab, Class<? extends Fragment> page) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.pull_refresh_list);
        }
        return null;
    }

    private static ListAdapter rows(PullToRefreshListView pull) {
        // The list's adapter is cast to HeaderViewListAdapter and unwrapped, so counts and
        // positions here cover data rows only, not header or footer views. A null list gives null
        // rows, which again keeps the await condition false.
        return pull == null ? null : ((HeaderViewListAdapter) pull.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    @Test
    public void readsTheArticlesPageByPageAndOpensOne() throws Exception {
        // the home screen has located the user by now
        LocationHelper.getInstance(MyApplication.getInstance()).startLocate();
        await(() -> LocationHelper.getInstance(MyApplication.getInstance()).getLastLocation() != null);
        BuycarFragment tab = TabHost.show(new BuycarFragment());
        // A first page of 10 articles must load before paging. The later wait for 11 proves the
        // pulled page was appended to the first, not put in its place.
        await(() -> rows(pull(tab, BuyCarTabTwoFragment.class)) != null && rows(pull(tab, BuyCarTabTwoFragment.class)).getCount() == 10);
        PullToRefreshListView articles = pull(tab, BuyCarTabTwoFragment.class);
        PullUp.pull(articles);
        await(() -> rows(articles).getCount() == 11);

        ListView list = articles.getRefreshableView();
        assertEquals("冬季养车小知识", ((TextView) rows(articles).getView(0, null, list).findViewById(R.id.tv_title)).getText().toString());
        // performItemClick takes ListView positions, which count any header views, unlike the
        // wrapped adapter position used for the title above. The opened article is identified by
        // an int extra, read here with a default of 0.
        shadowOf(list).performItemClick(1);
        Intent article = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(21, article.getIntExtra("art_id", 0));
    }

    @Test
    public void showsTheSpecialPriceGoodsAndOpensOne() throws Exception {
        BuycarFragment tab = TabHost.show(new BuycarFragment());
        // Advances the main looper by 200 ms of simulated time, so work the tab posted while being
        // created has run before its view is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Clicking tv_near switches the tab to the special-price page. The await then waits until
        // that page's list exists and holds two goods.
        tab.getView().findViewById(R.id.tv_near).performClick();
        await(() -> rows(pull(tab, BuyCarTabFragment.class)) != null && rows(pull(tab, BuyCarTabFragment.class)).getCount() == 2);
        PullToRefreshListView goods = pull(tab, BuyCarTabFragment.class);
        ListView list = goods.getRefreshableView();
        assertEquals("¥199", ((TextView) rows(goods).getView(0, null, list).findViewById(R.id.tv_price)).getText().toString());
        // Clicks the row view built by getView, not the list item, so the row's own click listener
        // is what starts the detail screen. The good is identified by the SERV_ID string extra.
        rows(goods).getView(0, null, list).performClick();
        Intent detail = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(CarGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("701", detail.getStringExtra("SERV_ID"));
    }
}
