/*
 * Gson target for one shop record: identity, address, coordinate, opening times, scores, favourite
 * state, labels and photos. Most values stay strings exactly as sent, while the two comment
 * figures are ints. The class only exposes getters, so it is read-only after parsing.
 */
package com.fenvarex.carnt.app.washcar.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * When a key is absent from the response, Gson leaves object fields null and int fields 0, so
 * callers should check getLabels and getPhotos for null.
 */
public class ShopInfo {
    @SerializedName("RESCUE_PHONE")
    private String rescuePhone;
    @SerializedName("COMP_ID")
    private String compId;
    @SerializedName("SHOP_NAME")
    private String shopName;
    @SerializedName("DISTANCE")
    private String distance;
    @SerializedName("TECH_SCORE")
    private String techScore;
    @SerializedName("ENV_SCORE")
    private String envScore;
    @SerializedName("PHOTO_URL")
    private String photoUrl;
    @SerializedName("ADDRESS")
    private String address;
    @SerializedName("SERV_SCORE")
    private String servScore;
    @SerializedName("SERV_START_TIME")
    private String servStartTime;
    @SerializedName("SERV_END_TIME")
    private String servEndTime;
    @SerializedName("SERV_PHONE")
    private String servPhone;
    @SerializedName("IS_COLLECT")
    private String isCollect;
    @SerializedName("COLLECTIONS")
    private String collections;
    @SerializedName("COORDINATE")
    private String coordinate;
    /**
     * An int, so a non-integer JSON value here makes Gson parsing fail instead of being stored as
     * text.
     */
    @SerializedName("COMMENT_AVG")
    private int commentAvg;
    @SerializedName("COMMENT_SIZE")
    private int commentSize;

    /**
     * Each Label and ShopPhoto element is parsed with its own annotations.
     */
    @SerializedName("LABELS")
    private List<Label> labels;

    public int getCommentAvg() {
        return commentAvg;
    }

    public int getCommentSize() {
        return commentSize;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public String getServEndTime() {
        return servEndTime;
    }

    public String getRescuePhone() {
        return rescuePhone;
    }

    /**
     * Declared down here among the getters, but Gson maps it like the fields above.
     */
    @SerializedName("PHOTOS")
    private ArrayList<ShopPhoto> photos;

    public String getCompId() {
        return compId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getDistance() {
        return distance;
    }

    public String getTechScore() {
        return techScore;
    }

    public String getEnvScore() {
        return envScore;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getServScore() {
        return servScore;
    }

    public String getServStartTime() {
        return servStartTime;
    }

    public String getServPhone() {
        return servPhone;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public String getCollections() {
        return collections;
    }

    public ArrayList<ShopPhoto> getPhotos() {
        return photos;
    }
}
