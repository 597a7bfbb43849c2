/*
 * Gson model for spray pricing and display options, read by ShopListAdapter through SprayManager.
 * Each HAS_ or on/off field is an int flag whose is* method treats only 1 as true. Prices and the
 * discount stay strings, and callers parse them with Double.parseDouble.
 */
package com.fenvarex.carnt.app.banpengnew.model;

import com.google.gson.annotations.SerializedName;

public class SprayConfig {
    @SerializedName("OPEN_WINDOW")
    private int openWindow;
    @SerializedName("WINDOW_URL")
    private String windowUrl;
    @SerializedName("CASHVOL_AVL")
    private int cashVolAvl;
    @SerializedName("HAS_SPRAY_PRICE")
    private int hasSprayPrice;//喷漆价格
    /**
     * Used by calculateTotal in place of a part's own price for the part matching SprayManager's
     * best part, but only when HAS_SPRAY_PRICE is 1.
     */
    @SerializedName("SPRAY_PRICE")
    private String sprayPrice;
    @SerializedName("HAS_REFURBISHED_DIS")
    private int hasRefurbishedDis;//打折
    /**
     * ShopListAdapter multiplies the index-1 part price by this value parsed as a double, but only
     * when HAS_REFURBISHED_DIS is 1.
     */
    @SerializedName("REFURBISHED_DIS")
    private String refurbishedDis;
    @SerializedName("HAS_LEFT_OVER")
    private int hasLeftOver;//剩余帮漆
    @SerializedName("LEFT_OVER")
    private int leftOver;

    public boolean isHasRefurbishedDis() {
        return getHasRefurbishedDis() == 1;
    }

    public int getHasRefurbishedDis() {
        return hasRefurbishedDis;
    }

    public int getHasLeftOver() {
        return hasLeftOver;
    }

    public boolean isHasLeftOver() {
        return getHasLeftOver() == 1;
    }

    public String getWindowUrl() {
        return windowUrl;
    }

    public String getRefurbishedDis() {
        return refurbishedDis;
    }

    public int getLeftOver() {
        return leftOver;
    }

    public boolean isCashVolAvl() {
        return getCashVolAvl() == 1;
    }

    public boolean isOpenWindow() {
        return getOpenWindow() == 1;
    }

    public String getSprayPrice() {
        return sprayPrice;
    }

    public int getCashVolAvl() {
        return cashVolAvl;
    }

    public int getOpenWindow() {
        return openWindow;
    }

    public boolean isHasSprayPrice() {
        return getHasSprayPrice() == 1;
    }

    public int getHasSprayPrice() {
        return hasSprayPrice;
    }
}
