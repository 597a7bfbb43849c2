/*
 * Keeps the shared state of a spray-part selection: the chosen PriceIndex entries split by index
 * into a primary group (index 23 or less) and a secondary group, a map from view ids to SprayItem
 * states, a saved snapshot of the entries and a list of feature options. getInstance hands out one
 * lazily built instance, and the constructor fills the lists and map through init. loadItems,
 * toggleItem and removeItem keep items and the two groups in step, and findBestPart reads them
 * together with the SprayConfig given to setCurrentModel.
 */
package com.fenvarex.carnt.app.banpengnew;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.banpengnew.model.PriceIndex;
import com.fenvarex.carnt.app.banpengnew.model.ShopItem;
import com.fenvarex.carnt.app.banpengnew.model.ShopItem.PartInfo;
import com.fenvarex.carnt.app.banpengnew.model.SprayConfig;
import com.fenvarex.carnt.app.banpengnew.model.SprayItem;
import com.fenvarex.carnt.home.service.region.BannerData.FeatureOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SprayManager {
    private static SprayManager instance;
    /**
     * Every entry added by loadItems or toggleItem also goes into exactly one of primaryItems or
     * secondaryItems; restoreItems refills only this list.
     */
    private ArrayList<PriceIndex> items;
    private ArrayList<PriceIndex> primaryItems;
    private ArrayList<PriceIndex> secondaryItems;
    private SprayConfig currentModel;
    /**
     * Keyed by view resource id; init gives each key a SprayItem with a number and selected set to
     * false.
     */
    private Map<Integer, SprayItem> partStates;
    private ShopItem partTemplate;
    /**
     * Written by saveItems and copied back into items by restoreItems; clearLists and init leave
     * it untouched.
     */
    private ArrayList<PriceIndex> savedItems = new ArrayList<>();

	protected List<FeatureOption> selectedOptions = new ArrayList<>();

	public SprayManager() {
        init();
    }

    /**
     * Picks the highest-priced selected part whose price beats the spray price: while the primary
     * group is not full it scans all entries, otherwise only the secondary ones. Prices are parsed
     * from strings, so a non-numeric price throws NumberFormatException; max starts at 0, so
     * prices of 0 or less are never picked, and ties keep the first entry. E.g. prices "120" and
     * "80" with spray price "100" return the 120 part; with "150" they return null.
     */
    public PartInfo findBestPart() {
        double max = 0;
        int maxIndex = -1;

        // 在选中部件中找出单价最高且高于喷漆价格的部件，没有则返回null
        if ((isPrimaryFull() && secondaryItems.size() == 0)
                || currentModel == null || !currentModel.isHasSprayPrice()) {
            return null;
        }

        if (!isPrimaryFull()) {
            for (int i = 0; i < items.size(); i++) {
                double price = Double.parseDouble(items.get(i).getPartInfo().getPrice());
                if (price > max) {
                    max = price;
                    maxIndex = i;
                }
            }

            if ((maxIndex != -1) && max > Double.parseDouble(currentModel.getSprayPrice())) {
                return items.get(maxIndex).getPartInfo();
            }
        } else {
            for (int i = 0; i < secondaryItems.size(); i++) {
                double price = Double.parseDouble(secondaryItems.get(i).getPartInfo().getPrice());
                if (price > max) {
                    max = price;
                    maxIndex = i;
                }
            }

            if ((maxIndex != -1) && max > Double.parseDouble(currentModel.getSprayPrice())) {
                return secondaryItems.get(maxIndex).getPartInfo();
            }
        }

        return null;
    }

    public SprayConfig getCurrentModel() {
        return currentModel;
    }

    public void setCurrentModel(SprayConfig currentModel) {
        this.currentModel = currentModel;
    }

    /**
     * Lazily creates one shared instance under a class lock; the public constructor can still make
     * separate instances, and hasAnyPartEnabled always reads the shared one.
     */
    public static SprayManager getInstance() {
        if (instance == null) {
            synchronized (SprayManager.class) {
                if (instance == null) {
                    instance = new SprayManager();
                }
            }
        }

        return instance;
    }

    public ArrayList<PriceIndex> getItems() {
        return items;
    }

    /**
     * Clears all three lists first, so the argument replaces the selection; items keeps the input
     * order and each entry is routed by its own index.
     */
    public void loadItems(ArrayList<PriceIndex> selectedItems) {
        clearLists();
        for (PriceIndex priceIndex : selectedItems) {
            if (isPrimaryModel(priceIndex.getIndex())) {
                primaryItems.add(priceIndex);
            } else {
                secondaryItems.add(priceIndex);
            }
            items.add(priceIndex);
        }
    }

    public void clearLists() {
        items.clear();
        secondaryItems.clear();
        primaryItems.clear();
    }

    /**
     * Called from the constructor; a later call swaps in new lists and a new map, so references
     * taken earlier from the getters stop being updated.
     */
    public void init() {
        items = new ArrayList<>();
        primaryItems = new ArrayList<>();
        secondaryItems = new ArrayList<>();
        partStates = new HashMap<>();

        partStates.put(R.id.spray_part_a, new SprayItem(0, false));
        partStates.put(R.id.spray_part_b, new SprayItem(2, false));
        partStates.put(R.id.spray_part_c, new SprayItem(3, false));
        partStates.put(R.id.spray_part_d, new SprayItem(4, false));
        partStates.put(R.id.spray_part_e, new SprayItem(5, false));
        partStates.put(R.id.spray_part_f, new SprayItem(6, false));
        partStates.put(R.id.spray_part_g, new SprayItem(7, false));
        partStates.put(R.id.spray_part_h, new SprayItem(8, false));
        partStates.put(R.id.spray_part_i, new SprayItem(9, false));
        partStates.put(R.id.spray_part_j, new SprayItem(10, false));
        partStates.put(R.id.spray_part_k, new SprayItem(11, false));
        partStates.put(R.id.spray_part_l, new SprayItem(12, false));
        partStates.put(R.id.spray_part_m, new SprayItem(13, false));
        partStates.put(R.id.spray_part_n, new SprayItem(14, false));
        partStates.put(R.id.spray_part_o, new SprayItem(15, false));
        partStates.put(R.id.spray_part_p, new SprayItem(16, false));
        partStates.put(R.id.spray_part_q, new SprayItem(17, false));
        partStates.put(R.id.spray_part_s, new SprayItem(18, false));
        partStates.put(R.id.spray_part_t, new SprayItem(19, false));
        partStates.put(R.id.spray_part_u, new SprayItem(20, false));
        partStates.put(R.id.spray_part_v, new SprayItem(21, false));
        partStates.put(R.id.spray_part_w, new SprayItem(22, false));
        partStates.put(R.id.spray_part_x, new SprayItem(23, false));
        partStates.put(R.id.spray_part_hub_y, new SprayItem(24, false));
        partStates.put(R.id.spray_part_hub_z, new SprayItem(25, false));
        partStates.put(R.id.spray_part_hub_a, new SprayItem(26, false));
        partStates.put(R.id.spray_part_hub_b, new SprayItem(27, false));
    }

    public Map<Integer, SprayItem> getPartStates() {
        return partStates;
    }

    public ShopItem getPartTemplate() {
        return partTemplate;
    }

    public void setPartTemplate(ShopItem partTemplate) {
        this.partTemplate = partTemplate;
    }

    public ArrayList<PriceIndex> getPrimaryItems() {
        return primaryItems;
    }

    public ArrayList<PriceIndex> getSecondaryItems() {
        return secondaryItems;
    }

    public boolean hasAnyPartEnabled() {
        boolean hasAny = false;
        for (Map.Entry<Integer, SprayItem> entry : SprayManager.getInstance().getPartStates().entrySet()) {
            if (entry.getValue().isSelected()) {
                hasAny = true;
                break;
            }
        }
        return hasAny;
    }

    /**
     * Matches by part name, not by index: a match is removed and true returned, otherwise a new
     * entry is added and false returned. The group to update is chosen from the index argument,
     * not from the stored entry.
     */
    public boolean toggleItem(PartInfo partInfo, int index) {
        boolean exists = false;
        PriceIndex existIndex = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPartInfo().getName().equals(partInfo.getName())) {
                existIndex = items.get(i);
                break;
            }
        }
        if (existIndex != null) {
            exists = true;
            items.remove(existIndex);
            if (isPrimaryModel(index)) {
                primaryItems.remove(existIndex);
            } else {
                secondaryItems.remove(existIndex);
            }
        } else {
            PriceIndex priceIndex = new PriceIndex(partInfo, index);
            items.add(priceIndex);
            if (isPrimaryModel(index)) {
                primaryItems.add(priceIndex);
            } else {
                secondaryItems.add(priceIndex);
            }
        }

        return exists;
    }

    /**
     * Same name match as toggleItem but never adds; the group comes from the argument's index, and
     * the result is true only when an entry was removed.
     */
    public boolean removeItem(PriceIndex priceIndex) {
        boolean exists = false;
        PartInfo info = priceIndex.getPartInfo();
        int index = priceIndex.getIndex();
        PriceIndex existIndex = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPartInfo().getName().equals(info.getName())) {
                existIndex = items.get(i);
                break;
            }
        }
        if (existIndex != null) {
            exists = true;
            items.remove(existIndex);
            if (isPrimaryModel(index)) {
                primaryItems.remove(existIndex);
            } else {
                secondaryItems.remove(existIndex);
            }
        }

        return exists;
    }

    /**
     * 0 to 23 count as primary and 24 upward as secondary; negative values such as the -1 from
     * getDefaultItem also count as primary.
     */
    public boolean isPrimaryModel(int position) {
        return position <= 23;
    }

    /**
     * True only at exactly 23 primary entries.
     */
    public boolean isPrimaryFull() {
        return primaryItems.size() == 23;
    }

    /**
     * Wraps the second part of the template with index -1; needs setPartTemplate first and at
     * least two parts, otherwise it throws.
     */
    public PriceIndex getDefaultItem() {
        List list = partTemplate.getParts();
        return new PriceIndex((PartInfo) list.get(1), -1);
    }

    public void saveItems() {
        savedItems.clear();
        savedItems.addAll(items);
    }

    /**
     * Returns the live items list, not a copy; primaryItems and secondaryItems are not rebuilt.
     */
    public ArrayList<PriceIndex> restoreItems() {
        items.clear();
        items.addAll(savedItems);
        return items;
    }

	public List<FeatureOption> getSelectedOptions() {
		return selectedOptions;
	}

	/**
	 * Copies into the existing list, so a list obtained earlier from getSelectedOptions sees the
	 * change; a null argument throws NullPointerException.
	 */
	public void setSelectedOptions(List<FeatureOption> options) {
		selectedOptions.clear();
		selectedOptions.addAll(options);
	}
}
