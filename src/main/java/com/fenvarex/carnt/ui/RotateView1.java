/*
 * Adds nothing to RotateView and rotates its image in exactly the same way.
 */
package com.fenvarex.carnt.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 指南针：与 RotateView 一样按给定角度旋转
 */
public class RotateView1 extends RotateView {

    public RotateView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
