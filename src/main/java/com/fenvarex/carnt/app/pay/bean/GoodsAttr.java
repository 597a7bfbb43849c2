/*
 * Holds one attribute of an ordered item. Gson fills it from the four keys, and it can be copied
 * through a Parcel so it can be put in an Intent or Bundle.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One chosen attribute of an ordered item (an entry of the order's ATTR_LIST).
 */
public class GoodsAttr implements Parcelable {
    @SerializedName("TYPE")
    private String type;
    @SerializedName("SERV_ID")
    private String serviceId;
    @SerializedName("SERV_NAME")
    private String serviceName;
    @SerializedName("PRICE")
    private String price;

    public String getType() {
        return type;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        // 0, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type, service id, service name and price, in that order; the Parcel constructor
        // reads them back in the same order.
        dest.writeString(type);
        dest.writeString(serviceId);
        dest.writeString(serviceName);
        dest.writeString(price);
    }

    /**
     * This package-private constructor is the only one, so code outside the package gets instances
     * only from Gson or from CREATOR.
     */
    GoodsAttr(Parcel in) {
        type = in.readString();
        serviceId = in.readString();
        serviceName = in.readString();
        price = in.readString();
    }

    /**
     * Android looks up CREATOR to rebuild single items and arrays of items from a Parcel.
     */
    public static final Parcelable.Creator<GoodsAttr> CREATOR = new Parcelable.Creator<GoodsAttr>() {
        @Override
        public GoodsAttr createFromParcel(Parcel source) {
            return new GoodsAttr(source);
        }

        @Override
        public GoodsAttr[] newArray(int size) {
            return new GoodsAttr[size];
        }
    };
}
