/*
 * Gson-filled holder whose five strings AlipayHelper reads to build the order string; the setters
 * also let an order be built or changed by hand.
 */
package com.fenvarex.carnt.app.pay.alipay;

import com.google.gson.annotations.SerializedName;

/**
 * What an Alipay payment is made for: the subject and body shown, the amount, the payment (order)
 * number and the address the payment is reported to. The server's order reply fills it by Gson.
 */
public class PayOrderBean {
    @SerializedName("SUBJECT")
    private String subject;
    @SerializedName("BODY")
    private String body;
    /**
     * TOTAL_FEE is kept as text and copied into total_fee unchanged, so its format is whatever the
     * server sends.
     */
    @SerializedName("TOTAL_FEE")
    private String totalFee;
    /**
     * PAYMENT_ID becomes the out_trade_no of the Alipay order.
     */
    @SerializedName("PAYMENT_ID")
    private String paymentId;
    @SerializedName("NOTIFY_URL")
    private String notifyUrl;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
