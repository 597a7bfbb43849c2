// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.XAxis): plain.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * These setters do nothing, unlike the library's x axis.
     */
    public void setPosition(XAxisPosition position) {
    }

    public void setSpaceBetweenLabels(int characters) {
    }

    public void resetLabelsToSkip() {
    }

    public void setAvoidFirstLastClipping(boolean avoid) {
    }
}
