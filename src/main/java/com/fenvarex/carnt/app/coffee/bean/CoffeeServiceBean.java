/*
 * Gson model for one service entry: rating average and count, ids, prices, cover image, category
 * names, coupon and cash amounts, and a list of CoffeeFilterBean attribute groups. Each annotated
 * field maps to an upper-case JSON key, except singPrice. selectedCount and categoryTitle have no
 * annotation, so Gson maps them by field name; selectedCount starts at zero and holds a quantity
 * chosen on the client. Prices and amounts are stored as strings, so callers parse them
 * themselves.
 */
package com.fenvarex.carnt.app.coffee.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CoffeeServiceBean {
    /**
     * COMMENT_AVG：平均评分
     * COMMENT_SIZE：评论人数
     */
    @SerializedName("COMMENT_AVG")
    private int commentAvg;
    @SerializedName("COMMENT_SIZE")
    private int commentSize;

    /**
     * 类型
     */
    @SerializedName("TYPE")
    private String type;
    /**
     * 服务项目id
     */
    @SerializedName("SERV_ID")
    private String servId;
    /**
     * 返现
     */
    @SerializedName("SUPP_CASH_VOL")
    private String cashVol;
    /**
     * 商家封面图片
     */
    @SerializedName("COVER_IMG")
    private String coverImg;
    /**
     * 商品原价
     */
    @SerializedName("PRICE")
    private String price;
    /**
     * 服务标题
     */
    @SerializedName("SERV_SUBJECT")
    private String subject;
    /**
     * 二级分类
     */
    @SerializedName("SERV_SECON_CLASS")
    private String secondClass;
    /**
     * 一级分类
     */
    @SerializedName("SERV_FIRST_CLASS")
    private String firstClass;
    /**
     * 优惠券金额
     */
    @SerializedName("SUPP_DIS_VOL")
    private String disVol;
    /**
     * 特色
     */
    @SerializedName("ATTR_LIST")
    private ArrayList<CoffeeFilterBean> attrList;
    /**
     * 单杯优惠价
     */
    @SerializedName("singPrice")
    private String singPrice;

    /**
     * singPrice is the one annotated key in camel case, and it also has a setter, so it can be
     * filled in after parsing.
     */
    public String getSingPrice() {
        return singPrice;
    }

    public void setSingPrice(String singPrice) {
        this.singPrice = singPrice;
    }

    public ArrayList<CoffeeFilterBean> getAttrList() {
        return attrList;
    }

    public String getDisVol() {
        return disVol;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Rating average and count are ints, so Gson cannot put a fractional JSON value in them.
     */
    public int getCommentAvg() {
        return commentAvg;
    }

    public int getCommentSize() {
        return commentSize;
    }

    public String getCashVol() {
        return cashVol;
    }

    /**
     * 选择的数量
     */
    private int selectedCount = 0;

    /**
     * Holds the count set through setSelectedCount and is not part of the annotated payload keys.
     */
    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public String getServId() {
        return servId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSubject() {
        return subject;
    }

    public String getSecondClass() {
        return secondClass;
    }

    public String getFirstClass() {
        return firstClass;
    }

    /**
     * Title of the category that starts with this item (set on the first item of each category).
     */
    private String categoryTitle;

    /**
     * Sets the category title, held as a plain string.
     */
    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }
}
