// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.AxisBase): an axis's looks, plain
// (the stand-in chart draws no axes).
package com.github.mikephil.charting.components;

/**
 * Every setter here is ignored, while the library's axis keeps these settings and draws with them.
 */
public abstract class AxisBase {

    public void setEnabled(boolean enabled) {
    }

    public void setTextSize(float size) {
    }

    public void setTextColor(int color) {
    }

    public void setDrawGridLines(boolean draw) {
    }

    public void setDrawAxisLine(boolean draw) {
    }

    public void setGridLineWidth(float width) {
    }

    public void setGridColor(int color) {
    }

    public void setAxisLineWidth(float width) {
    }

    public void setDrawLabels(boolean draw) {
    }

    public void setYOffset(float offset) {
    }
}
