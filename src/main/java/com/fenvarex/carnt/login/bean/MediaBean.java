/*
 * Gson-filled result of an image upload, holding mediaPath from MEDIA_PATH and webHref from
 * WEBHREF, exposed only through getters.
 */
package com.fenvarex.carnt.login.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 储存上传图片返回路径
 */

public class MediaBean {

    /**返回网络图片路径*/
    @SerializedName("MEDIA_PATH")
    private String mediaPath;

    @SerializedName("WEBHREF")
    private String webHref;

    public String getWebHref() {
        return webHref;
    }

    public String getMediaPath() {
        return mediaPath;
    }
}
