/*
 * Maps one selectable option from the reply and adds a local selectState that the screens toggle
 * through its setter.
 */
package com.fenvarex.carnt.app.coffee.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One option of a coffee attribute group (an entry of ATTRIBURE); selectState 1 = chosen.
 */
public class CoffeeAttribute {
    @SerializedName("SERV_ID")
    private String id;
    @SerializedName("SERV_NAME")
    private String name;
    @SerializedName("PRICE")
    private String price;
    /**
     * Not in the JSON; it starts at 0, not chosen, and changes only through setSelectState.
     */
    private int selectState;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }
}
