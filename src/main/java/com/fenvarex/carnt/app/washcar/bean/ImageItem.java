/*
 * Wraps one image reference read from the IMG key; the setter lets code replace it.
 */
package com.fenvarex.carnt.app.washcar.bean;

import com.google.gson.annotations.SerializedName;

public class ImageItem {

    @SerializedName("IMG")
    private String img;

    public ImageItem() {

    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
