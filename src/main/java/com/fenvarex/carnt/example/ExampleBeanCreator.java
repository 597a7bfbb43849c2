/*
 * Delegates every field read to ExampleBean's Parcel constructor, so the read order is kept there.
 * newArray hands back an array of nulls of the asked size.
 */
package com.fenvarex.carnt.example;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ExampleBean 的 Parcelable.Creator
 */
class ExampleBeanCreator implements Parcelable.Creator<ExampleBean> {

    @Override
    public ExampleBean createFromParcel(Parcel source) {
        return new ExampleBean(source);
    }

    @Override
    public ExampleBean[] newArray(int size) {
        return new ExampleBean[size];
    }
}
