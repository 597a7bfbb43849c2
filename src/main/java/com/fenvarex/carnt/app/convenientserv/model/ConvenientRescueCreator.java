/*
 * Rebuilds RescueShop objects from a Parcel through RescueShop's package-private Parcel
 * constructor. RescueShop.CREATOR is set to an instance of this class, so the two classes must
 * stay in the same package.
 */
package com.fenvarex.carnt.app.convenientserv.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of RescueShop.
 */
class ConvenientRescueCreator implements Parcelable.Creator<RescueShop> {
    @Override
    public RescueShop createFromParcel(Parcel source) {
        return new RescueShop(source);
    }

    @Override
    public RescueShop[] newArray(int size) {
        return new RescueShop[size];
    }
}
