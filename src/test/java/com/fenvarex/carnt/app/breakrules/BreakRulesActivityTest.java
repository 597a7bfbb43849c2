/*
 * Robolectric tests for the violation screens, run against the test server after SignedInUser
 * signs a user in before each test. BreakRulesActivity holds three tabs, one fragment each;
 * tabList reaches a tab's list through the fragment manager's order, and rows unwraps the header
 * adapter so positions count data rows. Records flow on to BreakRulesDetailActivity and
 * BreakRulesPayActivity, then to checkout. The add-car, city-picker and traffic-police screens are
 * built directly from intents. Some tests stop and restart the shared Volley queue so the screen
 * is shown before the answer arrives.
 */
package com.fenvarex.carnt.app.breakrules;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.PrefsStore;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.breakrules.model.ViolationSummary;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Violations: the live look-up, the records with their totals, one on the map, paying a fine, the agency orders. */
public class BreakRulesActivityTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
    }

    /**
     * A list with a header or footer view returns a HeaderViewListAdapter. Unwrapping it makes
     * position 0 the first record rather than the header.
     */
    static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static BreakRulesActivity open() {
        return Robolectric.buildActivity(BreakRulesActivity.class).setup().get();
    }

    /** The list of the tab shown (each tab's fragment holds one pull-to-refresh list). */
    private static ListView tabList(BreakRulesActivity activity, int tab) {
        // Assumes the fragment manager lists the tab fragments in tab order, so tab 1 is the
        // records and tab 2 the agency orders.
        View page = activity.getSupportFragmentManager().getFragments().get(tab).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    @Test
    public void looksUpMyCarsViolationsLive() throws Exception {
        BreakRulesActivity activity = open();
        assertEquals("粤", ((EditText) activity.findViewById(R.id.edt_car_plate)).getText().toString());
        assertEquals("B12345", ((EditText) activity.findViewById(R.id.edt_car_number)).getText().toString());
        ((EditText) activity.findViewById(R.id.edt_car_frame_num)).setText("123456");
        ((EditText) activity.findViewById(R.id.edt_engine_num)).setText("211098");
        // as on a phone, the progress dialog is up before the server answers
        MyApplication.getInstance().getQueue().stop();
        // With the queue stopped the click only enqueues the look-up. Idling the main looper shows
        // the progress dialog, and restarting the queue then releases the request.
        activity.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyApplication.getInstance().getQueue().start();
        ListView results = activity.findViewById(R.id.listview);
        await(() -> results.getAdapter().getCount() == 2);
        // The results list has no header, so its own adapter's row 0 is the first violation.
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("驾驶机动车违反道路交通信号灯通行", text(row, R.id.tv_break_rule_detail));
        assertEquals("罚款:200元  扣分 6分", text(row, R.id.tv_cost));
    }

    @Test
    public void leavingBeforeAFailedLookUpIsNoCrash() throws Exception {
        // Port 1 on localhost refuses connections, so the live look-up fails.
        UrlConfig.realtimeIllegalUrl = "http://127.0.0.1:1/CARNT/IllegalNew/realtimeIllegal";
        ActivityController<BreakRulesActivity> controller = Robolectric.buildActivity(BreakRulesActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.edt_car_frame_num)).setText("123456");
        ((EditText) controller.get().findViewById(R.id.edt_engine_num)).setText("211098");
        List<Request<?>> done = new ArrayList<>();
        MyApplication.getInstance().getQueue().addRequestFinishedListener(done::add);
        controller.get().findViewById(R.id.btn_ok).performClick();
        // The activity is destroyed right after the click, while the request is still in flight.
        controller.pause().stop().destroy();
        // The test passes once the failed request finishes. An exception in its handling after the
        // destroy would fail the test.
        await(() -> !done.isEmpty());
    }

    @Test
    public void aLookUpNeedsTheFrameNumber() throws Exception {
        BreakRulesActivity activity = open();
        ((EditText) activity.findViewById(R.id.edt_car_frame_num)).setText("");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("\u8bf7\u8f93\u5165\u8f66\u67b6\u53f7\u7801", ShadowToast.getTextOfLatestToast()); // as the fragment writes it
    }

    /** Opens the records tab and waits for its two fines. */
    private static ListView recordsTab(BreakRulesActivity activity) throws Exception {
        // The second tab's button shows the records fragment, index 1 in tabList.
        activity.findViewById(R.id.tv_tab2).performClick();
        ListView records = tabList(activity, 1);
        await(() -> rows(records).getCount() == 2);
        return records;
    }

    /** Taps the first fine's pay button and opens the pay screen it starts. */
    private static BreakRulesPayActivity payScreenOfFirstFine(BreakRulesActivity activity, ListView records) {
        // Builds the first record's row afresh and taps its pay button.
        rows(records).getView(0, null, records).findViewById(R.id.illegal_pay_btn).performClick();
        Intent payIntent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(BreakRulesPayActivity.class, payIntent).setup().get();
    }

    @Test
    public void showsTheRecordsWithTheirTotalsAndOneOnTheMap() throws Exception {
        BreakRulesActivity activity = open();
        ListView records = recordsTab(activity);
        // The header totals sum the two records.
        assertEquals("2", text(activity, R.id.tv_violation));
        assertEquals("300", text(activity, R.id.tv_fine));
        assertEquals("6", text(activity, R.id.tv_points));
        assertEquals("去缴费", text(rows(records).getView(0, null, records), R.id.illegal_pay_btn));

        ViolationSummary.ViolationRecord record = (ViolationSummary.ViolationRecord) rows(records).getItem(0);
        // In the raw ListView the header takes position 0, so position 1 is the first record,
        // which is item 0 of rows.
        records.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        BreakRulesDetailActivity map = Robolectric.buildActivity(BreakRulesDetailActivity.class, detail).setup().get();
        assertEquals(record.getAct(), text(map, R.id.content_tv));
        assertEquals(View.VISIBLE, map.findViewById(R.id.bmapView).getVisibility());
        assertEquals("可办理", text(map, R.id.can_handle_tv));

        ViolationSummary.ViolationRecord noPlace = (ViolationSummary.ViolationRecord) rows(records).getItem(1);
        // The second record is passed directly in the "allillegal_entity_extra" extra. It has no
        // place, so its map stays invisible.
        Intent second = new Intent(activity, BreakRulesDetailActivity.class).putExtra("allillegal_entity_extra", noPlace);
        BreakRulesDetailActivity noMap = Robolectric.buildActivity(BreakRulesDetailActivity.class, second).setup().get();
        assertEquals(View.INVISIBLE, noMap.findViewById(R.id.bmapView).getVisibility());
    }

    @Test
    public void aRecycledRowShowsThePayButtonOfAnUnpaidFine() throws Exception {
        BreakRulesActivity activity = open();
        ListView records = recordsTab(activity);
        // the second fine is not yet handled at the police, so its row has no pay button
        View row = rows(records).getView(1, null, records);
        assertEquals(View.GONE, row.findViewById(R.id.illegal_pay_btn).getVisibility());
        // Passing the row as convertView reuses the view whose pay button was GONE. The adapter
        // has to make the button visible again for the unpaid first fine.
        row = rows(records).getView(0, row, records);
        assertEquals(View.VISIBLE, row.findViewById(R.id.illegal_pay_btn).getVisibility());
    }

    @Test
    public void paysAFineThroughTheAgencyUpToCheckout() throws Exception {
        BreakRulesActivity activity = open();
        ListView records = recordsTab(activity);
        BreakRulesPayActivity pay = payScreenOfFirstFine(activity, records);
        // The phone field comes pre-filled from the signed-in user.
        assertEquals("13800138000", ((EditText) pay.findViewById(R.id.tel_tv)).getText().toString());
        ((EditText) pay.findViewById(R.id.name_tv)).setText("张三");
        // Paying before the agreement box is ticked only shows a toast.
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("请同意违章缴费声明", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.sel_service_http).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        // Checkout starts only after the order request answers, so the test waits for the started
        // activity.
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(pay).getNextStartedActivity();
        assertEquals(CoffeeOrderPayActivity.class.getName(), checkout.getComponent().getClassName());
    }

    @Test
    public void theServiceFeeIsExplainedOnTheFinesPayScreen() throws Exception {
        BreakRulesActivity activity = open();
        ListView records = recordsTab(activity);
        BreakRulesPayActivity pay = payScreenOfFirstFine(activity, records);
        pay.findViewById(R.id.server_intro_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.getSupportFragmentManager().findFragmentByTag("tipDialog") != null);
    }

    @Test
    public void aFineTheAgencyCannotPayIsRefused() throws Exception {
        BreakRulesActivity activity = open();
        ListView records = recordsTab(activity);
        Intent detail = new Intent(activity, BreakRulesDetailActivity.class).putExtra("allillegal_entity_extra",
                (ViolationSummary.ViolationRecord) rows(records).getItem(1));
        BreakRulesDetailActivity screen = Robolectric.buildActivity(BreakRulesDetailActivity.class, detail).setup().get();
        // Calls pay() directly on the second record, which the server refuses.
        screen.pay();
        await(() -> "该违章不支持缴费".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no screen is started.
        assertTrue(shadowOf(screen).peekNextStartedActivity() == null);
    }

    @Test
    public void listsTheAgencyOrdersSplittingAnInsuranceBundle() throws Exception {
        BreakRulesActivity activity = open();
        // The third tab's button shows the agency orders, index 2 in tabList.
        activity.findViewById(R.id.tv_tab3).performClick();
        ListView orders = tabList(activity, 2);
        await(() -> rows(orders).getCount() == 2);
        // Order 1 bundles insurance. Its row holds a nested list with one line per part of the
        // bundle.
        View bundle = rows(orders).getView(1, null, orders);
        ListView lines = bundle.findViewById(R.id.my_listview);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("来源: 投保/续保", text(bundle, R.id.tv_source));
        // The title's right button is visible on this tab, and the add-car test uses it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_title_right).getVisibility());
    }

    @Test
    public void registersACarForViolationNoticesInAPickedCity() throws Exception {
        BreakRulesActivity activity = open();
        activity.findViewById(R.id.img_title_right).performClick();
        // The add screen is started for a result; its intent is reused to build that screen.
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddBreakRulesCarActivity screen = Robolectric.buildActivity(AddBreakRulesCarActivity.class, add).setup().get();
        ((EditText) screen.findViewById(R.id.edt_car_number)).setText("粤B12345");
        ((EditText) screen.findViewById(R.id.edt_car_frame_num)).setText("LSVAB4187E2123456");
        ((EditText) screen.findViewById(R.id.edt_engine_num)).setText("EA211098");
        // Submitting without a city only shows a toast.
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.tv_city_select).performClick();
        await(() -> screen.getSupportFragmentManager().findFragmentByTag(
                com.fenvarex.carnt.app.breakrules.dialog.CityPickerDialogFragment.class.getName()) != null);
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(
                com.fenvarex.carnt.app.breakrules.dialog.CityPickerDialogFragment.class.getName());
        ListView cities = picker.getView().findViewById(R.id.listview);
        ((EditText) picker.getView().findViewById(R.id.city_search)).setText("深");
        // Typing "深" in the search box narrows the city list to one entry.
        assertEquals(1, cities.getAdapter().getCount());
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        assertEquals("深圳", text(screen, R.id.tv_city_select));

        screen.findViewById(R.id.btn_ok).performClick();
        // A complete form is sent to the server, and the screen finishes once the server answers.
        await(screen::isFinishing);
    }

    @Test
    public void aNoticeCarNeedsAWholeVin() throws Exception {
        Intent add = new Intent(MyApplication.getInstance(), AddBreakRulesCarActivity.class);
        AddBreakRulesCarActivity screen = Robolectric.buildActivity(AddBreakRulesCarActivity.class, add).setup().get();
        ((EditText) screen.findViewById(R.id.edt_car_number)).setText("粤B12345");
        ((TextView) screen.findViewById(R.id.tv_city_select)).setText("深圳");
        ((EditText) screen.findViewById(R.id.edt_car_frame_num)).setText("LSVAB4187");
        // "LSVAB4187" has 9 characters, short of the 17 the screen requires.
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("车架号为17位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findsTheTrafficPoliceOfTheCity() throws Exception {
        // The saved user's CITY value "深圳" is shown in the title and used to look up stations.
        PrefsStore.saveUser(MyApplication.getInstance(), "{\"USER_ID\":\"1001\",\"LICENSE_KEY\":\"key-1001\",\"CITY\":\"深圳\"}");
        Intent intent = new Intent(MyApplication.getInstance(), TrafficPoliceActivity.class);
        // as on a phone, the screen is up before the server answers
        MyApplication.getInstance().getQueue().stop();
        // The activity is created while the queue is stopped, so its station request waits.
        TrafficPoliceActivity activity = Robolectric.buildActivity(TrafficPoliceActivity.class, intent).setup().get();
        MyApplication.getInstance().getQueue().start();
        ListView stations = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The adapter may not be set before the answer arrives, so rows can be null until then.
        await(() -> rows(stations) != null && rows(stations).getCount() == 2);
        assertEquals("深圳", text(activity, R.id.tv_title_right));
        View row = rows(stations).getView(0, null, stations);
        assertEquals("电话: 0755-83333333", text(row, R.id.tv_phone));
        row.findViewById(R.id.img_phone_num).performClick();
        android.support.v4.app.FragmentManager stationsPage = activity.getSupportFragmentManager()
                .findFragmentById(R.id.container).getChildFragmentManager();
        // The call dialog is added to the child fragment manager of the fragment in
        // R.id.container, not to the activity's.
        await(() -> stationsPage.findFragmentByTag("phoneCallFragment") != null);
        com.fenvarex.carnt.ui.dialog.NoticetDialogFragment call =
                (com.fenvarex.carnt.ui.dialog.NoticetDialogFragment) stationsPage.findFragmentByTag("phoneCallFragment");
        call.getView().findViewById(R.id.btn_dialog_ok).performClick();
        // Confirming the dialog starts an intent whose data is the station's number with a "tel:"
        // scheme.
        assertEquals("tel:0755-83333333", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theEngineNumberHelpShowsItsTip() throws Exception {
        BreakRulesActivity activity = open();
        activity.findViewById(R.id.tip_engine_btn).performClick();
        // show() commits the dialog's transaction asynchronously, so pending transactions are run
        // before the lookup.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tipDialog"));
    }
}
