/*
 * Rebuilds WaitForRescueBean objects from a Parcel by passing the parcel to the bean's Parcel
 * constructor, and allocates empty typed arrays when a Parcel reads an array of beans.
 */
package com.fenvarex.carnt.app.convenientserv.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of WaitForRescueBean.
 */
class WaitForRescueCreator implements Parcelable.Creator<WaitForRescueBean> {
    @Override
    public WaitForRescueBean createFromParcel(Parcel source) {
        return new WaitForRescueBean(source);
    }

    @Override
    public WaitForRescueBean[] newArray(int size) {
        return new WaitForRescueBean[size];
    }
}
