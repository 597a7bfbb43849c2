/*
 * A Gson-mapped attribute group: a type string and its selectable options, read from the TYPE and
 * ATTRIBURE keys.
 */
package com.fenvarex.carnt.app.coffeenew2.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceAttrGroup {
    @SerializedName("TYPE")
    private String type;
    @SerializedName("ATTRIBURE")
    private List<SpecOption> attributes;

    public String getType() {
        return type;
    }

    public List<SpecOption> getAttributes() {
        return attributes;
    }
}
