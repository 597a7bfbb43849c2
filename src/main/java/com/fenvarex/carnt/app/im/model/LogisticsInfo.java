/*
 * Gson target for one shipment in the logistics list response, mapping the upper-case JSON keys
 * onto fields. The nested Goods type holds a product's name and photo path.
 */
package com.fenvarex.carnt.app.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 物流列表信息模型
 */
public class LogisticsInfo {

    @SerializedName("EXPNO")
    private String expNo;
    @SerializedName("EXPCOMPNAME")
    private String expCompName;
    /**
     * An absent EXPSTATUS leaves 0, which is outside the values 1 and 2 that LogisticsAdapter
     * labels.
     */
    @SerializedName("EXPSTATUS")
    private int expStatus;
    @SerializedName("PUSHCONTENT")
    private String pushContent;
    /**
     * This stays null when DEARR is absent from the entry.
     */
    @SerializedName("DEARR")
    private List<Goods> goods;

    public String getPushContent() {
        return pushContent;
    }

    public int getExpStatus() {
        return expStatus;
    }

    public String getExpCompName() {
        return expCompName;
    }

    public String getExpNo() {
        return expNo;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public static class Goods {

        @SerializedName("SERNAME")
        private String name;

        @SerializedName("SERPHOTO")
        private String photo;

        public String getPhoto() {
            return photo;
        }

        /**
         * Lets LogisticsInformationActivity replace the relative path with the full image URL
         * after parsing.
         */
        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getName() {
            return name;
        }
    }
}
