/*
 * Drives the splash screen twice on the same preferences: the first run waits until the ad address
 * has been stored, then advances the looper clock to check the countdown and the switch to the
 * guide; the second run skips the countdown by tapping the screen.
 */
package com.fenvarex.carnt;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.fenvarex.carnt.app.personal.UseGuideActivity;
import com.fenvarex.carnt.home.HomeMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomelActivityTest extends AppTestBase {

    /** The splash counts down and fetches the ad; after 5 s the first start opens the guide, a tap on a later start opens home. */
    @Test
    public void splashOpensTheGuideOnTheFirstStartAndHomeLater() throws Exception {
        MyApplication app = MyApplication.getInstance();
        WelcomelActivity splash = Robolectric.buildActivity(WelcomelActivity.class).setup().get();
        // Waiting on the saved preference rather than on time keeps the test independent of how
        // long the ad request takes.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).getString("ad_url_name", "").contains("MEDIA_PATH"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After 1 s of the 5 s countdown the skip label reads 4.
        assertEquals("跳过4", ((TextView) splash.findViewById(R.id.tv_welcome)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(UseGuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The first start clears first_use, which is why the second splash goes home instead of to
        // the guide.
        assertFalse(app.getSharedPreferences("useGuide", 0).getBoolean("first_use", true));

        WelcomelActivity again = Robolectric.buildActivity(WelcomelActivity.class).setup().get();
        again.findViewById(R.id.layout_welcome).performClick();
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("DEV_RESET_ADDRESS", false));
    }
}
