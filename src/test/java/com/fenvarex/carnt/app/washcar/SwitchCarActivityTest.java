/*
 * Tests the car-switch screen as the maintenance flow starts it, through SwitchCarActivity.start
 * with the signed-in user's car and code 1. A valid mileage is saved, the stored car list is
 * updated and MainTainActivity is started. A zero mileage is refused with a toast and nothing is
 * started.
 */
package com.fenvarex.carnt.app.washcar;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.app.maintain.MainTainActivity;
import com.fenvarex.carnt.login.bean.CarInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SwitchCarActivityTest extends AppTestBase {

    /** Started as the maintenance screen does: SwitchCarActivity.start(activity, car, 1). */
    private static SwitchCarActivity open(CarInfoBean car) {
        // A bare host activity exists only to capture the intent that start sends.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchCarActivity.start(from, car, 1);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(SwitchCarActivity.class, intent).setup().get();
    }

    @Test
    public void savesTheMileageOfTheCarAndOpensMaintenance() throws Exception {
        // signIn returns the signed-in user's car, which is handed straight to the screen.
        final SwitchCarActivity activity = open(SignedInUser.signIn());
        ((EditText) activity.findViewById(R.id.edt_km)).setText("12000");
        activity.findViewById(R.id.id_btn_submit).performClick();
        // The screen finishes after the save reply, so waiting on that orders the later checks of
        // the toast and the next activity.
        await(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTainActivity.class.getName(), next.getComponent().getClassName());
        // The typed mileage reaches the application's first stored car, so the save updates shared
        // state and not just the screen.
        assertEquals("12000", MyApplication.getInstance().getCarsBean().get(0).getMile());
    }

    @Test
    public void maintenanceNeedsAMileage() throws Exception {
        SwitchCarActivity activity = open(SignedInUser.signIn());
        ((EditText) activity.findViewById(R.id.edt_km)).setText("0");
        activity.findViewById(R.id.id_btn_submit).performClick();
        // Zero gets the same prompt as an empty field.
        assertEquals("请输入里程", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
