/*
 * Robolectric tests of the maintenance-package screen for a signed-in car owner. Each test opens
 * the screen the way the navigator routes it, then waits for the asynchronous quote to land in the
 * total field. Only then does it act: changing options, ticking extras, tapping packages,
 * recreating or closing the screen. It then checks the shown prices, the service ids handed to the
 * next screen, the dialogs and the cleanup. The test reaches different server answers only through
 * the arguments it passes to CarOwner.signIn: no package, a refused package list, or a refused
 * package detail.
 */
package com.fenvarex.carnt.app.maintain;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.adapter.PackageAdapter;
import com.fenvarex.carnt.app.maintain.model.MaintainPackage;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.util.CarNavigator;
import com.fenvarex.carnt.util.LocationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTainActivityTest extends AppTestBase {

    /**
     * The returned activity has already gone through setup (create, start, resume). Tests that
     * later drive lifecycle steps, send a new intent or recreate the screen call start() instead,
     * so they keep the controller.
     */
    static MainTainActivity open() {
        return start().get();
    }

    /** Opened as a "maintain" banner does: CarNavigator routes a signed-in user's first car here. */
    static ActivityController<MainTainActivity> start() {
        // A plain host activity is set up only to give CarNavigator a context to start from; its
        // shadow records the intent the navigator starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new CarNavigator(from).dispatchAction(CarNavigator.ActionType.MAINTAIN);
        // The intent is taken from what the navigator started rather than built by hand, so the
        // screen receives exactly the extras a real maintain action would pass.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(MainTainActivity.class, intent).setup();
    }

    /**
     * Casts the found view to TextView, so the id must name a text view present in the activity's
     * layout.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the order list handed to the time-split screen and collects the service id of each
     * cart item of the first summary, in cart order. Callers compare the whole list, so both the
     * order and the count of ids matter.
     */
    private static List<String> orderedIds(Intent next) {
        ArrayList<OrderSummary> orders = next.getParcelableArrayListExtra("intent_extra_transfelist");
        List<String> ids = new ArrayList<>();
        for (CartItem item : orders.get(0).getItems()) {
            ids.add(item.getServiceId());
        }
        return ids;
    }

    @Test
    public void quotesTheFirstPackageAndOrdersIt() throws Exception {
        CarOwner.signIn();
        final MainTainActivity activity = open();
        // The quote arrives asynchronously, so each test waits for the expected payable total
        // before reading any price or pressing pay.
        await(() -> "310.0".equals(text(activity, R.id.total_pay_tv)));
        // basic items 200 + 50, labour 80; the server's voucher takes 20 off
        assertEquals("¥330.0", text(activity, R.id.maintain_price));
        assertEquals("深圳南山大众4S店", text(activity, R.id.shop_name));

        // Paying starts TimeSplitMainActivity with the shop id and one item per chosen option: 11
        // and 21 for the two groups, then -99998 last.
        activity.findViewById(R.id.pay_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimeSplitMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", next.getStringExtra("intent_extra_comp_id"));
        assertEquals(java.util.Arrays.asList("11", "21", "-99998"), orderedIds(next));
    }

    @Test
    public void anotherOptionChangesThePriceAndTheOrderedItem() throws Exception {
        CarOwner.signIn();
        final MainTainActivity activity = open();
        await(() -> "310.0".equals(text(activity, R.id.total_pay_tv)));
        // The shown package price updates at once, 330 + 100 = 430, and is asserted without
        // waiting. The payable total changes only after a new quote, which is why the test awaits
        // 410.
        activity.onItemOptionChanged(0, 0, 1); // "更换": 美孚机油 300 instead of 壳牌机油 200
        assertEquals("¥430.0", text(activity, R.id.maintain_price));
        await(() -> "410.0".equals(text(activity, R.id.total_pay_tv)));

        activity.findViewById(R.id.pay_btn).performClick();
        // Only the first group's id changes, from 11 to 12; the other ids keep their places.
        assertEquals(java.util.Arrays.asList("12", "21", "-99998"), orderedIds(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void tickedRecommendItemIsPricedAndOrdered() throws Exception {
        CarOwner.signIn();
        final MainTainActivity activity = open();
        await(() -> "310.0".equals(text(activity, R.id.total_pay_tv)));
        android.widget.ListView recommend = (android.widget.ListView) activity.findViewById(R.id.recommend_list_view);
        // Ticking the first recommended row adds its price to the next quote: 310 + 80 = 390.
        recommend.performItemClick(null, 0, 0); // 空调清洗 80
        await(() -> "390.0".equals(text(activity, R.id.total_pay_tv)));

        activity.findViewById(R.id.pay_btn).performClick();
        // The ticked recommendation's id 31 goes after the package items and before the trailing
        // -99998.
        assertEquals(java.util.Arrays.asList("11", "21", "31", "-99998"), orderedIds(shadowOf(activity).getNextStartedActivity()));
    }

    /** Taps the package at the position in the shop row, as its row view does. */
    private static void tapPackage(MainTainActivity activity, int position) {
        RecyclerView row = activity.findViewById(R.id.id_recyclerview);
        // A holder is created and bound from the row's own adapter, so the tap does not depend on
        // which rows the RecyclerView has laid out. The click then runs the listener the adapter
        // attached to that position.
        RecyclerView.ViewHolder holder = row.getAdapter().createViewHolder(row, 0);
        row.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void aPackageTappedAfterTheCarIsOpenedAgainUnmarksTheFirst() throws Exception {
        CarOwner.signIn();
        ActivityController<MainTainActivity> controller = start();
        // Counts finished requests to the price URL so each step can wait for its own quote: one
        // on opening, one after tapping package 1, one after the screen receives the intent again.
        List<Request<?>> quotes = new ArrayList<>();
        MyApplication.getInstance().getQueue().addRequestFinishedListener(request -> {
            if (UrlConfig.priceCalculationUrl.equals(request.getUrl())) quotes.add(request);
        });
        await(() -> quotes.size() == 1);
        tapPackage(controller.get(), 1);
        await(() -> quotes.size() == 2);
        // Delivering the same intent to the open screen reloads its packages. The later tap must
        // leave exactly one package marked, the tapped one.
        controller.newIntent(controller.get().getIntent()); // the same car, opened again
        await(() -> quotes.size() == 3);
        tapPackage(controller.get(), 1);
        List<MaintainPackage> packages = ((PackageAdapter) ((RecyclerView) controller.get().findViewById(R.id.id_recyclerview)).getAdapter()).getPackages();
        assertFalse(packages.get(0).isSelected());
        assertTrue(packages.get(1).isSelected());
    }

    @Test
    public void theOptionPickerIsShownAgainAfterRecreation() throws Exception {
        CarOwner.signIn();
        ActivityController<MainTainActivity> controller = start();
        await(() -> "310.0".equals(text(controller.get(), R.id.total_pay_tv)));
        ListView groups = controller.get().findViewById(R.id.maintain_list_view);
        // A fresh row for group 0 is built with a null convert view, and its change button opens
        // the option picker tagged otherItemDialog.
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.item_change_btn).performClick();
        // recreate destroys and rebuilds the activity; the picker is then looked up in the new
        // fragment manager and must still show the first group's title.
        controller.recreate();
        DialogFragment picker = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("otherItemDialog");
        assertEquals("机油", ((TextView) picker.getView().findViewById(R.id.tv_title_top)).getText().toString());
    }

    @Test
    public void noPackageForTheCar() throws Exception {
        CarOwner.signIn("88", "1");
        final MainTainActivity activity = open();
        await(() -> "没有查到合适的保养套餐!".equals(ShadowToast.getTextOfLatestToast()));
        // With no package found, the pay button is left unclickable, so no order can be placed.
        assertFalse(activity.findViewById(R.id.pay_btn).isClickable());
    }

    @Test
    public void aRefusedPackageListClosesTheProgressDialog() throws Exception {
        CarOwner.signIn("88", "2"); // the stand-in refuses the package list at this mileage
        final MainTainActivity activity = open();
        await(() -> "车型暂不支持保养套餐".equals(ShadowToast.getTextOfLatestToast()));
        // Running the main looper's pending tasks lets a posted dismissal of the progress dialog,
        // tagged "dialog", finish before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void aRefusedPackageDetailClosesTheProgressDialog() throws Exception {
        CarOwner.signIn("88", "3"); // the stand-in lists package 503 at this mileage and refuses its detail
        List<Request<?>> details = new ArrayList<>();
        MyApplication.getInstance().getQueue().addRequestFinishedListener(request -> {
            if (UrlConfig.maintainDetailListUrl.equals(request.getUrl())) details.add(request);
        });
        final MainTainActivity activity = open();
        // Waits only until the detail request has finished, whatever its outcome, before checking
        // that the progress dialog is gone.
        await(() -> details.size() == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void leavingTheScreenLetsGoOfTheLocationListener() throws Exception {
        CarOwner.signIn();
        ActivityController<MainTainActivity> controller = start();
        await(() -> "310.0".equals(text(controller.get(), R.id.total_pay_tv)));
        // The full teardown must clear the listener held by the shared LocationHelper instance.
        controller.pause().stop().destroy();
        // else a later fix (the start screen locates too) would load packages on the left screen
        assertNull(LocationHelper.getInstance(MyApplication.getInstance()).getListener());
    }

    @Test
    public void opensTheMaintenanceManual() throws Exception {
        CarOwner.signIn();
        final MainTainActivity activity = open();
        await(() -> "310.0".equals(text(activity, R.id.total_pay_tv)));
        // The right title button opens ManualActivity. Building that activity from the started
        // intent checks the header fields it takes from the extras. The params_url extra carries
        // the package content.
        activity.findViewById(R.id.tv_title_right).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, next).setup().get();
        assertEquals("保养手册", text(manual, R.id.tv_title_back));
        assertEquals("大众 朗逸 2015款 1.6L", text(manual, R.id.carinfo_name));
        assertEquals("实际里程12000公里", text(manual, R.id.carinfo_mile));
        assertTrue(next.getStringExtra("params_url").contains("机油"));
    }

    @Test
    public void opensTheManualOfACarWithoutALogo() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // as the quote's manual button joins it for a car whose SICON is empty
        ManualActivity.start(from, "<p>机油</p>", "保养手册,大众 朗逸 2015款 1.6L,实际里程12000公里,深圳南山大众4S店,");
        // The header string holds title, car name, mileage and shop name separated by commas, and
        // its last field is empty; the shop name must still be read into its own view.
        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("深圳南山大众4S店", text(manual, R.id.shop_name));
    }
}
