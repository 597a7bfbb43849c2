/*
 * Holds one renewal package that Gson parses from the server's JSON keys. It is Parcelable, so it
 * can be passed between Android components. The clicked flag marks the package the user has
 * currently selected in a list.
 */
package com.fenvarex.carnt.app.mycars.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RenewPackage implements Parcelable {

    @SerializedName("SUBJECT")
    private String subject;
    @SerializedName("SERVICE_DAYS")
    private int serviceDays;
    @SerializedName("PRICE")
    private double price;
    @SerializedName("PACKAGE_ID")
    private int packageId;
    @SerializedName("OLD_PRICE_DESC")
    private String oldPriceDesc;
    @SerializedName("NEW_PRICE_DESC")
    private String newPriceDesc;
    /**
     * Starts false and is only set by setClicked, unless the incoming JSON has an isClick key.
     */
    @SerializedName("isClick")
    private boolean clicked = false;

    public RenewPackage() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A mismatch would shift
     * every later value, for example reading price bytes as packageId.
     */
    protected RenewPackage(Parcel in) {
        subject = in.readString();
        serviceDays = in.readInt();
        price = in.readDouble();
        packageId = in.readInt();
        oldPriceDesc = in.readString();
        newPriceDesc = in.readString();
        // The boolean travels as a single byte, and any nonzero value counts as true.
        clicked = in.readByte() != 0;
    }

    public static final Creator<RenewPackage> CREATOR = new Creator<RenewPackage>() {
        @Override
        public RenewPackage createFromParcel(Parcel in) {
            return new RenewPackage(in);
        }

        @Override
        public RenewPackage[] newArray(int size) {
            return new RenewPackage[size];
        }
    };

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public String getSubject() {
        return subject;
    }

    public int getServiceDays() {
        return serviceDays;
    }

    public double getPrice() {
        return price;
    }

    public int getPackageId() {
        return packageId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeInt(serviceDays);
        dest.writeDouble(price);
        dest.writeInt(packageId);
        dest.writeString(oldPriceDesc);
        dest.writeString(newPriceDesc);
        // Written last so it lines up with the final read in the Parcel constructor.
        dest.writeByte((byte) (clicked ? 1 : 0));
    }
}
