/*
 * Covers the shopping cart, whose items arrive grouped by shop, with a signed-in account. openCart
 * waits until the cart has loaded its two shop groups and keeps the adapter, so tests can change
 * items directly through getData and then press the views that read that data. Tests cover
 * checkout for a single shop, the select-all total together with the rule keeping coffee apart
 * from other goods, and editing one shop's quantities and deleting an item.
 */
package com.fenvarex.carnt.app.pay;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.pay.adapter.CartAdapter;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingCarActivityTest extends AppTestBase {

    /**
     * Built fresh for each test in openCart. Later clicks and assertions all act on this one
     * instance.
     */
    private ShoppingCarActivity activity;
    /**
     * Caught only after the load finishes. getData gives one inner list per shop, in the order the
     * rows are shown.
     */
    private CartAdapter adapter;

    @Before
    public void openCart() throws Exception {
        SignedInUser.signIn();
        activity = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        // The cart loads asynchronously, so setup waits for two shop groups before any test reads
        // the adapter.
        await(() -> cart() != null && cart().getCount() == 2);
        adapter = cart();
    }

    /**
     * Unwraps a HeaderViewListAdapter if the ListView has wrapped the CartAdapter because of added
     * header or footer rows.
     */
    private CartAdapter cart() {
        ListAdapter list = ((ListView) activity.findViewById(R.id.listview)).getAdapter();
        return (CartAdapter) (list instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list).getWrappedAdapter() : list);
    }

    private String total() {
        return ((TextView) activity.findViewById(R.id.tv_total)).getText().toString();
    }

    @Test
    public void cartIsGroupedByShopAndChecksOutOneShopsCoffee() throws Exception {
        assertEquals(2, adapter.getData().get(0).size());
        assertEquals("玻璃水", adapter.getData().get(1).get(0).getServiceName());
        // Selecting both items of the first shop directly in the data, not by tapping rows, is
        // enough for checkout, because tv_pay reads the selection from the same data.
        adapter.getData().get(0).get(0).setSelected(true);
        adapter.getData().get(0).get(1).setSelected(true);
        activity.findViewById(R.id.tv_pay).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoffeeOrderPayActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<OrderSummary> groups = next.getParcelableArrayListExtra("arrayList");
        assertEquals(1, groups.size());
        assertEquals(2, groups.get(0).getItems().size());
        // The flag says the selected items are all coffee, so the pay screen can handle a
        // coffee-only order.
        assertTrue(next.getBooleanExtra("isCoffeeFirstClass", false));
    }

    @Test
    public void selectAllAddsUpEveryItemAndCoffeeMayNotGoWithOtherGoods() throws Exception {
        ((CheckBox) activity.findViewById(R.id.cb_select_all)).performClick();
        // 22 x 2 + 18 + 30
        assertEquals(92.0, Double.parseDouble(total()), 0.001);
        // With everything selected, coffee and other goods are mixed, so checkout is refused with
        // a toast and no activity starts.
        activity.findViewById(R.id.tv_pay).performClick();
        assertEquals("请把咖啡与其他商品分开下单!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aShopIsEditedItsQuantitySavedAndAnItemDeleted() throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Row 1 is the second shop, whose first item is the one checked at the start of the first
        // test. Its tv_edit toggles edit mode for that shop.
        View shop = adapter.getView(1, null, list);
        shop.findViewById(R.id.tv_edit).performClick();
        ListView items = (ListView) shop.findViewById(R.id.my_listview);
        View glassWater = items.getAdapter().getView(0, null, items);
        // In edit mode the plus button raises the item's quantity in the data itself, taking 1 to
        // 2.
        glassWater.findViewById(R.id.img_add).performClick();
        assertEquals("2", adapter.getData().get(1).get(0).getQuantity());
        // A second tv_edit press leaves edit mode and saves. The save is asynchronous, so the test
        // waits until the item reports isEnabled false.
        shop.findViewById(R.id.tv_edit).performClick();
        await(() -> !adapter.getData().get(1).get(0).isEnabled());

        shop.findViewById(R.id.tv_edit).performClick();
        // Entering edit mode again changes the row, so the item view is inflated anew before its
        // delete button is pressed.
        glassWater = items.getAdapter().getView(0, null, items);
        glassWater.findViewById(R.id.tv_delete).performClick();
        // Running the main looper commits the confirmation dialog's fragment transaction, so
        // findFragmentByTag can find it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View confirm = ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(com.fenvarex.carnt.ui.dialog.NoticetDialogFragment.class.getName())).getView();
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        // The edited shop has only this one item, so deleting it removes the whole group. One shop
        // is left, at index 0, with company id 501.
        await(() -> adapter.getCount() == 1);
        assertEquals("501", adapter.getData().get(0).get(0).getCompanyId());
    }
}
