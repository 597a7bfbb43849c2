/*
 * Read-only wrapper for one name read from the NAME key.
 */
package com.fenvarex.carnt.app.washcar.bean;

import com.google.gson.annotations.SerializedName;

public class NameItem {

    @SerializedName("NAME")
    private String name;

    public String getName() {
        return name;
    }
}
