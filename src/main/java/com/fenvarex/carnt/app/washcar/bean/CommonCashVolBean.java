/*
 * Holds one cash voucher as Gson maps it from server JSON, each field bound to its upper-case key
 * by @SerializedName, and is Parcelable so it can travel in an Intent or Bundle. writeToParcel and
 * the Parcel constructor must list the fields in the same order and with the same types;
 * servOrderId, servOrderNo and isExchange travel too though they have no getter.
 */
package com.fenvarex.carnt.app.washcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommonCashVolBean implements Parcelable {
    
    @SerializedName("SUBJECT")
    private String subject;
    @SerializedName("AMOUNT")
    private String amount;
    @SerializedName("CASH_VOL_NO")
    private String cashVolNo;
    @SerializedName("CASH_VOLUME_ID")
    private String cashVolumeId;
    @SerializedName("SHOP_NAME")
    private String shopName;
    /**
     * Stored as a number, unlike the string dates in ServItemBean; a missing key leaves 0, as for
     * expDate and useDate.
     */
    @SerializedName("START_DATE")
    private long startDate;
    @SerializedName("AVAILABLE")
    private String available;
    @SerializedName("USE_RANGE")
    private String useRange;
    @SerializedName("EXP_DATE")
    private long expDate;
    @SerializedName("USE_RANGE_IDS")
    private String useRangeIds;
    @SerializedName("CATEGORY")
    private int category;
    @SerializedName("OUT_OF_DATE")
    private int outOfDate;
    @SerializedName("REMARK")
    private String remark;
    @SerializedName("USABLE_PRICE")
    private String usablePrice;
    @SerializedName("IS_EXCHANGE")
    private int isExchange;
    private boolean selected = false;
    @SerializedName("SERV_ORDER_ID")
    private String servOrderId;
    @SerializedName("SERV_ORDER_NO")
    private String servOrderNo;
    @SerializedName("USEE_DATE")
    private long useDate;

    public void setSelected(boolean selected) {
        this.selected = selected;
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
    
    @Override
    public int describeContents() {
        return 0;
    }

    public long getUseDate() {
        return useDate;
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
    
    public boolean isSelected() {
        return selected;
    }
    
    public String getRemark() {
        return remark;
    }
    
    /**
     * Gson uses this no-argument constructor when present, so initialisers such as selected =
     * false apply to parsed objects.
     */
    public CommonCashVolBean() { }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(subject);
        out.writeLong(startDate);
        out.writeLong(expDate);
        out.writeString(cashVolNo);
        out.writeString(shopName);
        out.writeString(usablePrice);
        out.writeString(amount);
        out.writeString(available);
        out.writeString(useRange);
        // Written as byte 1 or 0; any non-zero byte reads back as true.
        out.writeByte((byte) (selected ? 1 : 0));
        out.writeInt(isExchange);
        out.writeInt(outOfDate);
        out.writeLong(useDate);
        out.writeString(servOrderId);
        out.writeString(servOrderNo);
        out.writeInt(category);
        out.writeString(useRangeIds);
        out.writeString(remark);
        out.writeString(cashVolumeId);
    }

    /**
     * Mirrors writeToParcel line for line; reading expDate before startDate, for example, would
     * swap the two dates.
     */
    CommonCashVolBean(final Parcel in) {
        subject = in.readString();
        startDate = in.readLong();
        expDate = in.readLong();
        cashVolNo = in.readString();
        shopName = in.readString();
        usablePrice = in.readString();
        amount = in.readString();
        available = in.readString();
        useRange = in.readString();
        selected = (in.readByte() != 0);
        isExchange = in.readInt();
        outOfDate = in.readInt();
        useDate = in.readLong();
        servOrderId = in.readString();
        servOrderNo = in.readString();
        category = in.readInt();
        useRangeIds = in.readString();
        remark = in.readString();
        cashVolumeId = in.readString();
    }
    
    /**
     * Android requires this public static CREATOR to rebuild instances from a Parcel;
     * CommonCashVolBeanCreator does the work.
     */
    public static final Parcelable.Creator<CommonCashVolBean> CREATOR
        = new CommonCashVolBeanCreator();
}
