/*
 * Describes one cart entry: which service it is, its price and quantity, the shop, its class ids
 * and voucher data. Gson fills it from JSON, or ListItemBean.toShoppingCarBean builds it, and it
 * is sent as a Parcelable. Price and quantity are kept as strings that ShopCarBeanTransfe parses
 * when it computes a total. Its two UI flags, checked and selected, are set only through setters
 * and are carried in the parcel.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShoppingCarBean implements Parcelable {
    @SerializedName("SERV_ID")
    private String servId;//服务id
    @SerializedName("COMP_ID")
    private String compId;
    /**
     * ShopCarBeanTransfe.getTotalPrice reads this with Double.parseDouble, so it must be numeric
     * text there.
     */
    @SerializedName("PRICE")
    private String price;//item_外观价格
    @SerializedName("SHOP_NAME")
    private String shopName;//商家名
    @SerializedName("IMG")
    private String imageUrl;//项目图片

    public void setFirstClass(String firstClass) {
        this.firstClass = firstClass;
    }

    public String getFirstClass() {
        return firstClass;
    }

    public void setServName(String servName) {
        this.servName = servName;
    }

    public void setServId(String servId) {
        this.servId = servId;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getServName() {
        return servName;
    }


    public void setCompId(String compId) {
        this.compId = compId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getServId() {
        return servId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getCompId() {
        return compId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getShopName() {
        return shopName;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCartId() {
        return cartId;
    }

    /**
     * ShopCarBeanTransfe.getTotalPrice reads this with Integer.parseInt, so "2" works but "2.0"
     * throws. ListItemBean writes its int quantity into it as text.
     */
    @SerializedName("QUANTITY")
    private String quantity;//数量

    @SerializedName("CART_ID")
    private String cartId;//购物车id
    @SerializedName("SERV_NAME")
    private String servName;//item_外观

    public static final Parcelable.Creator<ShoppingCarBean> CREATOR = new ShoppingCarBeanCreator();
    @SerializedName("SERV_FIRST_CLASS")
    private String firstClass;

    /**
     * Has no JSON key; set through setChecked and kept apart from selected.
     */
    private boolean checked = false;//item_外观是否选中;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Filled from the SECON_CLASS key, while secondClass below comes from SERV_SECON_CLASS; the
     * two are separate fields.
     */
    @SerializedName("SECON_CLASS")
    private String category;
    private boolean selected = false;//父项是否选中;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getShopPhoto() {
        return shopPhoto;
    }

    @SerializedName("SHOP_PHOTO")
    private String shopPhoto;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sixteen values in a fixed order; checked and selected each travel as a 1 or 0 byte, and
     * category goes last even though it is declared earlier.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(servId);
        dest.writeString(compId);
        dest.writeString(price);
        dest.writeString(shopName);
        dest.writeString(imageUrl);
        dest.writeString(quantity);
        dest.writeString(cartId);
        dest.writeString(servName);
        dest.writeString(firstClass);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(secondClass);
        dest.writeString(suppCashVol);
        dest.writeString(shopPhoto);
        dest.writeString(useRangeIds);
        dest.writeString(category);
    }

    /**
     * Mirrors the write order exactly; a byte that is not zero turns back into true for checked
     * and selected.
     */
    ShoppingCarBean(Parcel in) {
        this.servId = in.readString();
        this.compId = in.readString();
        this.price = in.readString();
        this.shopName = in.readString();
        this.imageUrl = in.readString();
        this.quantity = in.readString();
        this.cartId = in.readString();
        this.servName = in.readString();
        this.firstClass = in.readString();
        this.checked = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.secondClass = in.readString();
        this.suppCashVol = in.readString();
        this.shopPhoto = in.readString();
        this.useRangeIds = in.readString();
        this.category = in.readString();
    }
    public ShoppingCarBean()
    {

    }

    @SerializedName("USE_RANGE_IDS")
    private String useRangeIds;//优惠券适用范围ID


    public String getSecondClass() {
        return secondClass;
    }

    public void setSecondClass(String secondClass) {
        this.secondClass = secondClass;
    }

    /**
     * ListItemBean.toShoppingCarBean fills this from its own secondClass field.
     */
    @SerializedName("SERV_SECON_CLASS")
    private String secondClass;//2级服务类id

    public String getSuppCashVol() {
        return suppCashVol;
    }
    @SerializedName("SUPP_CASH_VOL")
    private String suppCashVol;//供应商设置的券的面值

    public void setSuppCashVol(String suppCashVol) {
        this.suppCashVol = suppCashVol;
    }


}
