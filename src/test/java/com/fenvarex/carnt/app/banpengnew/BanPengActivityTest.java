/*
 * Robolectric tests that drive the spray-painting screen against the test server. Before each test
 * SignedInUser signs a user in and returns the car that is passed as the "CAR_BEAN" extra. Most
 * tests open the screen through start, which waits for the promotion's "dailog_banpeng" dialog.
 * fullSprayAtTheSecondShop and markOnTheLeftDiagram then choose a shop or mark parts on the zoom
 * screen. Tests read the selection label, the total and the intents the screen starts. A few tests
 * point a UrlConfig URL at port 1 on localhost so that a request fails.
 */
package com.fenvarex.carnt.app.banpengnew;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.maintain.TimeSplitMainActivity;
import com.fenvarex.carnt.app.washcar.SwitchCarActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.util.LocationHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BanPengActivityTest extends AppTestBase {

    /**
     * Set before every test. Some tests change its model before opening the screen, which changes
     * the parts and packages the server returns.
     */
    private CarInfoBean car;

    @Before
    public void signIn() throws Exception {
        car = SignedInUser.signIn();
        // Stops the shared LocationHelper after sign-in, so no test begins with locating already
        // running.
        LocationHelper.getInstance(MyApplication.getInstance()).stopLocate();
    }

    /** Opens the screen for the signed-in car and waits for the shops and the promotion's dialog. */
    private BanPengActivity open() throws Exception {
        return start().get();
    }

    /**
     * setup() runs the activity through create, start and resume. Returning the controller rather
     * than the activity lets tests recreate the screen or deliver a new intent to it.
     */
    private ActivityController<BanPengActivity> start() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), BanPengActivity.class).putExtra("CAR_BEAN", car);
        ActivityController<BanPengActivity> controller = Robolectric.buildActivity(BanPengActivity.class, intent).setup();
        await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("dailog_banpeng") != null);
        return controller;
    }

    /** Selects full spray and switches to the second shop; returns the shop list. */
    private static RecyclerView fullSprayAtTheSecondShop(BanPengActivity activity) throws Exception {
        activity.findViewById(R.id.id_ib_full_spray).performClick();
        await(() -> text(activity, R.id.id_tv_choice_spray).endsWith("(全车翻新)"));
        RecyclerView shops = activity.findViewById(R.id.id_recyclerview);
        // A RecyclerView creates view holders only during layout. The list is measured and laid
        // out at a fixed 1080×400 so that findViewHolderForAdapterPosition(1) returns the second
        // shop's row; without this step it returns null.
        shops.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        shops.layout(0, 0, 1080, 400);
        shops.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> text(activity, R.id.shop_name).equals("车网通钣喷中心(南山店)"));
        return shops;
    }

    /** Taps the enlarged left diagram at each x, y pair and hands the selection back to the screen. */
    private static void markOnTheLeftDiagram(BanPengActivity activity, int... xy) throws Exception {
        activity.findViewById(R.id.id_spray_left).performClick();
        // The left diagram's click starts BanPengZoomActivity for a result. That same intent
        // builds the zoom screen here and is later used to deliver its result.
        Intent zoomIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<BanPengZoomActivity> zoom = Robolectric.buildActivity(BanPengZoomActivity.class, zoomIntent).setup();
        SprayZoomFragment pages = (SprayZoomFragment) zoom.get().getSupportFragmentManager().findFragmentByTag("SprayZoomFragment");
        // The left page's drawing view does not exist right after setup, so touches are sent only
        // once it is non-null.
        await(() -> pages.getLeftFragment().getLeftView() != null);
        // xy is a flat list of pairs, so i steps by 2. For example, (50, 30, 150, 150) sends two
        // ACTION_DOWN events, one at (50,30) and one at (150,150).
        for (int i = 0; i < xy.length; i += 2) {
            pages.getLeftFragment().getLeftView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[i], xy[i + 1], 0));
        }
        // Back finishes the zoom screen, but its result is not passed to the caller here.
        // RESULT_OK with a null intent is therefore handed to the spray screen directly, and the
        // marked parts show up on that screen without any result data.
        zoom.get().onBackPressed();
        shadowOf(activity).receiveResult(zoomIntent, android.app.Activity.RESULT_OK, null);
    }

    /**
     * Throws ClassCastException if the id is not a TextView. The View overload reads inside a
     * dialog's or a list row's view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void findsPaintShopsForMyCarNearMeAndShowsThePlacesLeft() throws Exception {
        BanPengActivity activity = open();
        // The test server answers with two shops, and the header shows the first one until another
        // is chosen.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.id_recyclerview)).getAdapter().getItemCount());
        assertEquals("车网通钣喷中心(福田店)", text(activity, R.id.shop_name));
        DialogFragment remain = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dailog_banpeng");
        assertEquals("剩余12名额", text(remain.getView(), R.id.tv_number));
    }

    @Test
    public void turningTheScreenWhileThePlacesLeftShowShowsThemAgain() throws Exception {
        ActivityController<BanPengActivity> controller = start();
        // recreate() destroys the activity and builds a new one, as a rotation does. The dialog is
        // awaited again because the restored fragment gets its view only after the new activity
        // creates its fragments.
        controller.recreate();
        await(() -> {
            DialogFragment remain = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dailog_banpeng");
            return remain != null && remain.getView() != null;
        });
        DialogFragment remain = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dailog_banpeng");
        assertEquals("剩余12名额", text(remain.getView(), R.id.tv_number));
    }

    @Test
    public void leftAtOnceTheScreenAsksForNoShops() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), BanPengActivity.class).putExtra("CAR_BEAN", car);
        ActivityController<BanPengActivity> controller = Robolectric.buildActivity(BanPengActivity.class, intent).setup();
        List<Request<?>> done = new ArrayList<>();
        // Records every request the shared Volley queue finishes from this point on.
        MyApplication.getInstance().getQueue().addRequestFinishedListener(done::add);
        // The screen is torn down right after setup, before the main looper has run any of its
        // posted work.
        controller.pause().stop().destroy();
        // time for the place to be handled and a request for the shops to be answered
        for (int i = 0; i < 40; i++) {
            // 40 rounds of 50 ms looper time and 25 ms real sleep give about 2 s of main-thread
            // time and 1 s of wall time for any request to finish. An empty list afterwards means
            // none did.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue(done.isEmpty());
    }

    @Test
    public void leavingWhileTheShopsLoadWithoutANetworkIsNoCrash() throws Exception {
        // Port 1 on localhost refuses connections, so the shop request fails.
        UrlConfig.sprayDetailListUrl = "http://127.0.0.1:1/CARNT/ServDetail/getSprayDetailList";
        Intent intent = new Intent(MyApplication.getInstance(), BanPengActivity.class).putExtra("CAR_BEAN", car);
        ActivityController<BanPengActivity> controller = Robolectric.buildActivity(BanPengActivity.class, intent).setup();
        List<Request<?>> done = new ArrayList<>();
        MyApplication.getInstance().getQueue().addRequestFinishedListener(done::add);
        // the place is handled and the shops are asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        controller.pause().stop().destroy();
        // The test ends once the failing request finishes after the screen is destroyed. An
        // exception thrown while that request is handled would fail the test.
        await(() -> !done.isEmpty());
    }

    @Test
    public void wholeCarRefurbishIsPricedWithTheDiscountAndTheVoucher() throws Exception {
        BanPengActivity activity = open();
        activity.findViewById(R.id.id_ib_full_spray).performClick();
        await(() -> text(activity, R.id.id_tv_choice_spray).endsWith("(全车翻新)"));
        // The full-car button selects all 23 parts and adds the "(全车翻新)" suffix to the label.
        assertEquals("已选择 23 个部位 (全车翻新)", text(activity, R.id.id_tv_choice_spray));
        // 4800 × 0.8 − the 50 of the voucher
        assertEquals("3790.0", text(activity, R.id.total_pay_tv));
    }

    @Test
    public void wholeCarRefurbishWithoutThePromotionIsPricedInFull() throws Exception {
        UrlConfig.sprayActUrl = "http://127.0.0.1:1/CARNT/spray/getSprayAct";
        Intent intent = new Intent(MyApplication.getInstance(), BanPengActivity.class).putExtra("CAR_BEAN", car);
        BanPengActivity activity = Robolectric.buildActivity(BanPengActivity.class, intent).setup().get();
        // The network-exception toast shows that the promotion request failed, so no discount or
        // voucher applies.
        await(() -> activity.getString(R.string.network_exception).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.id_ib_full_spray).performClick();
        await(() -> text(activity, R.id.id_tv_choice_spray).endsWith("(全车翻新)"));
        // Without the promotion the 4800 package price is charged unchanged.
        assertEquals("4800.0", text(activity, R.id.total_pay_tv));
        RecyclerView shops = activity.findViewById(R.id.id_recyclerview);
        shops.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        shops.layout(0, 0, 1080, 400);
        // The first shop's row shows the same undiscounted price with a "¥" prefix.
        assertEquals("¥4800.0", text(shops.findViewHolderForAdapterPosition(0).itemView, R.id.shop_price));
    }

    @Test
    public void marksADamagedPanelOnTheEnlargedDiagramAndRemovesItAgain() throws Exception {
        BanPengActivity activity = open();
        activity.findViewById(R.id.id_spray_left).performClick();
        Intent zoomIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<BanPengZoomActivity> zoom = Robolectric.buildActivity(BanPengZoomActivity.class, zoomIntent).setup();
        SprayZoomFragment pages = (SprayZoomFragment) zoom.get().getSupportFragmentManager().findFragmentByTag("SprayZoomFragment");
        await(() -> pages.getLeftFragment().getLeftView() != null);
        // the left front wing is the top left panel of the left side
        pages.getLeftFragment().getLeftView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 30, 0));
        // The zoom screen keeps its own count of the marked parts, which updates on each touch.
        assertEquals("已选择 1 个部位", text(zoom.get(), R.id.tv_select_count));
        zoom.get().onBackPressed();
        // Back ends the zoom screen without an explicit confirm step.
        assertTrue(zoom.get().isFinishing());

        shadowOf(activity).receiveResult(zoomIntent, android.app.Activity.RESULT_OK, null);
        await(() -> text(activity, R.id.id_tv_choice_spray).equals("已选择 1 个部位"));
        // the dearest selected part costs the promotion's 288, less the voucher's 50
        assertEquals("238.0", text(activity, R.id.total_pay_tv));

        // Tapping the selection label opens a popup that lists the selected parts.
        activity.findViewById(R.id.id_tv_choice_spray).performClick();
        PopupWindow popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        ListView parts = popup.getContentView().findViewById(R.id.id_spray_list_view);
        // getView with a null convertView makes the adapter inflate and bind row 0 afresh.
        View row = parts.getAdapter().getView(0, null, parts);
        assertEquals("A.左前翼子板", text(row, R.id.id_tv_spart_name));
        // Cancelling the only part empties the selection, so the label returns to its prompt text.
        row.findViewById(R.id.ib_spray_cancle).performClick();
        await(() -> text(activity, R.id.id_tv_choice_spray).equals("请选择钣喷部位"));
    }

    @Test
    public void removingAPartTakesTheVoucherForThePartsLeft() throws Exception {
        BanPengActivity activity = open();
        // the left front wing and the left front hub
        markOnTheLeftDiagram(activity, 50, 30, 150, 150);
        await(() -> text(activity, R.id.id_tv_choice_spray).equals("已选择 2 个部位"));
        activity.findViewById(R.id.id_tv_choice_spray).performClick();
        ListView parts = shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.id_spray_list_view);
        // Row 0 is the wing, the part marked first, so only the hub stays selected.
        parts.getAdapter().getView(0, null, parts).findViewById(R.id.ib_spray_cancle).performClick();
        await(() -> text(activity, R.id.id_tv_choice_spray).equals("已选择 1 个部位"));
        // the hub alone, 150, is under the voucher's usable price of 300
        assertEquals("150.0", text(activity, R.id.total_pay_tv));
    }

    @Test
    public void switchingTheShopRepricesTheSelection() throws Exception {
        BanPengActivity activity = open();
        // The second shop's package is 4320. 4320 × 0.8 = 3456, and the 50 voucher then takes it
        // to 3406.
        fullSprayAtTheSecondShop(activity);
        // 4320 × 0.8 − 50
        assertEquals("3406.0", text(activity, R.id.total_pay_tv));
    }

    @Test
    public void switchingTheShopPricesThePartsWhereThatShopListsThem() throws Exception {
        // the second shop paints no left front wing, so its left front door is listed one place earlier
        car.setModel("fewer-parts");
        BanPengActivity activity = open();
        // (150,30) lies right of the wing's (50,30) on the top row, where the left front door is.
        markOnTheLeftDiagram(activity, 150, 30);
        await(() -> text(activity, R.id.id_tv_choice_spray).equals("已选择 1 个部位"));
        RecyclerView shops = activity.findViewById(R.id.id_recyclerview);
        shops.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        shops.layout(0, 0, 1080, 400);
        shops.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> text(activity, R.id.shop_name).equals("车网通钣喷中心(南山店)"));
        // its left front door's 280, less the voucher's 50
        assertEquals("230.0", text(activity, R.id.total_pay_tv));
    }

    @Test
    public void switchingTheShopAfterTheCarChangedHighlightsOnlyThatShop() throws Exception {
        ActivityController<BanPengActivity> controller = start();
        BanPengActivity activity = controller.get();
        fullSprayAtTheSecondShop(activity);

        // Delivers the same car again through onNewIntent. The screen reloads, and its header
        // returns to the first shop.
        controller.newIntent(new Intent(MyApplication.getInstance(), BanPengActivity.class).putExtra("CAR_BEAN", car));
        await(() -> text(activity, R.id.shop_name).equals("车网通钣喷中心(福田店)"));
        // Chooses the second shop again on the reloaded list.
        RecyclerView shops = fullSprayAtTheSecondShop(activity);
        // Lays the list out again so the holder at position 0 is bound with the state after the
        // switch.
        shops.layout(0, 0, 1080, 400);
        // A background color of 0 on row 0 means the first shop is not highlighted once the second
        // is chosen.
        assertEquals(0, ((ColorDrawable) shops.findViewHolderForAdapterPosition(0).itemView.getBackground()).getColor());
    }

    @Test
    public void restoresTheLastSelectionForTheCar() throws Exception {
        BanPengActivity first = open();
        first.findViewById(R.id.id_ib_full_spray).performClick();
        await(() -> text(first, R.id.id_tv_choice_spray).endsWith("(全车翻新)"));
        // Leaving the screen stores the selection in the application under the car's id, which the
        // next assertion reads back.
        first.onBackPressed();
        assertNotNull(MyApplication.getInstance().getBanPengPart(car.getCarId()));

        BanPengActivity again = open();
        DialogFragment remain = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("dailog_banpeng");
        // The recovery question appears only after the promotion dialog is dismissed.
        remain.getView().findViewById(R.id.diss_btn).performClick();
        await(() -> again.getSupportFragmentManager().findFragmentByTag("spray_recover_dialog") != null);
        DialogFragment recover = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("spray_recover_dialog");
        assertEquals("是否还原上次的已选部位？", text(recover.getView(), R.id.tv_dialog_content));
        // Confirming restores the stored full-car selection, and the label shows it.
        recover.getView().findViewById(R.id.btn_dialog_ok).performClick();
        await(() -> text(again, R.id.id_tv_choice_spray).endsWith("(全车翻新)"));
    }

    @Test
    public void changesTheCarThroughTheCarSwitcher() throws Exception {
        BanPengActivity activity = open();
        activity.findViewById(R.id.carinfo_layout).performClick();
        // Tapping the car block starts SwitchCarActivity.
        assertEquals(SwitchCarActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void booksTheSelectedPaintJobAtTheShop() throws Exception {
        BanPengActivity activity = open();
        activity.findViewById(R.id.id_ib_full_spray).performClick();
        await(() -> text(activity, R.id.id_tv_choice_spray).endsWith("(全车翻新)"));
        activity.findViewById(R.id.pay_btn).performClick();
        Intent booking = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimeSplitMainActivity.class.getName(), booking.getComponent().getClassName());
        // The booking screen is told its caller through "intent_extra_from".
        assertEquals("BanPengActivity", booking.getStringExtra("intent_extra_from"));
    }

    @Test
    public void helpOpensTheSprayGuide() throws Exception {
        BanPengActivity activity = open();
        activity.findViewById(R.id.img_title_right).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals("使用帮助", help.getStringExtra("title"));
        // The help page is a web screen that loads UrlConfig.sprayH5Url with a fixed title.
        assertEquals(UrlConfig.sprayH5Url, help.getStringExtra("web_url"));
    }

    @Test
    public void noPackageForTheCarDisablesBooking() throws Exception {
        // For the "none" model the server returns no spray package.
        car.setModel("none");
        Intent intent = new Intent(MyApplication.getInstance(), BanPengActivity.class).putExtra("CAR_BEAN", car);
        BanPengActivity activity = Robolectric.buildActivity(BanPengActivity.class, intent).setup().get();
        await(() -> "没有查到合适的钣喷套餐!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // With no package loaded, the full-car button leaves the label at its prompt.
        activity.findViewById(R.id.id_ib_full_spray).performClick();
        assertEquals("请选择钣喷部位", text(activity, R.id.id_tv_choice_spray));
    }

    @Test
    public void aNetworkFailureOffersARetry() throws Exception {
        UrlConfig.sprayDetailListUrl = "http://127.0.0.1:1/CARNT/ServDetail/getSprayDetailList";
        Intent intent = new Intent(MyApplication.getInstance(), BanPengActivity.class).putExtra("CAR_BEAN", car);
        BanPengActivity activity = Robolectric.buildActivity(BanPengActivity.class, intent).setup().get();
        // A failed shop request brings up a retry dialog tagged "spray_dialog".
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("spray_dialog") != null);
        DialogFragment retry = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("spray_dialog");
        assertEquals("网络链接失败,请打开网络后重试！", text(retry.getView(), R.id.tv_dialog_content));
    }
}
