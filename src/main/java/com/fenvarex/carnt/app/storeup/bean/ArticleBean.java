/*
 * Gson maps one favourite-article row onto this bean, and NewsBean extends it with counts. Only
 * imagePath and selected can change after parsing: the first so the path can be replaced, the
 * second to track edit-mode ticks. selected has no @SerializedName and starts false on every
 * parsed row unless the reply carries a key with that name.
 */
package com.fenvarex.carnt.app.storeup.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A favourite car-knowledge article. UF_ID is the favourite's own id; ART_ID opens the article;
 * CREATE_TIME is in epoch milliseconds.
 */
public class ArticleBean {

    @SerializedName("UF_ID")
    private String id;
    @SerializedName("ART_ID")
    private String articleId;
    @SerializedName("TITLE")
    private String title;
    @SerializedName("CONTENT")
    private String content;
    @SerializedName("IMG_PATH")
    private String imagePath;
    /**
     * A long, so millisecond values beyond the int range fit.
     */
    @SerializedName("CREATE_TIME")
    private long time;

    /**
     * App-side: ticked in edit mode.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getArticleId() {
        return articleId;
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
     * Overwrites the parsed IMG_PATH in place; getImagePath afterwards returns the new value.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
