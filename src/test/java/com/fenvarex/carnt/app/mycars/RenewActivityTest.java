/*
 * Robolectric tests of the renewal flow for one car, with a user signed in before each test.
 * open() hands RenewActivity a CarInfoBean under the carsbean extra and waits for its two
 * packages. Tests then choose a package and a quantity and follow the confirm intent into
 * RechargeConfirmActivity and its payment outcome. Others switch to the records tab and request an
 * invoice through RequestInvoiceActivity. Each follow-on screen is built from the intent the
 * previous one started, so the extras arrive exactly as the screens send them.
 */
package com.fenvarex.carnt.app.mycars;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Renewing a box's service: the packages, paying for one, the records and an invoice. */
public class RenewActivityTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        SignedInUser.signIn();
    }

    private static RenewActivity open() throws Exception {
        // Gson fills the bean from upper-case JSON keys; CAR_ID 101 and LICENCE 粤B12345 name the
        // car being renewed.
        CarInfoBean car = new Gson().fromJson("{\"CAR_ID\":\"101\",\"LICENCE\":\"粤B12345\",\"OBD\":\"8800000001\",\"SERV_DATE\":\"1798732800000\"}",
                CarInfoBean.class);
        Intent intent = new Intent(MyApplication.getInstance(), RenewActivity.class).putExtra("carsbean", car);
        RenewActivity activity = Robolectric.buildActivity(RenewActivity.class, intent).setup().get();
        // Waits for both packages before any test selects one.
        await(() -> ((ListView) activity.findViewById(R.id.id_list_view)).getAdapter().getCount() == 2);
        return activity;
    }

    /** The list's own adapter, under the header and footer that pull-to-refresh adds. */
    static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // An adapter that is not wrapped is returned as it is, and before the list has any adapter
        // this returns null, which the records test checks for.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void paysForAPackageTimesTheQuantityAndTheBillingStandInLeavesItUnpaid() throws Exception {
        RenewActivity activity = open();
        ListView packages = activity.findViewById(R.id.id_list_view);
        // Clicks position 1, the second package, whose price gives a sum of 65.5 at quantity 1.
        packages.performItemClick(null, 1, 1);
        assertEquals("65.5", text(activity, R.id.tv_sum));
        activity.findViewById(R.id.img_add).performClick();
        assertEquals("2", text(activity, R.id.tv_count));
        // The sum is price times quantity: 65.5 x 2 = 131.
        assertEquals("131", text(activity, R.id.tv_sum));
        activity.findViewById(R.id.btn_ok).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RechargeConfirmActivity.class.getName(), confirm.getComponent().getClassName());

        // The pay screen is built from the confirm intent, so it shows the quantity as X2 and the
        // total as 131.0.
        RechargeConfirmActivity pay = Robolectric.buildActivity(RechargeConfirmActivity.class, confirm).setup().get();
        assertEquals("X2", text(pay, R.id.tv_num));
        assertEquals("合计: ¥131.0", text(pay, R.id.tv_total));
        pay.findViewById(R.id.tv_sure).performClick();
        // Payment reports failure here, and the pay screen stays open instead of finishing.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatPayOnTheBillingStandInIsCancelled() throws Exception {
        RenewActivity activity = open();
        // Confirms without clicking any package, so the package selected when the screen opens is
        // used.
        activity.findViewById(R.id.btn_ok).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivityForResult().intent;
        RechargeConfirmActivity pay = Robolectric.buildActivity(RechargeConfirmActivity.class, confirm).setup().get();
        ((android.widget.RadioButton) pay.findViewById(R.id.rb_wxpay)).setChecked(true);
        pay.findViewById(R.id.tv_sure).performClick();
        // WeChat pay goes out through WXPayEntryActivity, matched by its class-name suffix, and
        // the test waits for that start.
        await(() -> shadowOf(pay).peekNextStartedActivity() != null
                && shadowOf(pay).peekNextStartedActivity().getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity"));
        // Building the entry activity from the started intent delivers the payment answer. Here
        // that answer is a cancel, after which the pay screen shows a toast and starts
        // MyCarsNewActivity.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
        await(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MyCarsNewActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theQuantityNeverGoesBelowOne() throws Exception {
        RenewActivity activity = open();
        // Subtracting at quantity 1 keeps 1, and the sum stays at the first selection's 120.
        activity.findViewById(R.id.img_sub).performClick();
        assertEquals("1", text(activity, R.id.tv_count));
        assertEquals("120", text(activity, R.id.tv_sum));
    }

    @Test
    public void showsTheRenewalRecordsAndRequestsAnInvoiceForOne() throws Exception {
        RenewActivity activity = open();
        // The second tab moves the pager to page 1, which is zero-based, and its records load
        // after that.
        activity.findViewById(R.id.tv_tab2).performClick();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        PullToRefreshListView records = activity.findViewById(R.id.pull_refresh_list);
        // rows() can be null until the records list has an adapter, so both conditions are
        // checked.
        await(() -> rows(records) != null && rows(records).getCount() == 2);
        // The count line matches the two records loaded.
        assertEquals("续费次数: 2次", text(activity, R.id.tv_renew_count));

        // Row 0 is built detached from the list, and it shows that record's recharge serial.
        View row = rows(records).getView(0, null, records.getRefreshableView());
        assertEquals("充值序列号: 20250101123456", ((TextView) row.findViewById(R.id.tv_alipay_id)).getText().toString());
        // The invoice link starts RequestInvoiceActivity carrying this record's payment id.
        row.findViewById(R.id.tv_obd_right).performClick();
        Intent invoice = shadowOf(activity).getNextStartedActivity();
        assertEquals("P10001", invoice.getStringExtra("payment_id"));

        RequestInvoiceActivity form = Robolectric.buildActivity(RequestInvoiceActivity.class, invoice).setup().get();
        ((EditText) form.findViewById(R.id.edt_invoice_title)).setText("张三");
        // With only the title filled in, submitting stops at the receiver-name check.
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入收件人名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edt_receiver_name)).setText("张三");
        ((EditText) form.findViewById(R.id.edt_receiver_address)).setText("深圳市福田区深南大道1号");
        ((EditText) form.findViewById(R.id.edt_zip_code)).setText("518000");
        ((EditText) form.findViewById(R.id.edt_phone)).setText("13800138000");
        form.findViewById(R.id.btn_ok).performClick();
        // A complete form is sent and the screen finishes once it is accepted, followed by the
        // confirming toast.
        await(form::isFinishing);
        assertEquals("您的信息已经提交", ShadowToast.getTextOfLatestToast());
    }
}
