/*
 * Parcelable.Creator for PaySuccessBean: createFromParcel hands the Parcel to PaySuccessBean's
 * Parcel constructor, and newArray allocates an empty typed array.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

class PaySuccessBeanCreator implements Parcelable.Creator<PaySuccessBean> {

    @Override
    public PaySuccessBean createFromParcel(Parcel in) {
        return new PaySuccessBean(in);
    }

    @Override
    public PaySuccessBean[] newArray(int size) {
        return new PaySuccessBean[size];
    }
}
