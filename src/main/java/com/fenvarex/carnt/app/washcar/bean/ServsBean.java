/*
 * Holds one service offer as Gson parses it from JSON, with every value, prices included, kept as
 * a string. Each instance can be copied into two other shapes: toShoppingCar builds a one-item
 * cart line for a shop the caller names, and toServItem builds a ServItemBean with the descriptive
 * and price fields. writeToParcel and the Parcel constructor move all 13 fields across a Parcel in
 * one fixed order.
 */
package com.fenvarex.carnt.app.washcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenvarex.carnt.app.pay.bean.ShoppingCarBean;

public class ServsBean implements Parcelable {

    @SerializedName("ORIGINAL_PRICE")
    private String originalPrice;
    @SerializedName("SERV_ID")
    private String servId;
    @SerializedName("SERV_CATEGORY")
    private String category;
    @SerializedName("SERV_CLASS_NAME")
    private String className;
    @SerializedName("PRICE")
    private String price;
    @SerializedName("SERV_RESUME")
    private String resume;
    @SerializedName("SERV_SUBJECT")
    private String subject;
    @SerializedName("PRICE_MAX")
    private String priceMax;
    @SerializedName("SERV_PHONE")
    private String phone;
    @SerializedName("USE_CAR_RANGE")
    private String useCarRange;
    @SerializedName("SUPP_CASH_VOL")
    private String suppCashVol;

    @SerializedName("SERV_SECON_CLASS")
    private String secondClass;

    @SerializedName("SERV_FIRST_CLASS")
    private String firstClass;

    public String getSuppCashVol(){
        return suppCashVol;
    }

    public String getUseCarRange() {
        return useCarRange;
    }

    public String getFirstClass(){
        return firstClass;
    }

    public String getPhone() {
        return phone;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getServId() {
        return servId;
    }

    public String getCategory() {
        return category;
    }

    public String getPrice() {
        return price;
    }

    public String getSubject() {
        return subject;
    }

    public String getPriceMax() {
        return priceMax;
    }

    /**
     * Each call creates a new cart entry with the quantity fixed at "1". compId and shopName come
     * from the caller because this bean holds neither. originalPrice, priceMax, className, resume,
     * phone and useCarRange are not copied.
     */
    public ShoppingCarBean toShoppingCar(String compId,String shopName){
        ShoppingCarBean carBean = new ShoppingCarBean();
        carBean.setCompId(compId);
        carBean.setImageUrl("");
        carBean.setPrice(getPrice());
        carBean.setQuantity("1");
        carBean.setFirstClass(getFirstClass());
        carBean.setServId(getServId());
        carBean.setServName(getSubject());
        carBean.setShopName(shopName);
        carBean.setCartId("");
        carBean.setSecondClass(secondClass);
        carBean.setSuppCashVol(suppCashVol);
        return carBean;
    }

    /**
     * Copies nine fields into a new ServItemBean. phone, useCarRange, firstClass and secondClass
     * are left out of the result.
     */
    public ServItemBean toServItem(){
        ServItemBean servBean = new ServItemBean();
        servBean.setOriginalPrice(originalPrice);
        servBean.setServId(servId);
        servBean.setServCategory(category);
        servBean.setServClassName(className);
        servBean.setPrice(price);
        servBean.setServResume(resume);
        servBean.setServSubject(subject);
        servBean.setPriceMax(priceMax);
        servBean.setSuppCashVol(suppCashVol);
        return servBean;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 13 fields in declaration order, from originalPrice to firstClass. The Parcel
     * constructor depends on this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.originalPrice);
        dest.writeString(this.servId);
        dest.writeString(this.category);
        dest.writeString(this.className);
        dest.writeString(this.price);
        dest.writeString(this.resume);
        dest.writeString(this.subject);
        dest.writeString(this.priceMax);
        dest.writeString(this.phone);
        dest.writeString(this.useCarRange);
        dest.writeString(this.suppCashVol);
        dest.writeString(this.secondClass);
        dest.writeString(this.firstClass);
    }
    /**
     * Android looks up this static field by name when it rebuilds the bean from a Parcel, so the
     * field must stay public, static and named CREATOR.
     */
    public static final Creator<ServsBean> CREATOR = new ServsBeanCreator();
    /**
     * The no-argument constructor gives Gson and other callers an empty bean whose fields all
     * start as null.
     */
    public ServsBean() {
    }

    /**
     * Package-private. It reads the 13 strings in exactly the order writeToParcel writes them, so
     * any field added to one must be added at the same position in the other.
     */
    ServsBean(Parcel in) {
        this.originalPrice = in.readString();
        this.servId = in.readString();
        this.category = in.readString();
        this.className = in.readString();
        this.price = in.readString();
        this.resume = in.readString();
        this.subject = in.readString();
        this.priceMax = in.readString();
        this.phone = in.readString();
        this.useCarRange = in.readString();
        this.suppCashVol = in.readString();
        this.secondClass = in.readString();
        this.firstClass = in.readString();
    }
}
