/*
 * Holds one Gson-mapped icon path and carries it across Android Parcels. The single string must be
 * written and read in the same order by writeToParcel and the private Parcel constructor.
 */
package com.fenvarex.carnt.app.washcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A shop's label icon. The server sends a relative path; the lists prefix it with LABEL_URL.
 */
public class Label implements Parcelable {

    /**
     * Gson fills this from the ICON_URL key and leaves it null when the key is absent.
     */
    @SerializedName("ICON_URL")
    private String iconUrl;

    public Label() {

    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Private, so outside code gets a Label from a Parcel only through CREATOR.
     */
    private Label(Parcel in) {
        iconUrl = in.readString();
    }

    public static final Creator<Label> CREATOR = new Creator<Label>() {

        @Override
        public Label createFromParcel(Parcel in) {
            return new Label(in);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconUrl);
    }
}
