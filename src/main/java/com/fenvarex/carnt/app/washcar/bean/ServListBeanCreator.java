/*
 * Shares ServListBean's package so it can reach the Parcel constructor, where the field read order
 * lives. newArray gives back nulls for the caller to fill.
 */
package com.fenvarex.carnt.app.washcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ServListBean from a Parcel through its package-private Parcel constructor.
 */
class ServListBeanCreator implements Parcelable.Creator<ServListBean> {

    @Override
    public ServListBean createFromParcel(Parcel in) {
        return new ServListBean(in);
    }

    @Override
    public ServListBean[] newArray(int size) {
        return new ServListBean[size];
    }
}
