// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Legend): plain, no legend is drawn.
package com.github.mikephil.charting.components;

public class Legend {

    /**
     * Ignored, while the library shows or hides its legend.
     */
    public void setEnabled(boolean enabled) {
    }
}
