/*
 * Gson maps the SCOMMENT JSON key into a read-only comment string.
 */
package com.fenvarex.carnt.app.pay.bean;

import com.google.gson.annotations.SerializedName;

public class Comment {
    @SerializedName("SCOMMENT")
    private String comment;

    public String getComment() {
        return comment;
    }
}
