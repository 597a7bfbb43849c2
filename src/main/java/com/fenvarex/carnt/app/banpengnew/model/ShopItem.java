/*
 * Holds one shop as Gson maps the upper-case JSON keys onto its fields, plus two flags that the
 * screens set on it afterwards. Only the nested PartInfo is Parcelable, so a single part can
 * travel on its own (inside PriceIndex, for one) while the shop itself stays in memory. Prices and
 * ids remain strings as sent; nothing here parses them.
 */
package com.fenvarex.carnt.app.banpengnew.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A shop offering spray parts for the car, filled by Gson from the spray detail list.
 */
public class ShopItem {
    @SerializedName("COMP_ID")
    private String compId;
    @SerializedName("SHOP_NAME")
    private String shopName;
    @SerializedName("ICON_URL")
    private String iconUrl;
    /**
     * A missing DISTANCE leaves 0, since a double cannot be null.
     */
    @SerializedName("DISTANCE")
    private double distance;
    @SerializedName("TYPE")
    private String type;
    /**
     * Null, not an empty list, when the reply has no PARTS key.
     */
    @SerializedName("PARTS")
    private ArrayList<PartInfo> parts;
    /**
     * These flags carry no SerializedName, start false and change only through their setters, as
     * list state kept beside the reply data.
     */
    private boolean selected;
    private boolean matched;

    public String getCompId() {
        return compId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public double getDistance() {
        return distance;
    }

    public String getType() {
        return type;
    }

    public ArrayList<PartInfo> getParts() {
        return parts;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    /** One spray part (a service) of a shop. */
    public static class PartInfo implements Parcelable {
        @SerializedName("SERV_ID")
        private String servId;
        @SerializedName("SERV_NAME")
        private String name;
        /**
         * Prices stay strings exactly as the server sends them; callers must parse them before any
         * arithmetic.
         */
        @SerializedName("PRICE")
        private String price;
        @SerializedName("ORIGINAL_PRICE")
        private String originPrice;
        @SerializedName("PART_CODE")
        private String partCode;
        @SerializedName("SERV_FIRST_CLASS")
        private String categoryId;
        @SerializedName("SERV_CLASS_NAME")
        private String categoryName;

        public String getServId() {
            return servId;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginPrice() {
            return originPrice;
        }

        public String getPartCode() {
            return partCode;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Seven strings in a fixed order; createFromParcel reads them back in the same order, so a
         * new field must be added to both at the same place.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(servId);
            dest.writeString(name);
            dest.writeString(price);
            dest.writeString(originPrice);
            dest.writeString(partCode);
            dest.writeString(categoryId);
            dest.writeString(categoryName);
        }

        public static final Creator<PartInfo> CREATOR = new Creator<PartInfo>() {
            public PartInfo createFromParcel(Parcel source) {
                // The implicit no-arg constructor is used and the private fields are set directly,
                // which the nested CREATOR may do as part of PartInfo.
                PartInfo info = new PartInfo();
                info.servId = source.readString();
                info.name = source.readString();
                info.price = source.readString();
                info.originPrice = source.readString();
                info.partCode = source.readString();
                info.categoryId = source.readString();
                info.categoryName = source.readString();
                return info;
            }

            public PartInfo[] newArray(int size) {
                return new PartInfo[size];
            }
        };
    }
}
