// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.LineDataSet): a line series and how it is
// drawn; the stand-in chart uses the colour, the line width and the fill, the rest is kept only.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet {

    private float lineWidth = 1f;
    private boolean drawFilled;
    private int fillColor = 0xFF8CEAFF;
    private int fillAlpha = 85;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    /**
     * From here on the setters are ignored, while the library draws circles, cubic curves and
     * highlight indicators as set.
     */
    public void setDrawCircles(boolean drawCircles) {
    }

    public void setCircleSize(float size) {
    }

    public void setCircleColor(int color) {
    }

    public void setCubicIntensity(float intensity) {
    }

    public void setDrawCubic(boolean drawCubic) {
    }

    public void setHighLightColor(int color) {
    }

    public void setDrawHighlightIndicators(boolean draw) {
    }
}
