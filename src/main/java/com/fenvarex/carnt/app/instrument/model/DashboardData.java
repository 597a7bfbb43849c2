/*
 * Read-only snapshot of the vehicle's live readings. The field names serve as the JSON keys,
 * except rpm, whose key is given by an annotation. A key missing from the reply leaves its field
 * null. All values stay strings, and the getters return them unparsed, so callers parse and
 * null-check them before showing gauges.
 */
package com.fenvarex.carnt.app.instrument.model;

import com.google.gson.annotations.SerializedName;

/**
 * The live dashboard reply (Gson, keys as named; rpm comes as engineSpeed). All values are strings.
 */
public class DashboardData {

    private String engineStatus;
    private String totalKm;
    private String fuelConsumption;
    private String endurance;
    private String speed;
    private String fuel;
    private String mileage;
    private String mileageTotal;
    /**
     * The reply key differs from the field name. This annotation is the only link from engineSpeed
     * to rpm.
     */
    @SerializedName("engineSpeed")
    private String rpm;

    public String getEngineStatus() {
        return engineStatus;
    }

    public String getTotalKm() {
        return totalKm;
    }

    public String getFuelConsumption() {
        return fuelConsumption;
    }

    public String getEndurance() {
        return endurance;
    }

    public String getSpeed() {
        return speed;
    }

    public String getFuel() {
        return fuel;
    }

    public String getMileage() {
        return mileage;
    }

    public String getMileageTotal() {
        return mileageTotal;
    }

    public String getRpm() {
        return rpm;
    }
}
