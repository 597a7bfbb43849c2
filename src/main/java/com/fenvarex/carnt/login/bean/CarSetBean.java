/*
 * Holds a car series' ID and NAME as parsed by Gson, and carries it through a Parcel. Both fields
 * are read-only once set.
 */
package com.fenvarex.carnt.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 车系
 */
public class CarSetBean implements Parcelable {
    @SerializedName("ID")
    private String id;
    @SerializedName("NAME")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Must read id then name, the same order writeToParcel uses, or the two values arrive swapped.
     */
    protected CarSetBean(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CarSetBean> CREATOR = new Creator<CarSetBean>() {
        @Override
        public CarSetBean createFromParcel(Parcel in) {
            return new CarSetBean(in);
        }

        @Override
        public CarSetBean[] newArray(int size) {
            return new CarSetBean[size];
        }
    };
}
