/*
 * Gson fills an item's id, name, prices, class, detail and attribute list from the upper-case
 * keys, and the item moves between components as a Parcelable. setDefaultFlag is the only setter,
 * so the flag is the only state that changes after parsing. Moving the selection within a group
 * means clearing it on one item and setting it on another. The attribute list is parcelled with
 * writeTypedList and read back through CartItem.CartAttribute's CREATOR, so that type must stay
 * Parcelable.
 */
package com.fenvarex.carnt.app.maintain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One maintenance item (an option of a MaintainGroup). The default flag is 1 on the item the group
 * has selected; "更换" moves it through setDefaultFlag.
 */
public class ServiceItem implements Parcelable {

    /**
     * Kept as a string. A caller that needs a number must parse it.
     */
    @SerializedName("SERV_ID")
    private String id;
    @SerializedName("SERV_NAME")
    private String name;
    @SerializedName("PRICE")
    private String price;
    @SerializedName("ORIGINAL_PRICE")
    private String originalPrice;
    /**
     * An absent key parses as 0, so an item reads as not selected unless the reply sets it to 1.
     */
    @SerializedName("DEFAULT_FLAG")
    private int defaultFlag;
    @SerializedName("SERV_SECON_CLASS")
    private String secondClass;
    @SerializedName("SERV_DETAIL")
    private String detail;
    /**
     * A missing ATTR_ARRAY leaves this null. Parcelling keeps a null list null.
     */
    @SerializedName("ATTR_ARRAY")
    private List<CartItem.CartAttribute> attributes;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public String getSecondClass() {
        return secondClass;
    }

    public String getDetail() {
        return detail;
    }

    public List<CartItem.CartAttribute> getAttributes() {
        return attributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeString(this.originalPrice);
        dest.writeInt(this.defaultFlag);
        dest.writeString(this.secondClass);
        dest.writeString(this.detail);
        // writeTypedList writes the list size and then each element. A null list is written as a
        // marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.attributes);
    }

    public ServiceItem() {
    }

    /**
     * Reads four strings, one int and two more strings, then the list, matching writeToParcel. Any
     * change there must be mirrored here.
     */
    protected ServiceItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.originalPrice = in.readString();
        this.defaultFlag = in.readInt();
        this.secondClass = in.readString();
        this.detail = in.readString();
        this.attributes = in.createTypedArrayList(CartItem.CartAttribute.CREATOR);
    }

    public static final Parcelable.Creator<ServiceItem> CREATOR = new Parcelable.Creator<ServiceItem>() {
        @Override
        public ServiceItem createFromParcel(Parcel source) {
            return new ServiceItem(source);
        }

        @Override
        public ServiceItem[] newArray(int size) {
            return new ServiceItem[size];
        }
    };
}
