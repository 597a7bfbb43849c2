/*
 * Maps one traffic-police station from the reply's upper-case keys; it is read-only, with getters
 * only and no Parcelable support.
 */
package com.fenvarex.carnt.app.breakrules.model;

import com.google.gson.annotations.SerializedName;

/**
 * A traffic-police station of a city: name, address, phone and its location as "lng,lat".
 */
public class TrafficPoliceStation {
    @SerializedName("SNAME")
    private String name;

    @SerializedName("SADDRESS")
    private String address;

    @SerializedName("SPHONE")
    private String phone;

    /**
     * One string holding both numbers, longitude first, to be split on the comma before use.
     */
    @SerializedName("SCOORDS")
    private String location;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getLocation() {
        return location;
    }
}
