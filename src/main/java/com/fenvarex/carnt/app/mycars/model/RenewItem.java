/*
 * Holds one renewal payment record as the server sends it. Every field, amounts and times
 * included, is a string, so nothing is converted during parsing and any formatting or arithmetic
 * is left to the reader. Fields whose key is absent stay null.
 */
package com.fenvarex.carnt.app.mycars.model;

import com.google.gson.annotations.SerializedName;

/**
 * 续费记录：一次续费的支付单（Gson 按服务端键名填充）
 */
public class RenewItem {

    @SerializedName("SERIAL_NUMBER")
    private String serialNumber;

    @SerializedName("CREATE_TIME")
    private String time;

    @SerializedName("PAYMENT_ID")
    private String paymentId;

    @SerializedName("STATUS")
    private String status;

    @SerializedName("SUBJECT")
    private String subject;

    @SerializedName("QUANTITY")
    private String quantity;

    /**
     * The amount stays text; turning it into a number is up to the caller and can fail on odd
     * input.
     */
    @SerializedName("TOTAL_FEE")
    private String totalFee;

    @SerializedName("VALID_START")
    private String validStart;

    @SerializedName("VALID_END")
    private String validEnd;

    @SerializedName("INVOICE_FLAG")
    private String invoiceFlag;

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTime() {
        return time;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getValidStart() {
        return validStart;
    }

    public String getValidEnd() {
        return validEnd;
    }

    public String getInvoiceFlag() {
        return invoiceFlag;
    }
}
