/*
 * Parcelable.Creator for ShopCarBeanTransfe: createFromParcel hands the Parcel to
 * ShopCarBeanTransfe's Parcel constructor, and newArray allocates an empty typed array of that
 * size.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

class ShopCarBeanTransfeCreator implements Parcelable.Creator<ShopCarBeanTransfe> {

    @Override
    public ShopCarBeanTransfe createFromParcel(Parcel in) {
        return new ShopCarBeanTransfe(in);
    }

    @Override
    public ShopCarBeanTransfe[] newArray(int size) {
        return new ShopCarBeanTransfe[size];
    }
}
