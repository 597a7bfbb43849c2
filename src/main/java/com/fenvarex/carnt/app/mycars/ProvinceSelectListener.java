/*
 * Shows the province abbreviation picked from the list dialog in the plate's province field.
 */
package com.fenvarex.carnt.app.mycars;

import android.content.DialogInterface;

/**
 * The picked province abbreviation starts the plate.
 */
final class ProvinceSelectListener implements DialogInterface.OnClickListener {

    private final AddAndModifyCarsActivity activity;
    private final String[] provinces;

    ProvinceSelectListener(AddAndModifyCarsActivity activity, String[] provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the text changes; no tag is set, unlike the fuel and insurer choices.
        activity.provinceText.setText(provinces[which]);
    }
}
