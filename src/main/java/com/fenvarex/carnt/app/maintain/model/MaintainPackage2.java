/*
 * Holds one bookable time slot as Gson reads it from upper-case JSON keys, and travels between
 * screens as a Parcelable. TimeSlotAdapter shows its start and end strings and treats an empty or
 * "0" price as no price. It uses status 0 as full and status 1 as orderable.
 */
package com.fenvarex.carnt.app.maintain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MaintainPackage2 implements Parcelable {

    @SerializedName("SCHEDULE_DETAIL_ID")
    private int scheduleDetailId;
    @SerializedName("STARTTIME")
    private String startTime;
    @SerializedName("ENDTIME")
    private String endTime;
    @SerializedName("TOTALSEAT")
    private int totalSeat;
    @SerializedName("PREDATESEAT")
    private int preDateSeat;
    /**
     * Kept as a String, so a missing price comes through as null or empty rather than 0.
     */
    @SerializedName("PRICE")
    private String price;
    @SerializedName("STATUS")
    private int status;
    /**
     * endTimeLong is compared with System.currentTimeMillis, so these long times are epoch
     * milliseconds. startTimeLong has no getter and only travels through the parcel.
     */
    @SerializedName("STARTTIME_LONG")
    private long startTimeLong;
    @SerializedName("ENDTIME_LONG")
    private long endTimeLong;

    public long getEndTimeLong() {
        return endTimeLong;
    }

    public void setPreDateSeat(int preDateSeat) {
        this.preDateSeat = preDateSeat;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getScheduleDetailId() {
        return scheduleDetailId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getTotalSeat() {
        return totalSeat;
    }

    public int getPreDateSeat() {
        return preDateSeat;
    }

    public String getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All nine fields are written in declaration order. The Parcel constructor must read them
        // in the same order and with the same types, or every later field comes back shifted.
        dest.writeInt(this.scheduleDetailId);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.totalSeat);
        dest.writeInt(this.preDateSeat);
        dest.writeString(this.price);
        dest.writeInt(this.status);
        dest.writeLong(this.startTimeLong);
        dest.writeLong(this.endTimeLong);
    }

    public MaintainPackage2() {
    }

    protected MaintainPackage2(Parcel in) {
        this.scheduleDetailId = in.readInt();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.totalSeat = in.readInt();
        this.preDateSeat = in.readInt();
        this.price = in.readString();
        this.status = in.readInt();
        this.startTimeLong = in.readLong();
        this.endTimeLong = in.readLong();
    }

    public static final Parcelable.Creator<MaintainPackage2> CREATOR = new Parcelable.Creator<MaintainPackage2>() {
        @Override
        public MaintainPackage2 createFromParcel(Parcel source) {
            return new MaintainPackage2(source);
        }

        @Override
        public MaintainPackage2[] newArray(int size) {
            return new MaintainPackage2[size];
        }
    };
}
