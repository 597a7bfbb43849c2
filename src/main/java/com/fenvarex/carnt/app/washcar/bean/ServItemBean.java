/*
 * Carries one service item from server JSON, mapped by Gson through @SerializedName keys, with
 * price, shop, class and seckill fields kept as raw strings. It is Parcelable, writing thirty
 * values in a fixed order that the Parcel constructor reads back in the same order.
 * toShoppingCarBean turns the item into a one-quantity cart entry, copying price, classes, shop
 * and cash-voucher support and blanking the image URL and cart id.
 */
package com.fenvarex.carnt.app.washcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenvarex.carnt.app.pay.bean.ShoppingCarBean;

/**
 * 服务项目实体类
 * */
public class ServItemBean implements Parcelable {

    /**
     * Prices stay strings exactly as sent; nothing here parses them, so "30" and "30.00" remain
     * distinct values.
     */
    @SerializedName("ORIGINAL_PRICE")
    private String originalPrice;
    private String extra;
    @SerializedName("SERV_ID")
    private String servId;
    @SerializedName("SERV_CATEGORY")
    private String servCategory;
    @SerializedName("SERV_CLASS_NAME")
    private String servClassName;
    @SerializedName("PRICE")
    private String price;
    /* 简短，非富文本服务描述 */
    @SerializedName("SERV_RESUME")
    private String servResume;
    @SerializedName("SERV_SUBJECT")
    private String servSubject;
    /* 价格上限 */
    @SerializedName("PRICE_MAX")
    private String priceMax;
    @SerializedName("SERV_DESC")
    private String servDesc;
    @SerializedName("USE_CAR_RANGE")
    private String useCarRange;
    /**
     * Has neither getter nor setter here but is still written to and read from the parcel.
     */
    @SerializedName("RV_RESUME")
    private String rvResume;
    /**
     * Distinct from servResume: SERV_RESUME and SERV_RESCUME are separate keys, and only this
     * field has a getter.
     */
    @SerializedName("SERV_RESCUME")
    private String servRescume;
    /**
     * No annotation, so Gson maps it under "selected"; the false default holds for parsed objects
     * because the no-argument constructor runs.
     */
    private boolean selected = false;
    /* 店铺电话 */
    @SerializedName("SERV_PHONE")
    private String servPhone;
    @SerializedName("SHOP_NAME")
    private String shopName;
    /* 门店ID */
    @SerializedName("COMP_ID")
    private String compId;
    /*服务一级类别*/
    @SerializedName("SERV_FIRST_CLASS")
    private String servFirstClass;
    /*非富文本服务简述*/
    @SerializedName("SERV_SIMPLE_DESC")
    private String servSimpleDesc;
    /* 支持现金券的类型 */
    @SerializedName("SUPP_CASH_VOL")
    private String suppCashVol;
    /* 二级类别 */
    @SerializedName("SERV_SECON_CLASS")
    private String servSecondClass;
    /* 是否秒杀 */
    @SerializedName("IS_SECKILLING")
    private String isSeckilling;
    /* 秒杀商品详细表主键 */
    @SerializedName("SECKILL_DETAIL_ID")
    private String seckillDetailId;
    /* 已售 */
    @SerializedName("SALE_NUM")
    private String saleNum;
    /* 开始时间 */
    @SerializedName("START_DATE")
    private String startDate;
    /* 结束时间 */
    @SerializedName("END_DATE")
    private String endDate;
    /* 总量 */
    @SerializedName("TOTAL_NUM")
    private String totalNum;
    /**
     * No getter, yet parceled between totalNum and startDate.
     */
    @SerializedName("LIMIT_NUM")
    private String limitNum;
    /* 活动状态*/
    @SerializedName("KILL_STATUS")
    private String killStatus;

    public String getKillStatus() {
        return killStatus;
    }

    public void setIsSeckilling(String isSeckilling) {
        this.isSeckilling = isSeckilling;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getIsSeckilling() {
        return isSeckilling;
    }

    public void setSuppCashVol(String suppCashVol) {
        this.suppCashVol = suppCashVol;
    }
    
    public String getSaleNum() {
        return saleNum;
    }
    
    public void setCompId(String compId) {
        this.compId = compId;
    }
    
    public String getTotalNum() {
        return totalNum;
    }
    
    public void setExtra(String extra) {
        this.extra = extra;
    }
    
    public String getStartDate() {
        return startDate;
    }
    
    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }
    
    public String getEndDate() {
        return endDate;
    }
    
    public void setServId(String servId) {
        this.servId = servId;
    }
    
    public String getServSecondClass() {
        return servSecondClass;
    }
    
    public void setServCategory(String servCategory) {
        this.servCategory = servCategory;
    }
    
    public String getSuppCashVol() {
        return suppCashVol;
    }
    
    public void setServClassName(String servClassName) {
        this.servClassName = servClassName;
    }
    
    public String getServSimpleDesc() {
        return servSimpleDesc;
    }
    
    public void setPrice(String price) {
        this.price = price;
    }
    
    /**
     * Returns custServDesc, declared further down among the methods; Java allows this, and Gson
     * and the parcel treat it like any other field.
     */
    public String getCustServDesc() {
        return custServDesc;
    }    
        
    public void setServResume(String servResume) {
        this.servResume = servResume;
    }
    
    public String getShopName() {
        return shopName;
    }
    
    public void setServSubject(String servSubject) {
        this.servSubject = servSubject;
    }
    
    public String getCompId() {
        return compId;
    }
    
    public void setPriceMax(String priceMax) {
        this.priceMax = priceMax;
    }
    
    public String getServPhone() {
        return servPhone;
    }
    
    /**
     * Gson constructs through this, so field initialisers apply to parsed objects.
     */
    public ServItemBean() { }
    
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
    
    /**
     * Declared here rather than with the other fields; it is the last value written to and read
     * from the parcel.
     */
    @SerializedName("CUSTSERVDESC")
    private String custServDesc;
    
    public boolean isSelected() {
        return selected;
    }

    public String getExtra() {
        return extra;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(originalPrice);
        out.writeString(servId);
        out.writeString(servCategory);
        out.writeString(servClassName);
        out.writeString(price);
        out.writeString(servResume);
        out.writeString(servSubject);
        out.writeString(priceMax);
        out.writeString(servDesc);
        out.writeString(useCarRange);
        out.writeString(rvResume);
        out.writeString(servRescume);
        out.writeString(extra);
        // Written as byte 1 or 0; any non-zero byte reads back as true.
        out.writeByte((byte) (selected ? 1 : 0));
        out.writeString(servPhone);
        out.writeString(shopName);
        out.writeString(compId);
        out.writeString(servFirstClass);
        out.writeString(servSimpleDesc);
        out.writeString(suppCashVol);
        out.writeString(servSecondClass);
        out.writeString(isSeckilling);
        out.writeString(seckillDetailId);
        out.writeString(saleNum);
        out.writeString(totalNum);
        out.writeString(limitNum);
        out.writeString(startDate);
        out.writeString(endDate);
        out.writeString(killStatus);
        out.writeString(custServDesc);
    }

    /**
     * Package-private mirror of writeToParcel in the same order.
     */
    ServItemBean(final Parcel in) {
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
        extra = in.readString();
        selected = (in.readByte() != 0);
        servPhone = in.readString();
        shopName = in.readString();
        compId = in.readString();
        servFirstClass = in.readString();
        servSimpleDesc = in.readString();
        suppCashVol = in.readString();
        servSecondClass = in.readString();
        isSeckilling = in.readString();
        seckillDetailId = in.readString();
        saleNum = in.readString();
        totalNum = in.readString();
        limitNum = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        killStatus = in.readString();
        custServDesc = in.readString();
    }

    /**
     * Android requires this public static CREATOR; ServItemBeanCreator rebuilds instances.
     */
    public static final Parcelable.Creator<ServItemBean> CREATOR = new ServItemBeanCreator();

    public String getServSubject() {
        return servSubject;
    }

    public String getPriceMax() {
        return priceMax;
    }

    /**
     * Builds a new ShoppingCarBean on each call with quantity fixed at "1" and empty image URL and
     * cart id; other values are this bean's strings as they are, so null fields stay null. Getters
     * and direct field reads are interchangeable here since the getters only return the field.
     * Example: servId "S1" and price "30" give a cart bean with servId "S1", price "30", quantity
     * "1" and cartId "".
     */
    public ShoppingCarBean toShoppingCarBean() {
        ShoppingCarBean shoppingCarBean = new ShoppingCarBean();
        shoppingCarBean.setCompId(compId);
        shoppingCarBean.setImageUrl("");
        shoppingCarBean.setPrice(getPrice());
        shoppingCarBean.setQuantity("1");
        shoppingCarBean.setFirstClass(getServFirstClass());
        shoppingCarBean.setServId(getServId());
        shoppingCarBean.setServName(getServSubject());
        shoppingCarBean.setShopName(getShopName());
        shoppingCarBean.setCartId("");
        shoppingCarBean.setSecondClass(servSecondClass);
        shoppingCarBean.setSuppCashVol(suppCashVol);
        return shoppingCarBean;
    }
}
