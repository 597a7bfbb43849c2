/*
 * Holds one shop as read from JSON by Gson, with hours, contact, coordinate, scores and nested
 * lists of labels and services, and carries it across components as a Parcelable. ShopListAdapter
 * shows it in a row, parses servStartTime and servEndTime as HH:mm, formats distance, and puts the
 * whole Shop into an Intent extra. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.fenvarex.carnt.app.washcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Shop implements Parcelable {

    /**
     * 自定义
     */
    private boolean checked = false;
    @SerializedName("TECH_SCORE")
    private String techScore;
    /**
     * Distance arrives as a string and goes to NumberUtil.formatDistance in the list row.
     */
    @SerializedName("DISTANCE")
    private String distance;
    @SerializedName("ENV_SCORE")
    private String envScore;
    @SerializedName("IS_OPEN")
    private String isOpen;
    @SerializedName("COMP_ID")
    private String compId;
    @SerializedName("SERV_SCORE")
    private String servScore;
    @SerializedName("SHOP_ID")
    private String shopId;
    /**
     * ShopListAdapter expects HH:mm here. It treats an empty start or end as unknown hours, and an
     * unparsable one leaves the row's badge as it was.
     */
    @SerializedName("SERV_START_TIME")
    private String servStartTime;
    @SerializedName("SHOP_ADDRESS")
    private String shopAddress;
    @SerializedName("SERV_PHONE")
    private String servPhone;
    @SerializedName("SHOP_NAME")
    private String shopName;
    @SerializedName("SERV_END_TIME")
    private String servEndTime;
    @SerializedName("SHOP_PHOTO")
    private String shopPhoto;
    @SerializedName("LABELS")
    private ArrayList<Label> labels;
    @SerializedName("SERVS")
    private ArrayList<ServiceGoods> servs;
    @SerializedName("MAIN_BRAND")
    private String mainBrand;
    /**
     * Kept as one string and used as the navigation destination; BaiduMapUtils decides its format.
     */
    @SerializedName("COORDINATE")
    private String coordinate;
    @SerializedName("USE_CAR_RANGE")
    private String useCarRange;
    @SerializedName("SUPP_CASH_VOL")
    private String suppCashVol;
    @SerializedName("SERV_SECON_CLASS")
    private String servSecondClass;

    public Shop() {

    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public String getDistance() {
        return distance;
    }

    public String getCompId() {
        return compId;
    }

    public String getServStartTime() {
        return servStartTime;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getServPhone() {
        return servPhone;
    }

    public String getShopName() {
        return shopName;
    }

    public String getServEndTime() {
        return servEndTime;
    }

    public String getShopPhoto() {
        return shopPhoto;
    }

    public ArrayList<Label> getLabels() {
        return labels;
    }

    public ArrayList<ServiceGoods> getServs() {
        return servs;
    }

    public void setShopPhoto(String shopPhoto) {
        this.shopPhoto = shopPhoto;
    }

    /**
     * Reads fields in writeToParcel's order. labels and servs are replaced with new lists before
     * readList fills them, so a shop written with null lists comes back with empty ones.
     */
    private Shop(Parcel in) {
        techScore = in.readString();
        distance = in.readString();
        envScore = in.readString();
        isOpen = in.readString();
        compId = in.readString();
        servScore = in.readString();
        shopId = in.readString();
        servStartTime = in.readString();
        shopAddress = in.readString();
        servPhone = in.readString();
        shopName = in.readString();
        servEndTime = in.readString();
        shopPhoto = in.readString();
        labels = new ArrayList<>();
        // Shop's own class loader loads the element classes while reading.
        in.readList(labels, getClass().getClassLoader());
        servs = new ArrayList<>();
        in.readList(servs, getClass().getClassLoader());
        checked = in.readByte() != 0;
        mainBrand = in.readString();
        coordinate = in.readString();
        useCarRange = in.readString();
        suppCashVol = in.readString();
        servSecondClass = in.readString();
    }

    /**
     * Android finds this field by name to rebuild shops from a parcel, including when one is read
     * back from an Intent extra.
     */
    public static final Creator<Shop> CREATOR = new Creator<Shop>() {

        @Override
        public Shop[] newArray(int size) {

            return new Shop[size];
        }

        @Override
        public Shop createFromParcel(Parcel in) {

            return new Shop(in);
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(techScore);
        dest.writeString(distance);
        dest.writeString(envScore);
        dest.writeString(isOpen);
        dest.writeString(compId);
        dest.writeString(servScore);
        dest.writeString(shopId);
        dest.writeString(servStartTime);
        dest.writeString(shopAddress);
        dest.writeString(servPhone);
        dest.writeString(shopName);
        dest.writeString(servEndTime);
        dest.writeString(shopPhoto);
        // writeList writes each element with writeValue, so every Label and ServiceGoods must be a
        // type Parcel can write; a null list is written as a length of -1.
        dest.writeList(labels);
        dest.writeList(servs);
        // checked sits between the lists and mainBrand here and in the reader; moving it on one
        // side only shifts every later field.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(mainBrand);
        dest.writeString(coordinate);
        dest.writeString(useCarRange);
        dest.writeString(suppCashVol);
        dest.writeString(servSecondClass);
    }
}
