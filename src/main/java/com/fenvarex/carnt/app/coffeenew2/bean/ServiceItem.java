/*
 * A Gson-mapped service entry: identity, subject, price, cover image, classes, volumes, comment
 * stats and attribute groups come from JSON. Quantity, stock, selection, sequence and cart links
 * are set at run time. CartItem copies its count into quantity only for items without a spec, and
 * it sets cartItem only when built without a spec. getTotalPrice gives a default price from the
 * base price and each group's first option.
 */
package com.fenvarex.carnt.app.coffeenew2.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个“服务项目”
 */
public class ServiceItem {
    @SerializedName("SERV_ID")
    private int    serviceId;
    @SerializedName("SERV_SUBJECT")
    private String subject;
    @SerializedName("PRICE")
    private String price; // 对不起, 这个可以是带小数的
    @SerializedName("COVER_IMG")
    private String coverImg;
    @SerializedName("SERV_FIRST_CLASS")
    private int    firstClass;  // 一级分类
    @SerializedName("SERV_SECON_CLASS")
    private int    secondClass; // 二级分类
    @SerializedName("SUPP_CASH_VOL")
    private int    cashVolume;
    @SerializedName("COMMENT_AVG")
    private int    commentAvg;
    @SerializedName("COMMENT_SIZE")
    private int    commentCount;
    @SerializedName("SUPP_DIS_VOL")
    private int    disVolume;
    @SerializedName("ATTR_LIST")
    private List<ServiceAttrGroup> attrGroups;
    /**
     * The count that CartItem copies in for items without a spec, and the one the cart list shows
     * for plain rows.
     */
    private int  quantity;  // 当没有attr时, 当前item在购物车里的数量
    private int  stock;
    private int  selected;
    private int  sequence;
    private CartItem cartItem; // service栏的购物车信息标记
    /**
     * Starts as an empty list. The getter returns this same list, so callers' changes land here.
     */
    private List<CartItem> cartItems = new ArrayList<>();

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * 记录当前库存
     *
     * @param stock 库存大小
     */
    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getStock() {
        return stock;
    }

    /**
     * 已加入购物车的数量
     *
     * @return 被加入购物车的数量的
     */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPrice() {
        return price;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getFirstClass() {
        return firstClass;
    }

    public int getSecondClass() {
        return secondClass;
    }

    public int getCashVolume() {
        return cashVolume;
    }

    public int getCommentAvg() {
        return commentAvg;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getDisVolume() {
        return disVolume;
    }

    public List<ServiceAttrGroup> getAttrGroups() {
        return attrGroups;
    }

    public void incrementQuantity() {
        quantity++;
    }

    /**
     * Returns the value after decrementing, so a caller can check for zero in the same step.
     */
    public int decrementQuantity() {
        quantity--;
        return quantity;
    }

    public List<CartItem> getCartItems() {
        return cartItems;
    }

    /**
     * Needs attrGroups to be non-null. Gson leaves the field null when ATTR_LIST is absent.
     */
    public boolean hasAttrGroups() {
        return attrGroups.size() > 0;
    }

    public CartItem getCartItem() {
        return cartItem;
    }

    public void setCartItem(CartItem cartItem) {
        this.cartItem = cartItem;
    }

    /**
     * Sums the base price and the first option of each group. For example, a base of "10" with
     * first options "3" and "0" gives 13.0. Every group must have at least one option.
     */
    public float getTotalPrice() {
        float totalPrice = Float.valueOf(price);
        for (ServiceAttrGroup ag : attrGroups) {
            totalPrice += Float.valueOf(ag.getAttributes().get(0).getPrice());
        }
        return totalPrice;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
