/*
 * Holds one service line of an order: it is filled from JSON by Gson and carried between screens
 * as a Parcelable. toShoppingCarBean copies its service, price, class and voucher fields into a
 * cart entry. Serialization uses a fixed field order that writeToParcel and the Parcel constructor
 * must both follow, including the two fields declared further down.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ListItemBean implements Parcelable {
    @SerializedName("ORIGINAL_PRICE")
    private String originalPrice;//原价
    @SerializedName("D_SUBJECT")
    private String subject;//服务名称
    @SerializedName("PRICE")
    private String price;//应收金额
    @SerializedName("D_STATUS")
    private int status;//状态
    @SerializedName("SERV_ID")
    private String servId;
    private boolean selected = false;
    private int position;//位置
    @SerializedName("FIRST_CLASS")
    private String firstClass;
    @SerializedName("SERV_DETAIL_ID")
    private String servDetailId;
    @SerializedName("QUANTITY")
    private int quantity = 1;


    public int getQuantity() {
        return quantity;
    }

    /**
     * The caller supplies the shop name and company id. Image URL and cart id are set to empty
     * strings, and the quantity becomes text, so a quantity of 2 is stored as "2".
     */
    public ShoppingCarBean toShoppingCarBean(String  shopName,String companyId)
    {

        ShoppingCarBean bean = new ShoppingCarBean();

        bean.setCompId(companyId);
        bean.setImageUrl("");
        bean.setPrice(getPrice());
        bean.setQuantity(quantity + "");
        bean.setFirstClass(getFirstClass());
        bean.setServId(getServId());
        bean.setServName(getSubject());
        bean.setShopName(shopName);
        bean.setCartId("");
        bean.setSecondClass(secondClass);
        bean.setSuppCashVol(suppCashVol);


        return bean;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setServId(String servId) {
        this.servId = servId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getServDetailId() {
        return servDetailId;
    }

    public static final Parcelable.Creator<ListItemBean> CREATOR = new ListItemBeanCreator();

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    @SerializedName("SERV_SECON_CLASS")
    private String secondClass;



    public String getFirstClass() {
        return firstClass;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getPosition() {
        return position;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getServId() {
        return servId;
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

    public int getStatus() {
        return status;
    }

    /**
     * Twelve values in a fixed order that the Parcel constructor below reads back in the same
     * sequence; adding a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalPrice);
        dest.writeString(subject);
        dest.writeString(price);
        dest.writeInt(status);
        dest.writeString(servId);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(position);
        dest.writeString(firstClass);
        dest.writeString(servDetailId);
        dest.writeInt(quantity);
        dest.writeString(secondClass);
        dest.writeString(suppCashVol);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; one mismatch shifts every later value.
     */
    ListItemBean(Parcel in) {
        this.originalPrice = in.readString();
        this.subject = in.readString();
        this.price = in.readString();
        this.status = in.readInt();
        this.servId = in.readString();
        this.selected = in.readByte() != 0;
        this.position = in.readInt();
        this.firstClass = in.readString();
        this.servDetailId = in.readString();
        this.quantity = in.readInt();
        this.secondClass = in.readString();
        this.suppCashVol = in.readString();
    }

    public ListItemBean()
    {

    }

    /**
     * Declared last but written and read last in the parcel as well, so its parcel position
     * matches its place here.
     */
    @SerializedName("SUPP_CASH_VOL")
    private String suppCashVol;//供应商设置的券的面值


}
