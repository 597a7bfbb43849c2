/*
 * Gson model for one filter group: a TYPE string and its ATTRIBURE list of CoffeeAttribute values,
 * plus lastBean and selectBean slots for a previous and a current choice. Only the two slots have
 * setters, so type and attributes keep their parsed values.
 */
package com.fenvarex.carnt.app.coffee.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CoffeeFilterBean {

    @SerializedName("lastBean")
    private CoffeeAttribute lastBean; // 上次选的
    @SerializedName("selectBean")
    private CoffeeAttribute selectBean; // 选中的

    public CoffeeAttribute getLastBean() {
        return lastBean;
    }

    public void setLastBean(CoffeeAttribute lastBean) {
        this.lastBean = lastBean;
    }

    public CoffeeAttribute getSelectBean() {
        return selectBean;
    }

    public void setSelectBean(CoffeeAttribute selectBean) {
        this.selectBean = selectBean;
    }

    @SerializedName("TYPE")
    private String type;
    /**
     * Gson matches the key exactly as written, ATTRIBURE, and leaves attributes null when the
     * payload lacks that key.
     */
    @SerializedName("ATTRIBURE")
    private ArrayList<CoffeeAttribute> attributes;

    public ArrayList<CoffeeAttribute> getAttributes() {
        return attributes;
    }

    public String getType() {
        return type;
    }
}
