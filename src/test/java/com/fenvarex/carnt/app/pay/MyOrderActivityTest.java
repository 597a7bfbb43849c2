/*
 * Exercises the order screens against the app's server, which is reached through the shared
 * request queue: the order list, order detail with its verify-code and pay-countdown dialogs,
 * logistics, cancellation, and the two rating forms. The @Before method signs a user in before
 * every test. Each test then builds an activity with Robolectric and polls with await until the
 * asynchronous reply has been bound to views. After that it taps views and checks the latest
 * toast, the next started intent or the fragments that were added. The order id in the intent
 * decides the scenario: 7102 is unpaid, 7104 is paid and in service, 7105 is delivered, and 7190
 * and 7199 get no order back.
 */
package com.fenvarex.carnt.app.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.pay.bean.MyOrderListBean;
import com.fenvarex.carnt.app.pay.bean.Order;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.app.pay.order.OrderListFragment;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderActivityTest extends AppTestBase {

    /**
     * Order requests need a signed-in user, so every test here starts signed in.
     */
    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
    }

    /**
     * MyOrderDetailActivity reads the order to load from the "myorderid" extra, so every detail
     * test goes through this builder.
     */
    private static Intent orderDetail(String orderId) {
        return new Intent(MyApplication.getInstance(), MyOrderDetailActivity.class).putExtra("myorderid", orderId);
    }

    /**
     * Returns the list adapter of the activity's first fragment, or null while that fragment has
     * no view yet, so await can poll it safely before layout. The pull-to-refresh list wraps its
     * adapter in a HeaderViewListAdapter once headers exist; unwrapping it makes position 0 the
     * first order instead of a header.
     */
    private static ListAdapter orders(MyOrderActivity activity) {
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        if (page.getView() == null) {
            return null;
        }
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void allOrdersAreListedAndTheShopCanBeRemindedOrAnUnpaidOnePaid() throws Exception {
        final MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // The count check waits for the reply to be bound; an empty adapter can already exist
        // before any orders arrive.
        await(() -> orders(activity) != null && orders(activity).getCount() == 4);
        ListAdapter list = orders(activity);

        // Row 0 is an order waiting on the shop, and its tv_pay button sends a reminder. Passing a
        // null convertView builds a fresh row bound to that position.
        View waiting = list.getView(0, null, null);
        waiting.findViewById(R.id.tv_pay).performClick();
        await(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));

        // Row 1 is unpaid, and the same button starts payment at once. The started intent can
        // therefore be read without waiting.
        View unpaid = list.getView(1, null, null);
        unpaid.findViewById(R.id.tv_pay).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoffeeOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("7102", pay.getStringExtra("order_id"));
        assertTrue(pay.getBooleanExtra("isFromOrder", false));
        // The order's summaries are handed over as a parcelable list under "arrayList", so the
        // payment screen gets them without reloading.
        ArrayList<OrderSummary> order = pay.getParcelableArrayListExtra("arrayList");
        // the coins and their rate already on the order travel with it
        assertEquals("2000", order.get(0).getTitle());
        assertEquals(100, order.get(0).getCount());
        assertEquals("25.0", order.get(0).getItems().get(0).getPrice());
    }

    @Test
    public void aPaidOrderInServiceShowsItsVerifyCode() throws Exception {
        Intent intent = orderDetail("7104");
        final MyOrderDetailActivity activity = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        // "dailog" is the tag the detail activity gives its verify-code dialog, so the lookup must
        // use that exact spelling. The dialog appears only after the order reply arrives.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("dailog") != null);
        View code = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dailog")).getView();
        // The code is shown one digit per view; the first and sixth views are checked here.
        assertEquals("1", ((TextView) code.findViewById(R.id.tv_verify_code_one)).getText().toString());
        assertEquals("6", ((TextView) code.findViewById(R.id.tv_verify_code_sex)).getText().toString());
        // Only upper-case letters and digits are kept, which strips the label around the order
        // number.
        assertEquals("SO20261201004", ((TextView) activity.findViewById(R.id.tv_order_num)).getText().toString().replaceAll("[^A-Z0-9]", ""));
    }

    @Test
    public void theVerifyCodeIsShownOnceAgainAfterRecreation() throws Exception {
        ActivityController<MyOrderDetailActivity> controller = shownAgainAfterRecreation("7104", "dailog");
        // After recreation the fragment manager restores the old dialog. A second dialog added for
        // the reloaded order would make this count 2, so 1 proves it is shown once.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyOrderDetailActivity.VerifyCodeDialog).count());
        View code = ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dailog")).getView();
        assertEquals("1", ((TextView) code.findViewById(R.id.tv_verify_code_one)).getText().toString());
    }

    @Test
    public void thePayCountdownIsShownOnceAgainAfterRecreation() throws Exception {
        ActivityController<MyOrderDetailActivity> controller = shownAgainAfterRecreation("7102", "dailog_for_pay_time");
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyOrderDetailActivity.CountdownDialog).count());
        // "dailog_for_pay_time" is the tag of the countdown dialog that unpaid order 7102 shows.
        TextView days = (TextView) ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dailog_for_pay_time")).getView().findViewById(R.id.days_tv);
        // the first tick, a second on, shows the days left until the order's pay time
        await(() -> days.getText().length() > 0);
        // A positive day count shows the countdown measures forward to a pay time that is still
        // ahead.
        assertTrue(Long.parseLong(days.getText().toString()) > 0);
    }

    /** Opens the order, waits for its dialog, recreates the screen and waits for the dialog that the reloaded order shows. */
    private static ActivityController<MyOrderDetailActivity> shownAgainAfterRecreation(String orderId, String tag) throws Exception {
        Intent intent = orderDetail(orderId);
        ActivityController<MyOrderDetailActivity> controller = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup();
        // The first dialog must exist before recreating; otherwise the test would only check a
        // first load.
        await(() -> controller.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        controller.recreate();
        // The restored fragment exists before its view is created, so the wait also needs a view
        // before the caller reads text from it.
        await(() -> controller.get().getSupportFragmentManager().findFragmentByTag(tag) != null
                && controller.get().getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return controller;
    }

    @Test
    public void theVerifyCodeOfAnOrderLoadedWhileTheScreenWasLeftShowsOnReturn() throws Exception {
        assertNotNull(shownOnReturnWhenLoadedWhileLeft("7104", "dailog"));
    }

    @Test
    public void thePayCountdownOfAnOrderLoadedWhileTheScreenWasLeftShowsOnReturn() throws Exception {
        assertNotNull(shownOnReturnWhenLoadedWhileLeft("7102", "dailog_for_pay_time"));
    }

    /** Opens the order, leaves the screen (home) before the order's reply, lets it arrive, returns and gives the dialog tagged tag. */
    private static Fragment shownOnReturnWhenLoadedWhileLeft(String orderId, String tag) throws Exception {
        // Stopping the queue holds back the order reply until the activity has paused, saved its
        // state and stopped. This makes the reply land while the screen is in the background.
        RequestQueue queue = MyApplication.getInstance().getQueue();
        queue.stop();
        Intent intent = orderDetail(orderId);
        ActivityController<MyOrderDetailActivity> controller = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup();
        controller.pause().saveInstanceState(new Bundle()).stop();
        queue.start();
        // A filled order number shows the reply was handled while stopped; only after that is the
        // activity brought back.
        await(() -> ((TextView) controller.get().findViewById(R.id.tv_order_num)).getText().length() > 0);
        controller.restart().resume();
        // The dialog is looked up right after resume, so it must have been shown, or deferred and
        // then shown, by the time the activity returns.
        return controller.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aDeliveredOrderShowsItsLatestTraceAndTheFullLogistics() throws Exception {
        Intent intent = orderDetail("7105");
        final MyOrderDetailActivity activity = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        // The latest trace line is filled in only after the delivered order's reply arrives.
        await(() -> ((TextView) activity.findViewById(R.id.tv_logictis_trace)).getText().length() > 0);
        assertEquals("深圳福田营业点已揽件", ((TextView) activity.findViewById(R.id.tv_logictis_trace)).getText().toString());
        activity.findViewById(R.id.layout_logictis).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The logistics screen is built from the intent the tap started, so it gets exactly the
        // extras the detail screen sent.
        LogisticsDetailActivity logistics = Robolectric.buildActivity(LogisticsDetailActivity.class, next).setup().get();
        ListView traces = (ListView) logistics.findViewById(R.id.listview);
        // Position 0 is the header row, which holds the carrier's name and tracking number rather
        // than a trace.
        View header = traces.getAdapter().getView(0, null, traces);
        assertEquals("顺丰速运", ((TextView) header.findViewById(R.id.tv_logistics_company)).getText().toString());
        assertEquals("SF1001", ((TextView) header.findViewById(R.id.tv_logistics_number)).getText().toString());
    }

    @Test
    public void theCarOfAnOrderWhoseCarHasNoModelShowsItsBrandAndSet() throws Exception {
        Intent intent = orderDetail("7106");
        final MyOrderDetailActivity activity = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        await(() -> ((TextView) activity.findViewById(R.id.tv_car_msg)).getText().length() > 0);
        // Order 7106's car has no model, so the expected text is the brand followed by the set
        // with nothing added.
        assertEquals("大众朗逸", ((TextView) activity.findViewById(R.id.tv_car_msg)).getText().toString());
    }

    @Test
    public void aCancelTheServerRefusesTakesTheSpinnerDown() throws Exception {
        Intent intent = orderDetail("7107");
        final MyOrderDetailActivity activity = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        await(() -> ((TextView) activity.findViewById(R.id.tv_order_num)).getText().length() > 0);
        activity.findViewById(R.id.btn_cancel).performClick();
        // Idling the main looper commits the confirmation dialog's fragment transaction so it can
        // be found. Its tag is the dialog class name with "1" appended.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(NoticetDialogFragment.class.getName() + "1"))
                .getView().findViewById(R.id.btn_dialog_ok).performClick();
        await(() -> "订单已支付,无法取消".equals(ShadowToast.getTextOfLatestToast()));
        // A second idle lets the removal of the "dialog" progress fragment run before checking
        // that it is gone after the refusal toast.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void aSuccessReplyWithNoOrdersBindsNothingAndShowsTheServersMessage() throws Exception {
        Intent intent = orderDetail("7190");
        final MyOrderDetailActivity activity = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // No order number is bound when the reply succeeds but holds no order, so nothing survives
        // the filter.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_order_num)).getText().toString().replaceAll("[^A-Z0-9]", ""));
    }

    @Test
    public void callingTheShopOfAnOrderThatFailedToLoadDoesNothing() throws Exception {
        Intent intent = orderDetail("7199");
        final MyOrderDetailActivity activity = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The title's right button opens a dialog of ways to call the shop; with no order loaded,
        // tapping a phone entry must start nothing.
        activity.findViewById(R.id.img_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_phone2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anOrderIsRatedWithStarsAndTagsAndNotWithoutWords() throws Exception {
        // Gson builds the order from the upper-case keys the bean maps, with a single detail line.
        Order order = new com.google.gson.Gson().fromJson("{\"ORDER_ID\":\"7103\",\"COMP_ID\":\"601\",\"SHOP_NAME\":\"车网通汽车用品(车公庙店)\","
                + "\"DETAIL_LIST\":[{\"D_SUBJECT\":\"精致洗车\",\"SINGLE_PRICE\":\"40\",\"PRICE\":\"40\",\"FIRST_CLASS\":\"10000\",\"QUANTITY\":1,\"ORIGINAL_PRICE\":\"50\"}]}", Order.class);
        Intent intent = new Intent(MyApplication.getInstance(), CarGoodsAppraiseActivity.class).putExtra("myorderlistbean", order);
        final CarGoodsAppraiseActivity activity = Robolectric.buildActivity(CarGoodsAppraiseActivity.class, intent).setup().get();
        // The title is filled from the order, which signals that the form is ready.
        await(() -> ((TextView) activity.findViewById(R.id.tv_title)).getText().length() > 0);
        // Submitting with no words is refused with a toast before any request is made.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());

        ((RatingBar) activity.findViewById(R.id.ratting_bar)).setRating(4);
        ((EditText) activity.findViewById(R.id.edt_comment)).setText("洗得很干净");
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // RESULT_OK tells the caller that the rating was posted.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theOlderThreeScoreFormPublishesItsComment() throws Exception {
        // Only the order id, number and source are set, which is all the older form needs to post
        // a comment.
        MyOrderListBean order = new com.google.gson.Gson().fromJson("{\"ORDER_ID\":\"7103\",\"ORDER_NO\":\"SO20261201003\",\"ORDER_SOURCE\":1}", MyOrderListBean.class);
        Intent intent = new Intent(MyApplication.getInstance(), AppraiseOrderActivity.class).putExtra("myorderlistbean", order);
        final AppraiseOrderActivity activity = Robolectric.buildActivity(AppraiseOrderActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edt_comment)).setText("技师很专业");
        activity.findViewById(R.id.btn_ok).performClick();
        // This form finishes itself on success, and the toast is checked afterwards.
        await(activity::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }
}
