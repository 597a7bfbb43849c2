/*
 * Fills in the policy registration form for a signed-in owner. fill picks the first car plate and
 * the second of three companies from list dialogs, then types the policy number and two amounts.
 * pickDate sets a start or end date through the slide date-time picker dialog. One test registers
 * a policy and expects the form to clear; the other puts the start after the end and expects the
 * validation toast.
 */
package com.fenvarex.carnt.app.insurance;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.maintain.CarOwner;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InsRecordActivityTest extends AppTestBase {

    private static InsRecordActivity fill() throws Exception {
        CarOwner.signIn();
        // nothing in the app starts it yet; it is registered
        final InsRecordActivity activity = Robolectric.buildActivity(InsRecordActivity.class).setup().get();
        activity.findViewById(R.id.tv_car_num).performClick();
        // The plate dialog is read right after the click without waiting, and its first item is
        // chosen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        activity.findViewById(R.id.tv_company).performClick();
        // The company list has to be loaded first, so the wait is for a dialog whose list holds
        // exactly three entries; item 1 is the second company.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) activity.findViewById(R.id.edt_ins_num)).setText("PA2026001");
        ((EditText) activity.findViewById(R.id.edt_price1)).setText("950");
        ((EditText) activity.findViewById(R.id.edt_price2)).setText("3200");
        return activity;
    }

    private static void pickDate(InsRecordActivity activity, int viewId, int year) throws Exception {
        // The picker fragment is found in the support fragment manager by its class name used as
        // the tag.
        final String tag = SlideDateTimePicker.class.getName();
        // The fragment already present, if any, is remembered so the wait accepts only a newly
        // shown picker; otherwise the second date pick could match the first, already closed
        // dialog.
        final Object before = activity.getSupportFragmentManager().findFragmentByTag(tag);
        activity.findViewById(viewId).performClick();
        await(() -> {
            Object now = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return now != null && now != before && ((DialogFragment) now).getDialog() != null;
        });
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        // DatePicker months start at 0, so each pick sets 1 January of the given year.
        find(dialog.getWindow().getDecorView()).updateDate(year, 0, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close makes sure the date has been applied before the next
        // pick or the submit.
        await(() -> !dialog.isShowing());
    }

    /**
     * Searches the dialog's view tree depth first and returns the first DatePicker, or null when
     * there is none.
     */
    private static DatePicker find(View view) {
        if (view instanceof DatePicker) return (DatePicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DatePicker found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void registersAPolicy() throws Exception {
        InsRecordActivity activity = fill();
        assertEquals("粤B12345", ((TextView) activity.findViewById(R.id.tv_car_num)).getText().toString());
        assertEquals("平安保险", ((TextView) activity.findViewById(R.id.tv_company)).getText().toString());
        pickDate(activity, R.id.tv_start_date, 2026);
        pickDate(activity, R.id.tv_end_day, 2027);
        activity.findViewById(R.id.btn_add).performClick();
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful submit the policy number field is empty, which shows the form was
        // reset.
        assertEquals("", ((EditText) activity.findViewById(R.id.edt_ins_num)).getText().toString());
    }

    @Test
    public void theStartMustNotBeAfterTheEnd() throws Exception {
        InsRecordActivity activity = fill();
        // A start in 2027 and an end in 2026 puts the start after the end; the toast is read
        // without waiting, so the check runs as the button is pressed.
        pickDate(activity, R.id.tv_start_date, 2027);
        pickDate(activity, R.id.tv_end_day, 2026);
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals("起始日期不能小于截止日期", ShadowToast.getTextOfLatestToast());
    }
}
