/*
 * Describes one shop in a list as Gson maps it from server JSON: scores, distance, opening hours,
 * address, phone, photo, brand and coordinate strings plus nested LABELS and SERVS arrays. It is
 * Parcelable; writeToParcel and the Parcel constructor walk the same field order, with the two
 * lists in the middle of the stream.
 */
package com.fenvarex.carnt.app.washcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServListBean implements Parcelable {
    /**
     * Android needs this public static CREATOR to rebuild instances; ServListBeanCreator does the
     * work.
     */
    public static final Parcelable.Creator<ServListBean> CREATOR
        = new ServListBeanCreator();
    
    @SerializedName("TECH_SCORE")
    private String techScore;
    @SerializedName("DISTANCE")
    private String distance;
    @SerializedName("ENV_SCORE")
    private String envScore;
    /**
     * Like shopId, useCarRange, suppCashVol and servSecondClass, this has no getter here but still
     * goes through the parcel.
     */
    @SerializedName("IS_OPEN")
    private String isOpen;
    @SerializedName("COMP_ID")
    private String compId;
    @SerializedName("SERV_SCORE")
    private String servScore;
    @SerializedName("SHOP_ID")
    private String shopId;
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
    /**
     * Gson fills this from the LABELS array; a missing key leaves it null until the bean passes
     * through a parcel.
     */
    @SerializedName("LABELS")
    private ArrayList<Label> labels;
    @SerializedName("SERVS")
    private ArrayList<ServsBean> servs;
    @SerializedName("MAIN_BRAND")
    private String mainBrand;
    @SerializedName("COORDINATE")
    private String coordinate;
    @SerializedName("USE_CAR_RANGE")
    private String useCarRange;
    @SerializedName("SUPP_CASH_VOL")
    private String suppCashVol;
    @SerializedName("SERV_SECON_CLASS")
    private String servSecondClass;
    
    /**
     * No annotation, so Gson maps it under "selected"; it is parceled right after the two lists.
     */
    private boolean selected = false;
    
    public void setShopPhoto(String shopPhoto) {
        this.shopPhoto = shopPhoto;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
    
    public String getMainBrand() {
        return mainBrand;
    }
    
    public String getCoordinate() {
        return coordinate;
    }

    public String getTechScore() {
        return this.techScore;
    }

    public String getDistance() {
        return this.distance;
    }

    public String getEnvScore() {
        return this.envScore;
    }

    public String getCompId() {
        return this.compId;
    }

    public String getServScore() {
        return this.servScore;
    }

    public String getServStartTime() {
        return this.servStartTime;
    }

    public String getShopAddress() {
        return this.shopAddress;
    }

    public String getServPhone() {
        return this.servPhone;
    }

    public String getShopName() {
        return this.shopName;
    }

    public String getServEndTime() {
        return this.servEndTime;
    }

    public String getShopPhoto() {
        return this.shopPhoto;
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes show up in this bean; getServs
     * behaves the same way.
     */
    public ArrayList<Label> getLabels() {
        return this.labels;
    }

    public ArrayList<ServsBean> getServs() {
        return this.servs;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(techScore);
        out.writeString(distance);
        out.writeString(envScore);
        out.writeString(isOpen);
        out.writeString(compId);
        out.writeString(servScore);
        out.writeString(shopId);
        out.writeString(servStartTime);
        out.writeString(shopAddress);
        out.writeString(servPhone);
        out.writeString(shopName);
        out.writeString(servEndTime);
        out.writeString(shopPhoto);
        // writeList writes each element with writeValue, so Label and ServsBean items must be
        // types Parcel can write, such as Parcelable, or writing throws. A null list is written
        // with a negative length.
        out.writeList(labels);
        out.writeList(servs);
        out.writeByte((byte) (selected ? 1 : 0));
        out.writeString(mainBrand);
        out.writeString(coordinate);
        out.writeString(useCarRange);
        out.writeString(suppCashVol);
        out.writeString(servSecondClass);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    ServListBean(final Parcel in) {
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
        labels = new ArrayList<Label>();
        // A fresh list is filled, so readList never sees null, and a list written as null reads
        // back empty because its negative length yields no items. This class's loader is passed so
        // the Label and ServsBean classes can be found when elements are rebuilt.
        in.readList(labels, getClass().getClassLoader());
        servs = new ArrayList<ServsBean>();
        in.readList(servs, getClass().getClassLoader());
        selected = (in.readByte() != 0);
        mainBrand = in.readString();
        coordinate = in.readString();
        useCarRange = in.readString();
        suppCashVol = in.readString();
        servSecondClass = in.readString();
    }
    
}
