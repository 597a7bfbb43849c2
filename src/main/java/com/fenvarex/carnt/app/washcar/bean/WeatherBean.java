/*
 * Gson fills this reply and its nested Forecast rows straight from the JSON keys. There are no
 * setters and no logic, so every value reaches callers as the server's raw string. The forecast
 * list is null, not empty, when the reply has no FORECAST key. The three price fields pair by
 * position with the entries of the comma-joined labels.
 */
package com.fenvarex.carnt.app.washcar.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The car-life reply: today's weather, the next days' forecast and three local fuel prices.
 * OIL_LABELS holds the three fuel names joined by commas, one per price.
 */
public class WeatherBean {

    @SerializedName("ICON_URL")
    private String iconUrl;
    @SerializedName("BG_IMG_URL")
    private String bgImageUrl;
    @SerializedName("WEATHER")
    private String weather;
    @SerializedName("TEMPERATURE")
    private String temperature;
    @SerializedName("WIND")
    private String wind;
    @SerializedName("CAR_WASH_INDEX")
    private String carWashIndex;
    /**
     * Each element is a Forecast built by Gson from the FORECAST array, in the array's order.
     * Nothing here limits how many days it holds.
     */
    @SerializedName("FORECAST")
    private List<Forecast> forecastList;
    /**
     * Prices pair by position with the comma-separated names in OIL_LABELS: the first name goes
     * with ONE, the second with TWO and the third with THREE. For example, labels "a,b,c" give "a"
     * to oilPriceOne and "c" to oilPriceThree.
     */
    @SerializedName("OIL_PRICE_ONE")
    private String oilPriceOne;
    @SerializedName("OIL_PRICE_TWO")
    private String oilPriceTwo;
    @SerializedName("OIL_PRICE_THREE")
    private String oilPriceThree;
    @SerializedName("OIL_LABELS")
    private String oilLabels;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWind() {
        return wind;
    }

    public String getCarWashIndex() {
        return carWashIndex;
    }

    public List<Forecast> getForecastList() {
        return forecastList;
    }

    public String getOilPriceOne() {
        return oilPriceOne;
    }

    public String getOilPriceTwo() {
        return oilPriceTwo;
    }

    public String getOilPriceThree() {
        return oilPriceThree;
    }

    public String getOilLabels() {
        return oilLabels;
    }

    /**
     * One forecast day. TEMPERATURE_RANGE is "low,high".
     */
    public static class Forecast {
        @SerializedName("DATE")
        private String date;
        @SerializedName("WEATHER")
        private String weather;
        /**
         * Holds both ends in one string. For example, "12,20" splits at the comma into low 12 and
         * high 20; nothing in this class does the split.
         */
        @SerializedName("TEMPERATURE_RANGE")
        private String temperatureRange;
        @SerializedName("ICON_URL")
        private String iconUrl;

        public String getDate() {
            return date;
        }

        public String getWeather() {
            return weather;
        }

        public String getTemperatureRange() {
            return temperatureRange;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
