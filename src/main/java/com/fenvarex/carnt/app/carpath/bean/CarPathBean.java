/*
 * Holds one recorded trip as Gson maps it from the trajectory and score-history replies, and
 * carries it between screens as a Parcelable. All seventeen values are strings, numbers and times
 * included, so nothing here parses or formats them. The two parcel methods form a pair that must
 * list the fields in the same order.
 */
package com.fenvarex.carnt.app.carpath.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One trip of an OBD car: where and when it started and ended, the six figures of its row, its
 * distance, duration ("H:MM"), top speed, idle time and, in the score history, its mileage and score.
 */
public class CarPathBean implements Parcelable {
    @SerializedName("TRACK_ID")
    private String trackId;

    @SerializedName("START_ADDRESS")
    private String startAddress;

    @SerializedName("END_ADDRESS")
    private String endAddress;

    @SerializedName("START_TIME")
    private String startTime;

    @SerializedName("END_TIME")
    private String endTime;

    /**
     * The six row figures are named only by their place in the row; this class keeps them as
     * opaque text.
     */
    @SerializedName("FIRST_VALUE")
    private String firstValue;

    @SerializedName("SECOND_VALUE")
    private String secondValue;

    @SerializedName("THIRD_VALUE")
    private String thirdValue;

    @SerializedName("FOURTH_VALUE")
    private String fourthValue;

    @SerializedName("FIFTH_VALUE")
    private String fifthValue;

    @SerializedName("SIXTH_VALUE")
    private String sixthValue;

    @SerializedName("DISTANCE")
    private String distance;

    /**
     * Text such as "1:05" for one hour five minutes, not a count of seconds.
     */
    @SerializedName("DURATION")
    private String duration;

    @SerializedName("MAX_SPEED")
    private String maxSpeed;

    @SerializedName("IDLE_TIME")
    private String idleTime;

    /**
     * Expected in score-history replies; when a reply lacks these keys they stay null.
     */
    @SerializedName("MILEAGE")
    private String mileage;

    @SerializedName("SCORE")
    private String score;

    /**
     * No-arg constructor for Gson; the parcel constructor below is protected, so outside this
     * package only subclasses can call it.
     */
    public CarPathBean() {
    }

    /**
     * Reads seventeen strings in writeToParcel's exact order; adding a field to one method but not
     * the other shifts every later value, so the score, for example, would land in mileage.
     */
    protected CarPathBean(Parcel in) {
        trackId = in.readString();
        startAddress = in.readString();
        endAddress = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        firstValue = in.readString();
        secondValue = in.readString();
        thirdValue = in.readString();
        fourthValue = in.readString();
        fifthValue = in.readString();
        sixthValue = in.readString();
        distance = in.readString();
        duration = in.readString();
        maxSpeed = in.readString();
        idleTime = in.readString();
        mileage = in.readString();
        score = in.readString();
    }

    /**
     * Parcel writes nulls as null strings, so absent JSON keys survive the round trip as null
     * rather than as empty text.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trackId);
        dest.writeString(startAddress);
        dest.writeString(endAddress);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(firstValue);
        dest.writeString(secondValue);
        dest.writeString(thirdValue);
        dest.writeString(fourthValue);
        dest.writeString(fifthValue);
        dest.writeString(sixthValue);
        dest.writeString(distance);
        dest.writeString(duration);
        dest.writeString(maxSpeed);
        dest.writeString(idleTime);
        dest.writeString(mileage);
        dest.writeString(score);
    }

    /**
     * Zero, as no file descriptors are inside.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Found by name when a trip is unparcelled, for example from an Intent extra; it must remain
     * public static final.
     */
    public static final Creator<CarPathBean> CREATOR = new Creator<CarPathBean>() {
        @Override
        public CarPathBean createFromParcel(Parcel in) {
            return new CarPathBean(in);
        }

        @Override
        public CarPathBean[] newArray(int size) {
            return new CarPathBean[size];
        }
    };

    public String getTrackId() {
        return trackId;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public String getThirdValue() {
        return thirdValue;
    }

    public String getFourthValue() {
        return fourthValue;
    }

    public String getFifthValue() {
        return fifthValue;
    }

    public String getSixthValue() {
        return sixthValue;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public String getIdleTime() {
        return idleTime;
    }

    public String getMileage() {
        return mileage;
    }

    public String getScore() {
        return score;
    }
}
