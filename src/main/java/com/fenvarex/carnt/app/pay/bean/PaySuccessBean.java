/*
 * Carries the details of a finished payment from one screen to the next: callers fill it through
 * setters, and it travels as a Parcelable. All values are strings and are stored as given, with no
 * formatting or checks.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PaySuccessBean implements Parcelable {
    private String payAmount;//支付金额
    private String payOrderNo;//支付订单号
    private String payTime;//支付时间
    private String payShopName;//支付商家名称
    /**
     * Unlike the fields around it, this has no description.
     */
    private String payMessage;
    private String payWay;//支付方式
    private String orderGoods;//订单商品


    @Override
    public int describeContents() {
        return 0;
    }

    public String getPayMessage() {
        return payMessage;
    }

    public void setPayMessage(String payMessage) {
        this.payMessage = payMessage;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayShopName() {
        return payShopName;
    }

    public void setPayShopName(String payShopName) {
        this.payShopName = payShopName;
    }


    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(String orderGoods) {
        this.orderGoods = orderGoods;
    }

    /**
     * Writes payOrderNo before payAmount, which is not the declaration order; the Parcel
     * constructor follows this write order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payOrderNo);
        dest.writeString(payAmount);
        dest.writeString(payTime);
        dest.writeString(payShopName);
        dest.writeString(payMessage);
        dest.writeString(payWay);
        dest.writeString(orderGoods);
    }

    public static final Parcelable.Creator<PaySuccessBean> CREATOR = new PaySuccessBeanCreator();

    /**
     * Must read in the same order writeToParcel wrote, or the payment amount and order number swap
     * places.
     */
    PaySuccessBean(Parcel in) {
        this.payOrderNo = in.readString();
        this.payAmount = in.readString();
        this.payTime = in.readString();
        this.payShopName = in.readString();
        this.payMessage = in.readString();
        this.payWay = in.readString();
        this.orderGoods = in.readString();
    }
    public PaySuccessBean()
    {

    }
}
