/*
 * Holds one cash voucher as read from JSON by Gson, with each field bound to an upper-case key,
 * and carries it between Android components as a Parcelable. Gson fills the fields after the
 * no-argument constructor runs. The private Parcel constructor, reached only through CREATOR,
 * restores them in exactly the order writeToParcel writes them. The selected flag has no key
 * annotation, changes only through setSelected, and travels in the parcel too.
 */
package com.fenvarex.carnt.app.washcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CashVoucher implements Parcelable {

    @SerializedName("SUBJECT")
    private String subject;
    @SerializedName("START_DATE")
    private long startDate;
    @SerializedName("EXP_DATE")
    private long expDate;
    @SerializedName("CASH_VOL_NO")
    private String cashVolNo;
    @SerializedName("SHOP_NAME")
    private String shopName;
    @SerializedName("USABLE_PRICE")
    private String usablePrice;
    @SerializedName("AMOUNT")
    private String amount;
    @SerializedName("AVAILABLE")
    private String available;
    @SerializedName("USE_RANGE")
    private String useRange;
    @SerializedName("IS_EXCHANGE")
    private int isExchange;
    @SerializedName("OUT_OF_DATE")
    private int outOfDate;
    /**
     * The key is spelled USEE_DATE and must match the JSON exactly for useDate to be filled.
     */
    @SerializedName("USEE_DATE")
    private long useDate;
    @SerializedName("SERV_ORDER_ID")
    private String servOrderId;
    @SerializedName("SERV_ORDER_NO")
    private String servOrderNo;
    @SerializedName("CATEGORY")
    private int category;
    @SerializedName("USE_RANGE_IDS")
    private String useRangeIds;
    @SerializedName("REMARK")
    private String remark;

    @SerializedName("CASH_VOLUME_ID")
    private String cashVolumeId;

    @SerializedName("COMP_ID")
    private String compId;

    public String getRemark() {
        return remark;
    }

    public String getCashVolumeId() {
        return cashVolumeId;
    }

    public String getUseRangeIds() {
        return useRangeIds;
    }

    public int getCategory() {
        return category;
    }

    public long getUseDate() {
        return useDate;
    }

    /**
     * Gson uses this; every field keeps its default until filled.
     */
    public CashVoucher() {

    }

    public int getOutOfDate() {
        return outOfDate;
    }

    public String getSubject() {
        return subject;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getExpDate() {
        return expDate;
    }

    public String getCashVolNo() {
        return cashVolNo;
    }

    public String getShopName() {
        return shopName;
    }

    public String getUsablePrice() {
        return usablePrice;
    }

    public String getAmount() {
        return amount;
    }

    public String getAvailable() {
        return available;
    }

    public String getUseRange() {
        return useRange;
    }

    /**
     * Without SerializedName, Gson maps this under the name selected; it defaults to false.
     */
    private boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them, with selected between useRange
     * and isExchange. Adding or moving a field on one side without the other shifts every later
     * value.
     */
    private CashVoucher(Parcel in) {
        subject = in.readString();
        startDate = in.readLong();
        expDate = in.readLong();
        cashVolNo = in.readString();
        shopName = in.readString();
        usablePrice = in.readString();
        amount = in.readString();
        available = in.readString();
        useRange = in.readString();
        // One byte, where nonzero means true.
        selected = in.readByte() != 0;
        isExchange = in.readInt();
        outOfDate = in.readInt();
        useDate = in.readLong();
        servOrderId = in.readString();
        servOrderNo = in.readString();
        category = in.readInt();
        useRangeIds = in.readString();
        remark = in.readString();
        cashVolumeId = in.readString();
        compId = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild vouchers from a parcel or to make
     * arrays of them.
     */
    public static final Creator<CashVoucher> CREATOR = new Creator<CashVoucher>() {
        @Override
        public CashVoucher createFromParcel(Parcel in) {
            return new CashVoucher(in);
        }

        @Override
        public CashVoucher[] newArray(int size) {
            return new CashVoucher[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeLong(startDate);
        dest.writeLong(expDate);
        dest.writeString(cashVolNo);
        dest.writeString(shopName);
        dest.writeString(usablePrice);
        dest.writeString(amount);
        dest.writeString(available);
        dest.writeString(useRange);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(isExchange);
        dest.writeInt(outOfDate);
        dest.writeLong(useDate);
        dest.writeString(servOrderId);
        dest.writeString(servOrderNo);
        dest.writeInt(category);
        dest.writeString(useRangeIds);
        dest.writeString(remark);
        dest.writeString(cashVolumeId);
        dest.writeString(compId);
    }
}
