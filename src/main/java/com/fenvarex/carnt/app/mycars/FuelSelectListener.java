/*
 * Shows the fuel name picked from the list dialog and stores its one-based number, as a string, in
 * the text view's tag.
 */
package com.fenvarex.carnt.app.mycars;

import android.content.DialogInterface;

/**
 * The picked fuel is shown; its tag is the OIL_TYPE sent (position + 1).
 */
final class FuelSelectListener implements DialogInterface.OnClickListener {

    private final AddAndModifyCarsActivity activity;
    private final String[] fuels;

    FuelSelectListener(AddAndModifyCarsActivity activity, String[] fuels) {
        this.activity = activity;
        this.fuels = fuels;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.fuelText.setText(fuels[which]);
        // which is zero-based, so the first fuel (which 0) is tagged "1" and the third (which 2)
        // is tagged "3".
        activity.fuelText.setTag("" + (which + 1));
    }
}
