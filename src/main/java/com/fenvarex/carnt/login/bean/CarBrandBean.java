/*
 * Holds one car brand parsed by Gson from the upper-case JSON keys ID, NAME, IMAGE_URL and
 * SORT_KEY, and carries it between components through a Parcel. Only imageUrl can be changed after
 * creation. The other fields come from Gson or from the Parcel constructor.
 */
package com.fenvarex.carnt.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 汽车品牌
 */
public class CarBrandBean implements Parcelable {
    @SerializedName("ID")
    private String id;
    @SerializedName("NAME")
    private String name;
    @SerializedName("IMAGE_URL")
    private String imageUrl;
    @SerializedName("SORT_KEY")
    private String sortKey;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSortKey() {
        return sortKey;
    }

    /**
     * Reads the four strings in exactly the order writeToParcel writes them. Changing either
     * order, or adding a field on only one side, shifts every later value into the wrong field.
     */
    protected CarBrandBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        sortKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(sortKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static field, which rebuilds single instances and typed arrays.
     */
    public static final Creator<CarBrandBean> CREATOR = new Creator<CarBrandBean>() {
        @Override
        public CarBrandBean createFromParcel(Parcel in) {
            return new CarBrandBean(in);
        }

        @Override
        public CarBrandBean[] newArray(int size) {
            return new CarBrandBean[size];
        }
    };
}
