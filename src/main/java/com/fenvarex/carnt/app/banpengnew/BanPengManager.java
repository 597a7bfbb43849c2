/*
 * Exposes the spray selection held by SprayManager to the booking: whether whole-car refurbish is
 * chosen, its discount and price, or the best part at the spray price. Every read goes straight to
 * the SprayManager singleton; the only value kept here is the config a Selection captures when it
 * is built.
 */
package com.fenvarex.carnt.app.banpengnew;

import com.fenvarex.carnt.app.banpengnew.model.ShopItem.PartInfo;
import com.fenvarex.carnt.app.banpengnew.model.SprayConfig;
import com.fenvarex.carnt.app.banpengnew.model.bean.ServiceItem;

/**
 * The spray selection as the booking (TimeSplitMainActivity) reads it: whole-car refurbish with
 * its discount, or the best part at the promotion's spray price. Read from SprayManager.
 */
public class BanPengManager {
    private static BanPengManager instance = new BanPengManager();

    public static BanPengManager getInstance() {
        return instance;
    }

    /** Whole-car refurbish is selected. */
    public boolean isRefurbishedMode() {
        return SprayManager.getInstance().isPrimaryFull();
    }

    /**
     * Each call builds a fresh Selection, so it reflects the current model; getRefurbishedGroup
     * returns the same kind of object.
     */
    public Selection getSelection() {
        return new Selection();
    }

    public Selection getRefurbishedGroup() {
        return new Selection();
    }

    /** The part priced at the promotion's spray price. */
    public ServiceItem getBenefitService() {
        return new ServiceItem(SprayManager.getInstance().findBestPart().getServId(), null);
    }

    public static class Selection {
        /**
         * Captured once when the Selection is constructed; a later change of the current model in
         * SprayManager is not seen by an existing Selection.
         */
        private final SprayConfig config = SprayManager.getInstance().getCurrentModel();

        public boolean isRefurbished() {
            return config != null && config.isHasRefurbishedDis();
        }

        public boolean hasBenefit() {
            // True only when a config exists, it carries a spray price and SprayManager finds a
            // best part.
            return config != null && config.isHasSprayPrice() && SprayManager.getInstance().findBestPart() != null;
        }

        public String getRefurbishedPrice() {
            return SprayManager.getInstance().getDefaultItem().getPartInfo().getPrice();
        }

        public String getBenefitPrice() {
            return config.getSprayPrice();
        }

        /** The whole-car service with its refurbish discount. */
        public ServiceItem getService() {
            PartInfo part = SprayManager.getInstance().getDefaultItem().getPartInfo();
            return new ServiceItem(part.getServId(), config.getRefurbishedDis());
        }
    }
}
