/*
 * Opens the car tracking map for a signed-in user at a given place and checks that the speed,
 * engine-speed and water-temperature readouts show the expected values.
 */
package com.fenvarex.carnt.app.longdiscontrol;

import android.content.Intent;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;

/** The anti-theft screen (LongDisControlActivity) stops in onCreate at Color.parseColor(""): a hidden string. */
public class LongDisControlMapActivityTest extends AppTestBase {

    @Test
    public void tracksTheCarWithItsSpeedRpmAndWaterTemperature() throws Exception {
        SignedInUser.signIn();
        // The place extra carries two comma-separated coordinates as one string.
        Intent intent = new Intent(MyApplication.getInstance(), LongDisControlMapActivity.class)
                .putExtra("place", "114.057868,22.543099");
        LongDisControlMapActivity activity = Robolectric.buildActivity(LongDisControlMapActivity.class, intent).setup().get();
        // Only the speed is awaited; the test assumes the same update has already filled the
        // engine-speed and temperature views, so those are checked without waiting.
        await(() -> "60".equals(((TextView) activity.findViewById(R.id.tv_speed)).getText().toString()));
        assertEquals("2200", ((TextView) activity.findViewById(R.id.tv_round)).getText().toString());
        assertEquals("88", ((TextView) activity.findViewById(R.id.tv_temp)).getText().toString());
    }
}
