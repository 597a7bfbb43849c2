/*
 * Gson fills the inherited favourite fields and the three counts from one reply row, so a NewsBean
 * can go wherever a storeup ArticleBean is expected. The counts are read-only ints that stay 0
 * when absent.
 */
package com.fenvarex.carnt.app.storeup.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A favourite news article: a favourite article (UF_ID, ART_ID, ...) with its read, comment and like counts.
 */
public class NewsBean extends ArticleBean {

    @SerializedName("READ_COUNT")
    private int readCount;
    @SerializedName("COMMENT_COUNT")
    private int commentCount;
    @SerializedName("LIKE_COUNT")
    private int likeCount;

    public int getReadCount() {
        return readCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
