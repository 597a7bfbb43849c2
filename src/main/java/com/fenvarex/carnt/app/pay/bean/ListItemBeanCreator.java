/*
 * Parcelable.Creator for ListItemBean: createFromParcel hands the Parcel to ListItemBean's Parcel
 * constructor, and newArray allocates an empty typed array.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

class ListItemBeanCreator implements Parcelable.Creator<ListItemBean> {

    @Override
    public ListItemBean createFromParcel(Parcel in) {
        return new ListItemBean(in);
    }

    @Override
    public ListItemBean[] newArray(int size) {
        return new ListItemBean[size];
    }
}
