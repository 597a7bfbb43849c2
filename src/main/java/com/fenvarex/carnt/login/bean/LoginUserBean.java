/*
 * Holds the user profile returned by login. Gson fills it from upper-case JSON keys, and Android
 * components pass it around as a Parcelable; it also implements IPrototype. Its twelve strings are
 * its whole state. writeToParcel emits them in declaration order and the private Parcel
 * constructor reads them back in that same order, so the two lists must change together.
 */
package com.fenvarex.carnt.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenvarex.carnt.IPrototype;

/**
 * 登陆返回用户信息
 */

public class LoginUserBean implements Parcelable, IPrototype {

    /**
     * Android finds this field by its name CREATOR when unparcelling, and it is the only route
     * into the private Parcel constructor.
     */
    public static final Creator<LoginUserBean> CREATOR
            = new Creator<LoginUserBean>() {
        public LoginUserBean createFromParcel(Parcel source) {
            return new LoginUserBean(source);
        }

        public LoginUserBean[] newArray(int size) {
            return new LoginUserBean[size];
        }
    };
    @SerializedName("AVATAR")
    private String AVATAR;
    @SerializedName("USER_ID")
    private String USER_ID;
    @SerializedName("CAR_ID")
    private String CAR_ID;
    @SerializedName("NICKNAME")
    private String NICKNAME;
    @SerializedName("LICENSE_KEY")
    private String LICENSE_KEY;
    @SerializedName("PROV")
    private String PROV;
    @SerializedName("SIGNATURE")
    private String SIGNATURE;
    @SerializedName("TEL")
    private String TEL;
    @SerializedName("USERNAME")
    private String USERNAME;
    @SerializedName("CITY")
    private String CITY;
    @SerializedName("RY_USERID")
    private String ryUserId;
    @SerializedName("RY_TOKEN")
    private String ryToken;

    /**
     * Reads the twelve strings in the same order writeToParcel writes them; a null written for any
     * field comes back as null.
     */
    private LoginUserBean(Parcel source) {
        AVATAR = source.readString();
        USER_ID = source.readString();
        CAR_ID = source.readString();
        NICKNAME = source.readString();
        LICENSE_KEY = source.readString();
        PROV = source.readString();
        SIGNATURE = source.readString();
        TEL = source.readString();
        USERNAME = source.readString();
        CITY = source.readString();
        // The two RY values sit last in both the write and the read; any new field needs a
        // matching line at the same position in writeToParcel.
        ryUserId=source.readString();
        ryToken=source.readString();
    }

    /**
     * Gson and callers build instances through this public constructor, leaving every field null
     * until it is set.
     */
    public LoginUserBean() {
    }

    public String getAVATAR() {
        return AVATAR;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public String getCAR_ID() {
        return CAR_ID;
    }

    public String getNICKNAME() {
        return NICKNAME;
    }

    public String getLICENSE_KEY() {
        return LICENSE_KEY;
    }

    public String getPROV() {
        return PROV;
    }

    public String getSIGNATURE() {
        return SIGNATURE;
    }

    public String getTEL() {
        return TEL;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public String getCITY() {
        return CITY;
    }

    /**
     * Static accessor returning the same CREATOR instance held in the field above.
     */
    public static Creator<LoginUserBean> getCreator() {
        return CREATOR;
    }

    public void setAVATAR(String AVATAR) {
        this.AVATAR = AVATAR;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public void setCAR_ID(String CAR_ID) {
        this.CAR_ID = CAR_ID;
    }

    public void setNICKNAME(String NICKNAME) {
        this.NICKNAME = NICKNAME;
    }

    public void setLICENSE_KEY(String LICENSE_KEY) {
        this.LICENSE_KEY = LICENSE_KEY;
    }

    public void setPROV(String PROV) {
        this.PROV = PROV;
    }

    public void setSIGNATURE(String SIGNATURE) {
        this.SIGNATURE = SIGNATURE;
    }

    public void setTEL(String TEL) {
        this.TEL = TEL;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getRyUserId() {
        return ryUserId;
    }

    public void setRyUserId(String ryUserId) {
        this.ryUserId = ryUserId;
    }

    public String getRyToken() {
        return ryToken;
    }

    public void setRyToken(String ryToken) {
        this.ryToken = ryToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout, AVATAR first and ryToken last, and the private
        // constructor reads it back by position.
        dest.writeString(AVATAR);
        dest.writeString(USER_ID);
        dest.writeString(CAR_ID);
        dest.writeString(NICKNAME);
        dest.writeString(LICENSE_KEY);
        dest.writeString(PROV);
        dest.writeString(SIGNATURE);
        dest.writeString(TEL);
        dest.writeString(USERNAME);
        dest.writeString(CITY);
        dest.writeString(ryUserId);
        dest.writeString(ryToken);
    }

}
