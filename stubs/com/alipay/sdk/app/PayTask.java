// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), a billing service that is not rebuilt:
// plain. pay answers, as the SDK's result string, resultStatus 6001 (cancelled, unpaid); only a test's
// own call to setPaidForTest(true) makes it answer 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean paid;

    /** For tests only: makes the next payments answer paid. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    /**
     * The activity is ignored here; the Alipay SDK uses it to show its payment screen.
     */
    public PayTask(Activity activity) {
    }

    /** Answers "resultStatus={code};memo={text};result={}". */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
