/*
 * Maps one fault-code entry from the check reply and passes it between screens as a Parcelable of
 * three strings.
 */
package com.fenvarex.carnt.app.check.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One fault code found by the car check: the code, what it means and the detail.
 */
public class TroubleCode implements Parcelable {
    @SerializedName("CODE")
    private String code;

    @SerializedName("DESCRIPTION")
    private String description;

    /**
     * Null when absent from the reply, and the parcel carries that null through.
     */
    @SerializedName("DETAIL")
    private String detail;

    /**
     * No-arg constructor kept for Gson.
     */
    public TroubleCode() {
    }

    /**
     * Reads code, description and detail in the order writeToParcel writes them; keep the two in
     * step.
     */
    protected TroubleCode(Parcel in) {
        code = in.readString();
        description = in.readString();
        detail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(detail);
    }

    /**
     * Zero: no file descriptors inside.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public static final.
     */
    public static final Creator<TroubleCode> CREATOR = new Creator<TroubleCode>() {
        @Override
        public TroubleCode createFromParcel(Parcel in) {
            return new TroubleCode(in);
        }

        @Override
        public TroubleCode[] newArray(int size) {
            return new TroubleCode[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }
}
