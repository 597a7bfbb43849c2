/*
 * Rebuilds CarsBean objects from a Parcel by passing it to CarsBean's Parcel constructor, and
 * allocates typed arrays of the requested size.
 */
package com.fenvarex.carnt.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CarsBean 的 Parcelable.Creator
 */
class CarsBeanCreator implements Parcelable.Creator<CarsBean> {

    @Override
    public CarsBean createFromParcel(Parcel source) {
        return new CarsBean(source);
    }

    @Override
    public CarsBean[] newArray(int size) {
        return new CarsBean[size];
    }
}
