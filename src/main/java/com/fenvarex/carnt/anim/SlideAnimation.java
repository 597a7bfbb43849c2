/*
 * Runs a plain Animation for a set duration and hands each frame's progress to one listener, which
 * moves the view itself.
 */
package com.fenvarex.carnt.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 按进度回调的动画：每一帧把进度交给监听者，由它改变控件（如边距）
 */
public class SlideAnimation extends Animation {

    public interface OnAnimationProgressListener {
        void onProgress(float interpolatedTime, Transformation t);
    }

    private final OnAnimationProgressListener listener;

    public SlideAnimation(long duration, OnAnimationProgressListener listener) {
        this.listener = listener;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The listener must be non-null; it receives the time after the interpolator has shaped
        // it.
        listener.onProgress(interpolatedTime, t);
    }
}
