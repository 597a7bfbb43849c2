/*
 * Covers several pay-flow screens that each take their input from intent extras: the booking
 * screen with its mileage check, a goods browse page with a quantity stepper, the scan-reward
 * screen and the payment result. Each test builds the intent the caller would send, sets the
 * activity up through Robolectric and reads the views it fills. Where a screen loads more data
 * after setup, await holds off the assertions until a view shows it.
 */
package com.fenvarex.carnt.app.pay;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.pay.bean.PaySuccessBean;
import com.fenvarex.carnt.app.washcar.bean.ServiceItem;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UncertainPayActivityTest extends AppTestBase {

    /**
     * A session is needed for the booking tests, which read the user's car and place an order.
     */
    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
    }

    @Test
    public void aBookingWithMileageIsPlacedAndOpensMyOrders() throws Exception {
        ArrayList<ServiceItem> services = new ArrayList<>();
        // A single service item is built from JSON with the server's keys, so the booking screen
        // has something to book.
        services.add(new Gson().fromJson("{\"SERV_ID\":\"5101\",\"SERV_CATEGORY\":\"0\",\"SERV_SUBJECT\":\"精致洗车\",\"PRICE\":\"40\"}", ServiceItem.class));
        // The booking screen reads the services under "arrayList", the shop under "comp_id" and
        // the booking kind under "type".
        Intent intent = new Intent(MyApplication.getInstance(), UncertainPayActivity.class)
                .putParcelableArrayListExtra("arrayList", services).putExtra("comp_id", "601").putExtra("type", 1);
        final UncertainPayActivity activity = Robolectric.buildActivity(UncertainPayActivity.class, intent).setup().get();
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.listview);
        // Position 0 of the list is the header holding the car and the mileage field. getView
        // returns that header view.
        android.view.View header = list.getAdapter().getView(0, null, list);
        EditText mileage = (EditText) header.findViewById(R.id.edittext_km);
        // The plate shown is taken from the signed-in user's stored car.
        assertEquals("粤B12345", ((TextView) header.findViewById(R.id.tv_car)).getText().toString());
        // Clearing the mileage makes the form invalid. The order must then be refused with a
        // toast, and no screen may start.
        mileage.setText("");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入里程", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With a mileage filled in, the order goes to the server. When the success toast appears,
        // the screen opens the order list.
        mileage.setText("12000");
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MyOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWithNoCarsOpensTheBookingWithNoCarShown() throws Exception {
        // The stored car info is replaced before the screen is built, so the header has no car to
        // show and its car text stays blank.
        MyApplication.getInstance().updateCarInfo("");
        Intent intent = new Intent(MyApplication.getInstance(), UncertainPayActivity.class)
                .putParcelableArrayListExtra("arrayList", new ArrayList<ServiceItem>()).putExtra("comp_id", "601").putExtra("type", 1);
        UncertainPayActivity activity = Robolectric.buildActivity(UncertainPayActivity.class, intent).setup().get();
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.listview);
        android.view.View header = list.getAdapter().getView(0, null, list);
        assertEquals("", ((TextView) header.findViewById(R.id.tv_car)).getText().toString());
    }

    @Test
    public void aGoodsPageToBrowseShowsTheGoodsAndCountsAtLeastOne() throws Exception {
        // SERV_ID picks the goods to load, and isCoffee marks them as coffee.
        Intent intent = new Intent(MyApplication.getInstance(), CarGoodsBrowseDetailActivity.class).putExtra("SERV_ID", "3001").putExtra("isCoffee", true);
        final CarGoodsBrowseDetailActivity activity = Robolectric.buildActivity(CarGoodsBrowseDetailActivity.class, intent).setup().get();
        // The root layout becomes visible only once the goods detail has loaded, so the checks on
        // its text wait for that.
        await(() -> activity.findViewById(R.id.layout_root).getVisibility() == android.view.View.VISIBLE);
        assertEquals("美式咖啡", ((TextView) activity.findViewById(R.id.tv_car_goods_title)).getText().toString());
        assertEquals("车网通4S咖啡(福田店)", ((TextView) activity.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
        activity.findViewById(R.id.img_add).performClick();
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
        // Two decrements from 2 end at 1, not 0: the first goes from 2 to 1 and the second is held
        // at the minimum of 1.
        activity.findViewById(R.id.img_sub).performClick();
        activity.findViewById(R.id.img_sub).performClick();
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void theScanRewardSaysWhatWasPutIntoTheAccount() {
        Intent intent = new Intent(MyApplication.getInstance(), SweepCodeSucActivity.class).putExtra("SUBJ", "洗车券").putExtra("PRICE", "20");
        SweepCodeSucActivity activity = Robolectric.buildActivity(SweepCodeSucActivity.class, intent).setup().get();
        // The message is built from the extras: PRICE "20", then the currency unit, then SUBJ,
        // then the fixed sentence ending.
        assertEquals("20元洗车券已放入您的账户中", ((TextView) activity.findViewById(R.id.tv_sweep_code)).getText().toString());
    }

    @Test
    public void thePaymentResultShowsTheOrderAndItsVoucherPrize() throws Exception {
        // The result screen reads everything from a PaySuccessBean extra, so the bean is filled
        // here by its setters instead of from a payment.
        PaySuccessBean bean = new PaySuccessBean();
        bean.setPayOrderNo("SO20261215001");
        bean.setPayAmount("25.0");
        bean.setPayShopName("车网通4S咖啡(福田店)");
        bean.setOrderGoods("拿铁");
        bean.setPayWay("支付宝支付");
        Intent intent = new Intent(MyApplication.getInstance(), PaySuccessActivity.class).putExtra("PaySuccessBean", bean);
        final PaySuccessActivity activity = Robolectric.buildActivity(PaySuccessActivity.class, intent).setup().get();
        // The amount is shown with the ¥ sign added in front.
        assertEquals("¥25.0", ((TextView) activity.findViewById(R.id.tv_success_pay)).getText().toString());
        assertEquals("支付宝支付", ((TextView) activity.findViewById(R.id.tv_pay_way)).getText().toString());
        assertEquals("拿铁", ((TextView) activity.findViewById(R.id.tv_order_goods)).getText().toString());
        // The voucher message is not part of the bean. It arrives later, so the test waits until
        // the text is no longer empty.
        await(() -> ((TextView) activity.findViewById(R.id.tv_pay_suc_msg)).getText().length() > 0);
        assertEquals("已获得一张5元咖啡券,请在我的券包中查看", ((TextView) activity.findViewById(R.id.tv_pay_suc_msg)).getText().toString());
    }
}
