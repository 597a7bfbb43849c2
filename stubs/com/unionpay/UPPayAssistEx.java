// Stand-in for the UnionPay payment plugin (com.unionpay.UPPayAssistEx), a billing service that is not
// rebuilt: plain. startPay opens UPPayResultActivity, which at once hands back the answer in
// onActivityResult under "pay_result": always "cancel" (unpaid).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    static final int REQUEST_CODE = 10;

    /**
     * tn and mode are ignored here, whereas the real plugin pays the order that tn names.
     */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, UPPayResultActivity.class), REQUEST_CODE);
        return 0;
    }
}
