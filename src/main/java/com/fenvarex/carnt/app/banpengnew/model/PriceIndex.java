/*
 * Carries a chosen part and its list position between screens as a Parcelable, writing the part
 * first and the index after.
 */
package com.fenvarex.carnt.app.banpengnew.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A selected part with its index in the shop's part list (-1: the whole-car entry).
 */
public class PriceIndex implements Parcelable {
    private ShopItem.PartInfo partInfo;
    private int index;

    public PriceIndex(ShopItem.PartInfo partInfo, int index) {
        this.partInfo = partInfo;
        this.index = index;
    }

    public ShopItem.PartInfo getPartInfo() {
        return partInfo;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel must read in this same order: part, then index.
        dest.writeParcelable(partInfo, flags);
        dest.writeInt(index);
    }

    public static final Creator<PriceIndex> CREATOR = new Creator<PriceIndex>() {
        public PriceIndex createFromParcel(Parcel source) {
            // PartInfo's class loader lets readParcelable find PartInfo.CREATOR; a null part
            // written earlier reads back as null.
            return new PriceIndex((ShopItem.PartInfo) source.readParcelable(ShopItem.PartInfo.class.getClassLoader()),
                    source.readInt());
        }

        public PriceIndex[] newArray(int size) {
            return new PriceIndex[size];
        }
    };
}
