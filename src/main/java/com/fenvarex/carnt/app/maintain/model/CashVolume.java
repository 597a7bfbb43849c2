/*
 * Read-only holder of a voucher's TYPE string from Gson. Compare it as text, because the catch-all
 * value is the string "0".
 */
package com.fenvarex.carnt.app.maintain.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of AVL_CASH_VOLS: what a usable stored-value voucher applies to ("0" = everything).
 */
public class CashVolume {

    @SerializedName("TYPE")
    private String type;

    public String getType() {
        return type;
    }
}
