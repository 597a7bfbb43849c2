/*
 * Bundles a quantity, a title, a checked flag and a list of ServsBean items into one Parcelable.
 * The parcel writes and reads them back in that order.
 */
package com.fenvarex.carnt.example;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvarex.carnt.app.washcar.bean.ServsBean;

import java.util.ArrayList;

public class ExampleBean implements Parcelable {
    private int quantity;
    private String title;
    private boolean checked = false;


    private ArrayList<ServsBean> servList;
    public static final Creator<ExampleBean> CREATOR = new ExampleBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public ExampleBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.quantity);
        dest.writeString(this.title);
        // checked is sent as a single byte, 1 or 0. On reading, any nonzero byte counts as true.
        dest.writeByte(checked ? (byte) 1 : (byte) 0);
        dest.writeList(servList);
    }

    ExampleBean(Parcel in) {
        this.quantity = in.readInt();
        this.title = in.readString();
        this.checked = in.readByte() != 0;
        this.servList = new ArrayList<ServsBean>();
        // readList uses this class loader to resolve each element's Parcelable class, ServsBean,
        // when it rebuilds the list.
        in.readList(this.servList, getClass().getClassLoader());
    }
}
