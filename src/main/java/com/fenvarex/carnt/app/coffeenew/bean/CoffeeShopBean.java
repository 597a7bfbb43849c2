/*
 * Maps one café of the new shop list, with its image and activity lists nested as small Gson
 * types. Only the four strings go into a Parcel: a shop rebuilt from one has empty, not null,
 * image and activity lists, so the copy can be iterated without a null check but holds no entries.
 */
package com.fenvarex.carnt.app.coffeenew.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A café shop of allCoffeeShopUrl's RESULT_DATA: name, distance, comment, images (type 1 = shown
 * in the list) and activities (type 1 = new, type 2 = voucher).
 */
public class CoffeeShopBean implements Parcelable {
    @SerializedName("COMP_ID")
    private String compId;
    @SerializedName("SHOP_NAME")
    private String shopName;
    @SerializedName("DISTANCE")
    private String distance;
    @SerializedName("COMMENT")
    private String comment;
    /**
     * Null when IMAGES is absent from the reply; only a parcel copy starts with an empty list.
     */
    @SerializedName("IMAGES")
    private List<ShopImage> images;
    @SerializedName("ACTIVITIES")
    private List<ShopActivity> activities;

    public String getCompId() {
        return compId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getDistance() {
        return distance;
    }

    public String getComment() {
        return comment;
    }

    public List<ShopImage> getImages() {
        return images;
    }

    public List<ShopActivity> getActivities() {
        return activities;
    }

    /**
     * TYPE maps to an int; an absent key leaves 0, which is neither of the documented image types.
     */
    public static class ShopImage {
        @SerializedName("TYPE")
        private int type;
        @SerializedName("URL")
        private String url;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * An absent TYPE leaves 0 here as well, which is neither new nor voucher.
     */
    public static class ShopActivity {
        @SerializedName("TYPE")
        private int type;
        @SerializedName("NAME")
        private String name;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four strings only; the constructor below must read the same four in this order.
        dest.writeString(compId);
        dest.writeString(shopName);
        dest.writeString(distance);
        dest.writeString(comment);
    }

    CoffeeShopBean(Parcel in) {
        compId = in.readString();
        shopName = in.readString();
        distance = in.readString();
        comment = in.readString();
        // The lists are not carried by the parcel, so they are set empty here rather than left
        // null.
        images = new ArrayList<>();
        activities = new ArrayList<>();
    }

    public static final Parcelable.Creator<CoffeeShopBean> CREATOR = new Parcelable.Creator<CoffeeShopBean>() {
        @Override
        public CoffeeShopBean createFromParcel(Parcel source) {
            return new CoffeeShopBean(source);
        }

        @Override
        public CoffeeShopBean[] newArray(int size) {
            return new CoffeeShopBean[size];
        }
    };
}
