/*
 * Tests CarGoodsDetailActivity, opened by "SERV_ID" as the lists open it. It covers the goods and
 * shop text, comments, attribute choice and pricing, adding to the cart, buying now, flash sales,
 * goods taken off sale, and the masked comment list. The open helper lays the window out and waits
 * for the comment header before a test acts. Ids choose the scenario: "P100" has a priced color
 * option, "P300" has none, "S900" is a running flash sale, "gone" is off sale and "busy" fails to
 * load.
 */
package com.fenvarex.carnt.app.washcar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.ui.CustomerListView;
import com.fenvarex.carnt.ui.VerticalViewPager;
import com.fenvarex.carnt.util.CartCountUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CarGoodsDetailActivityTest extends AppTestBase {

    /** Opened as the lists do: an intent with SERV_ID; waits for the goods and its comments. */
    private static CarGoodsDetailActivity open(String servId) throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), CarGoodsDetailActivity.class).putExtra("SERV_ID", servId);
        final CarGoodsDetailActivity activity = Robolectric.buildActivity(CarGoodsDetailActivity.class, intent).setup().get();
        layOut(activity); // the vertical pager adds its two pages when it is laid out
        // The comment header text is set only when the comments reply is bound, so reaching it
        // means the first load has finished.
        await(() -> text(activity, R.id.tv_comment).startsWith("全部评论"));
        return activity;
    }

    /** Opens goods whose detail the stand-in refuses ("busy"), once the refusal shows. */
    private static CarGoodsDetailActivity openFailed() throws Exception {
        // Waiting for the failure toast makes sure later taps happen after the detail request has
        // failed.
        CarGoodsDetailActivity activity = open("busy");
        await(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    /** The attribute panel's last row, the quantity with its plus and minus buttons. */
    private static View quantityRow(CarGoodsDetailActivity activity) {
        CustomerListView attrs = activity.findViewById(R.id.attr_listview);
        // The quantity row is always at position count minus one, after every attribute row.
        return attrs.getAdapter().getView(attrs.getAdapter().getCount() - 1, null, attrs);
    }

    /**
     * Measures the window exactly at 1080 by 1920 and lays it out. Robolectric does not lay out
     * views on its own, and the pager needs a layout pass.
     */
    static void layOut(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static String text(CarGoodsDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGoodsItsShopAndTheLatestComments() throws Exception {
        CarGoodsDetailActivity activity = open("P100");
        await(() -> "汽车精洗套餐".equals(text(activity, R.id.tv_subject)));
        assertEquals("南山洗车店", text(activity, R.id.tv_vendor_name));
        // "请选择 颜色" asks for the color because no option is chosen yet.
        assertEquals("全部评论(2)", text(activity, R.id.tv_comment));
        assertEquals("请选择 颜色", text(activity, R.id.tv_attribute));
    }

    @Test
    public void leavingRightAfterSwipingToTheDetailPicturesDoesNotCrash() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), CarGoodsDetailActivity.class).putExtra("SERV_ID", "P100");
        ActivityController<CarGoodsDetailActivity> controller = Robolectric.buildActivity(CarGoodsDetailActivity.class, intent).setup();
        layOut(controller.get());
        await(() -> "汽车精洗套餐".equals(text(controller.get(), R.id.tv_subject)));
        ((VerticalViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        // home pressed: the pictures are still added, without the saved state
        controller.pause().saveInstanceState(new Bundle()).stop();
        // Idling 200 ms lets the delayed adding of the picture fragment run while the activity is
        // stopped and its state already saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        controller.restart().resume();
        // The bottom frame holds the pictures fragment, so its presence after resume shows it was
        // added despite the saved state.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentById(R.id.frame_bottom));
    }

    @Test
    public void addsTheGoodsToTheCartAndShowsTheCount() throws Exception {
        SignedInUser.signIn();
        CarGoodsDetailActivity activity = open("P300");
        await(() -> !text(activity, R.id.tv_subject).isEmpty());
        activity.findViewById(R.id.tv_add_to_shopcar).performClick();
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count is stored where CartCountUtil reads it and also shown on the cart badge.
        assertEquals(3, CartCountUtil.getCartCount(activity));
        assertEquals("3", text(activity, R.id.tv_shopping_car_num));
    }

    @Test
    public void anUnchosenAttributeIsAskedForBeforeAdding() throws Exception {
        SignedInUser.signIn();
        CarGoodsDetailActivity activity = open("P100");
        await(() -> !text(activity, R.id.tv_subject).isEmpty());
        activity.findViewById(R.id.tv_add_to_shopcar).performClick();
        assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
        // tv_assign is shown next to the attribute prompt to point at what is missing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_assign).getVisibility());
    }

    @Test
    public void addingGoodsWhoseDetailFailedToLoadDoesNothing() throws Exception {
        SignedInUser.signIn();
        CarGoodsDetailActivity activity = openFailed();
        activity.findViewById(R.id.tv_add_to_shopcar).performClick();
        // With no detail loaded, adding repeats the failure toast instead of adding anything.
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingAnOptionAddsItsPriceAndLetsTheGoodsIntoTheCart() throws Exception {
        SignedInUser.signIn();
        CarGoodsDetailActivity activity = open("P100");
        await(() -> !text(activity, R.id.tv_subject).isEmpty());
        activity.findViewById(R.id.tv_attribute).performClick();
        CustomerListView attrs = activity.findViewById(R.id.attr_listview);
        // The flow layout of attribute row 0 holds one tag per option; child 1 is 黑色.
        ViewGroup tags = attrs.getAdapter().getView(0, null, attrs).findViewById(R.id.id_flowlayout);
        assertEquals("黑色", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        // The 20 for 黑色 is added to the base 100, giving ¥120.0.
        assertEquals("¥120.0", text(activity, R.id.tv_now_price));
        assertEquals("已选择:  ［颜色］黑色", text(activity, R.id.tv_attribute));
        activity.findViewById(R.id.add_shopcar).performClick();
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theQuantityOfGoodsWhoseDetailFailedToLoadStaysAtOne() throws Exception {
        CarGoodsDetailActivity activity = openFailed();
        activity.findViewById(R.id.tv_attribute).performClick();
        View quantity = quantityRow(activity);
        quantity.findViewById(R.id.img_add).performClick();
        // With no detail loaded, the plus button leaves the quantity at 1.
        assertEquals("1", ((TextView) quantity.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void theShopOfGoodsWhoseDetailFailedToLoadOpensNothing() throws Exception {
        CarGoodsDetailActivity activity = openFailed();
        activity.findViewById(R.id.layout_fours).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void buyingNowGoesToPaymentWithTheSum() throws Exception {
        SignedInUser.signIn();
        CarGoodsDetailActivity activity = open("P300");
        await(() -> !text(activity, R.id.tv_subject).isEmpty());
        activity.findViewById(R.id.tv_pay).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoffeeOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // The sum is formatted with two decimals, so 100 becomes "100.00".
        assertEquals("100.00", pay.getStringExtra("sum"));
    }

    @Test
    public void buyingWithAPricedOptionGoesToPaymentWithTheOptionInTheSum() throws Exception {
        SignedInUser.signIn();
        CarGoodsDetailActivity activity = open("P100");
        await(() -> !text(activity, R.id.tv_subject).isEmpty());
        activity.findViewById(R.id.tv_attribute).performClick();
        CustomerListView attrs = activity.findViewById(R.id.attr_listview);
        ViewGroup tags = attrs.getAdapter().getView(0, null, attrs).findViewById(R.id.id_flowlayout);
        tags.getChildAt(1).performClick(); // 黑色, 20 on top of 100
        activity.findViewById(R.id.to_pay).performClick();
        assertEquals("120.00", shadowOf(activity).getNextStartedActivity().getStringExtra("sum"));
    }

    @Test
    public void onceTheCountdownReloadsTheGoodsTheQuantityBoughtIsTheOneShown() throws Exception {
        SignedInUser.signIn();
        CarGoodsDetailActivity activity = open("P300");
        await(() -> !text(activity, R.id.tv_subject).isEmpty());
        View quantity = quantityRow(activity);
        quantity.findViewById(R.id.img_add).performClick();
        // Message 1 stands for the countdown's last tick, which reloads the goods. The quantity
        // the plus made 2 must return to the shown 1.
        activity.countDownHandler.sendEmptyMessage(1); // the countdown's last tick reloads the goods
        TextView shown = quantity.findViewById(R.id.tv_num);
        await(() -> "1".equals(shown.getText().toString()));
        activity.findViewById(R.id.tv_pay).performClick();
        // Buying after the reload charges 1 × 100 = "100.00", not the 200.00 the earlier quantity
        // of 2 would give.
        assertEquals("100.00", shadowOf(activity).getNextStartedActivity().getStringExtra("sum"));
    }

    @Test
    public void buyingGoodsWhoseDetailFailedToLoadDoesNothing() throws Exception {
        SignedInUser.signIn();
        CarGoodsDetailActivity activity = openFailed();
        activity.findViewById(R.id.tv_pay).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payingForCartGoodsWithAnUnchosenAttributeAsksForIt() throws Exception {
        SignedInUser.signIn();
        CarGoodsDetailActivity activity = open("P110"); // first class 10000, SERV_CATEGORY "0", one attribute
        await(() -> !text(activity, R.id.tv_subject).isEmpty());
        activity.findViewById(R.id.tv_pay).performClick();
        assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
        // The missing attribute blocks payment before any activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRunningFlashSaleShowsTheStockLeftAndCountsDown() throws Exception {
        CarGoodsDetailActivity activity = open("S900");
        await(() -> activity.findViewById(R.id.layout_skilling).getVisibility() == View.VISIBLE);
        assertEquals("剩余38件", text(activity, R.id.tv_skill_num));
        // During a flash sale, the stock line replaces the regular price block.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_goods_price).getVisibility());
    }

    @Test
    public void goodsNoLongerSoldHideTheBuyBar() throws Exception {
        CarGoodsDetailActivity activity = open("gone");
        await(() -> "该商品已下架".equals(ShadowToast.getTextOfLatestToast()));
        // Goods taken off sale get a toast, and the whole buy bar is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void allCommentsListThemWithPhoneNumbersMasked() throws Exception {
        SignedInUser.signIn();
        CarGoodsDetailActivity detail = open("P100");
        detail.findViewById(R.id.tv_lockmore_comment).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The comment list is opened with the same SERV_ID, so it loads that goods' comments.
        assertEquals("P100", intent.getStringExtra("SERV_ID"));
        final GoodsAppraiseActivity activity = Robolectric.buildActivity(GoodsAppraiseActivity.class, intent).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_listview);
        await(() -> comments(list).getCount() == 2);
        View first = comments(list).getView(0, null, list.getRefreshableView());
        // The middle four digits of the phone are masked, so 13800138000 becomes 138****8000.
        assertEquals("138****8000", ((TextView) first.findViewById(R.id.assess_name)).getText().toString());
    }

    /**
     * Unwraps the header adapter the same way as elsewhere, so position 0 is the first comment.
     */
    private static ListAdapter comments(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
