// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.LineChart), a renderer that is not rebuilt:
// it keeps the data it is given and draws it plainly, each series as a line (filled below when set) over
// the view, scaled from its lowest to its highest value, with the values written when enabled, or the
// no-data text when there is no data. Axes, legend, zoom and animation are not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String noDataText = "";

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /**
     * Ignored here, while the library draws the description text on the chart.
     */
    public void setDescription(String description) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawMarkerViews(boolean enabled) {
    }

    /**
     * Ignored, so all x values always fit the width, while the library limits how many are visible
     * at once.
     */
    public void setVisibleXRange(float range) {
    }

    /**
     * Only redraws at once, while the library animates the x axis over durationMillis.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (data == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextSize(14 * getResources().getDisplayMetrics().density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        int maxIndex = Math.max(1, data.getXVals().size() - 1);
        for (DataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
                maxIndex = Math.max(maxIndex, e.getXIndex());
            }
        }
        float range = max > min ? max - min : 1f;
        float density = getResources().getDisplayMetrics().density;
        for (DataSet set : data.getDataSets()) {
            if (set.getEntries().isEmpty()) {
                continue;
            }
            Path line = new Path();
            float firstX = 0, lastX = 0;
            for (int i = 0; i < set.getEntries().size(); i++) {
                Entry e = set.getEntries().get(i);
                float x = getPaddingLeft() + w * e.getXIndex() / (float) maxIndex;
                float y = getPaddingTop() + h - h * (e.getVal() - min) / range;
                if (i == 0) {
                    line.moveTo(x, y);
                    firstX = x;
                } else {
                    line.lineTo(x, y);
                }
                lastX = x;
            }
            LineDataSet lineSet = set instanceof LineDataSet ? (LineDataSet) set : null;
            if (lineSet != null && lineSet.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(lastX, getPaddingTop() + h);
                fill.lineTo(firstX, getPaddingTop() + h);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(lineSet.getFillColor());
                paint.setAlpha(lineSet.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth((lineSet != null ? lineSet.getLineWidth() : 1f) * density);
            canvas.drawPath(line, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(set.getValueTextSize() * density);
                paint.setTextAlign(Paint.Align.CENTER);
                for (Entry e : set.getEntries()) {
                    float x = getPaddingLeft() + w * e.getXIndex() / (float) maxIndex;
                    float y = getPaddingTop() + h - h * (e.getVal() - min) / range;
                    // Writes the raw float with String.valueOf, while the library formats each
                    // value through its value formatter.
                    canvas.drawText(String.valueOf(e.getVal()), x, y - 4 * density, paint);
                }
            }
        }
    }
}
