/*
 * Checks how PayVoucherActivity's rows show each voucher passed in the "beans" extra. Category 4
 * hides the subject and category 3 shows it, even when the row view is recycled.
 */
package com.fenvarex.carnt.app.pay;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.bean.CashVoucher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** Choosing a voucher for an order: the rows show each voucher as its category says. */
public class PayVoucherActivityTest extends AppTestBase {

    @Test
    public void aCategoryFourVoucherShowsNoSubject() {
        // Both vouchers share the same amount fields and expiry, so CATEGORY is the only
        // difference that can change the subject's visibility.
        ArrayList<CashVoucher> vouchers = new Gson().fromJson(
                "[{\"CASH_VOL_NO\":\"V1\",\"CATEGORY\":4,\"SUBJECT\":\"洗车券\",\"AMOUNT\":\"20\",\"EXP_DATE\":1790000000000,\"OUT_OF_DATE\":0},"
                        + "{\"CASH_VOL_NO\":\"V2\",\"CATEGORY\":3,\"SUBJECT\":\"保养券\",\"AMOUNT\":\"50\",\"EXP_DATE\":1790000000000,\"OUT_OF_DATE\":0}]",
                new TypeToken<ArrayList<CashVoucher>>() {}.getType());
        Intent intent = new Intent(MyApplication.getInstance(), PayVoucherActivity.class)
                .putParcelableArrayListExtra("beans", vouchers).putExtra("position", 0);
        PayVoucherActivity activity = Robolectric.buildActivity(PayVoucherActivity.class, intent).setup().get();
        ListView rows = activity.findViewById(R.id.listview);

        // A null convertView makes the adapter inflate a new row.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.GONE, row.findViewById(R.id.tv_subject).getVisibility());
        row = rows.getAdapter().getView(1, row, rows); // the same row recycled for a category 3 voucher
        // Reusing a row that hid its subject must show the subject again. An adapter that only
        // ever sets GONE would leave it hidden here.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_subject).getVisibility());
    }
}
