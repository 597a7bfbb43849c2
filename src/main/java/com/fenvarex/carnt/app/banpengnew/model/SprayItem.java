/*
 * Serializable selection state for one spray part: a fixed spray id and a mutable selected flag,
 * which BaseSprayView toggles on touch.
 */
package com.fenvarex.carnt.app.banpengnew.model;

import java.io.Serializable;

public class SprayItem implements Serializable {
    private int sprayId;
    private boolean selected;

    public SprayItem(int sprayId, boolean selected) {
        this.sprayId = sprayId;
        this.selected = selected;
    }

    public int getSprayId() {
        return sprayId;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
