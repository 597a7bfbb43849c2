/*
 * Carries the car and row position, fixed when the dialog was built, to the list screen's delete
 * request once the user chooses the dialog's line.
 */
package com.fenvarex.carnt.app.mycars;

import android.content.DialogInterface;
import com.fenvarex.carnt.login.bean.CarsBean;

/**
 * Choosing the dialog's line deletes the car.
 */
final class DeleteCarDialogListener implements DialogInterface.OnClickListener {

    private final MyCarsActivity activity;
    private final CarsBean car;
    private final int position;

    DeleteCarDialogListener(MyCarsActivity activity, CarsBean car, int position) {
        this.activity = activity;
        this.car = car;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which index is ignored, so every choice in this dialog deletes.
        activity.deleteCar(car, position);
    }
}
