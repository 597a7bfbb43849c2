/*
 * Gson fills it in one pass, nesting each TRACK_LIST entry as a CarPathBean. It is not Parcelable
 * itself, so only those trips, not the totals, can be passed on through a Parcel.
 */
package com.fenvarex.carnt.app.carpath.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One day's trips of an OBD car with the day's totals (the whole reply of the trajectory request).
 */
public class TrackSummary {
    /**
     * Null, not empty, when the reply lacks TRACK_LIST; check before iterating.
     */
    @SerializedName("TRACK_LIST")
    private List<CarPathBean> tracks;

    /**
     * Day totals kept as text; DURATION here is separate from each trip's own duration.
     */
    @SerializedName("DISTANCE")
    private String distance;

    @SerializedName("FUEL_COST")
    private String fuelCost;

    @SerializedName("AVG_FUEL")
    private String avgFuel;

    @SerializedName("TOTAL_FUEL")
    private String totalFuel;

    @SerializedName("AVG_SPEED")
    private String avgSpeed;

    @SerializedName("DURATION")
    private String duration;

    public List<CarPathBean> getTracks() {
        return tracks;
    }

    public String getDistance() {
        return distance;
    }

    public String getFuelCost() {
        return fuelCost;
    }

    public String getAvgFuel() {
        return avgFuel;
    }

    public String getTotalFuel() {
        return totalFuel;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String getDuration() {
        return duration;
    }
}
