/*
 * Drives the two search screens under Robolectric. SearchNewActivity takes a keyword from its
 * search box and refuses an empty one with a toast. Otherwise it starts SearchShopItemActivity for
 * a result, with the keyword as CONTENT, and adds the keyword to its history list. The second test
 * opens SearchShopItemActivity directly with the same CONTENT extra, so the two tests share only
 * the keyword. It then checks that clicks on the price header reorder the grid and that a tapped
 * cell opens the goods detail screen.
 */
package com.fenvarex.carnt.app.search;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.ui.label.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching goods and services by keyword, the results sorted, and opening one. */
public class SearchTest extends AppTestBase {

    @Test
    public void searchesByKeywordAndKeepsTheHistory() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), SearchNewActivity.class).putExtra("CITY", "深圳");
        SearchNewActivity activity = Robolectric.buildActivity(SearchNewActivity.class, intent).setup().get();
        TagFlowLayout hot = activity.findViewById(R.id.id_flowlayout);
        // The hot-keyword tags arrive after setup, so the test waits for all three before touching
        // the search box.
        await(() -> hot.getChildCount() == 3);

        EditText edit = activity.findViewById(R.id.edt_search);
        // An empty search must show a toast and start nothing; the keyword is typed only after
        // this check.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        edit.setText("洗车");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchShopItemActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("洗车", results.getStringExtra("CONTENT"));
        android.widget.ListView history = activity.findViewById(R.id.listview);
        // One search leaves exactly one history row, and the clear control becomes visible once
        // the history is no longer empty.
        assertEquals(1, history.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_clean).getVisibility());
    }

    @Test
    public void showsTheResultsSortsThemByPriceAndOpensOne() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), SearchShopItemActivity.class).putExtra("CONTENT", "洗车");
        SearchShopItemActivity activity = Robolectric.buildActivity(SearchShopItemActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        await(() -> grid.getAdapter().getCount() == 3);
        assertEquals("洗车（标准）", name(grid, 0));

        // The first click on the price header puts the cheapest item in row 0 and the second click
        // the dearest; each assertion reads row 0 again through name.
        activity.findViewById(R.id.layout_price).performClick();
        assertEquals("洗车（经济）", name(grid, 0));
        activity.findViewById(R.id.layout_price).performClick();
        assertEquals("洗车（豪华）", name(grid, 0));

        grid.getAdapter().getView(0, null, grid).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("902", detail.getStringExtra("SERV_ID"));
    }

    /**
     * Builds a fresh view for the position and reads its name label, so the result follows the
     * adapter's current order rather than a recycled view.
     */
    private static String name(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.bargain_tv)).getText().toString();
    }
}
