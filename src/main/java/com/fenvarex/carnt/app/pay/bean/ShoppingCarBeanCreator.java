/*
 * Parcelable.Creator for ShoppingCarBean: createFromParcel hands the Parcel to ShoppingCarBean's
 * Parcel constructor, and newArray allocates an empty typed array.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

class ShoppingCarBeanCreator implements Parcelable.Creator<ShoppingCarBean> {

    @Override
    public ShoppingCarBean createFromParcel(Parcel in) {
        return new ShoppingCarBean(in);
    }

    @Override
    public ShoppingCarBean[] newArray(int size) {
        return new ShoppingCarBean[size];
    }
}
