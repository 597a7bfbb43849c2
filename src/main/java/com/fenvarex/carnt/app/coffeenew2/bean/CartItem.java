/*
 * Holds one cart line: a service, an optional choice of one option per attribute group, a count, a
 * key from CartManager, and a label and unit price built from the chosen options. Only the no-spec
 * constructor registers itself on the service, and only no-spec lines copy their count into the
 * service's quantity.
 */
package com.fenvarex.carnt.app.coffeenew2.bean;

import com.fenvarex.carnt.app.coffeenew2.CartManager;

import java.util.List;

public class CartItem {
    private ServiceItem service;
    private int         count;          // 被加入购物车的数量(分各自规格)
    private String      key;
    private int[]       specIndexes;
    private String      specLabel = "";
    private float       specPrice;

    public CartItem(ServiceItem item) {
        this.service = item;
        key = CartManager.getInstance().keyOf(item, null);
        item.setCartItem(this);
    }

    /**
     * specIndexes holds one option index per attribute group, in group order, and needs at least
     * as many entries as there are groups, each in range for its group, or the loop throws
     * IndexOutOfBoundsException.
     */
    public CartItem(ServiceItem item, int[] specIndexes) {
        this.service = item;
        this.specIndexes = specIndexes;
        key = CartManager.getInstance().keyOf(item, specIndexes);
        // 除了本身的价格
        if (specIndexes != null) {
            List<ServiceAttrGroup> attrGroups = item.getAttrGroups();
            for (int i = 0; i < attrGroups.size(); i++) {
                List<SpecOption> options = attrGroups.get(i).getAttributes();
                SpecOption option = options.get(specIndexes[i]);
                // Each option name is followed by two spaces, so options A and B give the label "A
                // B  ".
                specLabel += option.getServiceName() + "  ";
                specPrice += Float.valueOf(option.getPrice());
            }
            // The unit price is the base price plus every chosen option's price. For example, a
            // base of "12" with options "2" and "0.5" gives 14.5. With no spec it stays 0.
            specPrice += Float.valueOf(item.getPrice());
        }
    }

    public void increaseCount() {
        count++;
        // Lines with a spec are counted only here, while plain lines also copy their count into
        // the service's quantity, which the cart list shows for them.
        if(!hasSpec())service.setQuantity(count);
    }

    public int decreaseCount() {
        // Returns the new count. Unlike increaseCount, it leaves the service's quantity unchanged.
        count--;
        return count;
    }

    public ServiceItem getService() {
        return service;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getKey() {
        return key;
    }

    public String getSpecLabel() {
        return specLabel;
    }

    public float getSpecPrice() {
        return specPrice;
    }

    public int[] getSpecIndexes() {
        return specIndexes;
    }

    public boolean hasSpec() {
        return specIndexes != null;
    }
}
