/*
 * Parcelable.Creator for CommonCashVolBean; newArray returns an array of the given size with every
 * slot null until it is filled.
 */
package com.fenvarex.carnt.app.washcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a CommonCashVolBean from a Parcel through its package-private Parcel constructor.
 */
class CommonCashVolBeanCreator implements Parcelable.Creator<CommonCashVolBean> {

    @Override
    public CommonCashVolBean createFromParcel(Parcel in) {
        return new CommonCashVolBean(in);
    }

    @Override
    public CommonCashVolBean[] newArray(int size) {
        return new CommonCashVolBean[size];
    }
}
