/*
 * Orders PartInfo entries by the first character of their names, and by name length when those
 * characters match; compare casts both arguments and hands them to compareEntries.
 */
package com.fenvarex.carnt.app.banpengnew;

import com.fenvarex.carnt.app.banpengnew.model.ShopItem.PartInfo;

import java.util.Comparator;

public class PartNameComparator implements Comparator {
    @Override
    public int compare(Object obj, Object obj2) {
        return compareEntries((PartInfo) obj, (PartInfo) obj2);
    }

    public int compareEntries(PartInfo partInfo, PartInfo partInfo2) {
        // -1 covers a smaller first character or a shorter name; equal first characters and equal
        // lengths give 0, e.g. "Door" against "Dash".
        int result = -1;
        char charAt = partInfo.getName().charAt(0);
        char charAt2 = partInfo2.getName().charAt(0);
        if (charAt >= charAt2) {
            if (charAt != charAt2) {
                result = 1;
            } else {
                if (partInfo.getName().length() > partInfo2.getName().length()) {
                    result = 1;
                } else if (partInfo.getName().length() == partInfo2.getName().length()) {
                    result = 0;
                }
            }
        }
        return result;
    }
}
