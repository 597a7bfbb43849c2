// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.DataSet): the entries of one series, its
// label, colour and whether its values are written at the points.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet {

    final List<Entry> entries;
    final String label;
    int color = 0xFF8CEAFF;
    boolean drawValues = true;
    float valueTextSize = 10f;

    DataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int getColor() {
        return color;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
