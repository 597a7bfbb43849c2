/*
 * Gson fills sixteen read-only strings from one evaluation reply. Every figure stays text, even
 * counts and percentages, so callers that compute with them must parse the values and handle blank
 * or null ones. Trip counts for hard braking, turning and acceleration each come paired with a
 * MONTH_ total.
 */
package com.fenvarex.carnt.home.dashboard.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A driving evaluation (the whole reply of the evaluation request): score, share of drivers beaten,
 * the trip it is for, tips (first line a headline) and the trip's figures.
 */
public class CarStatusBean {

    /**
     * Text as sent; no range is checked here.
     */
    @SerializedName("SCORE")
    private String score;

    /**
     * Mapped from OVERPERCENT. It stays unparsed text, so any percent sign or decimal is whatever
     * the server sent.
     */
    @SerializedName("OVERPERCENT")
    private String overPercent;

    @SerializedName("TRACK_ID")
    private String trackId;

    /**
     * Multi-line text. Nothing here splits off the first-line headline, so callers must do that
     * themselves.
     */
    @SerializedName("TIPS")
    private String tips;

    /**
     * The trip averages arrive as strings, so a missing key reaches callers as null rather than
     * zero.
     */
    @SerializedName("AVG_FUEL")
    private String avgFuel;

    @SerializedName("AVG_RPM")
    private String avgRpm;

    @SerializedName("AVG_SPEED")
    private String avgSpeed;

    @SerializedName("MAX_SPEED")
    private String maxSpeed;

    @SerializedName("CONDITION_INDEX")
    private String conditionIndex;

    @SerializedName("CARBON_EMISSION")
    private String carbonEmission;

    /**
     * The count for this trip. The MONTH_ field below carries the matching month total, and the
     * same pairing repeats for turns and acceleration.
     */
    @SerializedName("HARD_BRAKE_COUNT")
    private String hardBrakeCount;

    @SerializedName("MONTH_HARD_BRAKE_COUNT")
    private String monthHardBrakeCount;

    @SerializedName("HARD_TURN_COUNT")
    private String hardTurnCount;

    @SerializedName("MONTH_HARD_TURN_COUNT")
    private String monthHardTurnCount;

    @SerializedName("HARD_ACCEL_COUNT")
    private String hardAccelCount;

    @SerializedName("MONTH_HARD_ACCEL_COUNT")
    private String monthHardAccelCount;

    public String getScore() {
        return score;
    }

    public String getOverPercent() {
        return overPercent;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getTips() {
        return tips;
    }

    public String getAvgFuel() {
        return avgFuel;
    }

    public String getAvgRpm() {
        return avgRpm;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public String getConditionIndex() {
        return conditionIndex;
    }

    public String getCarbonEmission() {
        return carbonEmission;
    }

    public String getHardBrakeCount() {
        return hardBrakeCount;
    }

    public String getMonthHardBrakeCount() {
        return monthHardBrakeCount;
    }

    public String getHardTurnCount() {
        return hardTurnCount;
    }

    public String getMonthHardTurnCount() {
        return monthHardTurnCount;
    }

    public String getHardAccelCount() {
        return hardAccelCount;
    }

    public String getMonthHardAccelCount() {
        return monthHardAccelCount;
    }
}
