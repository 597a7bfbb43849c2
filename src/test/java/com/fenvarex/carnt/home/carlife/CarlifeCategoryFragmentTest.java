/*
 * Tests the goods mall tab hosted in TabHost. A category list on the left selects a page. Each
 * page is a fragment tagged with its category position, and its listview_three holds a header
 * image row followed by that category's goods. The test checks category 0's search intent and
 * header detail intent. It then selects category 1 and checks that page 0 was hidden rather than
 * removed.
 */
package com.fenvarex.carnt.home.carlife;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.search.SearchShopItemActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.home.TabHost;

import org.junit.Test;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods mall tab: categories and their goods. */
public class CarlifeCategoryFragmentTest extends AppTestBase {

    private static ListView goods(CarlifeCategoryFragment tab, int position) {
        // Pages are looked up in the tab's own fragment manager, not its child manager, under the
        // tag String.valueOf(position), so category 0 is tag "0". The helper returns null until
        // both the page and its view exist, which keeps await polling.
        Fragment page = tab.getFragmentManager().findFragmentByTag(String.valueOf(position));
        return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.listview_three);
    }

    private static String name(ListView goods, int position) {
        // position 0 is the category's header image
        return ((TextView) goods.getAdapter().getView(position + 1, null, goods).findViewById(R.id.tabName)).getText().toString();
    }

    @Test
    public void showsEachCategorysGoodsAndSearchesTheChosenOnes() throws Exception {
        CarlifeCategoryFragment tab = TabHost.show(new CarlifeCategoryFragment());
        // A count of 3 is the header row plus two goods.
        await(() -> goods(tab, 0) != null && goods(tab, 0).getAdapter().getCount() == 3);
        assertEquals("脚垫", name(goods(tab, 0), 0));

        // Adapter row 1 is the same good that name(…, 0) read. Its click must open the search with
        // that name as content and with the goods-mall flag set to true.
        goods(tab, 0).getAdapter().getView(1, null, goods(tab, 0)).performClick();
        Intent search = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(SearchShopItemActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("脚垫", search.getStringExtra("CONTENT"));
        assertTrue(search.getBooleanExtra("IS_CAR_GOODS_MALL", false));

        // The click goes to img_head inside the header row, not to the row itself, and it opens
        // the goods detail for the category's header.
        goods(tab, 0).getAdapter().getView(0, null, goods(tab, 0)).findViewById(R.id.img_head).performClick();
        Intent header = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(CarGoodsDetailActivity.class.getName(), header.getComponent().getClassName());
        assertEquals("601", header.getStringExtra("SERV_ID"));

        ListView categories = tab.getView().findViewById(R.id.listview);
        // Selecting category row 1 creates the page tagged "1". Its count of 2 is the header plus
        // one good. Page "0" must then report isHidden, so switching keeps earlier pages rather
        // than replacing them.
        shadowOf(categories).performItemClick(1);
        await(() -> goods(tab, 1) != null && goods(tab, 1).getAdapter().getCount() == 2);
        assertEquals("洗车液", name(goods(tab, 1), 0));
        assertTrue(tab.getFragmentManager().findFragmentByTag("0").isHidden());
    }
}
