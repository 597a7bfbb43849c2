/*
 * Maps one nearby café from the reply, adds a local selected flag, and carries all five values
 * through a Parcel so the chosen shop can be passed between screens.
 */
package com.fenvarex.carnt.app.coffee.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A café shop near the user (an entry of allCoffeeShopUrl's RESULT_DATA), picked for an order.
 */
public class CoffeeShopAddress implements Parcelable {
    @SerializedName("COMP_ID")
    private String compId;
    @SerializedName("SHOP_NAME")
    private String shopName;
    @SerializedName("ADDRESS")
    private String address;
    @SerializedName("DISTANCE")
    private String distance;
    /**
     * Not in the JSON; unlike the Gson fields alone, it is also written to the parcel, so a passed
     * shop keeps its selection.
     */
    private boolean selected;

    public String getCompId() {
        return compId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(compId);
        dest.writeString(shopName);
        dest.writeString(address);
        dest.writeString(distance);
        // The flag travels as one byte, 1 or 0; the reader takes any nonzero byte as true.
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order writeToParcel writes; it is package-private, so from outside the
     * CREATOR is the way in.
     */
    CoffeeShopAddress(Parcel in) {
        compId = in.readString();
        shopName = in.readString();
        address = in.readString();
        distance = in.readString();
        selected = in.readByte() != 0;
    }

    /**
     * Public static final so Android can find it by name.
     */
    public static final Parcelable.Creator<CoffeeShopAddress> CREATOR = new Parcelable.Creator<CoffeeShopAddress>() {
        @Override
        public CoffeeShopAddress createFromParcel(Parcel source) {
            return new CoffeeShopAddress(source);
        }

        @Override
        public CoffeeShopAddress[] newArray(int size) {
            return new CoffeeShopAddress[size];
        }
    };
}
