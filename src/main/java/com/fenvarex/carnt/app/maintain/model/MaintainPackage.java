/*
 * Gson fills one package from the upper-case keys, keeping PRICE as text and DISTANCE as a double.
 * selected has no key and starts false. It is the only field that can change, through setSelected,
 * so the screen can mark which package is chosen. Images arrive as a list of Image objects, each
 * holding a PATH, with IMG_PREFIX kept alongside as a separate string. A missing IMAGES key leaves
 * the list null.
 */
package com.fenvarex.carnt.app.maintain.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One shop's maintenance package for the car (maintainShopList reply), shown in the package strip.
 */
public class MaintainPackage {

    @SerializedName("PACKAGE_ID")
    private String packageId;
    @SerializedName("PACKAGE_NAME")
    private String name;
    @SerializedName("COMP_ID")
    private String compId;
    @SerializedName("SHOP_NAME")
    private String shopName;
    @SerializedName("DISTANCE")
    private double distance;
    @SerializedName("PRICE")
    private String price;
    /**
     * A missing RECOMMEND key reads as false.
     */
    @SerializedName("RECOMMEND")
    private boolean recommended;
    @SerializedName("IMG_PREFIX")
    private String imagePrefix;
    @SerializedName("IMAGES")
    private List<Image> images;

    /**
     * Local UI state only. A fresh parse always leaves it false, so replacing the packages with a
     * new reply clears any selection.
     */
    private boolean selected;

    public String getPackageId() {
        return packageId;
    }

    public String getName() {
        return name;
    }

    public String getCompId() {
        return compId;
    }

    public String getShopName() {
        return shopName;
    }

    public double getDistance() {
        return distance;
    }

    public String getPrice() {
        return price;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public String getImagePrefix() {
        return imagePrefix;
    }

    public List<Image> getImages() {
        return images;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Static, so Gson can build it without an enclosing package instance.
     */
    public static class Image {
        @SerializedName("PATH")
        private String path;

        public String getPath() {
            return path;
        }
    }
}
