/*
 * Exercises the coffee shop's ordering screen: the menu list, the cart, the dish detail fragment,
 * the options dialog and the jump to payment. Before each test, openShop signs in, opens shop 501
 * through the same extra the app passes, and waits until the menu holds nine rows, so positions
 * such as 1 and 2 always name the same dishes. Cart state is held by the instance from
 * CartManager.getInstance(), which some tests read directly and others reach through the screen.
 * The lifecycle tests use the stored ActivityController to pause, stop, restart or recreate the
 * screen partway through an interaction.
 */
package com.fenvarex.carnt.app.coffeenew2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.coffeenew.bean.CoffeeShopBean;
import com.fenvarex.carnt.app.coffeenew2.bean.CartItem;
import com.fenvarex.carnt.app.coffeenew2.bean.ServiceItem;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CoffeeNew2MainActivityTest extends AppTestBase {

    /**
     * Kept so that tests can drive lifecycle steps on the same screen. After a recreate, activity
     * and goods must be read from it again.
     */
    private ActivityController<CoffeeNew2MainActivity> controller;
    private CoffeeNew2MainActivity activity;
    private ListView goods;

    @Before
    public void openShop() throws Exception {
        SignedInUser.signIn();
        // The shop is parsed from JSON with Gson, so only the company id and the name are set. The
        // id 501 later reappears as the company id of the ordered items.
        CoffeeShopBean shop = new Gson().fromJson("{\"COMP_ID\":\"501\",\"SHOP_NAME\":\"车网通4S咖啡(福田店)\"}", CoffeeShopBean.class);
        Intent intent = new Intent(MyApplication.getInstance(), CoffeeNew2MainActivity.class).putExtra("COFFEESHOPBEAN", shop);
        controller = Robolectric.buildActivity(CoffeeNew2MainActivity.class, intent).setup();
        activity = controller.get();
        goods = (ListView) activity.findViewById(R.id.goods_list);
        // six section headers and the three dishes of the shop
        await(() -> goods.getAdapter().getCount() == 9);
    }

    /**
     * Positions include the section headers, so position 1 is the first dish after the first
     * header. The cast fails on a header row.
     */
    private ServiceItem dish(int position) {
        return (ServiceItem) goods.getAdapter().getItem(position);
    }

    private View row(int position) {
        // Builds a fresh row view with no convertView. Clicks on it go through the adapter's
        // listeners, and its count label updates in place.
        return goods.getAdapter().getView(position, null, goods);
    }

    @Test
    public void addingDishesFillsTheCartShowsTheVoucherNoticeAndGoesToPay() throws Exception {
        assertEquals("美式咖啡", dish(1).getSubject());
        View americano = row(1);
        // Two taps at 18 each make the cart price of 36.00 checked below.
        americano.findViewById(R.id.ib_add).performClick();
        americano.findViewById(R.id.ib_add).performClick();
        assertEquals("2", ((TextView) americano.findViewById(R.id.tv_goods_numbers)).getText().toString());
        assertEquals("36.00", ((TextView) activity.findViewById(R.id.tv_shop_car_price)).getText().toString());
        // The voucher notice arrives after the price, so its text is awaited before it is
        // compared.
        await(() -> ((TextView) activity.findViewById(R.id.tv_notify)).getText().length() > 0);
        assertEquals("通仔小二提醒您，下单即可抵券50", ((TextView) activity.findViewById(R.id.tv_notify)).getText().toString());

        activity.findViewById(R.id.bt_food_pay).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoffeeOrderPayActivity.class.getName(), next.getComponent().getClassName());
        // The sum extra is formatted differently from the cart bar: 36.0 here against 36.00 there.
        assertEquals("36.0", next.getStringExtra("sum"));
        ArrayList<OrderSummary> order = next.getParcelableArrayListExtra("arrayList");
        // Quantity and company id are both strings, read from the first item of the first order
        // summary.
        assertEquals("2", order.get(0).getItems().get(0).getQuantity());
        assertEquals("501", order.get(0).getItems().get(0).getCompanyId());
    }

    @Test
    public void aDishOpensItsDetailWithDescriptionAndComments() throws Exception {
        View detail = openDetail();
        assertEquals("现磨咖啡豆，口感醇厚", ((TextView) detail.findViewById(R.id.tv_goods_detail)).getText().toString());
        // Comments load after the description, so their header is awaited separately before the
        // count of 2 is checked.
        await(() -> ((TextView) detail.findViewById(R.id.tv_comment)).getText().toString().startsWith("全部评论"));
        assertEquals("全部评论(2)", ((TextView) detail.findViewById(R.id.tv_comment)).getText().toString());
    }

    /** Taps the first dish and waits for its detail's description. */
    private View openDetail() throws Exception {
        // Position 1 is the first dish. The detail appears as a fragment under a fixed tag, and
        // both the fragment and its view are awaited because the view is created after the
        // transaction runs.
        goods.performItemClick(row(1), 1, 1);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("tag_fragment_food_detail") != null
                && activity.getSupportFragmentManager().findFragmentByTag("tag_fragment_food_detail").getView() != null);
        final View detail = activity.getSupportFragmentManager().findFragmentByTag("tag_fragment_food_detail").getView();
        // The description fills in after the view exists, so callers receive a detail whose text
        // is already set.
        await(() -> ((TextView) detail.findViewById(R.id.tv_goods_detail)).getText().length() > 0);
        return detail;
    }

    /**
     * Page 1 of the detail's pager holds the pictures. After this swipe, a child fragment is
     * expected in frame_bottom.
     */
    private void openDetailAndSwipeToItsPictures() throws Exception {
        ((ViewPager) openDetail().findViewById(R.id.view_pager)).setCurrentItem(1);
    }

    @Test
    public void leavingRightAfterSwipingToTheDetailPicturesDoesNotCrash() throws Exception {
        // home pressed: the pictures are still added, without the saved state
        openDetailAndSwipeToItsPictures();
        // Saving state before stop mirrors a home press. The 200 ms idle then lets the delayed
        // work run while the state is saved, which is the moment that must not crash.
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        controller.restart().resume();
        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("tag_fragment_food_detail");
        // After the restart, the pictures fragment must be in the detail's child manager, even
        // though it was added after the state was saved.
        assertNotNull(detail.getChildFragmentManager().findFragmentById(R.id.frame_bottom));
        // back pressed: the closed detail adds nothing
        activity.onBackPressed();
        openDetailAndSwipeToItsPictures();
        // Back right after the swipe closes the detail before the delayed work runs. After idling,
        // the detail tag must still be absent, so nothing added it back.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag_fragment_food_detail"));
    }

    @Test
    public void turningTheScreenOverADishDetailReloadsTheMenuInsteadOfCrashing() throws Exception {
        openDetail();
        // recreate keeps the controller but gives it a new activity, so the activity and the list
        // field are both refreshed before waiting for nine rows again.
        activity = controller.recreate().get();
        goods = (ListView) activity.findViewById(R.id.goods_list);
        await(() -> goods.getAdapter().getCount() == 9);
        // The recreated screen comes back with its menu and without the detail fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag_fragment_food_detail"));
    }

    @Test
    public void aSpecPriceIsTheDishPlusItsChosenOptionsAndRemovingTakesItBack() {
        ServiceItem latte = dish(2);
        CartManager cart = CartManager.getInstance();
        // Each int array picks one option index per option group. Adding the same indexes twice
        // merges them into one cart line, so three adds give two lines.
        cart.addItem(latte, new int[]{1, 1});
        cart.addItem(latte, new int[]{1, 1});
        cart.addItem(latte, new int[]{0, 0});
        // large (+3) iced (+1.5) latte (22) twice, and one plain
        assertEquals(2, cart.getItems().size());
        CartItem large = cart.getItems().get(0);
        // 22 + 3 + 1.5 = 26.5 per cup. The label joins the chosen option names, each followed by
        // two spaces.
        assertEquals(26.5f, large.getSpecPrice(), 0.001f);
        assertEquals("大杯  冰  ", large.getSpecLabel());
        // The total is 2 × 26.5 + 22 = 75. Removing the plain one leaves 53, with 2 cups counted.
        assertEquals(75f, cart.getTotal(), 0.001f);
        cart.removeItem(latte, new int[]{0, 0});
        assertEquals(53f, cart.getTotal(), 0.001f);
        assertEquals(2, cart.getCount());
    }

    @Test
    public void theOptionsDialogPricesTheChosenOptionAndPutsThatChoiceInTheCart() throws Exception {
        // The spec button on row 2 opens the options dialog fragment, and its view is awaited the
        // same way as the detail's.
        row(2).findViewById(R.id.bt_select_spec).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_FRAGMENT_SELECT_SPEC") != null
                && activity.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_FRAGMENT_SELECT_SPEC").getView() != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_FRAGMENT_SELECT_SPEC").getView();
        // The first attribute group's flow layout holds the cup sizes, and child 1 of it is
        // picked. The second group stays at index 0.
        ViewGroup cups = ((ViewGroup) dialog.findViewById(R.id.attr_container_layout)).getChildAt(0).findViewById(R.id.id_attr_flowlayout);
        cups.getChildAt(1).performClick();
        // latte 22, large +3, hot +0
        assertEquals("¥25.0", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
        dialog.findViewById(R.id.btn_add_shop_cart).performClick();
        CartItem chosen = CartManager.getInstance().getItems().get(0);
        // The cart line records the indexes {1, 0} and the price of 25 shown in the dialog, and
        // the dialog's counter then reads 1.
        assertArrayEquals(new int[]{1, 0}, chosen.getSpecIndexes());
        assertEquals(25f, chosen.getSpecPrice(), 0.001f);
        assertEquals("1", ((TextView) dialog.findViewById(R.id.tv_goods_numbers)).getText().toString());
    }

    @Test
    public void aFailedCategoryReplyClosesTheProgressDialogAndListsWhatHasLoaded() throws Exception {
        // the stand-in fails the juice category of shop 509
        CoffeeShopBean shop = new Gson().fromJson("{\"COMP_ID\":\"509\",\"SHOP_NAME\":\"车网通4S咖啡\"}", CoffeeShopBean.class);
        Intent intent = new Intent(MyApplication.getInstance(), CoffeeNew2MainActivity.class).putExtra("COFFEESHOPBEAN", shop);
        CoffeeNew2MainActivity failing = Robolectric.buildActivity(CoffeeNew2MainActivity.class, intent).setup().get();
        await(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
        // Idling the main looper lets the dialog dismissal commit before the fragment lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(failing.getSupportFragmentManager().findFragmentByTag("dialog"));
        ListView list = (ListView) failing.findViewById(R.id.goods_list);
        // Three rows are loaded here, against nine for shop 501, with the same first dish at
        // position 1.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("美式咖啡", ((ServiceItem) list.getAdapter().getItem(1)).getSubject());
    }

    @Test
    public void payingWithAnEmptyCartAsksForADish() {
        // onPayClick is called directly with the pay button rather than through a click. With an
        // empty cart it toasts and starts nothing.
        activity.onPayClick(activity.findViewById(R.id.bt_food_pay));
        assertEquals("请选择一项商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
