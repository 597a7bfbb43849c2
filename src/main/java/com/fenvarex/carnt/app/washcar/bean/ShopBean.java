/*
 * Gson maps one search result onto six string fields. All are read-only except photo, which
 * setPhoto lets a caller overwrite once the full image address is known.
 */
package com.fenvarex.carnt.app.washcar.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A shop or service found by the search. PHOTO is a relative path until the search screen puts
 * the reply's photo prefix in front of it.
 */
public class ShopBean {

    @SerializedName("COMP_ID")
    private String compId;
    @SerializedName("TITLE")
    private String title;
    @SerializedName("CONTENT")
    private String content;
    /**
     * The only field with a setter; until it is replaced, a reader gets the server's relative
     * path, not a usable address.
     */
    @SerializedName("PHOTO")
    private String photo;
    /**
     * Kept as text exactly as sent; nothing here parses distance or score into numbers.
     */
    @SerializedName("DISTANCE")
    private String distance;
    @SerializedName("SCORE")
    private String score;

    public String getCompId() {
        return compId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDistance() {
        return distance;
    }

    public String getScore() {
        return score;
    }
}
