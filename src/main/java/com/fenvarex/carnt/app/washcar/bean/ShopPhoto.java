/*
 * Gson target holding the path of a single shop photo, read from the PHOTO_PATH key.
 */
package com.fenvarex.carnt.app.washcar.bean;

import com.google.gson.annotations.SerializedName;

public class ShopPhoto {
    @SerializedName("PHOTO_PATH")
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }
}
