/*
 * Robolectric tests of the payment screen shared by coffee orders, existing orders, traffic fines
 * and maintenance. Each test builds the intent a caller would pass, waits until the root layout is
 * visible, and checks the totals, the coin selection, voucher values and which screen paying
 * opens. The root layout stays hidden until the coin balance has loaded. The @Before signs a user
 * in. The @After clears the paid flags on PayTask and WXAPIFactory, so a test that marks payment
 * as succeeding does not carry that into the next one. The amounts follow one path: item total,
 * less the voucher, less coins at 100 to the yuan. Coins are capped at half the remainder, rounded
 * down to whole thousands, and at the 5000 the user holds.
 */
package com.fenvarex.carnt.app.pay;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.sdk.app.PayTask;
import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.app.pay.bean.PaySuccessBean;
import com.fenvarex.carnt.app.shopaddress.MyShopAddressMainActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoffeeOrderPayActivityTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
    }

    @After
    public void unpaidAgain() {
        // Resets both payment flags to unpaid, the state the failure and cancel tests rely on.
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
    }

    /** Two large lattes (22 + 3 each) at the café 501, as the coffee screen hands them on. */
    static ArrayList<OrderSummary> latteOrder() {
        CartItem item = new CartItem();
        item.setCompanyId("501");
        item.setShopName("车网通4S咖啡(福田店)");
        item.setServiceId("3002");
        item.setServiceName("拿铁");
        item.setFirstClass("10008");
        item.setQuantity("2");
        item.setPrice("25");
        item.setSinglePrice("22");
        item.setCartId("9001");
        CartItem.CartAttribute size = new CartItem.CartAttribute();
        size.setType("杯型");
        CartItem.CartAttribute.AttributeValue large = new CartItem.CartAttribute.AttributeValue();
        large.setServiceId("4002");
        large.setServiceName("大杯");
        large.setPrice("3");
        // The attribute carries only its selected value, whose price 3 is what the size adds to
        // each cup.
        size.setSelectedBean(large);
        item.setAttributes(new ArrayList<>(Arrays.asList(size)));
        OrderSummary summary = new OrderSummary();
        summary.setItems(new ArrayList<>(Arrays.asList(item)));
        return new ArrayList<>(Arrays.asList(summary));
    }

    private CoffeeOrderPayActivity open(Intent intent) throws Exception {
        final CoffeeOrderPayActivity activity = Robolectric.buildActivity(CoffeeOrderPayActivity.class, intent).setup().get();
        // The wait ends once the coin balance has loaded and the page is shown. Tests that expect
        // the page to stay hidden or the screen to close build the activity themselves instead of
        // using this helper.
        await(() -> activity.findViewById(R.id.layout_root).getVisibility() == View.VISIBLE);
        return activity;
    }

    private CoffeeOrderPayActivity openNewCoffeeOrder() throws Exception {
        return openNewCoffeeOrder(latteOrder());
    }

    private CoffeeOrderPayActivity openNewCoffeeOrder(ArrayList<OrderSummary> order) throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), CoffeeOrderPayActivity.class)
                .putExtra("sum", "50").putExtra("COFFEE", true).putParcelableArrayListExtra("arrayList", order);
        return open(intent);
    }

    private static String text(CoffeeOrderPayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void totalsTakeTheShopVoucherAndHalfTheRestInWholeThousandsOfCoins() throws Exception {
        CoffeeOrderPayActivity activity = openNewCoffeeOrder();
        // (22 + 3) x 2 = 50, voucher 5 -> 45; coins: floor(45 / 2) x 100 = 2200 -> 2000 coins = 20 yuan
        assertEquals("合计 : ¥50.00", text(activity, R.id.tv_total));
        assertEquals("抵券 : ¥5.00", text(activity, R.id.tv_user_voucher));
        assertEquals("2000", text(activity, R.id.tv_select_tb));
        assertEquals("¥20元", text(activity, R.id.tv_use_pay));
        // The expected texts differ in decimals ("25.0" here, "45.00" below) because each update
        // writes its own format, and the assertions pin both forms.
        assertEquals("25.0", text(activity, R.id.tv_pay_total));
        // leaving the coins out adds their 20 yuan back
        activity.findViewById(R.id.cb_usetb).performClick();
        assertEquals("45.00", text(activity, R.id.tv_pay_total));
    }

    @Test
    public void theCoinDialogMovesInWholeThousandsUpToTheLimit() throws Exception {
        CoffeeOrderPayActivity activity = openNewCoffeeOrder();
        activity.findViewById(R.id.tv_select_tb).performClick();
        // The click shows the dialog through a fragment transaction. Idling the main looper runs
        // it, so the fragment's view exists when it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tbselectdailog")).getView();
        // The count starts at the preselected 2000, which is also the cap, so adding leaves it at
        // 2000.
        dialog.findViewById(R.id.img_add).performClick();
        assertEquals("2000", ((TextView) dialog.findViewById(R.id.tv_num)).getText().toString());
        dialog.findViewById(R.id.img_sub).performClick();
        dialog.findViewById(R.id.img_sub).performClick();
        assertEquals("1000", ((TextView) dialog.findViewById(R.id.tv_num)).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        // 2000 coins were preselected: 1000 fewer give 10 yuan back
        assertEquals("1000", text(activity, R.id.tv_select_tb));
        // 1000 coins are 10 yuan off the 45 after the voucher: 45 - 10 = 35.
        assertEquals("35.0", text(activity, R.id.tv_pay_total));
    }

    @Test
    public void theCoinDialogKeepsToALimitUnderAThousand() throws Exception {
        ArrayList<OrderSummary> order = latteOrder();
        order.get(0).getItems().get(0).setQuantity("1");
        order.get(0).getItems().get(0).setSinglePrice("12");
        CoffeeOrderPayActivity activity = openNewCoffeeOrder(order);
        // 12 + 3 = 15, voucher 5 -> 10; half of it is 500 coins, under a thousand: none
        activity.findViewById(R.id.tv_select_tb).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tbselectdailog")).getView();
        // With a cap of zero coins, subtracting keeps the count at 0. Confirming leaves the full
        // 10 payable.
        dialog.findViewById(R.id.img_sub).performClick();
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("0", text(activity, R.id.tv_select_tb));
        assertEquals("10.0", text(activity, R.id.tv_pay_total));
    }

    @Test
    public void theCoinDialogIsShownAgainAfterRecreation() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), CoffeeOrderPayActivity.class)
                .putExtra("sum", "50").putExtra("COFFEE", true).putParcelableArrayListExtra("arrayList", latteOrder());
        ActivityController<CoffeeOrderPayActivity> controller = Robolectric.buildActivity(CoffeeOrderPayActivity.class, intent).setup();
        await(() -> controller.get().findViewById(R.id.layout_root).getVisibility() == View.VISIBLE);
        controller.get().findViewById(R.id.tv_select_tb).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // recreate rebuilds the activity, which loads the coins again, so the test waits for the
        // page once more. The restored dialog must still show the 2000 count.
        controller.recreate();
        await(() -> controller.get().findViewById(R.id.layout_root).getVisibility() == View.VISIBLE);
        View dialog = ((android.support.v4.app.DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("tbselectdailog")).getView();
        assertEquals("2000", ((TextView) dialog.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void aFailedCoinInfoRequestShowsTheNetworkMessage() throws Exception {
        // The member info URL is pointed at port 1 on the loopback address, so the coin request
        // fails to connect and the screen shows the network error toast.
        com.fenvarex.carnt.global.UrlConfig.memberInfoUrl = "http://127.0.0.1:1/CARNT/ExperienceValue/getMemberInfoByUserId";
        Intent intent = new Intent(MyApplication.getInstance(), CoffeeOrderPayActivity.class)
                .putExtra("sum", "50").putExtra("COFFEE", true).putParcelableArrayListExtra("arrayList", latteOrder());
        // the page stays hidden until the coins are known, so it is not opened through open()
        CoffeeOrderPayActivity activity = Robolectric.buildActivity(CoffeeOrderPayActivity.class, intent).setup().get();
        await(() -> activity.getString(R.string.network_exception).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withNobodySignedInTheScreenCloses() throws Exception {
        // Removes the user the @Before signed in, so the screen starts with nobody logged in.
        MyApplication.getInstance().clearLoginUserInfo();
        Intent intent = new Intent(MyApplication.getInstance(), CoffeeOrderPayActivity.class)
                .putExtra("sum", "50").putExtra("COFFEE", true).putParcelableArrayListExtra("arrayList", latteOrder());
        // started as the system starts an activity: one that finishes in onCreate is not resumed
        assertTrue(InstrumentationRegistry.getInstrumentation().startActivitySync(intent).isFinishing());
    }

    @Test
    public void aliPayThatIsNotPaidOpensTheOrderListAndSaysSo() throws Exception {
        CoffeeOrderPayActivity activity = openNewCoffeeOrder();
        // With Alipay left unpaid, paying shows the failure toast and then opens the order list.
        activity.findViewById(R.id.tv_sure).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MyOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aliPayThatIsPaidShowsTheResultPageWithTheOrder() throws Exception {
        // Marks Alipay as succeeding, so paying leads to the result page. That page's bean carries
        // the server's order number, the 25.0 actually paid, the pay way and the item name.
        PayTask.setPaidForTest(true);
        final CoffeeOrderPayActivity activity = openNewCoffeeOrder();
        activity.findViewById(R.id.tv_sure).performClick();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PaySuccessActivity.class.getName(), next[0].getComponent().getClassName());
        PaySuccessBean bean = next[0].getParcelableExtra("PaySuccessBean");
        assertEquals("SO20261215001", bean.getPayOrderNo());
        assertEquals("25.0", bean.getPayAmount());
        assertEquals("支付宝支付", bean.getPayWay());
        assertEquals("拿铁", bean.getOrderGoods());
    }

    @Test
    public void weChatAnswersThroughTheResultScreenAndACancelLeavesTheOrderUnpaid() throws Exception {
        CoffeeOrderPayActivity activity = openNewCoffeeOrder();
        ((RadioButton) activity.findViewById(R.id.rb_wxpay)).setChecked(true);
        activity.findViewById(R.id.tv_sure).performClick();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.fenvarex.carnt.wxapi.WXPayEntryActivity", next[0].getComponent().getClassName());
        Robolectric.buildActivity(com.fenvarex.carnt.wxapi.WXPayEntryActivity.class, next[0]).setup();
        await(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MyOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVoucherForTheLatteIsWorthItsPrice() throws Exception {
        CoffeeOrderPayActivity activity = openNewCoffeeOrder();
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.listview);
        // The first row after the list's headers is the group of the only summary; its voucher
        // button starts PayVoucherActivity.
        View group = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        group.findViewById(R.id.tv_voucher).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayVoucherActivity.class.getName(), choose.getComponent().getClassName());

        PayVoucherActivity vouchers = Robolectric.buildActivity(PayVoucherActivity.class, choose).setup().get();
        android.widget.ListView rows = (android.widget.ListView) vouchers.findViewById(R.id.listview);
        // Clicking row 1 of the voucher list sets that screen's result. receiveResult hands it
        // back to the payment screen as if the list had closed.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        shadowOf(activity).receiveResult(choose, android.app.Activity.RESULT_OK, shadowOf(vouchers).getResultIntent());
        // the exchange voucher is worth one latte (25): 50 - 25 = 25, less 1000 coins (10 yuan)
        assertEquals("抵券 : ¥25.00", text(activity, R.id.tv_user_voucher));
        // The coin cap is worked out again from the new remainder: floor(25 / 2) x 100 = 1200,
        // rounded down to 1000 coins, or 10 yuan.
        assertEquals("15.00", text(activity, R.id.tv_pay_total));
    }

    /** Opens the voucher list of the only group and answers it with the given voucher. */
    private static void chooseVoucher(CoffeeOrderPayActivity activity, String voucherJson) {
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.listview);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_voucher).performClick();
        Intent chosen = new Intent().putExtra("position", 0)
                .putExtra("bean", new com.google.gson.Gson().fromJson(voucherJson, com.fenvarex.carnt.app.washcar.bean.CashVoucher.class));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_OK, chosen);
    }

    @Test
    public void aFixedPriceVoucherWithNoRangeIsWorthNothing() throws Exception {
        ArrayList<OrderSummary> order = latteOrder();
        order.get(0).getItems().get(0).setSuppCashVolume("1");
        CoffeeOrderPayActivity activity = openNewCoffeeOrder(order);
        // The chosen voucher replaces the shop's 5-yuan one. A CATEGORY 4 voucher without a range
        // of services counts as zero, leaving 50. The cap is then floor(50 / 2) x 100 = 2500,
        // rounded down to 2000 coins.
        chooseVoucher(activity, "{\"CASH_VOL_NO\":\"CV9\",\"AMOUNT\":\"20\",\"CATEGORY\":4}");
        // 50 with no voucher, less 2000 coins (20 yuan)
        assertEquals("抵券 : ¥0.00", text(activity, R.id.tv_user_voucher));
        assertEquals("30.00", text(activity, R.id.tv_pay_total));
    }

    @Test
    public void aDiscountVoucherWithNoRangeIsWorthNothing() throws Exception {
        ArrayList<OrderSummary> order = latteOrder();
        order.get(0).getItems().get(0).setSuppDisVolume("1");
        CoffeeOrderPayActivity activity = openNewCoffeeOrder(order);
        // A CATEGORY 5 voucher with a rate of 0.8 but no range also counts as zero, even though
        // the item is flagged by setSuppDisVolume.
        chooseVoucher(activity, "{\"CASH_VOL_NO\":\"CV8\",\"AMOUNT\":\"0.8\",\"CATEGORY\":5}");
        assertEquals("抵券 : ¥0.00", text(activity, R.id.tv_user_voucher));
    }

    @Test
    public void anExchangeVoucherWithNoRangeIsWorthItsAmount() throws Exception {
        CoffeeOrderPayActivity activity = openNewCoffeeOrder();
        // A CATEGORY 2 voucher without a range is counted at its full AMOUNT of 5.
        chooseVoucher(activity, "{\"CASH_VOL_NO\":\"CV7\",\"AMOUNT\":\"5\",\"CATEGORY\":2}");
        assertEquals("抵券 : ¥5.00", text(activity, R.id.tv_user_voucher));
    }

    @Test
    public void anExistingOrderPaidThroughWeChatShowsTheResultPage() throws Exception {
        // With WeChat marked as paid, the entry screen reports success. The two waits first catch
        // the WeChat intent, then the result page started after the answer.
        WXAPIFactory.setPaidForTest(true);
        ArrayList<OrderSummary> order = latteOrder();
        order.get(0).setTitle("2000");
        order.get(0).setCount(100);
        Intent intent = new Intent(MyApplication.getInstance(), CoffeeOrderPayActivity.class)
                .putParcelableArrayListExtra("arrayList", order).putExtra("sum", "50").putExtra("isFromOrder", true)
                .putExtra("order_id", "7102").putExtra("isCoffeeFirstClass", true);
        final CoffeeOrderPayActivity activity = open(intent);
        ((RadioButton) activity.findViewById(R.id.rb_wxpay)).setChecked(true);
        activity.findViewById(R.id.tv_sure).performClick();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Robolectric.buildActivity(com.fenvarex.carnt.wxapi.WXPayEntryActivity.class, next[0]).setup();
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PaySuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("SO20261215002", ((PaySuccessBean) next[0].getParcelableExtra("PaySuccessBean")).getPayOrderNo());
        assertEquals("微信支付", ((PaySuccessBean) next[0].getParcelableExtra("PaySuccessBean")).getPayWay());
    }

    @Test
    public void anExistingOrderWithNothingDueIsPaidAsThatOrder() throws Exception {
        // no new order may be made for it
        com.fenvarex.carnt.global.UrlConfig.createMultiOrderUrl = "http://127.0.0.1:1/CARNT/ServOrder/createMulitServOrder";
        ArrayList<OrderSummary> order = latteOrder();
        order.get(0).setPlateNumber("CV502");
        order.get(0).setMemo("50");
        Intent intent = new Intent(MyApplication.getInstance(), CoffeeOrderPayActivity.class)
                .putParcelableArrayListExtra("arrayList", order).putExtra("isFromOrder", true)
                .putExtra("order_id", "7102").putExtra("isCoffeeFirstClass", true);
        final CoffeeOrderPayActivity activity = open(intent);
        // No sum extra is passed here, and creating an order would fail to connect. Reaching the
        // order list with isRefresh set means the existing order went through without a new one
        // being made.
        activity.findViewById(R.id.tv_sure).performClick();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MyOrderActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("isRefresh", false));
    }

    @Test
    public void aFineIsPaidInFullLessHalfInCoins() throws Exception {
        CartItem fine = new CartItem();
        fine.setCompanyId("0");
        fine.setServiceId("-1");
        fine.setServiceName("违章罚款");
        fine.setPrice("200");
        fine.setQuantity("1");
        fine.setFirstClass("10010");
        OrderSummary summary = new OrderSummary();
        summary.setItems(new ArrayList<>(Arrays.asList(fine)));
        Intent intent = new Intent(MyApplication.getInstance(), CoffeeOrderPayActivity.class)
                .putParcelableArrayListExtra("arrayList", new ArrayList<>(Arrays.asList(summary))).putExtra("FROMILLEGAL", "fromIllegal");
        CoffeeOrderPayActivity activity = open(intent);
        // half of 200 is 10000 coins, more than the 5000 held: 5000 coins = 50 yuan
        assertEquals("5000", text(activity, R.id.tv_select_tb));
        assertEquals("150.00", text(activity, R.id.tv_pay_total));
    }

    @Test
    public void theFirstMaintenancePaymentIsTheTotalLessTheDepositAndShowsTheCar() throws Exception {
        // Uses the signed-in user's first saved car, whose plate the screen must show.
        com.fenvarex.carnt.login.bean.CarInfoBean car = MyApplication.getInstance().getCarsBean().get(0);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        com.fenvarex.carnt.app.maintain.model.MaintainPrice price = gson.fromJson("{\"TOTAL_PRICE\":\"388.50\",\"DEPOSIT\":\"100.00\"}",
                com.fenvarex.carnt.app.maintain.model.MaintainPrice.class);
        com.fenvarex.carnt.app.maintain.model.MaintainPackage2 schedule = gson.fromJson("{\"SCHEDULE_DETAIL_ID\":66}",
                com.fenvarex.carnt.app.maintain.model.MaintainPackage2.class);
        // The maintenance price, deposit, schedule and car extras decide the payable amount. The
        // latte items in the order do not count: 388.50 - 100.00 - 50 = 238.50.
        Intent intent = new Intent(MyApplication.getInstance(), CoffeeOrderPayActivity.class)
                .putParcelableArrayListExtra("arrayList", latteOrder()).putExtra("intent_extra_schedule_detai", schedule)
                .putExtra("intent_extra_maintian_price", price).putExtra("intent_extra_maintian_car_bean", car)
                .putExtra("intent_extra_maintian_witch", 1);
        CoffeeOrderPayActivity activity = open(intent);
        assertEquals("粤B12345", text(activity, R.id.text_num));
        // 388.50 - 100.00 = 288.5; coins: 14400 wanted, 5000 held -> 5000 = 50 yuan
        assertEquals("238.50", text(activity, R.id.tv_pay_total));
    }

    @Test
    public void aCarServiceWithNoSavedCarAsksForACar() throws Exception {
        // Saving an empty JSON array leaves the user with no saved car, while first class 10000
        // makes the item one that needs a car.
        com.fenvarex.carnt.PrefsStore.saveCars(MyApplication.getInstance(), "[]");
        ArrayList<OrderSummary> order = latteOrder();
        order.get(0).getItems().get(0).setFirstClass("10000");
        CoffeeOrderPayActivity activity = open(new Intent(MyApplication.getInstance(), CoffeeOrderPayActivity.class)
                .putParcelableArrayListExtra("arrayList", order));
        ((TextView) activity.findViewById(R.id.edittext_km)).setText("12000");
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals("您还没有添加车辆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takeOutNeedsADeliverableAddress() throws Exception {
        CoffeeOrderPayActivity activity = openNewCoffeeOrder();
        ((CheckBox) activity.findViewById(R.id.is_coffee_out)).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyShopAddressMainActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("100", picker.getStringExtra("cargood"));
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
    }
}
