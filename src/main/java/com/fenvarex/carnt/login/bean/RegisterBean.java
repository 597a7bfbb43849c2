/*
 * Holds registration data: phone, password, province, city, plate number and the chosen car's
 * brand, series and model IDs. Gson serializes it under upper-case JSON keys, and Android
 * components pass it around as a Parcelable. LOGIN_SYSTEM starts as "android" in any bean built
 * with the public constructor, so callers need not set it. The Parcel constructor and
 * writeToParcel share one fixed order that differs from the declaration order, and
 * RegisterStep2Fragment receives a bean of this type through a broadcast extra and fills in its
 * car fields.
 */
package com.fenvarex.carnt.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenvarex.carnt.IPrototype;

public class RegisterBean implements Parcelable, IPrototype {
    /**
     * PHONE : string
     * PASSWORD : string
     * PROVINCE : string
     * CITY : string
     * LOGIN_SYSTEM : string
     * CARNUMBER : string
     * CAR_BRAND_ID : string
     * CAR_SET_ID : string
     * CAR_MODEL_ID : string
     * CAR_BRAND_NAME : string
     */

    /**设备来源*/
    @SerializedName("LOGIN_SYSTEM")
    private String LOGIN_SYSTEM = "android";
    /**手机号*/
    @SerializedName("PHONE")
    private String PHONE;
    /**密码*/
    @SerializedName("PASSWORD")
    private String PASSWORD;
    /**省*/
    @SerializedName("PROVINCE")
    private String PROVINCE;
    /**市*/
    @SerializedName("CITY")
    private String CITY;
    /**车牌号*/
    @SerializedName("CARNUMBER")
    private String CARNUMBER;
    /**品牌ID*/
    @SerializedName("CAR_BRAND_ID")
    private String CAR_BRAND_ID;
    /**车系ID*/
    @SerializedName("CAR_SET_ID")
    private String CAR_SET_ID;
    /**型号ID*/
    @SerializedName("CAR_MODEL_ID")
    private String CAR_MODEL_ID;
    /**品牌名称*/
    @SerializedName("CAR_BRAND_NAME")
    private String CAR_BRAND_NAME;


    /**
     * Parcel传递类构造函数
     * @param source
     */
    private RegisterBean(Parcel source) {
        // The read order is PHONE, PASSWORD, PROVINCE, CITY, then LOGIN_SYSTEM, matching
        // writeToParcel rather than the field declarations; any mismatch would put each value into
        // the wrong field.
        PHONE = source.readString();
        PASSWORD = source.readString();
        PROVINCE = source.readString();
        CITY = source.readString();
        // Overwrites the "android" initializer with whatever was parcelled, so a null LOGIN_SYSTEM
        // written by the sender arrives here as null.
        LOGIN_SYSTEM = source.readString();
        CARNUMBER = source.readString();
        CAR_BRAND_ID = source.readString();
        CAR_SET_ID = source.readString();
        CAR_MODEL_ID = source.readString();
        CAR_BRAND_NAME = source.readString();
    }

    /**构造函数*/
    public RegisterBean() {
    }

    /**
     * Parcel生成函数
     */
    public static final Creator<RegisterBean> CREATOR
            = new Creator<RegisterBean>() {
        // Android calls this through CREATOR whenever a RegisterBean is read from a parcel, such
        // as the "registerbean" extra taken by RegisterStep2Fragment.
        public RegisterBean createFromParcel(Parcel source) {
            return new RegisterBean(source);
        }

        public RegisterBean[] newArray(int size) {
            return new RegisterBean[size];
        }
    };

    public String getPHONE() {
        return PHONE;
    }

    public String getPASSWORD() {
        return PASSWORD;
    }

    public String getPROVINCE() {
        return PROVINCE;
    }

    public String getCITY() {
        return CITY;
    }

    public String getLOGIN_SYSTEM() {
        return LOGIN_SYSTEM;
    }

    public String getCARNUMBER() {
        return CARNUMBER;
    }

    public String getCAR_BRAND_ID() {
        return CAR_BRAND_ID;
    }

    public String getCAR_SET_ID() {
        return CAR_SET_ID;
    }

    public String getCAR_MODEL_ID() {
        return CAR_MODEL_ID;
    }

    public String getCAR_BRAND_NAME() {
        return CAR_BRAND_NAME;
    }

    /**
     * Returns the same object as the static CREATOR field.
     */
    public static Creator<RegisterBean> getCreator() {
        return CREATOR;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }

    public void setPROVINCE(String PROVINCE) {
        this.PROVINCE = PROVINCE;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    /**
     * Replaces the "android" default, and the value set here is what writeToParcel and Gson then
     * emit.
     */
    public void setLOGIN_SYSTEM(String LOGIN_SYSTEM) {
        this.LOGIN_SYSTEM = LOGIN_SYSTEM;
    }

    public void setCARNUMBER(String CARNUMBER) {
        this.CARNUMBER = CARNUMBER;
    }

    public void setCAR_BRAND_ID(String CAR_BRAND_ID) {
        this.CAR_BRAND_ID = CAR_BRAND_ID;
    }

    public void setCAR_SET_ID(String CAR_SET_ID) {
        this.CAR_SET_ID = CAR_SET_ID;
    }

    public void setCAR_MODEL_ID(String CAR_MODEL_ID) {
        this.CAR_MODEL_ID = CAR_MODEL_ID;
    }

    public void setCAR_BRAND_NAME(String CAR_BRAND_NAME) {
        this.CAR_BRAND_NAME = CAR_BRAND_NAME;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ten strings in the order the Parcel constructor expects; a field added to the
        // class must be written here and read there at the same position.
        dest.writeString(PHONE);
        dest.writeString(PASSWORD);
        dest.writeString(PROVINCE);
        dest.writeString(CITY);
        dest.writeString(LOGIN_SYSTEM);
        dest.writeString(CARNUMBER);
        dest.writeString(CAR_BRAND_ID);
        dest.writeString(CAR_SET_ID);
        dest.writeString(CAR_MODEL_ID);
        dest.writeString(CAR_BRAND_NAME);
    }
}
