/*
 * Read-only pair of an image URL and a name, filled by Gson from IMG_URL and NAME. Each stays null
 * when its key is missing.
 */
package com.fenvarex.carnt.app.maintain.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the customer-service strip on the maintenance screen.
 */
public class ServiceCategory {

    @SerializedName("IMG_URL")
    private String imageUrl;
    @SerializedName("NAME")
    private String name;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }
}
