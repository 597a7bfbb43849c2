/*
 * Describes one rescue record, with vehicle, shop, contact, location, score and status fields, as
 * deserialized from JSON by Gson through the SerializedName keys. It is Parcelable so it can be
 * passed between Android components, and writeToParcel and the Parcel constructor keep one fixed
 * field order. Only some fields have getters; the rest are carried through the parcel without
 * being exposed.
 */
package com.fenvarex.carnt.app.convenientserv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WaitForRescueBean implements Parcelable {

    @SerializedName("RESC_CAR_NUMBER")
    private String rescCarNumber;
    @SerializedName("DISTANCE")
    private String distance;
    /**
     * The scores, createTime, hasRescueOrder and status are primitives, so when a key is missing
     * from the JSON they keep their defaults of 0 or 0.0 instead of null.
     */
    @SerializedName("TECH_SCORE")
    private float techScore;
    @SerializedName("RESC_CAR_LOCTION")
    private String rescCarLocation;
    @SerializedName("CREATE_TIME")
    private long createTime;
    @SerializedName("ENV_SCORE")
    private float envScore;
    @SerializedName("CAR_ID")
    private String carId;
    @SerializedName("PHOTO_URL")
    private String photoUrl;
    @SerializedName("RESCUE_PHONE")
    private String rescuePhone;
    @SerializedName("COORDINATE")
    private String coordinate;
    @SerializedName("ADDRESS")
    private String address;
    @SerializedName("COMP_ID")
    private String compId;
    @SerializedName("HAS_RESCUE_ORDER")
    private int hasRescueOrder;
    @SerializedName("SERV_SCORE")
    private float servScore;
    @SerializedName("STATUS")
    private int status;
    @SerializedName("ICON_URL")
    private String iconUrl;
    @SerializedName("RESC_CAR_COORDS")
    private String rescCarCoords;
    @SerializedName("CAR_SALE_PHONE")
    private String  carSalePhone;
    @SerializedName("RESPONSE_TIME")
    private String responseTime;
    @SerializedName("SERV_PHONE")
    private String  servPhone;
    @SerializedName("SHOP_NAME")
    private String shopName;
    @SerializedName("PHOTO_PATH")
    private String photoPath;
    @SerializedName("RESC_ID")
    private String rescId;

    /**
     * No-argument constructor; Gson creates the object through it and then fills the fields by
     * reflection.
     */
    public WaitForRescueBean() {}


    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, 23 fields with strings, floats, a long and ints mixed together,
        // must match the read order in the Parcel constructor exactly, because the parcel stores
        // values by position and not by name.
        dest.writeString(this.rescCarNumber);
        dest.writeString(this.distance);
        dest.writeFloat(this.techScore);
        dest.writeString(this.rescCarLocation);
        // writeLong and writeFloat write raw primitives, so these fields can never be null after
        // unparcelling.
        dest.writeLong(this.createTime);
        dest.writeFloat(this.envScore);
        dest.writeString(this.carId);
        dest.writeString(this.photoUrl);
        dest.writeString(this.rescuePhone);
        dest.writeString(this.coordinate);
        dest.writeString(this.address);
        dest.writeString(this.compId);
        dest.writeInt(this.hasRescueOrder);
        dest.writeFloat(this.servScore);
        dest.writeInt(this.status);
        dest.writeString(this.iconUrl);
        dest.writeString(this.rescCarCoords);
        dest.writeString(this.carSalePhone);
        dest.writeString(this.responseTime);
        dest.writeString(this.servPhone);
        dest.writeString(this.shopName);
        dest.writeString(this.photoPath);
        dest.writeString(this.rescId);
    }

    public static final Parcelable.Creator<WaitForRescueBean> CREATOR = new WaitForRescueCreator();

    /**
     * Mirrors writeToParcel step by step; adding a field means inserting it at the same position
     * in both methods, or every later read shifts onto the wrong value.
     */
    WaitForRescueBean(Parcel in) {
        // readString returns null for a string that was written as null, so nullable text fields
        // round-trip unchanged.
        this.rescCarNumber = in.readString();
        this.distance = in.readString();
        this.techScore = in.readFloat();
        this.rescCarLocation = in.readString();
        this.createTime = in.readLong();
        this.envScore = in.readFloat();
        this.carId = in.readString();
        this.photoUrl = in.readString();
        this.rescuePhone = in.readString();
        this.coordinate = in.readString();
        this.address = in.readString();
        this.compId = in.readString();
        this.hasRescueOrder = in.readInt();
        this.servScore = in.readFloat();
        this.status = in.readInt();
        this.iconUrl = in.readString();
        this.rescCarCoords = in.readString();
        this.carSalePhone = in.readString();
        this.responseTime = in.readString();
        this.servPhone = in.readString();
        this.shopName = in.readString();
        this.photoPath = in.readString();
        this.rescId = in.readString();
    }

    public float getTechScore() {
        return techScore;
    }

    public float getEnvScore() {
        return envScore;
    }

    public String getCarId() {
        return carId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getCompId() {
        return compId;
    }

    public float getServScore() {
        return servScore;
    }


    public String getServPhone() {
        return servPhone;
    }

    public String getShopName() {
        return shopName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getRescId() {
        return rescId;
    }
}
