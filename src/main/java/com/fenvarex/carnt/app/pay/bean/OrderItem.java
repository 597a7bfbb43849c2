/*
 * Holds one line of an order: a service with string prices, class codes, package data and a list
 * of attributes, filled by Gson and passed around as a Parcelable. Besides the JSON fields it
 * carries selection state (selected and selectedIndex) that callers set and that is parceled too.
 * toCartItem copies a subset of the fields into a new CartItem, so an order line can be used
 * wherever a CartItem is expected, for example in OrderSummary.calculateTotal. writeToParcel and
 * the Parcel constructor must keep one field order.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderItem implements Parcelable {
    @SerializedName("ORIGINAL_PRICE")
    private String originalPrice;
    @SerializedName("D_SUBJECT")
    private String subject;
    @SerializedName("PRICE")
    private String price;
    @SerializedName("SINGLE_PRICE")
    private String singlePrice;
    /**
     * Int from D_STATUS; 0 when the key is absent.
     */
    @SerializedName("D_STATUS")
    private int discountStatus;
    @SerializedName("SERV_ID")
    private String serviceId;
    @SerializedName("FIRST_CLASS")
    private String firstClass;
    @SerializedName("SERV_DETAIL_ID")
    private String serviceDetailId;

    public String getCoverImage() {
        return coverImage;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSinglePrice() {
        return singlePrice;
    }

    public String getCashVolume() {
        return cashVolume;
    }

    public String getSecondClass() {
        return secondClass;
    }

    /**
     * The initializer runs in the no-arg constructor, so a missing QUANTITY key leaves 1 rather
     * than 0. The Parcel constructor overwrites it with the parceled value.
     */
    @SerializedName("QUANTITY")
    private int quantity = 1;
    @SerializedName("SERV_SECON_CLASS")
    private String secondClass;
    @SerializedName("SUPP_CASH_VOL")
    private String cashVolume;
    @SerializedName("PACKAGE_NAME")
    private String packageName;
    @SerializedName("COVER_IMG")
    private String coverImage;
    @SerializedName("PACKAGE_NUM")
    private String packageNum;
    /**
     * Attribute list from ATTR_LIST, parceled with GoodsAttr.CREATOR; it is not copied by
     * toCartItem.
     */
    @SerializedName("ATTR_LIST")
    private ArrayList<GoodsAttr> attributes;

    public ArrayList<GoodsAttr> getAttributes() {
        return attributes;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getFirstClass() {
        return firstClass;
    }

    /**
     * Selection index with no JSON key; it stays 0 until a caller sets it, and it survives
     * parceling.
     */
    private int selectedIndex;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Selection flag with no JSON key; it starts false and is parceled as a byte.
     */
    private boolean selected = false;


    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getSubject() {
        return subject;
    }

    public String getPrice() {
        return price;
    }

    public int getDiscountStatus() {
        return discountStatus;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Builds a new CartItem on each call. Image and cartId are set to empty strings, and the
     * quantity int becomes a string, so 3 becomes "3", which calculateTotal later turns back into
     * a number with Integer.parseInt. Prices, classes, service id, subject and cash volume are
     * copied as they are. Original price, discount status, package fields and attributes are not
     * carried over.
     */
    public CartItem toCartItem(String shopName, String compId) {
        CartItem cartItem = new CartItem();
        cartItem.setCompanyId(compId);
        cartItem.setImage("");
        cartItem.setPrice(getPrice());
        cartItem.setQuantity("" + quantity);
        cartItem.setFirstClass(getFirstClass());
        cartItem.setServiceId(getServiceId());
        cartItem.setServiceName(getSubject());
        cartItem.setShopName(shopName);
        cartItem.setSinglePrice(getSinglePrice());
        cartItem.setCartId("");
        cartItem.setSecondClass(secondClass);
        cartItem.setSuppCashVolume(cashVolume);
        return cartItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the protected constructor exactly, including the typed list
     * and the two selection fields at the end.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.originalPrice);
        dest.writeString(this.subject);
        dest.writeString(this.price);
        dest.writeString(this.singlePrice);
        dest.writeInt(this.discountStatus);
        dest.writeString(this.serviceId);
        dest.writeString(this.firstClass);
        dest.writeString(this.serviceDetailId);
        dest.writeInt(this.quantity);
        dest.writeString(this.secondClass);
        dest.writeString(this.cashVolume);
        dest.writeString(this.packageName);
        dest.writeString(this.coverImage);
        dest.writeString(this.packageNum);
        // writeTypedList marks a null list, so a null attributes list comes back null.
        dest.writeTypedList(this.attributes);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.selectedIndex);
    }

    public OrderItem() {

    }

    /**
     * Reads back in writeToParcel's order. The parceled quantity replaces the default of 1.
     */
    protected OrderItem(Parcel in) {
        this.originalPrice = in.readString();
        this.subject = in.readString();
        this.price = in.readString();
        this.singlePrice = in.readString();
        this.discountStatus = in.readInt();
        this.serviceId = in.readString();
        this.firstClass = in.readString();
        this.serviceDetailId = in.readString();
        this.quantity = in.readInt();
        this.secondClass = in.readString();
        this.cashVolume = in.readString();
        this.packageName = in.readString();
        this.coverImage = in.readString();
        this.packageNum = in.readString();
        this.attributes = in.createTypedArrayList(GoodsAttr.CREATOR);
        this.selected = in.readByte() != 0;
        this.selectedIndex = in.readInt();
    }

    /**
     * Android locates this field by name to rebuild OrderItem instances, including inside Order's
     * detail list.
     */
    public static final Parcelable.Creator<OrderItem> CREATOR = new Parcelable.Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel source) {
            return new OrderItem(source);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };
}
