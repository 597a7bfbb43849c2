/*
 * Holds one purchasable service as Gson fills it from upper-case JSON keys and carries it between
 * Android components as a Parcelable. The write and read sides of the parcel must list the
 * thirteen fields in exactly the same order. Two converters then copy fields into the two order
 * shapes used downstream: a ServiceItem for the car-goods order flow and a one-unit CartItem for
 * payment. Prices and amounts stay as strings throughout, so no parsing or rounding happens here.
 */
package com.fenvarex.carnt.app.washcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenvarex.carnt.app.pay.bean.CartItem;

/**
 * Only some fields have getters; servClassName, servResume and servSecondClass are reached only
 * through the parcel and the two converters.
 */
public class ServiceGoods implements Parcelable {
    /**
     * Each annotation names the JSON key Gson reads; a key missing from the response leaves its
     * field null.
     */
    @SerializedName("SERV_FIRST_CLASS")
    private String servFirstClass;
    @SerializedName("ORIGINAL_PRICE")
    private String originalPrice;
    @SerializedName("SERV_SECON_CLASS")
    private String servSecondClass;
    @SerializedName("SERV_ID")
    private String servId;
    @SerializedName("SERV_CATEGORY")
    private String servCategory;
    @SerializedName("SERV_CLASS_NAME")
    private String servClassName;
    @SerializedName("PRICE")
    private String price;
    @SerializedName("SERV_RESUME")
    private String servResume;
    @SerializedName("SERV_SUBJECT")
    private String servSubject;
    @SerializedName("PRICE_MAX")
    private String priceMax;
    @SerializedName("SERV_PHONE")
    private String servPhone;
    @SerializedName("USE_CAR_RANGE")
    private String useCarRange;
    /**
     * Copied unchanged into both ServiceItem and CartItem.
     */
    @SerializedName("SUPP_CASH_VOL")
    private String suppCashVol;

    public String getSuppCashVol() {
        return suppCashVol;
    }

    public String getUseCarRange() {
        return useCarRange;
    }


    public String getServFirstClass() {
        return servFirstClass;
    }

    public String getServPhone() {
        return servPhone;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getServId() {
        return servId;
    }

    public String getServCategory() {
        return servCategory;
    }

    public String getPrice() {
        return price;
    }

    public String getServSubject() {
        return servSubject;
    }

    public String getPriceMax() {
        return priceMax;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeString(originalPrice);
        out.writeString(servId);
        out.writeString(servCategory);
        out.writeString(servClassName);
        out.writeString(price);
        out.writeString(servResume);
        out.writeString(servSubject);
        out.writeString(priceMax);
        out.writeString(servPhone);
        out.writeString(useCarRange);
        out.writeString(suppCashVol);
        out.writeString(servSecondClass);
        out.writeString(servFirstClass);
    }

    /**
     * Android finds this static field by its name to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<ServiceGoods> CREATOR = new Parcelable.Creator() {
        @Override
        public ServiceGoods createFromParcel(Parcel in) {
            return new ServiceGoods(in);
        }

        @Override
        public ServiceGoods[] newArray(int size) {
            return new ServiceGoods[size];
        }
    };

    /**
     * Lets Gson and callers create an empty instance whose fields are all null.
     */
    public ServiceGoods() {

    }

    /**
     * Reads in the same order writeToParcel wrote, starting at originalPrice and ending at
     * servFirstClass.
     */
    private ServiceGoods(Parcel in) {
        originalPrice = in.readString();
        servId = in.readString();
        servCategory = in.readString();
        servClassName = in.readString();
        price = in.readString();
        servResume = in.readString();
        servSubject = in.readString();
        priceMax = in.readString();
        servPhone = in.readString();
        useCarRange = in.readString();
        suppCashVol = in.readString();
        servSecondClass = in.readString();
        servFirstClass = in.readString();
    }

    /**
     * Copies nine fields; servPhone, useCarRange and both class fields are left unset on the
     * ServiceItem.
     */
    public ServiceItem toCarGoodsOrder() {
        ServiceItem item = new ServiceItem();
        item.setOriginalPrice(originalPrice);
        item.setServId(servId);
        item.setServCategory(servCategory);
        item.setServClassName(servClassName);
        item.setPrice(price);
        item.setServResume(servResume);
        item.setServSubject(servSubject);
        item.setPriceMax(priceMax);
        item.setSuppCashVol(suppCashVol);
        return item;
    }

    /**
     * Builds a single-unit cart line: quantity is always "1" and remark always empty, while the
     * company and shop come from the caller because this object does not hold them.
     */
    public CartItem toPayOrder(String compId, String shopName) {
        CartItem item = new CartItem();
        item.setCompanyId(compId);
        item.setPrice(getPrice());
        item.setQuantity("1");
        item.setFirstClass(getServFirstClass());
        item.setServiceId(getServId());
        item.setServiceName(getServSubject());
        item.setShopName(shopName);
        item.setRemark("");

        item.setSecondClass(servSecondClass);
        item.setSuppCashVolume(suppCashVol);

        return item;
    }
}
