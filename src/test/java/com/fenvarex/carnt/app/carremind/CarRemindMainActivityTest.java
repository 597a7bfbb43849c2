/*
 * Checks the reminder screen of the signed-in user's car. It covers the days left for each
 * reminder, whether each reminder's toggle is on, and the detail screen that spreads the days over
 * separate digit boxes. Setup waits until the first count reads 128, so both tests run on loaded
 * data.
 */
package com.fenvarex.carnt.app.carremind;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car's reminders (licence, driving licence, insurance) with the days left, and one of them in detail. */
public class CarRemindMainActivityTest extends AppTestBase {

    private CarRemindMainActivity activity;

    @Before
    public void open() throws Exception {
        SignedInUser.signIn();
        activity = Robolectric.buildActivity(CarRemindMainActivity.class).setup().get();
        // Polls the first day count until it reads 128, the sign that the reply has been applied.
        await(() -> "128".equals(text(R.id.tv_day1)));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDaysLeftAndWhichRemindersAreOn() {
        assertEquals("粤B12345", text(R.id.tv_car_num));
        // Zero days left is shown as 0 rather than hidden.
        assertEquals("0", text(R.id.tv_day2));
        assertEquals("45", text(R.id.tv_day3));
        assertTrue(((ToggleButton) activity.findViewById(R.id.tb_1)).isChecked());
        // The second reminder's toggle is off while the first and third are on.
        assertTrue(!((ToggleButton) activity.findViewById(R.id.tb_2)).isChecked());
        assertTrue(((ToggleButton) activity.findViewById(R.id.tb_3)).isChecked());
    }

    @Test
    public void aReminderShowsItsDaysLeftOneDigitABox() throws Exception {
        activity.findViewById(R.id.layout_1).performClick();
        // Tapping the first reminder opens its details for a result, and the screen is built from
        // that intent.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CarRemindDetailsActivity details = Robolectric.buildActivity(CarRemindDetailsActivity.class, intent).setup().get();
        // The 128 days are split one digit per box: 1, 2 and 8 fill the first three boxes. The
        // fourth box is GONE because the number has only three digits.
        assertEquals("1", ((TextView) details.findViewById(R.id.tv_time1)).getText().toString());
        assertEquals("2", ((TextView) details.findViewById(R.id.tv_time2)).getText().toString());
        assertEquals("8", ((TextView) details.findViewById(R.id.tv_time3)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.tv_time4).getVisibility());
    }
}
