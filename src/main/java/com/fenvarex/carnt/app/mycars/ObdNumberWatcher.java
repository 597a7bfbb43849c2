/*
 * Watches the CNT number field. When its text reaches exactly ten characters, it shows the loading
 * text and image and opens the password dialog.
 */
package com.fenvarex.carnt.app.mycars;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Once a whole CNT number (10 characters) is typed for a new car, asks for the box's password.
 */
final class ObdNumberWatcher implements TextWatcher {

    private final AddAndModifyCarsActivity activity;

    ObdNumberWatcher(AddAndModifyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the length is checked. Typing an eleventh character or deleting back to nine does
        // nothing, and coming back to ten opens the dialog again.
        if (s.length() == 10) {
            activity.loadingText.setVisibility(View.VISIBLE);
            activity.loadingImage.setVisibility(View.VISIBLE);
            activity.showPasswordInput();
        }
    }
}
