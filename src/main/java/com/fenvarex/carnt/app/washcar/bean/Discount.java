/*
 * Read-only record of one shop discount mapped from JSON by Gson, including its share image and
 * link and a collected marker held as a string.
 */
package com.fenvarex.carnt.app.washcar.bean;

import com.google.gson.annotations.SerializedName;

public class Discount {

    @SerializedName("SUBJECT")
    private String subject;
    @SerializedName("COMP_ID")
    private String compId;
    @SerializedName("CONTENT")
    private String content;
    @SerializedName("DIS_ID")
    private String disId;
    @SerializedName("SHOP_NAME")
    private String shopName;
    /**
     * Boxed Long, so a missing CREATE_DATE stays null rather than 0; callers that unbox it must
     * check for null first.
     */
    @SerializedName("CREATE_DATE")
    private Long createDate;
    /**
     * Kept as the raw string from IS_COLLECT; nothing here parses it.
     */
    @SerializedName("IS_COLLECT")
    private String isCollect;

    @SerializedName("SHARE_IMG")
    private String shareImg;

    @SerializedName("SHARE_URL")
    private String shareUrl;

    public Discount() {

    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public String getSubject() {
        return subject;
    }

    public String getCompId() {
        return compId;
    }

    public String getContent() {
        return content;
    }

    public String getDisId() {
        return disId;
    }

    public String getShopName() {
        return shopName;
    }

    public Long getCreateDate() {
        return createDate;
    }
}
