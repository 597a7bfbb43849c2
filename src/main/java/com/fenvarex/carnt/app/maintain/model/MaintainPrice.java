/*
 * Holds a priced order. Gson fills it from the upper-case keys. Callers may then overwrite the
 * on-sale price, the total, the voucher number and the four int values through setters before the
 * object is passed between components as a Parcelable. Money values stay strings. category and the
 * three limit or count values are ints, which are 0 when their key is absent. writeToParcel and
 * the Parcel constructor move the ten fields in the same order, six strings followed by four ints.
 * Adding a field means inserting it at the same place in both, or every later value shifts.
 */
package com.fenvarex.carnt.app.maintain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Price preview of a maintenance or spray order (the priceCalculation / availableCashVol reply):
 * the voucher deduction, the voucher used and its limits, the total and the deposit.
 */
public class MaintainPrice implements Parcelable {

    @SerializedName("CAR_NUMBER")
    private String plateNumber;
    @SerializedName("NOTE")
    private String note;
    @SerializedName("ON_SALE_PRICE")
    private String onSalePrice;
    @SerializedName("TOTAL_PRICE")
    private String totalPrice;
    @SerializedName("DEPOSIT")
    private String deposit;
    @SerializedName("CASH_VOL_NO")
    private String cashVolNo;
    /**
     * Has a setter but no getter in this class. Like the three counters below, it leaves this
     * object only through parcelling.
     */
    @SerializedName("CATEGORY")
    private int category;
    @SerializedName("DAY_USE_LIMIT")
    private int dayUseLimit;
    @SerializedName("ORDER_USE_LIMIT")
    private int orderUseLimit;
    @SerializedName("USER_USE_COUNT")
    private int userUseCount;

    public MaintainPrice() {
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getNote() {
        return note;
    }

    public String getOnSalePrice() {
        return onSalePrice;
    }

    /**
     * Overwrites the parsed ON_SALE_PRICE. The new value is the one written to the parcel.
     */
    public void setOnSalePrice(String onSalePrice) {
        this.onSalePrice = onSalePrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getCashVolNo() {
        return cashVolNo;
    }

    public void setCashVolNo(String cashVolNo) {
        this.cashVolNo = cashVolNo;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDayUseLimit(int dayUseLimit) {
        this.dayUseLimit = dayUseLimit;
    }

    public void setOrderUseLimit(int orderUseLimit) {
        this.orderUseLimit = orderUseLimit;
    }

    public void setUserUseCount(int userUseCount) {
        this.userUseCount = userUseCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.plateNumber);
        dest.writeString(this.note);
        dest.writeString(this.onSalePrice);
        dest.writeString(this.totalPrice);
        dest.writeString(this.deposit);
        dest.writeString(this.cashVolNo);
        // The four ints follow the six strings. Reading an int where a string was written would
        // misalign every value after it.
        dest.writeInt(this.category);
        dest.writeInt(this.dayUseLimit);
        dest.writeInt(this.orderUseLimit);
        dest.writeInt(this.userUseCount);
    }

    /**
     * Reads back in write order. For example, the seventh value read, the first int, is category,
     * and the last is userUseCount.
     */
    protected MaintainPrice(Parcel in) {
        this.plateNumber = in.readString();
        this.note = in.readString();
        this.onSalePrice = in.readString();
        this.totalPrice = in.readString();
        this.deposit = in.readString();
        this.cashVolNo = in.readString();
        this.category = in.readInt();
        this.dayUseLimit = in.readInt();
        this.orderUseLimit = in.readInt();
        this.userUseCount = in.readInt();
    }

    public static final Parcelable.Creator<MaintainPrice> CREATOR = new Parcelable.Creator<MaintainPrice>() {
        @Override
        public MaintainPrice createFromParcel(Parcel source) {
            return new MaintainPrice(source);
        }

        @Override
        public MaintainPrice[] newArray(int size) {
            return new MaintainPrice[size];
        }
    };
}
