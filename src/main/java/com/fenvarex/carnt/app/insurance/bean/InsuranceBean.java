/*
 * Read-only record of one report whose fields Gson fills from the upper-case keys. CREATE_TIME
 * goes into a long and STATUS into an int, so a missing key yields 0 for them, while the string
 * fields stay null.
 */
package com.fenvarex.carnt.app.insurance.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One accident report of the report history (historyRescueOrder, TYPE 2).
 */
public class InsuranceBean {

    @SerializedName("CREATE_TIME")
    private long time;
    @SerializedName("CAR_NUMBER")
    private String carNum;
    @SerializedName("LOCATION")
    private String address;
    @SerializedName("INSUR")
    private String company;
    @SerializedName("INSUR_NUMBER")
    private String policyNumber;
    @SerializedName("SHOP_NAME")
    private String shopName;
    /**
     * Gson matches the key exactly as written here, so changing this spelling changes which reply
     * key fills description.
     */
    @SerializedName("DESCRPTION")
    private String description;
    /**
     * Held as a raw int code. A missing STATUS reads as 0.
     */
    @SerializedName("STATUS")
    private int state;

    public long getTime() {
        return time;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getAddress() {
        return address;
    }

    public String getCompany() {
        return company;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public String getShopName() {
        return shopName;
    }

    public String getDescription() {
        return description;
    }

    public int getState() {
        return state;
    }
}
