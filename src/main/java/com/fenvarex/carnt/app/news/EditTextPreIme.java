/*
 * An EditText that catches the back key before the input method gets it and passes it to the host
 * Activity's onKeyDown, while other keys follow normal dispatch. The view's context must be an
 * Activity, because it is cast without a check.
 */
package com.fenvarex.carnt.app.news;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextPreIme extends EditText {

    public EditTextPreIme(Context context) {
        super(context);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPreIme(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean ret;
        // Hand the back key to the host activity before the IME sees it
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ((Activity) getContext()).onKeyDown(KeyEvent.KEYCODE_BACK, event);
            // Returning true marks the back event consumed, so the input method never receives it.
            ret = true;
        } else {
            // Keys other than back go to the regular dispatchKeyEvent path.
            ret=super.dispatchKeyEvent(event);
        }
        return ret;
    }
}
