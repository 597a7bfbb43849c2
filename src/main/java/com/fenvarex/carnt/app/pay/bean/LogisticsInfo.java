/*
 * Holds a shipment tracking result that Gson fills from the JSON keys named in the SerializedName
 * annotations, plus a nested list of trace steps, and carries it between Android components as a
 * Parcelable. Only the company name, logistic code, phone, status and traces have getters here;
 * the other fields still travel through the parcel. writeToParcel and the Parcel constructor must
 * handle fields in the same order, and Trace keeps the same rule for its three strings.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LogisticsInfo implements Parcelable {

    public String getExpressStatus() {
        return expressStatus;
    }

    /**
     * Read from the numeric expTime key; it stays 0 when the key is absent.
     */
    @SerializedName("expTime")
    private long expireTime;
    @SerializedName("EBusinessID")
    private String businessId;
    @SerializedName("State")
    private String state;
    @SerializedName("expCompName")
    private String expressCompanyName;

    public String getExpressCompanyName() {
        return expressCompanyName;
    }

    public String getLogisticCode() {
        return logisticCode;
    }

    @SerializedName("LogisticCode")
    private String logisticCode;
    @SerializedName("ShipperCode")
    private String shipperCode;
    /**
     * Parceled as a single byte, 1 for true and 0 for false.
     */
    @SerializedName("Success")
    private boolean success;
    @SerializedName("expPhone")
    private String expressPhone;
    @SerializedName("expStatus")
    private String expressStatus;

    public String getExpressPhone() {
        return expressPhone;
    }

    public List<Trace> getTraces() {
        return traces;
    }

    @SerializedName("Traces")
    private List<Trace> traces;

    /**
     * Fields start as null, 0 or false until Gson or a caller fills them.
     */
    public LogisticsInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the layout the Parcel constructor reads back, so a new field
     * must be added at the same position in both. writeTypedList records a null list distinctly,
     * so a null traces list comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.expireTime);
        dest.writeString(this.businessId);
        dest.writeString(this.state);
        dest.writeString(this.expressCompanyName);
        dest.writeString(this.logisticCode);
        dest.writeString(this.shipperCode);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.expressPhone);
        dest.writeString(this.expressStatus);
        dest.writeTypedList(this.traces);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a mismatch would shift every later field
     * into the wrong variable.
     */
    protected LogisticsInfo(Parcel in) {
        this.expireTime = in.readLong();
        this.businessId = in.readString();
        this.state = in.readString();
        this.expressCompanyName = in.readString();
        this.logisticCode = in.readString();
        this.shipperCode = in.readString();
        this.success = in.readByte() != 0;
        this.expressPhone = in.readString();
        this.expressStatus = in.readString();
        // Trace.CREATOR rebuilds each element of the list.
        this.traces = in.createTypedArrayList(Trace.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray
     * supplies typed arrays when a Parcel reads arrays of this type.
     */
    public static final Parcelable.Creator<LogisticsInfo> CREATOR = new Parcelable.Creator<LogisticsInfo>() {
        @Override
        public LogisticsInfo createFromParcel(Parcel source) {
            return new LogisticsInfo(source);
        }

        @Override
        public LogisticsInfo[] newArray(int size) {
            return new LogisticsInfo[size];
        }
    };

    /**
     * One tracking step with a remark, a station text and a time string. The time stays a string
     * as received, and remark is parceled but has no getter.
     */
    public static class Trace implements Parcelable {

        @SerializedName("Remark")
        private String remark;
        @SerializedName("AcceptStation")
        private String acceptStation;
        @SerializedName("AcceptTime")
        private String acceptTime;

        public String getAcceptStation() {
            return acceptStation;
        }

        public String getAcceptTime() {
            return acceptTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * remark, acceptStation, acceptTime: this order must match the Parcel constructor below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.remark);
            dest.writeString(this.acceptStation);
            dest.writeString(this.acceptTime);
        }

        public Trace() {
        }

        protected Trace(Parcel in) {
            this.remark = in.readString();
            this.acceptStation = in.readString();
            this.acceptTime = in.readString();
        }

        public static final Parcelable.Creator<Trace> CREATOR = new Parcelable.Creator<Trace>() {
            @Override
            public Trace createFromParcel(Parcel source) {
                return new Trace(source);
            }

            @Override
            public Trace[] newArray(int size) {
                return new Trace[size];
            }
        };
    }
}
