/*
 * A read-only order record that Gson fills from the STATUS, CREATE_TIME and RESC_CAR_COORDS JSON
 * keys and exposes through getters.
 */
package com.fenvarex.carnt.app.convenientserv.model;

import com.google.gson.annotations.SerializedName;

public class OrderInfo {

    @SerializedName("STATUS")
    private int status;

    @SerializedName("CREATE_TIME")
    private long createTime;

    @SerializedName("RESC_CAR_COORDS")
    private String rescCarCoords;

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getRescCarCoords() {
        return rescCarCoords;
    }
}
