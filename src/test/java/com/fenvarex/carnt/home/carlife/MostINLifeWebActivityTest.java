/*
 * Tests MostINLifeWebActivity: it loads UrlConfig.toutiaoAdUrl, and its title back button walks
 * the web view's history before closing. The shadow's canGoBack flag is set by hand to drive each
 * branch. With history, the click calls goBack exactly once and the activity keeps running.
 * Without history, the same click finishes the activity.
 */
package com.fenvarex.carnt.home.carlife;

import android.webkit.WebView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.UrlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "最 IN 生活" page: back steps through the page's history before leaving. */
public class MostINLifeWebActivityTest extends AppTestBase {

    @Test
    public void loadsThePageAndBackStepsThroughItsHistory() {
        MostINLifeWebActivity activity = Robolectric.buildActivity(MostINLifeWebActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        assertEquals(UrlConfig.toutiaoAdUrl, web.getLastLoadedUrl());
        web.setCanGoBack(true);
        activity.findViewById(R.id.tv_title_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.findViewById(R.id.tv_title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
