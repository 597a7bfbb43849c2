/*
 * A Gson model for one service list entry: icon names, service id and service name, read from
 * uppercase JSON keys. The three icon-name fields also have setters so they can be replaced after
 * parsing, while servId and servName are read-only. Gson leaves a key that is absent in the JSON
 * at its default value, null or 0.
 */
package com.fenvarex.carnt.app.convenientserv.model;

import com.google.gson.annotations.SerializedName;

/**
 * 便捷服务列表获取实体
 */
public class ServiceItem {

    @SerializedName("ICON_NAME")
    private String iconName;

    /**
     * Stays 0 when SERV_ID is absent from the JSON.
     */
    @SerializedName("SERV_ID")
    private int servId;

    @SerializedName("SPEC_ICON_NAME")
    private String specIconName;

    @SerializedName("SERV_NAME")
    private String servName;
    /**
     * Filled from SPEC_ICON_NAME_SPEC and read through getSpecIconNameSpec.
     */
    @SerializedName("SPEC_ICON_NAME_SPEC")
    private String specIconNameSpec;

    public String getIconName() {
        return iconName;
    }

    public int getServId() {
        return servId;
    }

    public String getSpecIconName() {
        return specIconName;
    }

    public String getServName() {
        return servName;
    }

    public String getSpecIconNameSpec() {
        return specIconNameSpec;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setSpecIconName(String specIconName) {
        this.specIconName = specIconName;
    }

    public void setSpecIconNameSpec(String specIconNameSpec) {
        this.specIconNameSpec = specIconNameSpec;
    }
}
