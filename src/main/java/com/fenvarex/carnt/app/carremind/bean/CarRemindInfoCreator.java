/*
 * Rebuilds CarRemindInfoBean objects from a Parcel through the bean's Parcel constructor; being
 * package-private, it serves only this package.
 */
package com.fenvarex.carnt.app.carremind.bean;

import android.os.Parcel;
import android.os.Parcelable;

class CarRemindInfoCreator implements Parcelable.Creator<CarRemindInfoBean> {

    @Override
    public CarRemindInfoBean createFromParcel(Parcel in) {
        return new CarRemindInfoBean(in);
    }

    @Override
    public CarRemindInfoBean[] newArray(int size) {
        return new CarRemindInfoBean[size];
    }
}
