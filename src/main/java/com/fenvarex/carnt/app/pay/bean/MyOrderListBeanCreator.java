/*
 * Parcelable.Creator for MyOrderListBean: createFromParcel hands the Parcel to MyOrderListBean's
 * Parcel constructor, and newArray allocates an empty typed array.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

class MyOrderListBeanCreator implements Parcelable.Creator<MyOrderListBean> {

    @Override
    public MyOrderListBean createFromParcel(Parcel in) {
        return new MyOrderListBean(in);
    }

    @Override
    public MyOrderListBean[] newArray(int size) {
        return new MyOrderListBean[size];
    }
}
