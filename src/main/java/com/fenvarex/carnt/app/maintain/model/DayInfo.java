/*
 * Gson fills a month's YEAR and MONTH as ints and PRICES as a list of DayPrice entries, each
 * pairing a day number with its price text. A missing PRICES key leaves the list null, not empty.
 */
package com.fenvarex.carnt.app.maintain.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One month of the low-price calendar (MONTH_DATA): the days that have a price.
 */
public class DayInfo {

    @SerializedName("YEAR")
    private int year;
    @SerializedName("MONTH")
    private int month;
    @SerializedName("PRICES")
    private List<DayPrice> prices;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public List<DayPrice> getPrices() {
        return prices;
    }

    /**
     * Static, so an instance can be created without an enclosing DayInfo. A missing DAY reads as
     * 0.
     */
    public static class DayPrice {
        @SerializedName("DAY")
        private int day;
        @SerializedName("PRICE")
        private String price;

        public int getDay() {
            return day;
        }

        public String getPrice() {
            return price;
        }
    }
}
