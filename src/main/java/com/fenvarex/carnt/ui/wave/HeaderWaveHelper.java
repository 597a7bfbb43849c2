/*
 * Runs an endless linear animator over one sine period, 0 to 2π every 2 s, and feeds each value to
 * HeaderWaveView as its phase, which redraws the waves. On each frame the float view is moved so
 * its bottom edge follows the front wave at the wave view's horizontal middle. start cancels any
 * running animator first, so repeated starts do not stack; cancel stops the animation.
 */
package com.fenvarex.carnt.ui.wave;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 推动 HeaderWaveView 的波浪不断流动，浮动控件随波浪中点上下起伏
 */
public class HeaderWaveHelper {

    private final HeaderWaveView waveView;
    private final View floatView;
    private ValueAnimator animator;

    public HeaderWaveHelper(HeaderWaveView waveView, int frontColor, int behindColor, View floatView) {
        this.waveView = waveView;
        this.floatView = floatView;
        waveView.setWaveColor(frontColor, behindColor);
    }

    public void start() {
        // Without this, a second start would leave the first animator running, and both would
        // drive the same views.
        cancel();
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                waveView.setPhase(phase);
                // An offset of 0 selects the front wave. Subtracting floatView's height puts its
                // bottom edge on the wave's height.
                float y = waveView.waveY(waveView.getWidth() / 2f, 0);
                floatView.setTranslationY(y - floatView.getHeight());
            }
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
