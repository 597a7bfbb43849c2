/*
 * Tests the service home tab hosted in TabHost. open waits for a loaded state of two goods rows
 * and six promotion rows. locateIn sets a system property, starts LocationHelper and waits for it
 * to report that city. forgetPlace clears the property after each test. Screens started by the tab
 * are read through next, which skips ActListActivity starts, because the activities popup may open
 * at any point after loading. popup instead takes that start from the for-result queue. The tests
 * cover city choice and fallback, banners, headline, goods, menus, flash sale, promotion paging,
 * the popup's pages and the red packet.
 */
package com.fenvarex.carnt.home.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.app.search.SearchNewActivity;
import com.fenvarex.carnt.app.secondkill.SecondKillMainActivity;
import com.fenvarex.carnt.app.voucher.SaleWebActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.app.washcar.WashCarActivity;
import com.fenvarex.carnt.home.PullUp;
import com.fenvarex.carnt.home.TabHost;
import com.fenvarex.carnt.util.LocationHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service home tab: city, banners, menus, headlines, flash sale, goods, promotions, popup, red packet. */
public class HomeServiceFragmentTest extends AppTestBase {

    @After
    public void forgetPlace() {
        // Without clearing it, a city set by one test would carry into the next, and tests that
        // never call locateIn expect the default city.
        System.clearProperty("carnt.location.city");
    }

    /** The phone's position, as the location service reports it. */
    private static void locateIn(String city) throws Exception {
        // The property is set before startLocate. The wait ends only once LocationHelper reports
        // exactly this city.
        System.setProperty("carnt.location.city", city);
        LocationHelper location = LocationHelper.getInstance(MyApplication.getInstance());
        location.startLocate();
        await(() -> city.equals(location.getCity()));
    }

    /** Shows the tab and waits until it has loaded the city's goods and promotions. */
    private static HomeServiceFragment open() throws Exception {
        HomeServiceFragment tab = TabHost.show(new HomeServiceFragment());
        View root = tab.getView();
        // Six promotions is a full page. The paging test depends on that, because only then does
        // pulling up fetch another page.
        await(() -> ((LinearLayout) root.findViewById(R.id.layout_car_goodes_container)).getChildCount() == 2
                && rows(tab).size() == 6);
        return tab;
    }

    private static List<View> rows(HomeServiceFragment tab) {
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        android.widget.ListAdapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> views = new ArrayList<>();
        // Each row is built fresh with a null convertView, so its text and click listener come
        // straight from the adapter. The list is rebuilt on every call, so earlier views go stale
        // after a reload.
        for (int i = 0; i < adapter.getCount(); i++) views.add(adapter.getView(i, null, list));
        return views;
    }

    /** The started activities in order, skipping the activity popup. */
    private static Intent next(HomeServiceFragment tab) {
        Activity host = tab.getActivity();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // A null intent ends the loop, so next returns null when nothing else was started.
        while (intent != null && intent.getComponent().getClassName().equals(ActListActivity.class.getName())) {
            intent = shadowOf(host).getNextStartedActivity();
        }
        return intent;
    }

    /** The activity popup, once the city's activities have arrived. */
    private static Intent popup(HomeServiceFragment tab) throws Exception {
        // A one-element array because the lambda may only capture effectively final locals. It
        // carries the found intent out of await.
        Intent[] shown = new Intent[1];
        await(() -> {
            // Each poll consumes one queued for-result start, and the first non-null one is taken
            // as the popup.
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(tab.getActivity()).getNextStartedActivityForResult();
            shown[0] = next == null ? null : next.intent;
            return shown[0] != null;
        });
        return shown[0];
    }

    private static String city(HomeServiceFragment tab) {
        return ((TextView) tab.getView().findViewById(R.id.tv_city_select_home)).getText().toString();
    }

    @Test
    public void startsInTheLocatedCityAndReloadsForTheCityChosen() throws Exception {
        locateIn("广州市");
        HomeServiceFragment tab = open();
        // The label shows the located name with its trailing suffix removed.
        assertEquals("广州", city(tab));
        tab.getView().findViewById(R.id.layout_city_select).performClick();
        await(() -> tab.getChildFragmentManager().findFragmentByTag("citydialog") != null);
        AlertDialog cities = (AlertDialog) ((DialogFragment) tab.getChildFragmentManager().findFragmentByTag("citydialog")).getDialog();
        android.widget.ListView items = cities.getListView();
        // Finds the item by its text. If none matched, shenzhen stays 0, item 0 is clicked and the
        // city check below fails.
        int shenzhen = 0;
        for (int i = 0; i < items.getCount(); i++) {
            if ("深圳".equals(items.getAdapter().getItem(i).toString())) shenzhen = i;
        }
        shadowOf(items).performItemClick(shenzhen);
        await(() -> "深圳".equals(city(tab)));
        // the new city's promotions from page 1, in place of Guangzhou's full page
        await(() -> "钣喷288特惠".equals(((TextView) rows(tab).get(0).findViewById(R.id.baycar_bottom_tv1)).getText().toString()));
        // After the switch the list still holds 6 rows, so the new city's first page replaced the
        // old rows instead of being added to them.
        assertEquals(6, rows(tab).size());
        // layout_menu opens the search screen, which receives the currently chosen city as its
        // CITY extra.
        tab.getView().findViewById(R.id.layout_menu).performClick();
        Intent search = next(tab);
        assertEquals(SearchNewActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("深圳", search.getStringExtra("CITY"));
    }

    @Test
    public void anUnknownPlaceStartsInShenzhen() throws Exception {
        locateIn("北京市");
        // A located city outside the supported list falls back to the same default shown by tests
        // that never locate.
        assertEquals("深圳", city(open()));
    }

    @Test
    public void theBannersHeadlinesAndFeaturedGoodsOpenTheirPages() throws Exception {
        HomeServiceFragment tab = open();
        // the carousel's dots open the banner they stand for
        ViewGroup dots = tab.getView().findViewById(R.id.layout_img_tab);
        await(() -> dots.getChildCount() == 2);
        // Dot 0 opens its banner's sale page, identified by the act_id string extra.
        dots.getChildAt(0).performClick();
        Intent banner = next(tab);
        assertEquals(SaleWebActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("11", banner.getStringExtra("act_id"));
        // a banner without a jump only tells its message
        dots.getChildAt(1).performClick();
        // Dot 1's banner has no target, so clicking it starts nothing and only shows a toast.
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());

        TextView headline = tab.getView().findViewById(R.id.tv_headline);
        await(() -> "冬季养车小知识".equals(headline.getText().toString()));
        // The headline opens the article with the same int art_id as the one opened from the
        // buy-car tab's list.
        headline.performClick();
        Intent article = next(tab);
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(21, article.getIntExtra("art_id", 0));

        ViewGroup goods = tab.getView().findViewById(R.id.layout_car_goodes_container);
        // Goods are laid out two cells per row: layout_id1 is the left cell of row 0, and its
        // label and SERV_ID identify the first good.
        View first = goods.getChildAt(0).findViewById(R.id.layout_id1);
        assertEquals("精致洗车", ((TextView) first.findViewById(R.id.tv_item)).getText().toString());
        first.performClick();
        Intent detail = next(tab);
        assertEquals(CarGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("501", detail.getStringExtra("SERV_ID"));
        // three goods: the second row's second cell stays empty
        assertEquals(View.INVISIBLE, goods.getChildAt(1).findViewById(R.id.layout_id2).getVisibility());
    }

    @Test
    public void theServiceMenusOpenTheirServices() throws Exception {
        HomeServiceFragment tab = open();
        // The menu view is added only after the menus load, so the test waits for it to exist
        // before casting it to a ViewGroup.
        await(() -> tab.getView().findViewById(R.id.view_tab_menu1) != null);
        View menus = tab.getView().findViewById(R.id.view_tab_menu1);
        // Child 1 of the menu view is its label. The intent carries that label as title, the
        // menu's Parcelable bean and the default city.
        assertEquals("洗车", ((TextView) ((ViewGroup) menus).getChildAt(1)).getText().toString());
        menus.performClick();
        Intent wash = next(tab);
        assertEquals(WashCarActivity.class.getName(), wash.getComponent().getClassName());
        assertEquals("洗车", wash.getStringExtra("title"));
        assertNotNull(wash.getParcelableExtra("menuchildbean"));
        assertEquals("深圳", wash.getStringExtra("city"));
    }

    @Test
    public void theFlashSaleShowsItsItemsAndOpensTheSale() throws Exception {
        HomeServiceFragment tab = open();
        ViewGroup items = tab.getView().findViewById(R.id.layout_scrollview_container);
        // Two flash-sale items are added to the scroll container. Each price is shown with a
        // currency sign, and the section opens the sale screen for the current city.
        await(() -> items.getChildCount() == 2);
        assertEquals("¥9.9", ((TextView) items.getChildAt(0).findViewById(R.id.tv_seckill_item_newprice)).getText().toString());
        tab.getView().findViewById(R.id.layout_seckill).performClick();
        Intent sale = next(tab);
        assertEquals(SecondKillMainActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("深圳", sale.getStringExtra("city"));
    }

    @Test
    public void thePromotionsArePagedAndOpenTheirPagesAndThePopupShowsTheHomeActivities() throws Exception {
        HomeServiceFragment tab = open();
        Intent popup = popup(tab);
        assertEquals(ActListActivity.class.getName(), popup.getComponent().getClassName());
        // The popup intent carries two beans, matching the two pages ActListActivity shows in the
        // next test.
        assertEquals(2, popup.getParcelableArrayListExtra("beans").size());

        // a full page of 6: pulling up adds the next page
        PullUp.pull((PullToRefreshListView) tab.getView().findViewById(R.id.pull_refresh_list));
        // Six rows become seven: the next page adds one row after the first six, so it sits at
        // index 6.
        await(() -> rows(tab).size() == 7);
        assertEquals("冬季检测", ((TextView) rows(tab).get(6).findViewById(R.id.baycar_bottom_tv1)).getText().toString());
        // A promotion row opens SaleWebActivity with that promotion's act_id as a string extra.
        rows(tab).get(0).performClick();
        Intent sale = next(tab);
        assertEquals(SaleWebActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("301", sale.getStringExtra("act_id"));
    }

    @Test
    public void thePopupsPagesOpenTheActivityOrGoBackToTheMaintenanceService() throws Exception {
        HomeServiceFragment tab = open();
        Intent popup = popup(tab);
        // The captured popup intent is reused to build ActListActivity directly, so it receives
        // the same two beans.
        ActListActivity pages = Robolectric.buildActivity(ActListActivity.class, popup).setup().get();
        assertEquals(2, ((LinearLayout) pages.findViewById(R.id.layout_img_tab)).getChildCount());
        List<android.support.v4.app.Fragment> shown = pages.getSupportFragmentManager().getFragments();
        // Page 0's cover opens its sale page. Page 1's cover starts nothing and instead finishes
        // with RESULT_OK and ACTION "maintain" in the result intent.
        shown.get(0).getView().findViewById(R.id.img_home_cover).performClick();
        Intent sale = shadowOf(pages).getNextStartedActivity();
        assertEquals(SaleWebActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("100", sale.getStringExtra("act_id"));

        shown.get(1).getView().findViewById(R.id.img_home_cover).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pages).getResultCode());
        assertEquals("maintain", shadowOf(pages).getResultIntent().getStringExtra("ACTION"));
        assertTrue(pages.isFinishing());
    }

    @Test
    public void aSignedInUserWithVouchersGetsTheRedPacketEntry() throws Exception {
        // Signs in before the tab is created. The red packet entry becomes visible only after
        // loading, so the test waits for VISIBLE before clicking.
        SignedInUser.signIn();
        HomeServiceFragment tab = open();
        View redPacket = tab.getView().findViewById(R.id.img_hb);
        await(() -> redPacket.getVisibility() == View.VISIBLE);
        redPacket.performClick();
        Intent sale = next(tab);
        assertEquals(SaleWebActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("100", sale.getStringExtra("act_id"));
    }
}
