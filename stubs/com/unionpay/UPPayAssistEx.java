// Stand-in for the UnionPay payment plugin (com.unionpay.UPPayAssistEx), a billing service that is not
// rebuilt: plain. startPay opens UPPayResultActivity, which at once hands back the answer in
// onActivityResult under "pay_result": always "cancel" (unpaid); only a test's own call to
// setPaidForTest(true) makes it answer "success".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    static final int REQUEST_CODE = 10;
    static boolean paid;

    /** For tests only: makes the next payments answer paid. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, UPPayResultActivity.class), REQUEST_CODE);
        return 0;
    }
}
