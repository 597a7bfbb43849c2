/*
 * Tests the voucher chooser with two shop vouchers and an empty common list, against a given order
 * total. V1 has AVAILABLE "1" and value 50; V2 has AVAILABLE "0". Choosing V1 with a total of 100
 * returns it with RESULT_OK and finishes. Choosing V2 is refused as soon as it is tapped. Using V1
 * against a total of 50 is refused, and the screen stays open.
 */
package com.fenvarex.carnt.app.washcar;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.bean.CashVoucher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoucherActivityTest extends AppTestBase {

    private static VoucherActivity open(String total) {
        // The TypeToken keeps the element type, so Gson builds CashVoucher objects rather than
        // maps.
        ArrayList<CashVoucher> vouchers = new Gson().fromJson("[{\"CASH_VOL_NO\":\"V1\",\"AVAILABLE\":\"1\",\"USABLE_PRICE\":\"50\"},"
                + "{\"CASH_VOL_NO\":\"V2\",\"AVAILABLE\":\"0\",\"USABLE_PRICE\":\"10\"}]", new TypeToken<ArrayList<CashVoucher>>() {
        }.getType());
        Intent intent = new Intent(MyApplication.getInstance(), VoucherActivity.class).putExtra("price_sum", total)
                .putParcelableArrayListExtra("shopcashvolbean", vouchers).putParcelableArrayListExtra("commoncashvolbean", new ArrayList<CashVoucher>());
        return Robolectric.buildActivity(VoucherActivity.class, intent).setup().get();
    }

    @Test
    public void theChosenVoucherIsHandedBackForTheOrder() throws Exception {
        VoucherActivity activity = open("100");
        ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        activity.findViewById(R.id.btn_use).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen voucher comes back under commoncashvolbean, even though it came from the shop
        // list.
        CashVoucher chosen = shadowOf(activity).getResultIntent().getParcelableExtra("commoncashvolbean");
        assertEquals("50", chosen.getUsablePrice());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vouchersThatCannotBeUsedAreRefused() throws Exception {
        VoucherActivity activity = open("50");
        ListView list = activity.findViewById(R.id.listview);
        // Row 1 is V2, which is refused as soon as it is tapped.
        list.performItemClick(null, 1, 0);
        assertEquals("该代金券不可用", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.btn_use).performClick();
        // A total equal to the voucher's 50 is refused, while 100 was accepted, so the total must
        // be more than the voucher's value.
        assertEquals("所选商品总金额为50元,不能使用该代金券", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
