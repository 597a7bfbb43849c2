/*
 * Holds a search keyword and its category as read from JSON, plus a tag that only app code sets.
 */
package com.fenvarex.carnt.app.washcar.bean;

import com.google.gson.annotations.SerializedName;

public class SearchKeyword {

    @SerializedName("KEYWORD")
    private String keyword;
    @SerializedName("CATEGORY")
    private String category;

    /**
     * 自定义
     */
    private String tag;

    /**
     * Returns null until setTag is called.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public SearchKeyword() {

    }

    public String getKeyword() {
        return keyword;
    }

    public String getCategory() {
        return category;
    }
}
