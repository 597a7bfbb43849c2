/*
 * Chooses which save runs when the title button is pressed. The choice depends on whether a car is
 * being edited and, for a new car, on whether a CNT number was typed.
 */
package com.fenvarex.carnt.app.mycars;

import android.text.TextUtils;
import android.view.View;

/**
 * The title's "完成": a new car is saved as a car without a box unless a CNT number is given;
 * an existing car is updated through the endpoint of its kind.
 */
final class TitleMenuClickListener implements View.OnClickListener {

    private final AddAndModifyCarsActivity activity;

    TitleMenuClickListener(AddAndModifyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.car == null) {
            if (TextUtils.isEmpty(activity.obdNumberEdit.getText())) {
                activity.saveTempCar();
            } else {
                activity.addCar();
            }
        } else if ("0".equals(activity.car.getIsObd())) {
            activity.updateTempCar();
        } else {
            activity.updateCar();
        }
    }
}
