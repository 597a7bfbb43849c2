/*
 * Handles the two buttons of the password dialog: confirm passes the typed CNT number and password
 * to the form's check, and cancel only closes the dialog.
 */
package com.fenvarex.carnt.app.mycars;

import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.EditText;
import com.fenvarex.carnt.ui.dialog.EditTextDialogFragment;

/**
 * The CNT password typed in the dialog is checked with the server for the typed CNT number.
 */
final class PasswordInputListener implements EditTextDialogFragment.OnDialogCallBackListener {

    private final AddAndModifyCarsActivity activity;

    PasswordInputListener(AddAndModifyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(DialogFragment dialog, EditText editText) {
        // With an empty password the dialog stays open and a prompt is shown, so the user can type
        // again.
        if (TextUtils.isEmpty(editText.getText())) {
            activity.showToastMsg("请输入密码");
            return;
        }
        dialog.dismiss();
        // The CNT number is read from the form at confirm time, not when the dialog opened.
        activity.validatePassword(activity.obdNumberEdit.getText().toString(), editText.getText().toString());
    }

    @Override
    public void onCancle(DialogFragment dialog) {
        dialog.dismiss();
    }
}
