/*
 * Gson reads one attribute group and its list of options from the detail reply, and the nested
 * AttrValue holds each option's service id, name, cover, shop and prices. selectedValue is
 * transient, so Gson neither reads nor writes it; it starts null and is set only by the app once
 * the user picks.
 */
package com.fenvarex.carnt.app.washcar.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One attribute group of a goods (ATTR_LIST of the detail reply): its name and its options. The
 * option the user picked is kept here as app-side state.
 */
public class GoodsAttrBean {

    @SerializedName("TYPE")
    private String name;
    /**
     * values is null, not empty, when the reply has no ATTRIBURE key.
     */
    @SerializedName("ATTRIBURE")
    private List<AttrValue> values;

    private transient AttrValue selectedValue;

    public String getName() {
        return name;
    }

    public List<AttrValue> getValues() {
        return values;
    }

    /**
     * Returns null until setSelectedValue is called, so callers must handle the case where nothing
     * is picked yet.
     */
    public AttrValue getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(AttrValue selectedValue) {
        this.selectedValue = selectedValue;
    }

    /**
     * One option of a group: the service it stands for and its price.
     */
    public static class AttrValue {
        @SerializedName("SERV_ID")
        private String serviceId;
        @SerializedName("SERV_NAME")
        private String serviceName;
        @SerializedName("COVER_IMG")
        private String coverImage;
        @SerializedName("COMP_ID")
        private String companyId;
        /**
         * Both prices are strings as sent; parse them before comparing or adding.
         */
        @SerializedName("PRICE")
        private String price;
        @SerializedName("ORIGINAL_PRICE")
        private String originalPrice;

        public String getServiceId() {
            return serviceId;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }
    }
}
