/*
 * Rebuilds ShopAddress objects from a Parcel through the ShopAddress(Parcel) constructor, and
 * makes empty ShopAddress arrays for Android's Parcelable mechanism.
 */
package com.fenvarex.carnt.app.shopaddress.bean;

import android.os.Parcel;
import android.os.Parcelable;

class ShopAddressBeanCreator implements Parcelable.Creator<ShopAddress> {

    @Override
    public ShopAddress createFromParcel(Parcel in) {
        return new ShopAddress(in);
    }

    @Override
    public ShopAddress[] newArray(int size) {
        return new ShopAddress[size];
    }
}
