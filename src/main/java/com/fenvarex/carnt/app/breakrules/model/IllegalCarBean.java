/*
 * Holds one car's violation-notice record as Gson fills it from upper-case JSON keys, and passes
 * it between screens as a Parcelable. Every field is a string, the on/off state included, so the
 * state is text, with "1" meaning on.
 */
package com.fenvarex.carnt.app.breakrules.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A car registered for violation notices: plate, city, VIN (frame number), engine number and
 * whether notices are on (state "1").
 */
public class IllegalCarBean implements Parcelable {
    @SerializedName("CAR_NUMBER")
    private String carNumber;

    @SerializedName("CITY_NAME")
    private String cityName;

    @SerializedName("CITY_CODE")
    private String cityCode;

    @SerializedName("VIN")
    private String vin;

    @SerializedName("ENGINE_NUMBER")
    private String engineNum;

    @SerializedName("ISTATE")
    private String state;

    @SerializedName("CAR_INFO_ID")
    private String carInfoId;

    /**
     * Gson builds objects through this no-arg constructor; keep it when adding others.
     */
    public IllegalCarBean() {
    }

    /**
     * Reads the seven strings in the order writeToParcel writes them; the two must change
     * together, or values shift into the wrong fields.
     */
    protected IllegalCarBean(Parcel in) {
        carNumber = in.readString();
        cityName = in.readString();
        cityCode = in.readString();
        vin = in.readString();
        engineNum = in.readString();
        state = in.readString();
        carInfoId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carNumber);
        dest.writeString(cityName);
        dest.writeString(cityCode);
        dest.writeString(vin);
        dest.writeString(engineNum);
        dest.writeString(state);
        dest.writeString(carInfoId);
    }

    /**
     * Zero: the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name when unparcelling, so it must stay public
     * static final.
     */
    public static final Creator<IllegalCarBean> CREATOR = new Creator<IllegalCarBean>() {
        @Override
        public IllegalCarBean createFromParcel(Parcel in) {
            return new IllegalCarBean(in);
        }

        @Override
        public IllegalCarBean[] newArray(int size) {
            return new IllegalCarBean[size];
        }
    };

    public String getCarNumber() {
        return carNumber;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getVin() {
        return vin;
    }

    public String getEngineNum() {
        return engineNum;
    }

    public String getState() {
        return state;
    }

    public String getCarInfoId() {
        return carInfoId;
    }
}
