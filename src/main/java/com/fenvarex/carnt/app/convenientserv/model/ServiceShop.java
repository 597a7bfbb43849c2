/*
 * A shop record that Gson fills from uppercase JSON keys and that can travel between components as
 * a Parcelable. writeToParcel writes all 23 fields in a fixed order, and the private Parcel
 * constructor reads them back in exactly that order. CREATOR uses that constructor to rebuild the
 * record. Only some fields have getters; the rest are carried through parcelling but not exposed.
 */
package com.fenvarex.carnt.app.convenientserv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ServiceShop implements Parcelable{
    @SerializedName("RESC_CAR_NUMBER")
    private String rescCarNumber;
    /**
     * Kept as a String, unlike the float score fields.
     */
    @SerializedName("DISTANCE")
    private String distance;
    @SerializedName("TECH_SCORE")
    private float techScore;
    /**
     * Gson matches the annotation's key, not the field name, so the key must match the server's
     * spelling exactly.
     */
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
    private String carSalePhone;
    @SerializedName("RESPONSE_TIME")
    private String responseTime;
    @SerializedName("SERV_PHONE")
    private String servPhone;
    @SerializedName("SHOP_NAME")
    private String shopName;
    @SerializedName("PHOTO_PATH")
    private String photoPath;
    @SerializedName("RESC_ID")
    private String rescId;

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

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling.
     */
    public static final Parcelable.Creator<ServiceShop> CREATOR = new Parcelable.Creator<ServiceShop>() {

        @Override
        public ServiceShop createFromParcel(
                Parcel source) {
            // Must read values in correct order
            return new ServiceShop(source);
        }

        @Override
        public ServiceShop[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new ServiceShop[size];
        }
    };


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(
            Parcel dest,
            int flags) {

        // The order of these writes is the parcel layout. A new field needs a matching write here
        // and a read at the same position in the constructor; otherwise every later value is read
        // into the wrong field or with the wrong type.
        dest.writeString(rescCarNumber);
        dest.writeString(distance);
        dest.writeFloat(techScore);
        dest.writeString(rescCarLocation);
        // Written as a long, so the constructor must read it with readLong at the same position.
        dest.writeLong(createTime);
        dest.writeFloat(envScore);
        dest.writeString(carId);
        dest.writeString(photoUrl);
        dest.writeString(rescuePhone);
        dest.writeString(coordinate);
        dest.writeString(address);
        dest.writeString(compId);
        dest.writeInt(hasRescueOrder);
        dest.writeFloat(servScore);
        dest.writeInt(status);
        dest.writeString(iconUrl);
        dest.writeString(rescCarCoords);
        dest.writeString(carSalePhone);
        dest.writeString(responseTime);
        dest.writeString(servPhone);
        dest.writeString(shopName);
        dest.writeString(photoPath);
        dest.writeString(rescId);

    }

    /**
     * Gson calls a no-argument constructor when one exists.
     */
    public ServiceShop() {

    }
    // / 读取值时一定按照‘写’的顺序来!!!!!!!!!!

    private ServiceShop(
            Parcel in) {
        // Each read mirrors the write at the same position in writeToParcel, including the float,
        // long and int types.
        rescCarNumber = in.readString();
        distance = in.readString();
        techScore = in.readFloat();
        rescCarLocation = in.readString();
        createTime = in.readLong();
        envScore = in.readFloat();
        carId = in.readString();
        photoUrl = in.readString();
        rescuePhone = in.readString();
        coordinate = in.readString();
        address = in.readString();
        compId = in.readString();
        hasRescueOrder = in.readInt();
        servScore = in.readFloat();
        status = in.readInt();
        iconUrl = in.readString();
        rescCarCoords = in.readString();
        carSalePhone = in.readString();
        responseTime = in.readString();
        servPhone = in.readString();
        shopName = in.readString();
        photoPath = in.readString();
        rescId = in.readString();
    }
}
