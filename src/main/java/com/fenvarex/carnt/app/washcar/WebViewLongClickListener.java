/*
 * Returning true marks the long press as consumed, so the web view does not act on it itself.
 */
package com.fenvarex.carnt.app.washcar;

import android.view.View;

/**
 * Swallows long presses on the description web view of ServiceDetailActivity.
 */
class WebViewLongClickListener implements View.OnLongClickListener {

    WebViewLongClickListener(ServiceDetailActivity activity) {
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
