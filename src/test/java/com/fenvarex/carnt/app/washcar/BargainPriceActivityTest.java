/*
 * Opens the bargain-price screen with no extras and checks that its WebView loads
 * UrlConfig.mallSearchUrl. The field is read when the assertion runs, so the test follows whatever
 * value it holds.
 */
package com.fenvarex.carnt.app.washcar;

import android.webkit.WebView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.UrlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BargainPriceActivityTest extends AppTestBase {

    @Test
    public void showsTheParallelImportCarPage() {
        BargainPriceActivity activity = Robolectric.buildActivity(BargainPriceActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertEquals(UrlConfig.mallSearchUrl, shadowOf(web).getLastLoadedUrl());
    }
}
