/*
 * Sits in the same package as ServItemBean, which lets it call the bean's Parcel constructor
 * directly. newArray returns an array of nulls of the asked size.
 */
package com.fenvarex.carnt.app.washcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ServItemBean from a Parcel through its package-private Parcel constructor.
 */
class ServItemBeanCreator implements Parcelable.Creator<ServItemBean> {

    @Override
    public ServItemBean createFromParcel(Parcel in) {
        return new ServItemBean(in);
    }

    @Override
    public ServItemBean[] newArray(int size) {
        return new ServItemBean[size];
    }
}
