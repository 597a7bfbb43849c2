// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.LineData): the x labels and the series of a
// line chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<String> xVals;
    private final List<DataSet> dataSets = new ArrayList<DataSet>();

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this.xVals = xVals;
        dataSets.add(dataSet);
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    public void setDrawValues(boolean drawValues) {
        for (DataSet set : dataSets) {
            set.setDrawValues(drawValues);
        }
    }

    /**
     * Stores the size as given, whereas the library's data sets convert it from dp to pixels.
     */
    public void setValueTextSize(float size) {
        for (DataSet set : dataSets) {
            set.valueTextSize = size;
        }
    }
}
