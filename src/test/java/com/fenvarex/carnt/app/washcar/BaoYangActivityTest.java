/*
 * Checks how the maintenance/repair entry screen validates its input and what it hands to the next
 * screen. repair() builds the intent for the repair path, with a display car text, an
 * underscore-joined model in carInfo1 and an empty mileage. Each test opens the activity from such
 * an intent, edits the mileage or model field, taps OK, and then reads either the latest toast or
 * the next started activity.
 */
package com.fenvarex.carnt.app.washcar;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BaoYangActivityTest extends AppTestBase {

    private static BaoYangActivity open(Intent intent) {
        return Robolectric.buildActivity(BaoYangActivity.class, intent).setup().get();
    }

    private static Intent repair(String carInfo) {
        // carInfo is the text shown in the model field. carInfo1 is the form expected to reach
        // WashCarActivity unchanged.
        return new Intent(MyApplication.getInstance(), BaoYangActivity.class).putExtra("weixiu", true)
                .putExtra("carInfo", carInfo).putExtra("carInfo1", "大众_朗逸_2015款 1.6L").putExtra("CAR_MILE", "");
    }

    @Test
    public void repairWithModelAndMileageOpensTheShopListForThatCar() throws Exception {
        SignedInUser.signIn();
        BaoYangActivity activity = open(repair("大众 朗逸 2015款 1.6L"));
        ((EditText) activity.findViewById(R.id.edt_km)).setText("5000");
        // The click starts the shop list only when both a positive mileage and a model are
        // present.
        activity.findViewById(R.id.btn_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WashCarActivity.class.getName(), next.getComponent().getClassName());
        // The mileage is passed on as the typed string, not as a number.
        assertEquals("5000", next.getStringExtra("km"));
        assertEquals("大众_朗逸_2015款 1.6L", next.getStringExtra("carInfo1"));
    }

    @Test
    public void mileageAndModelAreCheckedBeforeGoingOn() throws Exception {
        BaoYangActivity activity = open(repair("大众 朗逸 2015款 1.6L"));
        // The checks run in order: first an empty mileage, then a zero one, then an empty model.
        // Each failure stops the click before any navigation.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入里程", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edt_km)).setText("0");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("里程必须大于0", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.tv_car_model)).setText("");
        ((EditText) activity.findViewById(R.id.edt_km)).setText("100");
        // The model field has been cleared and a valid mileage entered, so only the model check
        // can fail on this click.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        // None of the three refused clicks started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void opensWithoutACarTextAndWithTheTextNull() throws Exception {
        // With no carInfo extra at all, the model field stays empty.
        BaoYangActivity noText = open(new Intent(MyApplication.getInstance(), BaoYangActivity.class));
        assertEquals("", ((TextView) noText.findViewById(R.id.tv_car_model)).getText().toString());
        // The literal text "null" is also shown as empty instead of being printed.
        BaoYangActivity nullText = open(repair("null"));
        assertEquals("", ((TextView) nullText.findViewById(R.id.tv_car_model)).getText().toString());
    }
}
