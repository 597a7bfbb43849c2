/*
 * Holds one shipping address as Gson reads it from the server's upper-case keys and lets it travel
 * between screens as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * order of ten values, address first and zipcode last, because a Parcel is read back by position.
 * CREATOR delegates to ShopAddressBeanCreator, which calls the package-private Parcel constructor.
 */
package com.fenvarex.carnt.app.shopaddress.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShopAddress implements Parcelable {

    @SerializedName("ADDRESS")
    private String address;
    @SerializedName("ADR_ID")
    private int adrId;
    @SerializedName("CITY")
    private String city;
    /* @see #getContact()
     * */
    @SerializedName("CONTACT")
    private String contact;
    /**
     * createTime has no accessor; it is only filled by Gson and carried through the Parcel.
     */
    @SerializedName("CREATE_TIME")
    private long createTime;
    /* @see #getIsDefault()
     * */
    @SerializedName("IS_DEFAULT")
    private int isDefault;
    @SerializedName("PHONE")
    private String phone;
    @SerializedName("PROVINCE")
    private String province;
    @SerializedName("RANGE")
    private String range;
    @SerializedName("ZIPCODE")
    private String zipcode;
    
    public void setAdrId(int adrId) {
        this.adrId = adrId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAdrId() {
        return this.adrId;
    }

    public String getAddress() {
        return this.address;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getIsDefault() {
        return this.isDefault;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return this.city;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContact() {
        return this.contact;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return this.province;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getRange() {
        return this.range;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getZipcode() {
        return this.zipcode;
    }
    
    /**
     * Lets Gson and callers build an empty address to fill through the setters.
     */
    public ShopAddress() { }
    
    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the parcelled values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(address);
        out.writeInt(adrId);
        out.writeString(city);
        out.writeString(contact);
        out.writeLong(createTime);
        out.writeInt(isDefault);
        out.writeString(phone);
        out.writeString(province);
        out.writeString(range);
        out.writeString(zipcode);
    }
    
    /**
     * Reads in exactly the write order; a new field has to be added at the same position in both
     * methods, or every later field shifts and is read as the wrong value.
     */
    ShopAddress(final Parcel in) {
        address = in.readString();
        adrId = in.readInt();
        city = in.readString();
        contact = in.readString();
        createTime = in.readLong();
        isDefault = in.readInt();
        phone = in.readString();
        province = in.readString();
        range = in.readString();
        zipcode = in.readString();
    }
    
    /**
     * Android looks up this static field by the name CREATOR when it rebuilds a ShopAddress from a
     * Parcel.
     */
    public static final Parcelable.Creator<ShopAddress> CREATOR
        = new ShopAddressBeanCreator();
}
