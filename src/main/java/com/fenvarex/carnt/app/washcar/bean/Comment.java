/*
 * Read-only record of one user review mapped from JSON by Gson: the shop name and a flag for
 * showing it, the text, creation time, score, reviewer name and head photo.
 */
package com.fenvarex.carnt.app.washcar.bean;

import com.google.gson.annotations.SerializedName;

public class Comment {

    @SerializedName("SHOP_NAME")
    private String shopName;

    /**
     * Kept as the raw int from SHOW_SHOP_NAME; nothing here interprets its values.
     */
    @SerializedName("SHOW_SHOP_NAME")
    private int showShopName;
    @SerializedName("CONTENT")
    private String content;
    @SerializedName("CREATE_TIME")
    private long createTime;
    @SerializedName("SCORE")
    private float score;
    @SerializedName("USER_NAME")
    private String userName;
    @SerializedName("HEADPHOTO")
    private String headPhoto;

    public Comment() {

    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public String getShopName() {
        return shopName;
    }

    public int getShowShopName() {
        return showShopName;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public float getScore() {
        return score;
    }

    public String getUserName() {
        return userName;
    }
}
