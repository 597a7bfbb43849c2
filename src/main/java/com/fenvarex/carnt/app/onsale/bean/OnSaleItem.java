/*
 * Carries one promotion between the network reply and the screens. Gson fills it through the
 * SerializedName keys using the public no-argument constructor. The cover and detail setters let
 * the lists rewrite the image paths after parsing. writeToParcel and the private Parcel
 * constructor copy every field, so a list of items can travel in an Intent.
 */
package com.fenvarex.carnt.app.onsale.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One activity (promotion) of the activity lists. COVER_IMG and DETAIL_IMG come as relative paths;
 * the lists put the reply's COVER_URL in front of them in place. Parcelable, since the activity
 * pager receives a list of them.
 */
public class OnSaleItem implements Parcelable {

    /**
     * ACT_ID and ACT_TYPE are ints, so a non-numeric value for either makes Gson's parse fail.
     */
    @SerializedName("ACT_ID")
    private int actId;
    @SerializedName("TITLE")
    private String title;
    @SerializedName("NAME")
    private String name;
    @SerializedName("ACT_STATUS")
    private String actStatus;
    @SerializedName("ACT_TYPE")
    private int actType;
    @SerializedName("COVER_IMG")
    private String coverImage;
    @SerializedName("DETAIL_IMG")
    private String detailImage;
    @SerializedName("POSITION")
    private String position;
    @SerializedName("CREATE_TIME")
    private String time;
    @SerializedName("COMP_ID")
    private String compId;
    @SerializedName("FIRST_CLASS")
    private String firstClass;
    @SerializedName("LINK_TYPE")
    private String linkType;
    @SerializedName("LINK_ID")
    private String linkId;


    public OnSaleItem() {

    }

    public int getActId() {
        return actId;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getActStatus() {
        return actStatus;
    }

    public int getActType() {
        return actType;
    }

    public String getCoverImage() {
        return coverImage;
    }

    /**
     * Replaces the stored path outright; the value given must already be complete, since nothing
     * is joined here.
     */
    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getDetailImage() {
        return detailImage;
    }

    public void setDetailImage(String detailImage) {
        this.detailImage = detailImage;
    }

    public String getPosition() {
        return position;
    }

    public String getTime() {
        return time;
    }

    public String getCompId() {
        return compId;
    }

    public String getFirstClass() {
        return firstClass;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLinkId() {
        return linkId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
     * at the same place in both, or every later field reads a shifted value.
     */
    private OnSaleItem(Parcel in) {
        actId = in.readInt();
        title = in.readString();
        name = in.readString();
        actStatus = in.readString();
        actType = in.readInt();
        coverImage = in.readString();
        detailImage = in.readString();
        position = in.readString();
        time = in.readString();
        compId = in.readString();
        firstClass = in.readString();
        linkType = in.readString();
        linkId = in.readString();
    }

    /**
     * Android looks up CREATOR to rebuild single items and arrays of items from a Parcel.
     */
    public static final Creator<OnSaleItem> CREATOR = new Creator<OnSaleItem>() {
        @Override
        public OnSaleItem createFromParcel(Parcel in) {
            return new OnSaleItem(in);
        }

        @Override
        public OnSaleItem[] newArray(int size) {
            return new OnSaleItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, since the item holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and strings are written one after another with no keys; their order is all the
        // reading constructor has to go by.
        dest.writeInt(actId);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(actStatus);
        dest.writeInt(actType);
        dest.writeString(coverImage);
        dest.writeString(detailImage);
        dest.writeString(position);
        dest.writeString(time);
        dest.writeString(compId);
        dest.writeString(firstClass);
        dest.writeString(linkType);
        dest.writeString(linkId);
    }
}
