/*
 * Holds an order record that Gson fills from upper-case JSON keys, with a nested list of OrderItem
 * lines, and passes it between components as a Parcelable. Prices and codes stay strings as
 * received, so any arithmetic must parse them. isPayable compares the stored AVL_PAY_TIME deadline
 * with the device clock. Only avlPayTime and detailList can be changed after parsing, and a
 * checked flag with no accessor is touched only by the parcel methods. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Order implements Parcelable {
    /**
     * Price fields are strings exactly as the JSON sent them, not numbers.
     */
    @SerializedName("PAHI_CONFIRM_PRICE")
    private String pahiConfirmPrice;
    @SerializedName("BUSS_CONFIRM_PRICE")
    private String bussConfirmPrice;
    @SerializedName("ORDER_ID")
    private String orderId;

    public String getTbNum() {
        return tbNum;
    }

    public int getTbRate() {
        return tbRate;
    }

    /**
     * True only while avlPayTime is later than System.currentTimeMillis(). For example, avlPayTime
     * 1,000,000 and a clock of 999,000 gives 1,000 > 0, so it is payable; an equal or earlier
     * clock gives false. A missing AVL_PAY_TIME leaves 0, which is always in the past, so the
     * result is false.
     */
    public boolean isPayable() {
        return getAvlPayTime() - System.currentTimeMillis() > 0;
    }

    @SerializedName("CAR_NUMBER")
    private String carNumber;
    @SerializedName("CAR_BRAND_NAME")
    private String carBrandName;
    @SerializedName("CAR_BRAND_LOGO")
    private String carBrandLogo;
    /**
     * Numeric timestamp from CREATE_TIME; 0 when the key is missing.
     */
    @SerializedName("CREATE_TIME")
    private long createTime;

    public long getAvlPayTime() {
        return avlPayTime;
    }

    /**
     * Moving this deadline directly changes what isPayable returns.
     */
    public void setAvlPayTime(long avlPayTime) {
        this.avlPayTime = avlPayTime;
    }

    public int getActType() {
        return actType;
    }

    public long getExpDate() {
        return expDate;
    }

    public String getPreDateStart() {
        return preDateStart;
    }

    public String getPreDateEnd() {
        return preDateEnd;
    }

    public String getRewardPrice() {
        return rewardPrice;
    }

    public String getVerifyQrcode() {
        return verifyQrcode;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getExpCompName() {
        return expCompName;
    }

    public String getExpNo() {
        return expNo;
    }

    public String getShopPhone() {
        return shopPhone;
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

    public String getVouchersAmount() {
        return vouchersAmount;
    }

    public String getVouchersNo() {
        return vouchersNo;
    }

    public String getPayInCash() {
        return payInCash;
    }

    public String getServId() {
        return servId;
    }

    /**
     * Long read from EXP_DATE; 0 if absent.
     */
    @SerializedName("EXP_DATE")
    private long expDate;

    public String getPahiPrice() {
        return pahiPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    @SerializedName("BUSS_PRICE")
    private String bussPrice;
    @SerializedName("ORDER_NO")
    private String orderNo;
    @SerializedName("COMP_ID")
    private String compId;
    @SerializedName("SHOP_NAME")
    private String shopName;
    /**
     * These int codes default to 0 when their keys are missing, so a 0 cannot be told apart from
     * an absent value.
     */
    @SerializedName("PAY_STATUS")
    private int payStatus;
    @SerializedName("EXP_STATUS")
    private int expStatus;
    @SerializedName("STATUS")
    private int status;
    @SerializedName("ORDER_SOURCE")
    private int orderSource;
    @SerializedName("PAHI_PRICE")
    private String pahiPrice;
    @SerializedName("VERIFY_CODE")
    private String verifyCode;
    @SerializedName("SERV_PHONE")
    private String servPhone;
    @SerializedName("TOTAL_PRICE")
    private String totalPrice;
    @SerializedName("SERV_ID")
    private String servId;
    @SerializedName("USER_PHONE")
    private String userPhone;
    @SerializedName("PAY_IN_CASH")
    private String payInCash;
    /**
     * Holds the order's line items. Gson builds it from DETAIL_LIST, and it is parceled as a typed
     * list of OrderItem.
     */
    @SerializedName("DETAIL_LIST")
    private ArrayList<OrderItem> detailList;
    @SerializedName("EXPCOMPNAME")
    private String expCompName;
    @SerializedName("EXPNO")
    private String expNo;
    @SerializedName("SHOP_PHONE")
    private String shopPhone;
    @SerializedName("CONTACT")
    private String contact;
    @SerializedName("PHONE")
    private String phone;
    @SerializedName("ADDRESS")
    private String address;
    @SerializedName("VOUCHERS_AMOUNT")
    private String vouchersAmount;
    @SerializedName("VOUCHERS_NO")
    private String vouchersNo;
    @SerializedName("PAY_WAY")
    private String payWay;
    @SerializedName("VERIFY_QRCODE")
    private String verifyQrcode;
    @SerializedName("REWARD_PRICE")
    private String rewardPrice;

    public String getPahiConfirmPrice() {
        return pahiConfirmPrice;
    }

    public String getBussConfirmPrice() {
        return bussConfirmPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public String getCarBrandLogo() {
        return carBrandLogo;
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

    public int getExpStatus() {
        return expStatus;
    }

    @SerializedName("PREDATE_START")
    private String preDateStart;

    @SerializedName("PREDATE_END")
    private String preDateEnd;

    /**
     * Deadline read by isPayable. Because it is compared with currentTimeMillis, it is treated as
     * epoch milliseconds.
     */
    @SerializedName("AVL_PAY_TIME")
    private long avlPayTime;

    @SerializedName("ACT_TYPE")
    private int actType;

    public int getOrderSource() {
        return orderSource;
    }

    @SerializedName("TB_NUM")
    private String tbNum;

    @SerializedName("TB_RATE")
    private int tbRate;

    public ArrayList<OrderItem> getDetailList() {
        return detailList;
    }

    /**
     * Replaces the list reference. getDetailList returns that same list, so callers share it
     * rather than a copy.
     */
    public void setDetailList(ArrayList<OrderItem> detailList) {
        this.detailList = detailList;
    }

    /**
     * Has no SerializedName, so Gson would only fill it from a JSON key literally named checked;
     * otherwise it stays false. It is kept across parceling as the final byte.
     */
    private boolean checked;

    public Order() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order defines the parcel layout read by the protected constructor, so adding a
     * field means inserting it at the matching spot in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pahiConfirmPrice);
        dest.writeString(this.bussConfirmPrice);
        dest.writeString(this.orderId);
        dest.writeString(this.carNumber);
        dest.writeString(this.carBrandName);
        dest.writeString(this.carBrandLogo);
        dest.writeLong(this.createTime);
        dest.writeLong(this.expDate);
        dest.writeString(this.bussPrice);
        dest.writeString(this.orderNo);
        dest.writeString(this.compId);
        dest.writeString(this.shopName);
        dest.writeInt(this.payStatus);
        dest.writeInt(this.expStatus);
        dest.writeInt(this.status);
        dest.writeInt(this.orderSource);
        dest.writeString(this.pahiPrice);
        dest.writeString(this.verifyCode);
        dest.writeString(this.servPhone);
        dest.writeString(this.totalPrice);
        dest.writeString(this.servId);
        dest.writeString(this.userPhone);
        dest.writeString(this.payInCash);
        // A typed list in the middle of the stream; the constructor reads it back with
        // OrderItem.CREATOR at the same position.
        dest.writeTypedList(this.detailList);
        dest.writeString(this.expCompName);
        dest.writeString(this.expNo);
        dest.writeString(this.shopPhone);
        dest.writeString(this.contact);
        dest.writeString(this.phone);
        dest.writeString(this.address);
        dest.writeString(this.vouchersAmount);
        dest.writeString(this.vouchersNo);
        dest.writeString(this.payWay);
        dest.writeString(this.verifyQrcode);
        dest.writeString(this.rewardPrice);
        dest.writeString(this.preDateStart);
        dest.writeString(this.preDateEnd);
        dest.writeLong(this.avlPayTime);
        dest.writeInt(this.actType);
        dest.writeString(this.tbNum);
        dest.writeInt(this.tbRate);
        // Written as one byte, 1 or 0, because the boolean is stored as a byte.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel field by field. Any change in order or type there corrupts every later
     * field here.
     */
    protected Order(Parcel in) {
        this.pahiConfirmPrice = in.readString();
        this.bussConfirmPrice = in.readString();
        this.orderId = in.readString();
        this.carNumber = in.readString();
        this.carBrandName = in.readString();
        this.carBrandLogo = in.readString();
        this.createTime = in.readLong();
        this.expDate = in.readLong();
        this.bussPrice = in.readString();
        this.orderNo = in.readString();
        this.compId = in.readString();
        this.shopName = in.readString();
        this.payStatus = in.readInt();
        this.expStatus = in.readInt();
        this.status = in.readInt();
        this.orderSource = in.readInt();
        this.pahiPrice = in.readString();
        this.verifyCode = in.readString();
        this.servPhone = in.readString();
        this.totalPrice = in.readString();
        this.servId = in.readString();
        this.userPhone = in.readString();
        this.payInCash = in.readString();
        // OrderItem.CREATOR rebuilds each line item; a null list written earlier comes back null.
        this.detailList = in.createTypedArrayList(OrderItem.CREATOR);
        this.expCompName = in.readString();
        this.expNo = in.readString();
        this.shopPhone = in.readString();
        this.contact = in.readString();
        this.phone = in.readString();
        this.address = in.readString();
        this.vouchersAmount = in.readString();
        this.vouchersNo = in.readString();
        this.payWay = in.readString();
        this.verifyQrcode = in.readString();
        this.rewardPrice = in.readString();
        this.preDateStart = in.readString();
        this.preDateEnd = in.readString();
        this.avlPayTime = in.readLong();
        this.actType = in.readInt();
        this.tbNum = in.readString();
        this.tbRate = in.readInt();
        this.checked = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name when unparceling an Order or an array of them.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
