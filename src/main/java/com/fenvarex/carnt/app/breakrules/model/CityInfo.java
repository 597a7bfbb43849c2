/*
 * Gson-mapped city entry holding a name and a code, from which an index letter is derived.
 */
package com.fenvarex.carnt.app.breakrules.model;

import com.google.gson.annotations.SerializedName;

public class CityInfo {
    @SerializedName("SCITY_NAME")
    private String cityName;

    @SerializedName("SCITY_CODE")
    private String cityCode;

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * Takes the first character after the first underscore, or the code's first character when
     * there is none, so "X_BJ" gives "B" and "SH" gives "S". cityCode must be non-null.
     */
    public String getCityInitial() {
        if (cityCode.contains("_")) return cityCode.split("_")[1].substring(0, 1);
        return cityCode.substring(0, 1);
    }
}
