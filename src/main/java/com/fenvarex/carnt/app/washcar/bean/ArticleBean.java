/*
 * Gson maps one search-result row onto this bean. Only photo can change after parsing, so the
 * search screen can put its prefix in front of the relative PHOTO path.
 */
package com.fenvarex.carnt.app.washcar.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An article found by the search. PHOTO is a relative path until the search screen puts the
 * reply's photo prefix in front of it; TIME is in epoch milliseconds.
 */
public class ArticleBean {

    @SerializedName("ART_ID")
    private int artId;
    @SerializedName("TITLE")
    private String title;
    @SerializedName("CONTENT")
    private String content;
    @SerializedName("PHOTO")
    private String photo;
    /**
     * A long, so millisecond values beyond the int range fit.
     */
    @SerializedName("TIME")
    private long time;

    public int getArtId() {
        return artId;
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

    /**
     * Overwrites in place; afterwards getPhoto returns the prefixed path, not the raw PHOTO.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public long getTime() {
        return time;
    }
}
