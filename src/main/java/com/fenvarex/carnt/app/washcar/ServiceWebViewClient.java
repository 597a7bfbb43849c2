/*
 * Returning true from shouldOverrideUrlLoading makes the WebView drop every link navigation, so
 * the loaded description stays in place.
 */
package com.fenvarex.carnt.app.washcar;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links in the description of ServiceDetailActivity from opening.
 */
class ServiceWebViewClient extends WebViewClient {

    ServiceWebViewClient(ServiceDetailActivity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }
}
