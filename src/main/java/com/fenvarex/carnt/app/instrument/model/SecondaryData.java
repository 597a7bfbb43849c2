/*
 * Read-only holder of six strings matched by field name from the reply. The getters return them
 * unparsed, and any key absent from the reply leaves its field null, so display code must handle
 * null before parsing a number.
 */
package com.fenvarex.carnt.app.instrument.model;

/**
 * The environment reply of the socket query (Gson): three readings for the second gauge page
 * and three dial values for the third.
 */
public class SecondaryData {

    private String firstReading;
    private String secondReading;
    private String thirdReading;
    private String firstDialValue;
    private String secondDialValue;
    private String thirdDialValue;

    public String getFirstReading() {
        return firstReading;
    }

    public String getSecondReading() {
        return secondReading;
    }

    public String getThirdReading() {
        return thirdReading;
    }

    public String getFirstDialValue() {
        return firstDialValue;
    }

    public String getSecondDialValue() {
        return secondDialValue;
    }

    public String getThirdDialValue() {
        return thirdDialValue;
    }
}
