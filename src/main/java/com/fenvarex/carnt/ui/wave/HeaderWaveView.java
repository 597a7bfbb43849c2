/*
 * Draws two filled sine waves, the back one and then the front one, each spanning the width once
 * and closed down to the bottom edge. The phase set from outside shifts both waves so they appear
 * to move; the back wave is a quarter period ahead.
 */
package com.fenvarex.carnt.ui.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 头部的双层波浪：前后两条正弦波，相位由 HeaderWaveHelper 推动
 */
public class HeaderWaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int frontColor;
    private int behindColor;
    private float phase;

    public HeaderWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setWaveColor(int frontColor, int behindColor) {
        this.frontColor = frontColor;
        this.behindColor = behindColor;
        invalidate();
    }

    void setPhase(float phase) {
        this.phase = phase;
        invalidate();
    }

    /** 前波在 x 处的高度（相对本控件顶部） */
    float waveY(float x, float offset) {
        // The amplitude is 1/16 of the height, around a centre line at 85% of the height. Example:
        // a height of 160 gives a centre at 136, with peaks at 126 and 146.
        float amplitude = getHeight() / 16f;
        // Math.max(1, …) avoids dividing by zero before the view has a width.
        return getHeight() * 0.85f + amplitude * (float) Math.sin(2 * Math.PI * x / Math.max(1, getWidth()) + phase + offset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The back wave is drawn first so the front wave covers it.
        drawWave(canvas, behindColor, (float) Math.PI / 2);
        drawWave(canvas, frontColor, 0);
    }

    private void drawWave(Canvas canvas, int color, float offset) {
        path.reset();
        path.moveTo(0, getHeight());
        // Samples every 4 px. The last sample may fall short of the width; the lineTo to the
        // bottom-right corner closes that gap.
        for (int x = 0; x <= getWidth(); x += 4) {
            path.lineTo(x, waveY(x, offset));
        }
        path.lineTo(getWidth(), getHeight());
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
