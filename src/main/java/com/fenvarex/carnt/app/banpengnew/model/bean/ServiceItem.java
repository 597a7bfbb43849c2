/*
 * Carries a service id and a discount string from BanPengManager to the booking; both are fixed at
 * construction, and the discount may be null.
 */
package com.fenvarex.carnt.app.banpengnew.model.bean;

/**
 * A spray service that the booking replaces with its discounted one: its id and the discount
 * rate applied to its price.
 */
public class ServiceItem {
    private String servId;
    private String discount;

    public ServiceItem(String servId, String discount) {
        this.servId = servId;
        this.discount = discount;
    }

    public String getServId() {
        return servId;
    }

    public String getDiscount() {
        return discount;
    }
}
