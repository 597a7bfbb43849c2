/*
 * Tests the car-wash shop list, opened as the home menu opens it, with a menu item, coordinate and
 * city. open waits until the first page holds two shops. shops unwraps the list adapter to the
 * ShopListAdapter, and serviceButton binds the first shop's row and then one of its service rows
 * to reach that row's button. The tests cover region filtering through the popup, the screening
 * popup, ordering and asking a price, phoning a shop through a confirm dialog, and the login
 * prompt for a guest.
 */
package com.fenvarex.carnt.app.washcar;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.UncertainPayActivity;
import com.fenvarex.carnt.app.washcar.adapter.ServiceAdapter;
import com.fenvarex.carnt.app.washcar.adapter.ShopListAdapter;
import com.fenvarex.carnt.home.service.region.MenuChildBean;
import com.fenvarex.carnt.login.LoginMainActivity;
import com.fenvarex.carnt.ui.CustomerListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WashCarActivityTest extends AppTestBase {

    /** Opens the car-wash category as the home menu does and waits for the first page of shops. */
    static WashCarActivity open() throws Exception {
        MenuChildBean menu = new Gson().fromJson("{\"ID\":\"10006\",\"NAME\":\"洗车\"}", MenuChildBean.class);
        Intent intent = new Intent(MyApplication.getInstance(), WashCarActivity.class).putExtra("title", "洗车")
                .putExtra("menuchildbean", menu).putExtra("coordinate", "113.93,22.53").putExtra("city", "深圳");
        final WashCarActivity activity = Robolectric.buildActivity(WashCarActivity.class, intent).setup().get();
        // The unfiltered first page returns two shops, and waiting for them means the reply has
        // been bound.
        await(() -> shops(activity).getCount() == 2);
        return activity;
    }

    static ShopListAdapter shops(WashCarActivity activity) {
        ListAdapter adapter = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView().getAdapter();
        // Unwraps a header adapter to the one inside. The cast fails if the list holds any other
        // adapter.
        return (ShopListAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /** The button of the given service row of the first shop, as the list binds it. */
    private static View serviceButton(WashCarActivity activity, int service) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // getView with a null convertView inflates and binds a fresh row, so its buttons exist
        // without the list being laid out.
        View row = shops(activity).getView(0, null, list);
        CustomerListView services = row.findViewById(R.id.my_listview);
        // The service list nested in the shop row is read through its own adapter in the same way.
        return services.getAdapter().getView(service, null, services).findViewById(R.id.btn_orders);
    }

    @Test
    public void listsTheShopsOfTheCategoryAndFiltersThemByRegion() throws Exception {
        final WashCarActivity activity = open();
        assertEquals("南山洗车店", shops(activity).getShop(0).getShopName());
        activity.findViewById(R.id.layout1).performClick();
        // The region popup appears after the click is handled, so the test waits for the
        // application's latest popup window.
        await(() -> shadowOf(MyApplication.getInstance()).getLatestPopupWindow() != null);
        ListView regions = shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.listview_pop);
        regions.performItemClick(null, 2, 0); // "全部", "南山区", "福田区"
        // Picking 福田区 sends a new request, and the list shrinks to one shop. The region tab then
        // shows the chosen name.
        await(() -> shops(activity).getCount() == 1);
        assertEquals("福田洗车中心", shops(activity).getShop(0).getShopName());
        assertEquals("福田区", ((android.widget.TextView) activity.findViewById(R.id.tv1)).getText().toString());
    }

    @Test
    public void screeningOpensTheFilterPopup() throws Exception {
        WashCarActivity activity = open();
        activity.findViewById(R.id.layout3).performClick();
        // The screening popup is shown during the click itself, so no wait is needed here.
        PopupWindow popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(R.id.btn_confirm) != null);
    }

    @Test
    public void orderingAServiceFromTheListGoesToPayment() throws Exception {
        SignedInUser.signIn();
        WashCarActivity activity = open();
        // Row 0's button reads 下单 and goes straight to payment. Row 1 opens UncertainPayActivity
        // with the shop's comp_id.
        View order = serviceButton(activity, 0);
        assertEquals("下单", ((android.widget.TextView) order).getText().toString());
        order.performClick();
        assertEquals(CoffeeOrderPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        serviceButton(activity, 1).performClick(); // 询价
        Intent quote = shadowOf(activity).getNextStartedActivity();
        assertEquals(UncertainPayActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals("C1", quote.getStringExtra("comp_id"));
    }

    @Test
    public void askingThePriceByPhoneDialsTheShop() throws Exception {
        WashCarActivity activity = open();
        // Row 2's button asks for a price by phone.
        View phone = serviceButton(activity, 2);
        assertEquals("电话询价", ((android.widget.TextView) phone).getText().toString());
        phone.performClick();
        // The confirm dialog is added with ServiceAdapter's class name as its tag, and that tag is
        // how the test finds it.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(ServiceAdapter.class.getName()) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ServiceAdapter.class.getName());
        assertEquals("是否拨打电话 075512345678", ((android.widget.TextView) dialog.getView().findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.getView().findViewById(R.id.btn_dialog_ok).performClick();
        // Confirming starts an intent whose data is a tel: URI for the shop's number.
        assertEquals("tel:075512345678", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void orderingWithoutLoginAsksToLogIn() throws Exception {
        // No sign-in here, so the user is a guest.
        WashCarActivity activity = open();
        serviceButton(activity, 0).performClick();
        // For a guest, the order button shows a login prompt and starts the login screen instead
        // of payment.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
