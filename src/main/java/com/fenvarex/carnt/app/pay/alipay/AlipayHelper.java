/*
 * Builds the order string from a PayOrderBean, hands it to the Alipay SDK on a new thread and maps
 * the returned status to one of the three callback methods.
 */
package com.fenvarex.carnt.app.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through the Alipay SDK. The SDK call blocks, so it runs on its own thread, and the
 * callback is answered on that thread: resultStatus 9000 = paid, 8000 = being confirmed, anything
 * else = not paid.
 */
public class AlipayHelper {

    public interface AlipayCallback {
        void onSuccess(String msg);

        void onConfirming(String msg);

        void onFailure(String msg);
    }

    public void pay(final Activity activity, PayOrderBean bean, final AlipayCallback callback) {
        final String orderInfo = buildOrderInfo(bean);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                String status = getResultStatus(result);
                if ("9000".equals(status)) {
                    callback.onSuccess("支付成功");
                } else if ("8000".equals(status)) {
                    callback.onConfirming("支付结果确认中");
                } else {
                    callback.onFailure("支付失败");
                }
            }
        }).start();
    }

    private String buildOrderInfo(PayOrderBean bean) {
        // Each value is wrapped as key="value" and the pairs are joined with &. With payment id P1
        // and fee 0.01, the string starts out_trade_no="P1"&subject=... and contains
        // total_fee="0.01". The service, payment type and charset are fixed.
        return "out_trade_no=\"" + bean.getPaymentId() + "\""
                + "&subject=\"" + bean.getSubject() + "\""
                + "&body=\"" + bean.getBody() + "\""
                + "&total_fee=\"" + bean.getTotalFee() + "\""
                + "&notify_url=\"" + bean.getNotifyUrl() + "\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
    }

    /**
     * The SDK answers "resultStatus={9000};memo={...};result={...}".
     */
    static String getResultStatus(String result) {
        if (result == null) {
            return null;
        }
        // Example: "resultStatus={9000};memo={};result={...}" is split on ";". The first part
        // starts with resultStatus=, and its remainder "{9000}" loses its braces to give "9000".
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus=")) {
                return part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
            }
        }
        // With no resultStatus part, or with a null result, the status is null and pay reports a
        // failure.
        return null;
    }
}
