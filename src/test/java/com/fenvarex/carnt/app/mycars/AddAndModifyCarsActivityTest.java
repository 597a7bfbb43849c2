/*
 * Robolectric test of the add-car form. Entering a box number brings up a password dialog, and
 * confirming the password fills the form from the box's details, which arrive asynchronously. The
 * test waits for each asynchronous step: first the dialog appearing, then the plate number
 * arriving. Only then does it check the fuel grade, the checked box and the next yearly inspection
 * date.
 */
package com.fenvarex.carnt.app.mycars;

import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.SignedInUser;
import com.fenvarex.carnt.ui.dialog.EditTextDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Adding a car: the form the user fills, with the details of a CNT box whose password is checked. */
public class AddAndModifyCarsActivityTest extends AppTestBase {

    @Test
    public void fillsTheFuelAndTheDatesFromTheCheckedBox() throws Exception {
        SignedInUser.signIn();
        final AddAndModifyCarsActivity activity = Robolectric.setupActivity(AddAndModifyCarsActivity.class);
        ((EditText) activity.findViewById(R.id.edt_obd_num)).setText("8800000009");
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(EditTextDialogFragment.class.getName()) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(EditTextDialogFragment.class.getName());
        ((EditText) dialog.getView().findViewById(R.id.edt_dialog_input)).setText("123456");
        dialog.getView().findViewById(R.id.btn_dialog_ok).performClick();
        // The plate number is the field the test waits on. The assertions after it expect the
        // fuel, the check box and the inspection date to be filled by then.
        await(() -> "B67890".equals(((EditText) activity.findViewById(R.id.edt_car_num)).getText().toString()));
        assertEquals("93#", ((TextView) activity.findViewById(R.id.tv_fuel)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.img_fortify_tb)).isChecked());
        assertEquals("2026-03-01", ((TextView) activity.findViewById(R.id.tv_next_year_exam)).getText().toString());
    }
}
