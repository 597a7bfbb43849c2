/*
 * Carries one named group of service items and the index of the item chosen in the group. Gson
 * reads it from JSON, and it is passed between components as a Parcelable.
 */
package com.fenvarex.carnt.app.maintain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaintainGroup implements Parcelable {

    @SerializedName("table")
    private String name;
    @SerializedName("array")
    private List<ServiceItem> serviceItems;
    /**
     * Has no SerializedName, so Gson fills it only from a key of the same name. OtherItemDialog
     * checks this row first.
     */
    private int selectedIndex;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public String getName() {
        return name;
    }

    public List<ServiceItem> getServiceItems() {
        return serviceItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order (name, item list, index) must match the Parcel constructor, which reads
        // the fields back in that order.
        dest.writeString(this.name);
        dest.writeTypedList(this.serviceItems);
        dest.writeInt(this.selectedIndex);
    }

    public MaintainGroup() {
    }

    protected MaintainGroup(Parcel in) {
        this.name = in.readString();
        // createTypedArrayList rebuilds each item through ServiceItem.CREATOR, so ServiceItem must
        // stay Parcelable.
        this.serviceItems = in.createTypedArrayList(ServiceItem.CREATOR);
        this.selectedIndex = in.readInt();
    }

    public static final Parcelable.Creator<MaintainGroup> CREATOR = new Parcelable.Creator<MaintainGroup>() {
        @Override
        public MaintainGroup createFromParcel(Parcel source) {
            return new MaintainGroup(source);
        }

        @Override
        public MaintainGroup[] newArray(int size) {
            return new MaintainGroup[size];
        }
    };
}
