/*
 * Holds three license dates and three day counts read from JSON by Gson, and carries them between
 * Android components as a Parcelable. All fields are boxed Longs, so a key missing from the JSON
 * stays null rather than becoming 0.
 */
package com.fenvarex.carnt.app.carremind.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarRemindInfoBean implements Parcelable {

    @SerializedName("DRIVE_LINCENSE_DAYS")
    private Long                            driveLicenseDays;
    @SerializedName("INSUR_LINCENSE_DATE")
    private Long                            insurLicenseDate;
    @SerializedName("DRIVE_LINCENSE_DATE")
    private Long                            driveLicenseDate;
    @SerializedName("INSUR_LINCENSE_DAYS")
    private Long                            insurLicenseDays;
    @SerializedName("CAR_LINCENSE_DATE")
    private Long                            carLicenseDate;
    @SerializedName("CAR_LINCENSE_DAYS")
    private Long                            carLicenseDays;

    public Long getCarLicenseDays() {
        return carLicenseDays;
    }

    public Long getDriveLicenseDays() {
        return driveLicenseDays;
    }

    public Long getInsurLicenseDate() {
        return insurLicenseDate;
    }

    public Long getDriveLicenseDate() {
        return driveLicenseDate;
    }

    public Long getInsurLicenseDays() {
        return insurLicenseDays;
    }

    public Long getCarLicenseDate() {
        return carLicenseDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with each value, so null fields survive the round trip;
        // this write order must match the read order in the Parcel constructor.
        dest.writeValue(carLicenseDays);
        dest.writeValue(driveLicenseDays);
        dest.writeValue(insurLicenseDate);
        dest.writeValue(driveLicenseDate);
        dest.writeValue(insurLicenseDays);
        dest.writeValue(carLicenseDate);
    }

    /**
     * The creator builds instances from a Parcel, which the package-private Parcel constructor
     * below makes possible.
     */
    public static final Parcelable.Creator<CarRemindInfoBean> CREATOR = new CarRemindInfoCreator();

    /**
     * Reads the six values in exactly the order writeToParcel wrote them; swapping two lines would
     * silently swap those fields.
     */
    CarRemindInfoBean(Parcel in) {
        this.carLicenseDays = (Long) in.readValue(Long.class.getClassLoader());
        this.driveLicenseDays = (Long) in.readValue(Long.class.getClassLoader());
        this.insurLicenseDate = (Long) in.readValue(Long.class.getClassLoader());
        this.driveLicenseDate = (Long) in.readValue(Long.class.getClassLoader());
        this.insurLicenseDays = (Long) in.readValue(Long.class.getClassLoader());
        this.carLicenseDate = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * No-argument constructor that leaves all fields null until Gson fills them.
     */
    public CarRemindInfoBean() { }

}
