/*
 * Applies the insurance company chosen in the dialog: its name is shown and its id kept as the
 * tag, both taken from the list the insurer reply stored.
 */
package com.fenvarex.carnt.app.mycars;

import android.content.DialogInterface;
import java.util.Map;

/**
 * The picked insurer is shown; its INS_ID is the tag sent.
 */
final class InsurCopySelectListener implements DialogInterface.OnClickListener {

    private final AddAndModifyCarsActivity activity;

    InsurCopySelectListener(AddAndModifyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the stored insurCopyList, so the dialog must list the companies in that
        // same order.
        activity.selectedIndex = which;
        Map<String, String> insurer = activity.insurCopyList.get(which);
        activity.insCompanyText.setText(insurer.get("INS"));
        activity.insCompanyText.setTag(insurer.get("INS_ID"));
    }
}
