/*
 * Starts the password change screen for the CNT box of the car being edited, passing the box
 * number as the obd_id extra.
 */
package com.fenvarex.carnt.app.mycars;

import android.content.Intent;
import android.view.View;
import com.fenvarex.carnt.util.ActivityUtil;

/**
 * Opens ModifyCntPasswordActivity for the car's CNT box.
 */
final class ModifyPasswordClickListener implements View.OnClickListener {

    private final AddAndModifyCarsActivity activity;

    ModifyPasswordClickListener(AddAndModifyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ModifyCntPasswordActivity.class);
        // Needs an existing car: when car is null this line throws.
        intent.putExtra("obd_id", activity.car.getObd());
        ActivityUtil.startActivity(activity, intent);
    }
}
