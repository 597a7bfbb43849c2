/*
 * Leaves the field read order entirely to ServsBean's Parcel constructor. newArray only allocates
 * a null-filled array of the requested length.
 */
package com.fenvarex.carnt.app.washcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ServsBean from a Parcel through its package-private Parcel constructor.
 */
class ServsBeanCreator implements Parcelable.Creator<ServsBean> {

    @Override
    public ServsBean createFromParcel(Parcel in) {
        return new ServsBean(in);
    }

    @Override
    public ServsBean[] newArray(int size) {
        return new ServsBean[size];
    }
}
