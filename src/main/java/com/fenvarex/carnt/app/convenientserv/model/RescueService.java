/*
 * Holds one rescue service type and its icon name, which Gson fills from RESCUE_TYPE and
 * ICON_NAME, and carries them between Android components as a Parcelable. iconUrl has no JSON key,
 * so it stays null after parsing until setIconUrl is called; it is also the only field with a
 * setter. writeToParcel and the Parcel constructor move the three strings in the same order, and
 * the CREATOR relies on that order.
 */
package com.fenvarex.carnt.app.convenientserv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One rescue service offered with one-tap rescue (RESC_SERVS of the rescue-status reply).
 */
public class RescueService implements Parcelable {

    @SerializedName("RESCUE_TYPE")
    private String rescueType;
    @SerializedName("ICON_NAME")
    private String iconName;
    /**
     * Has no JSON mapping, so it is filled only by setIconUrl or from a parcel.
     */
    private String iconUrl;

    public String getRescueType() {
        return rescueType;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rescueType);
        dest.writeString(this.iconName);
        dest.writeString(this.iconUrl);
    }

    public RescueService() {
    }

    /**
     * Reads rescueType, iconName and iconUrl in that order, the order writeToParcel writes them.
     * Reordering either side would swap the values.
     */
    protected RescueService(Parcel in) {
        this.rescueType = in.readString();
        this.iconName = in.readString();
        this.iconUrl = in.readString();
    }

    public static final Parcelable.Creator<RescueService> CREATOR = new Parcelable.Creator<RescueService>() {
        @Override
        public RescueService createFromParcel(Parcel source) {
            return new RescueService(source);
        }

        @Override
        public RescueService[] newArray(int size) {
            return new RescueService[size];
        }
    };
}
