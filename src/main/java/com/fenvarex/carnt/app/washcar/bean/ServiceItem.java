/*
 * Describes one service a shop offers, filled from JSON by Gson and passed between Android
 * components as a Parcelable. Besides the service's prices, classes and descriptions, it carries
 * shop details, the SUPP_CASH_VOL and SUPP_DIS_VOL values, and seckill and sale counts. Only
 * checked and extraInfo lack a key annotation; app code sets them through setters. toOrderInfo
 * turns the item into a CartItem with a quantity of one. writeToParcel and the Parcel constructor
 * must list every field in the same order.
 */
package com.fenvarex.carnt.app.washcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenvarex.carnt.app.pay.bean.CartItem;

public class ServiceItem implements Parcelable {

    /**
     * Prices are kept as the strings the JSON gives; nothing here parses them.
     */
    @SerializedName("ORIGINAL_PRICE")
    private String originalPrice;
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
    @SerializedName("SERV_DESC")
    private String servDesc;
    @SerializedName("USE_CAR_RANGE")
    private String useCarRange;
    @SerializedName("RV_RESUME")
    private String rvResume;
    /**
     * The key is spelled SERV_RESCUME and must match the JSON exactly; it is separate from
     * SERV_RESUME above.
     */
    @SerializedName("SERV_RESCUME")
    private String servRescume;

    @SerializedName("SERV_PHONE")
    private String servPhone;
    @SerializedName("SHOP_NAME")
    private String shopName;
    @SerializedName("SHOP_ADDRESS")
    private String shopAddress;

    /**
     * toOrderInfo copies this into CartItem as the company id.
     */
    @SerializedName("COMP_ID")
    private String compId;

    @SerializedName("SERV_FIRST_CLASS")
    private String servFirstClass;
    @SerializedName("CUSTSERVDESC")
    private String custServDesc;
    @SerializedName("SERV_SIMPLE_DESC")
    private String servSimpleDesc;

    @SerializedName("SUPP_CASH_VOL")
    private String suppCashVol;
    /**
     * The key is spelled SERV_SECON_CLASS to match the JSON; toOrderInfo forwards the value as the
     * second class.
     */
    @SerializedName("SERV_SECON_CLASS")
    private String servSecondClass;

    @SerializedName("SHOP_PHOTO_COVER")
    private String shopPhotoCover;

    /**
     * COMMENTS and PRO_SHARE arrive as ints, while the sale, total and limit counts below arrive
     * as strings.
     */
    @SerializedName("COMMENTS")
    private int comments;
    @SerializedName("PRO_SHARE")
    private int proShare;
    @SerializedName("IS_SECKILLING")
    private String isSeckilling;
    @SerializedName("SECKILL_DETAIL_ID")
    private String seckillDetailId;
    @SerializedName("SALE_NUM")
    private String saleNum;
    @SerializedName("TOTAL_NUM")
    private String totalNum;
    @SerializedName("LIMIT_NUM")
    private String limitNum;
    @SerializedName("START_DATE")
    private String startDate;
    @SerializedName("END_DATE")
    private String endDate;

    @SerializedName("KILL_STATUS")
    private int killStatus;
    @SerializedName("SHARE_URL")
    private String shareUrl;
    @SerializedName("IMG_URL")
    private String imgUrl;

    /**
     * Boxed Long, so a missing SECKILL_STARTDATE stays null; it is parceled with writeValue so
     * that null survives.
     */
    @SerializedName("SECKILL_STARTDATE")
    private Long seckillStartDate;

    /**
     * Forwarded to CartItem unchanged, alongside suppCashVol.
     */
    @SerializedName("SUPP_DIS_VOL")
    private String suppDisVol;

    public int getProShare() {
        return proShare;
    }

    public String getShopPhotoCover() {
        return shopPhotoCover;
    }

    public Long getSeckillStartDate() {
        return seckillStartDate;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getSuppDisVol() {
        return suppDisVol;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getComments() {
        return comments;
    }

    public int getKillStatus() {
        return killStatus;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getServSecondClass() {
        return servSecondClass;
    }

    public String getSuppCashVol() {
        return suppCashVol;
    }

    public String getServSimpleDesc() {
        return servSimpleDesc;
    }

    public String getCustServDesc() {
        return custServDesc;
    }

    public String getShopName() {
        return shopName;
    }

    public String getCompId() {
        return compId;
    }

    public String getServPhone() {
        return servPhone;
    }

    public String getServRescume() {
        return servRescume;
    }

    public String getUseCarRange() {
        return useCarRange;
    }

    public String getServDesc() {
        return servDesc;
    }

    public String getServFirstClass() {
        return servFirstClass;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Not mapped by key, so Gson uses the field name; app code toggles it through setChecked.
     */
    private boolean checked = false;

    /**
     * Returns null unless setExtraInfo was called or the value came in through a parcel.
     */
    public String getExtraInfo() {
        return extraInfo;
    }

    private String extraInfo;// 用户存储额外的信息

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

    /**
     * Used by Gson and by code that builds items through the setters.
     */
    public ServiceItem() {

    }

    /**
     * Reads every field in writeToParcel's order, with extraInfo and then checked last.
     */
    protected ServiceItem(Parcel in) {
        originalPrice = in.readString();
        servId = in.readString();
        servCategory = in.readString();
        servClassName = in.readString();
        price = in.readString();
        servResume = in.readString();
        servSubject = in.readString();
        priceMax = in.readString();
        servDesc = in.readString();
        useCarRange = in.readString();
        rvResume = in.readString();
        servRescume = in.readString();
        servPhone = in.readString();
        shopName = in.readString();
        shopAddress = in.readString();
        compId = in.readString();
        servFirstClass = in.readString();
        custServDesc = in.readString();
        servSimpleDesc = in.readString();
        suppCashVol = in.readString();
        servSecondClass = in.readString();
        shopPhotoCover = in.readString();
        comments = in.readInt();
        proShare = in.readInt();
        isSeckilling = in.readString();
        seckillDetailId = in.readString();
        saleNum = in.readString();
        totalNum = in.readString();
        limitNum = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        killStatus = in.readInt();
        shareUrl = in.readString();
        imgUrl = in.readString();
        // readValue restores either a Long or null, matching writeValue on the writing side;
        // readLong could not carry a null.
        seckillStartDate = (Long) in.readValue(Long.class.getClassLoader());
        suppDisVol = in.readString();
        extraInfo = in.readString();
        checked = in.readByte() != 0;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Only some fields have setters, so an item built by hand rather than from JSON or a parcel
     * lacks the rest, such as the shop address or phone.
     */
    public void setSuppCashVol(String suppCashVol) {
        this.suppCashVol = suppCashVol;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setServId(String servId) {
        this.servId = servId;
    }

    public void setServCategory(String servCategory) {
        this.servCategory = servCategory;
    }

    public void setServClassName(String servClassName) {
        this.servClassName = servClassName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setServResume(String servResume) {
        this.servResume = servResume;
    }

    public void setServSubject(String servSubject) {
        this.servSubject = servSubject;
    }

    public void setPriceMax(String priceMax) {
        this.priceMax = priceMax;
    }

    /**
     * Builds a new CartItem from the company id, service id and subject, shop name, price, both
     * classes, suppCashVol and suppDisVol. Quantity is fixed at "1", and image and cart id are
     * empty strings. Original price, descriptions and seckill fields are not carried over. The
     * price passes as the same string, so "25.00" reaches the cart unchanged.
     */
    public CartItem toOrderInfo() {
        CartItem orderInfo = new CartItem();
        orderInfo.setCompanyId(compId);
        orderInfo.setImage("");
        orderInfo.setPrice(getPrice());
        orderInfo.setQuantity("1");
        orderInfo.setFirstClass(getServFirstClass());
        orderInfo.setServiceId(getServId());
        orderInfo.setServiceName(getServSubject());
        orderInfo.setShopName(getShopName());
        orderInfo.setCartId("");
        orderInfo.setSecondClass(servSecondClass);
        orderInfo.setSuppCashVolume(suppCashVol);
        orderInfo.setSuppDisVolume(suppDisVol);
        return orderInfo;
    }

    /**
     * Android looks up this field by name to rebuild items from a parcel.
     */
    public static final Creator<ServiceItem> CREATOR = new Creator<ServiceItem>() {
        @Override
        public ServiceItem createFromParcel(Parcel in) {
            return new ServiceItem(in);
        }

        @Override
        public ServiceItem[] newArray(int size) {
            return new ServiceItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalPrice);
        dest.writeString(servId);
        dest.writeString(servCategory);
        dest.writeString(servClassName);
        dest.writeString(price);
        dest.writeString(servResume);
        dest.writeString(servSubject);
        dest.writeString(priceMax);
        dest.writeString(servDesc);
        dest.writeString(useCarRange);
        dest.writeString(rvResume);
        dest.writeString(servRescume);
        dest.writeString(servPhone);
        dest.writeString(shopName);
        dest.writeString(shopAddress);
        dest.writeString(compId);
        dest.writeString(servFirstClass);
        dest.writeString(custServDesc);
        dest.writeString(servSimpleDesc);
        dest.writeString(suppCashVol);
        dest.writeString(servSecondClass);
        dest.writeString(shopPhotoCover);
        dest.writeInt(comments);
        dest.writeInt(proShare);
        dest.writeString(isSeckilling);
        dest.writeString(seckillDetailId);
        dest.writeString(saleNum);
        dest.writeString(totalNum);
        dest.writeString(limitNum);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeInt(killStatus);
        dest.writeString(shareUrl);
        dest.writeString(imgUrl);
        // writeValue tags the value's type, so a null seckillStartDate reads back as null.
        dest.writeValue(seckillStartDate);
        dest.writeString(suppDisVol);
        dest.writeString(extraInfo);
        // checked is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
