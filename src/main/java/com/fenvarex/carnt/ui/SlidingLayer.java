/*
 * A frame layout that starts hidden and becomes visible when openLayer is called, optionally
 * sliding in from the right. isOpened reads visibility alone.
 */
package com.fenvarex.carnt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 从右侧滑出的层：初始隐藏，openLayer 后显示
 */
public class SlidingLayer extends FrameLayout {

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GONE rather than INVISIBLE, so the layer takes no space until it is opened.
        setVisibility(View.GONE);
    }

    public boolean isOpened() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * @param smoothAnim 是否以滑入动画打开
     */
    public void openLayer(boolean smoothAnim) {
        setVisibility(View.VISIBLE);
        if (smoothAnim) {
            // Starts one full own-width to the right (relative x 1) and moves to its laid-out
            // position over 300ms. The y offset stays 0.
            TranslateAnimation slideIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            slideIn.setDuration(300);
            startAnimation(slideIn);
        }
    }
}
