/*
 * Holds one entry of the user's order list: Gson fills it from JSON keys, and it is passed between
 * screens as a Parcelable. Its fields cover prices from the platform and the merchant, order and
 * payment status, delivery and contact details, voucher data, and the nested service lines in
 * detailList. Apart from setDetailList the class has only getters, so its values come from JSON,
 * from a parcel, or from that one setter. writeToParcel and the Parcel constructor share one fixed
 * field order.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyOrderListBean implements Parcelable {//我的订单实体
    @SerializedName("PAHI_CONFIRM_PRICE")
    private String pahiConfirmPrice;//平台确认价格
    @SerializedName("BUSS_CONFIRM_PRICE")
    private String bussConfirmPrice;//商家确认价格
    @SerializedName("ORDER_ID")
    private String orderId;//订单id
    @SerializedName("CAR_NUMBER")
    private String carNumber;//车牌号
    @SerializedName("CREATE_TIME")
    private long createTime;//创建时间
    @SerializedName("BUSS_PRICE")
    private String bussPrice;//商家报价
    @SerializedName("ORDER_NO")
    private String orderNo;//订单号
    @SerializedName("COMP_ID")
    private String compId;//商家id
    @SerializedName("SHOP_NAME")
    private String shopName;//商家名称
    @SerializedName("PAY_STATUS")
    private int payStatus;//支付状态
    @SerializedName("STATUS")
    private int status;//订单状态
    @SerializedName("ORDER_SOURCE")
    private int orderSource;//订单来源
    @SerializedName("PAHI_PRICE")
    private String pahiPrice;//平台报价
    @SerializedName("TOTAL_PRICE")
    private String totalPrice;//订单总价
    @SerializedName("SERV_ID")
    private String servId;//服务id;
    @SerializedName("DETAIL_LIST")
    private ArrayList<ListItemBean> detailList;//套餐列表

    public ArrayList<ListItemBean> getDetailList() {
        return detailList;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setDetailList(ArrayList<ListItemBean> detailList) {
        this.detailList = detailList;
    }

    @SerializedName("PAY_WAY")
    private String payWay;//支付方式
    //快递部分
    @SerializedName("EXPCOMPNAME")
    private String expCompName;//快递公司名称
    public String getExpCompName() {
        return expCompName;
    }

    public String getExpNo() {
        return expNo;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    @SerializedName("EXPNO")
    private String expNo;//快递单号


    @Override
    public int describeContents() {
        return 0;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    @SerializedName("CONTACT")
    private String contact;//联系人姓名
    @SerializedName("PHONE")
    private String phone;//手机号码
    @SerializedName("ADDRESS")
    private String address;//地址
    //快递部分 end


    @SerializedName("VOUCHERS_AMOUNT")
    private String vouchersAmount;//优惠券金额
    @SerializedName("VOUCHERS_NO")
    private String vouchersNo;//优惠券号码

    @SerializedName("PAY_IN_CASH")
    private String payInCash;//券需补差价

    public String getVouchersAmount() {
        return vouchersAmount;
    }

    public String getVouchersNo() {
        return vouchersNo;
    }

    public String getPayInCash() {
        return payInCash;
    }

    @SerializedName("USER_PHONE")
    private String userPhone;//用户手机号码

    public String getUserPhone() {
        return userPhone;
    }

    public String getServId() {
        return servId;
    }

    public String getPahiPrice() {
        return pahiPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getPahiConfirmPrice() {
        return pahiConfirmPrice;
    }

    public String getBussConfirmPrice() {
        return bussConfirmPrice;
    }

    @SerializedName("SERV_PHONE")
    private String servPhone;//商家手机号码
    @SerializedName("SHOP_PHONE")//商家短号
    private String shopPhone;

    public String getOrderId() {
        return orderId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getBussPrice() {
        return bussPrice;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCompId() {
        return compId;
    }

    public String getShopName() {
        return shopName;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getStatus() {
        return status;
    }

    public int getOrderSource() {
        return orderSource;
    }


    /**
     * Twenty-eight values in a fixed order. detailList goes through writeList, so each
     * ListItemBean is written as its own Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pahiConfirmPrice);
        dest.writeString(bussConfirmPrice);
        dest.writeString(orderId);
        dest.writeString(carNumber);
        dest.writeLong(createTime);
        dest.writeString(bussPrice);
        dest.writeString(orderNo);
        dest.writeString(compId);
        dest.writeString(shopName);
        dest.writeInt(payStatus);
        dest.writeInt(status);
        dest.writeInt(orderSource);
        dest.writeString(pahiPrice);
        dest.writeString(totalPrice);
        dest.writeString(servId);
        dest.writeList(detailList);
        dest.writeString(userPhone);
        dest.writeString(payInCash);
        dest.writeString(servPhone);
        dest.writeString(expCompName);
        dest.writeString(expNo);
        dest.writeString(shopPhone);
        dest.writeString(contact);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(vouchersAmount);
        dest.writeString(vouchersNo);
        dest.writeString(payWay);
    }

    public static final Parcelable.Creator<MyOrderListBean> CREATOR = new MyOrderListBeanCreator();

    /**
     * Reads back in the same order writeToParcel used. detailList always gets a new list before
     * readList fills it, so after unparcelling it is never null, and a list sent as null arrives
     * empty. The class loader is passed so that the ListItemBean elements can be created.
     */
    MyOrderListBean(Parcel in) {
        this.pahiConfirmPrice = in.readString();
        this.bussConfirmPrice = in.readString();
        this.orderId = in.readString();
        this.carNumber = in.readString();
        this.createTime = in.readLong();
        this.bussPrice = in.readString();
        this.orderNo = in.readString();
        this.compId = in.readString();
        this.shopName = in.readString();
        this.payStatus = in.readInt();
        this.status = in.readInt();
        this.orderSource = in.readInt();
        this.pahiPrice = in.readString();
        this.totalPrice = in.readString();
        this.servId = in.readString();
        this.detailList = new ArrayList<ListItemBean>();
        in.readList(this.detailList, getClass()
                .getClassLoader());
        this.userPhone = in.readString();
        this.payInCash = in.readString();
        this.servPhone = in.readString();
        this.expCompName = in.readString();
        this.expNo = in.readString();
        this.shopPhone = in.readString();
        this.contact = in.readString();
        this.phone = in.readString();
        this.address = in.readString();
        this.vouchersAmount = in.readString();
        this.vouchersNo = in.readString();
        this.payWay = in.readString();
    }
    public MyOrderListBean()
    {

    }


}
