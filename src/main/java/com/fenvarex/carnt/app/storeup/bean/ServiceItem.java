/*
 * Gson maps one favourite-shop row onto this bean. Every server value, including DISTANCE, SCORE
 * and the service hours, stays a String as sent, so any arithmetic needs parsing first. Only
 * imagePath and selected are writable after parsing.
 */
package com.fenvarex.carnt.app.storeup.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A favourite shop. UF_ID is the favourite's own id, used to page and to delete; IMG_PATH is
 * relative until the list puts the reply's IMG_URL in front of it.
 */
public class ServiceItem {

    @SerializedName("UF_ID")
    private String id;
    @SerializedName("COMP_ID")
    private String compId;
    @SerializedName("TITLE")
    private String title;
    @SerializedName("CONTENT")
    private String content;
    @SerializedName("IMG_PATH")
    private String imagePath;
    /**
     * Kept as strings, so a row with an empty or missing distance or score still parses without
     * error.
     */
    @SerializedName("DISTANCE")
    private String distance;
    @SerializedName("SCORE")
    private String score;
    @SerializedName("SERV_START_TIME")
    private String startTime;
    @SerializedName("SERV_END_TIME")
    private String endTime;

    /**
     * App-side: ticked in edit mode.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getCompId() {
        return compId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * The list overwrites the relative path in place, so afterwards getImagePath returns the
     * prefixed one, e.g. prefix "img/" plus "a.jpg" gives "img/a.jpg".
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDistance() {
        return distance;
    }

    public String getScore() {
        return score;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Edit mode flips this per row; nothing in this class sends it back to the server.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
