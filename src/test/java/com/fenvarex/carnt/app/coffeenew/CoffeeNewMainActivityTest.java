/*
 * Opens the older coffee menu for one shop, unwraps its list adapter and waits for the three
 * dishes to load. The first test taps dish counters, checks the per-tab badge and the running
 * total, and then sends the selection to the server cart. The second test checks that a tap past
 * the last dish starts nothing.
 */
package com.fenvarex.carnt.app.coffeenew;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.coffeenew.bean.CoffeeShopBean;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CoffeeNewMainActivityTest extends AppTestBase {

    private CoffeeNewMainActivity activity;
    private ListAdapter goods;

    @Before
    public void open() throws Exception {
        SignedInUser.signIn();
        // Gson fills only COMP_ID and SHOP_NAME, under the bean's serialized key names; every
        // other field keeps its default.
        CoffeeShopBean shop = new Gson().fromJson("{\"COMP_ID\":\"501\",\"SHOP_NAME\":\"车网通4S咖啡(福田店)\"}", CoffeeShopBean.class);
        Intent intent = new Intent(MyApplication.getInstance(), CoffeeNewMainActivity.class).putExtra("COFFEESHOPBEAN", shop);
        activity = Robolectric.buildActivity(CoffeeNewMainActivity.class, intent).setup().get();
        ListAdapter list = ((ListView) activity.findViewById(R.id.listview)).getAdapter();
        // A ListView hands back a HeaderViewListAdapter when it has headers or footers. Unwrapping
        // it means position 0 is the first dish and the count is exactly the dishes.
        goods = list instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list).getWrappedAdapter() : list;
        await(() -> goods.getCount() == 3);
    }

    @Test
    public void countedDishesAddUpPerTabAndGoToTheServerCart() throws Exception {
        // getView with no convertView and no parent builds a fresh row, and clicking its counter
        // button still changes the dish's shared count.
        View americano = goods.getView(0, null, null);
        americano.findViewById(R.id.coffee_iv3).performClick();
        americano.findViewById(R.id.coffee_iv3).performClick();
        View juice = goods.getView(2, null, null);
        juice.findViewById(R.id.coffee_iv3).performClick();
        // Three taps over two dishes leave tv_num1 at 2, so this badge counts only the americano's
        // tab. The total in the next line covers all three dishes.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_num1)).getText().toString());
        assertEquals("加入购物车(¥51.0)", ((TextView) activity.findViewById(R.id.tv_total_money)).getText().toString());

        activity.findViewById(R.id.layout_add_to_car_new).performClick();
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful add, the label drops its price suffix, which shows that the local
        // selection was cleared.
        assertEquals("加入购物车", ((TextView) activity.findViewById(R.id.tv_total_money)).getText().toString());
    }

    @Test
    public void tappingTheSpaceBelowTheGoodsOpensNothing() {
        ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, goods.getCount(), 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
