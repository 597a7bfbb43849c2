/*
 * Holds one shopping-cart entry as Gson parses it from JSON and lets it pass between Android
 * components as a Parcelable; the @SerializedName keys map the upper-case server fields onto these
 * properties. Every server value, including prices and quantity, is kept as a String, so callers
 * parse numbers themselves. Each entry owns a list of CartAttribute groups, and each group owns a
 * list of AttributeValue options plus two single AttributeValue references. Parcelling writes the
 * item, then its groups, then their values, and at each level the Parcel constructor must read
 * back exactly the order that writeToParcel wrote.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Besides the mapped server fields, it keeps two client-side flags, selected and enabled, which
 * have no JSON key, start false and are written to the parcel like every other field.
 */
public class CartItem implements Parcelable {
    @SerializedName("SERV_ID")
    private String serviceId;
    @SerializedName("COMP_ID")
    private String companyId;
    @SerializedName("PRICE")
    private String price;
    @SerializedName("SERV_PRICE")
    private String servicePrice;
    @SerializedName("SHOP_NAME")
    private String shopName;
    @SerializedName("IMG")
    private String image;
    @SerializedName("SERV_NAME")
    private String serviceName;
    /**
     * Quantity arrives as text, so any arithmetic on it needs a parse that copes with null or
     * non-numeric values.
     */
    @SerializedName("QUANTITY")
    private String quantity;
    @SerializedName("CART_ID")
    private String cartId;
    @SerializedName("SERV_FIRST_CLASS")
    private String firstClass;
    @SerializedName("SERV_SECON_CLASS")
    private String secondClass;
    @SerializedName("SUPP_CASH_VOL")
    private String suppCashVolume;
    @SerializedName("SHOP_PHOTO")
    private String shopPhoto;
    @SerializedName("USE_RANGE_IDS")
    private String useRangeIds;
    @SerializedName("SECON_CLASS")
    private String secondClassId;
    @SerializedName("CAR_NUMBER")
    private String carNumber;
    @SerializedName("CASH_VOL_NO")
    private String cashVolumeNo;
    /**
     * Only setRemark writes this field, and this class has no getter for it.
     */
    @SerializedName("MARK")
    private String mark;
    @SerializedName("SINGLE_PRICE")
    private String singlePrice;
    /**
     * Stays null when the JSON has no ATTR_ARRAY, and parcelling keeps it null rather than turning
     * it into an empty list.
     */
    @SerializedName("ATTR_ARRAY")
    private List<CartAttribute> attributes;
    @SerializedName("SUPP_DIS_VOL")
    private String suppDisVolume;

    private boolean selected = false;
    private boolean enabled = false;

    /**
     * Gson uses this no-arg constructor, as do callers that fill the fields through setters; every
     * String and the list start null.
     */
    public CartItem() {

    }

    public String getServicePrice() {
        return servicePrice;
    }


    public List<CartAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<CartAttribute> attributes) {
        this.attributes = attributes;
    }

    public String getSuppDisVolume() {
        return suppDisVolume;
    }

    public void setSuppDisVolume(String suppDisVolume) {
        this.suppDisVolume = suppDisVolume;
    }

    public String getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(String singlePrice) {
        this.singlePrice = singlePrice;
    }

    public String getSecondClassId() {
        return secondClassId;
    }


    public void setSecondClassId(String secondClassId) {
        this.secondClassId = secondClassId;
    }

    public String getShopPhoto() {
        return shopPhoto;
    }

    public String getSuppCashVolume() {
        return suppCashVolume;
    }

    public void setSuppCashVolume(String suppCashVolume) {
        this.suppCashVolume = suppCashVolume;
    }

    public String getSecondClass() {
        return secondClass;
    }

    public void setSecondClass(String secondClass) {
        this.secondClass = secondClass;
    }

    public String getFirstClass() {
        return firstClass;
    }

    public void setFirstClass(String firstClass) {
        this.firstClass = firstClass;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getPrice() {
        return price;
    }

    public String getShopName() {
        return shopName;
    }

    public String getImage() {
        return image;
    }

    public String getQuantity() {
        return quantity;
    }


    public String getCartId() {
        return cartId;
    }


    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }


    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }


    public void setPrice(String price) {
        this.price = price;
    }


    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * The setter name differs from the field name, so when tracing where the remark goes, search
     * for mark.
     */
    public void setRemark(String remark) {
        this.mark = remark;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }


    public void setCartId(String cartId) {
        this.cartId = cartId;
    }


    public String getCarNumber() {
        return carNumber;
    }


    /**
     * One attribute group of a cart item: a TYPE label, the list of AttributeValue options under
     * ATTRIBURE, and two single AttributeValue references keyed selectBean and lastBean.
     */
    public static class CartAttribute implements Parcelable {
        @SerializedName("TYPE")
        private String type;

        @SerializedName("selectBean")
        private AttributeValue selectedBean;
        @SerializedName("lastBean")
        private AttributeValue lastBean;
        public AttributeValue getLastBean() {
            return lastBean;
        }

        public void setLastBean(AttributeValue lastBean) {
            this.lastBean = lastBean;
        }
        public AttributeValue getSelectedBean() {
            return selectedBean;
        }

        public void setSelectedBean(AttributeValue selectedBean) {
            this.selectedBean = selectedBean;
        }

        /**
         * Gson fills this list only when the JSON key matches ATTRIBURE exactly, so the key must
         * keep that spelling.
         */
        @SerializedName("ATTRIBURE")
        private List<AttributeValue> attributes;


        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<AttributeValue> getAttributes() {
            return attributes;
        }

        /**
         * One option inside a group, with its own service and company ids, price, name and cover
         * image; IS_CHOOSE arrives as an int, not a boolean.
         */
        public static class AttributeValue implements Parcelable {
            @SerializedName("ORIGINAL_PRICE")
            private String originalPrice;
            @SerializedName("SERV_ID")
            private String serviceId;
            @SerializedName("COMP_ID")
            private String companyId;
            @SerializedName("PRICE")
            private String price;
            @SerializedName("SERV_NAME")
            private String serviceName;
            @SerializedName("COVER_IMG")
            private String coverImage;
            /**
             * Parcelled with writeInt, so any int the server sends comes back unchanged.
             */
            @SerializedName("IS_CHOOSE")
            private int chosen;

            /**
             * This field has only a setter here, but its value still goes through the parcel as
             * the first string.
             */
            public void setOriginalPrice(String originalPrice) {
                this.originalPrice = originalPrice;
            }

            public String getServiceId() {
                return serviceId;
            }

            public void setServiceId(String serviceId) {
                this.serviceId = serviceId;
            }

            public String getCompanyId() {
                return companyId;
            }

            public void setCompanyId(String companyId) {
                this.companyId = companyId;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getServiceName() {
                return serviceName;
            }

            public void setServiceName(String serviceName) {
                this.serviceName = serviceName;
            }

            public String getCoverImage() {
                return coverImage;
            }

            public void setCoverImage(String coverImage) {
                this.coverImage = coverImage;
            }

            public int getChosen() {
                return chosen;
            }

            public void setChosen(int chosen) {
                this.chosen = chosen;
            }

            public AttributeValue() {
            }

            /**
             * Zero means the parcelled contents hold no file descriptors; the other two classes
             * return the same value for the same reason.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes six strings and then one int. The Parcel constructor below reads the same
             * seven values in the same order, so a new field must go at the same position in both
             * methods.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.originalPrice);
                dest.writeString(this.serviceId);
                dest.writeString(this.companyId);
                dest.writeString(this.price);
                dest.writeString(this.serviceName);
                dest.writeString(this.coverImage);
                dest.writeInt(this.chosen);
            }

            /**
             * Parcel reads are positional, so a mismatch with writeToParcel does not fail; it
             * quietly shifts every later field.
             */
            protected AttributeValue(Parcel in) {
                this.originalPrice = in.readString();
                this.serviceId = in.readString();
                this.companyId = in.readString();
                this.price = in.readString();
                this.serviceName = in.readString();
                this.coverImage = in.readString();
                this.chosen = in.readInt();
            }

            /**
             * Parcel.readParcelable and createTypedArrayList call this to rebuild instances, and
             * CartAttribute relies on it for both its single references and its list.
             */
            public static final Creator<AttributeValue> CREATOR = new Creator<AttributeValue>() {
                @Override
                public AttributeValue createFromParcel(Parcel source) {
                    return new AttributeValue(source);
                }

                @Override
                public AttributeValue[] newArray(int size) {
                    return new AttributeValue[size];
                }
            };
        }

        public CartAttribute() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes type, the selected value, the last value and then the option list.
         * writeParcelable also records each value's class name, and a null reference is written as
         * a null marker that reads back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeParcelable(this.selectedBean, flags);
            dest.writeParcelable(this.lastBean, flags);
            dest.writeTypedList(this.attributes);
        }

        protected CartAttribute(Parcel in) {
            this.type = in.readString();
            // The AttributeValue class loader lets readParcelable resolve the recorded class name
            // to its CREATOR.
            this.selectedBean = in.readParcelable(AttributeValue.class.getClassLoader());
            this.lastBean = in.readParcelable(AttributeValue.class.getClassLoader());
            // A list written as null comes back null, and an empty list comes back as an empty
            // ArrayList.
            this.attributes = in.createTypedArrayList(AttributeValue.CREATOR);
        }

        public static final Creator<CartAttribute> CREATOR = new Creator<CartAttribute>() {
            @Override
            public CartAttribute createFromParcel(Parcel source) {
                return new CartAttribute(source);
            }

            @Override
            public CartAttribute[] newArray(int size) {
                return new CartAttribute[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nineteen strings, then the two flags as bytes, then suppDisVolume, then the attribute
     * groups; each group in turn writes its own values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceId);
        dest.writeString(this.companyId);
        dest.writeString(this.price);
        dest.writeString(this.servicePrice);
        dest.writeString(this.shopName);
        dest.writeString(this.image);
        dest.writeString(this.quantity);
        dest.writeString(this.cartId);
        dest.writeString(this.serviceName);
        dest.writeString(this.firstClass);
        dest.writeString(this.secondClass);
        dest.writeString(this.suppCashVolume);
        dest.writeString(this.shopPhoto);
        dest.writeString(this.useRangeIds);
        dest.writeString(this.secondClassId);
        dest.writeString(this.carNumber);
        dest.writeString(this.cashVolumeNo);
        dest.writeString(this.mark);
        dest.writeString(this.singlePrice);
        // Each boolean is written as a single byte, 1 for true and 0 for false; the reader treats
        // any nonzero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        // suppDisVolume comes after the flags instead of with the other strings, so a new field
        // must be placed at the matching spot in both methods.
        dest.writeString(this.suppDisVolume);
        dest.writeTypedList(this.attributes);
    }

    /**
     * Fields are restored by position. If one extra readString were added before quantity here
     * only, it would consume the quantity value, quantity would receive cartId, and every later
     * field would shift by one.
     */
    protected CartItem(Parcel in) {
        this.serviceId = in.readString();
        this.companyId = in.readString();
        this.price = in.readString();
        this.servicePrice = in.readString();
        this.shopName = in.readString();
        this.image = in.readString();
        this.quantity = in.readString();
        this.cartId = in.readString();
        this.serviceName = in.readString();
        this.firstClass = in.readString();
        this.secondClass = in.readString();
        this.suppCashVolume = in.readString();
        this.shopPhoto = in.readString();
        this.useRangeIds = in.readString();
        this.secondClassId = in.readString();
        this.carNumber = in.readString();
        this.cashVolumeNo = in.readString();
        this.mark = in.readString();
        this.singlePrice = in.readString();
        this.selected = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
        this.suppDisVolume = in.readString();
        // CartAttribute.CREATOR rebuilds each group, and each group in turn rebuilds its own
        // AttributeValue entries.
        this.attributes = in.createTypedArrayList(CartAttribute.CREATOR);
    }

    /**
     * Parcel reads such as getParcelableExtra and createTypedArrayList use this to recreate items,
     * and newArray supports parcelled arrays.
     */
    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel source) {
            return new CartItem(source);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };
}
