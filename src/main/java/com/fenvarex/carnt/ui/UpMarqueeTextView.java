/*
 * Animates each new string so it slides up into place from one line height below.
 */
package com.fenvarex.carnt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 新文字从下向上滚入的 TextView（头条滚动）
 */
public class UpMarqueeTextView extends TextView {

    public UpMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is an overload taking String, so only calls whose argument is typed String animate.
     * Calls passing any other CharSequence go to TextView's own setText and appear without motion.
     * The text slides from one own height down up to its place over 500ms.
     */
    public void setText(String text) {
        super.setText(text);
        TranslateAnimation up = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        up.setDuration(500);
        startAnimation(up);
    }
}
