/*
 * Maps one sampled point of a trip from the reply and carries it through Parcels, so a list of
 * points can be passed between screens.
 */
package com.fenvarex.carnt.app.carpath.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One GPS point of a trip ("lng,lat"), with heading, speed and the harsh acceleration, brake and
 * turn flags ("1" set).
 */
public class TrackPoint implements Parcelable {
    /**
     * Longitude and latitude in one string, to be split on the comma before use.
     */
    @SerializedName("COORDINATE")
    private String coordinate;

    @SerializedName("DIRECTION")
    private String direction;

    @SerializedName("SPEED")
    private String speed;

    /**
     * Each flag is text and counts as set when it equals "1"; compare flags as strings, since a
     * flag is null when its key is absent.
     */
    @SerializedName("SPEED_UP_FLAG")
    private String speedUpFlag;

    @SerializedName("BRAKE_FLAG")
    private String brakeFlag;

    @SerializedName("TURN_FLAG")
    private String turnFlag;

    /**
     * Kept for Gson, which fills the fields after calling it.
     */
    public TrackPoint() {
    }

    /**
     * Six reads in writeToParcel's order; both methods must change together.
     */
    protected TrackPoint(Parcel in) {
        coordinate = in.readString();
        direction = in.readString();
        speed = in.readString();
        speedUpFlag = in.readString();
        brakeFlag = in.readString();
        turnFlag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coordinate);
        dest.writeString(direction);
        dest.writeString(speed);
        dest.writeString(speedUpFlag);
        dest.writeString(brakeFlag);
        dest.writeString(turnFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public static final so Android can find it by name when rebuilding points.
     */
    public static final Creator<TrackPoint> CREATOR = new Creator<TrackPoint>() {
        @Override
        public TrackPoint createFromParcel(Parcel in) {
            return new TrackPoint(in);
        }

        @Override
        public TrackPoint[] newArray(int size) {
            return new TrackPoint[size];
        }
    };

    public String getCoordinate() {
        return coordinate;
    }

    public String getDirection() {
        return direction;
    }

    public String getSpeed() {
        return speed;
    }

    public String getSpeedUpFlag() {
        return speedUpFlag;
    }

    public String getBrakeFlag() {
        return brakeFlag;
    }

    public String getTurnFlag() {
        return turnFlag;
    }
}
