/*
 * Draws its image rotated by rotateDegree around the view's centre. Setting the angle triggers a
 * redraw.
 */
package com.fenvarex.carnt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按给定角度绕中心旋转显示图片的控件（指向车辆的箭头）
 */
public class RotateView extends ImageView {

    private float rotateDegree;

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotateDegree(float degree) {
        this.rotateDegree = degree;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Canvas rotation is in degrees, clockwise positive, about the centre point. save and
        // restore keep the rotation from leaking into later drawing.
        canvas.rotate(rotateDegree, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
