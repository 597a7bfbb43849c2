/*
 * Holds one rescue shop, which Gson fills from the upper-case keys, and passes it between
 * components as a Parcelable through ConvenientRescueCreator. Only enabled and photoPath can
 * change after parsing. enabled has no JSON key and starts false. writeToParcel and the Parcel
 * constructor must handle all thirteen fields in exactly the same order and with the same types.
 * That order differs from the field declarations, so the reader mirrors the write method, not the
 * field list.
 */
package com.fenvarex.carnt.app.convenientserv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RescueShop implements Parcelable {

    /**
     * Has no JSON key, so a parsed shop is always disabled until setEnabled(true) is called. The
     * value survives parcelling as one byte.
     */
    private boolean enabled = false;
    @SerializedName("COORDINATE")
    private String  coordinate;
    @SerializedName("TECH_SCORE")
    private float   techScore;
    @SerializedName("ENV_SCORE")
    private float   envScore;
    @SerializedName("COMP_ID")
    private String  compId;
    @SerializedName("SHOP_NAME")
    private String  shopName;
    @SerializedName("DISTANCE")
    private double  distance;
    @SerializedName("RESCUE_PHONE")
    private String  rescuePhone;
    @SerializedName("ADDRESS")
    private String  address;
    @SerializedName("PHOTO_PATH")
    private String  photoPath;
    @SerializedName("CAR_SALE_PHONE")
    private String  carSalePhone;
    @SerializedName("SERV_PHONE")
    private String  servPhone;
    @SerializedName("SERV_SCORE")
    private float   servScore;

    /**
     * Replaces whatever PHOTO_PATH the reply carried. The new value is what gets parcelled.
     */
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public RescueShop() {}

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public double getDistance() {
        return distance;
    }

    public String getRescuePhone() {
        return rescuePhone;
    }

    public String getCoordinate() {
        return coordinate;
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.distance);
        dest.writeString(this.carSalePhone);
        dest.writeFloat(this.techScore);
        dest.writeFloat(this.envScore);
        dest.writeString(this.rescuePhone);
        dest.writeString(this.coordinate);
        dest.writeString(this.address);
        dest.writeString(this.compId);
        dest.writeString(this.servPhone);
        dest.writeString(this.shopName);
        dest.writeString(this.photoPath);
        dest.writeFloat(this.servScore);
        // A boolean travels as one byte, 1 or 0. The reader turns any non-zero byte back into
        // true.
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
    }

    /**
     * Delegates to a separate creator class instead of an anonymous one, which is why the Parcel
     * constructor below only needs package access.
     */
    public static final Parcelable.Creator<RescueShop> CREATOR = new ConvenientRescueCreator();

    /**
     * Reads the fields in the order writeToParcel writes them. For example, the first value is the
     * double distance and the last is the enabled byte, so inserting a field on only one side
     * shifts every later value.
     */
    RescueShop(Parcel in) {
        this.distance = in.readDouble();
        this.carSalePhone = in.readString();
        this.techScore = in.readFloat();
        this.envScore = in.readFloat();
        this.rescuePhone = in.readString();
        this.coordinate = in.readString();
        this.address = in.readString();
        this.compId = in.readString();
        this.servPhone = in.readString();
        this.shopName = in.readString();
        this.photoPath = in.readString();
        this.servScore = in.readFloat();
        this.enabled = in.readByte() != 0;
    }

    public String getAddress() {
        return address;
    }

    public String getCompId() {
        return compId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
