/*
 * Starts the forgotten-password screen for the CNT box of the car being edited, passing the box
 * number as the obd_id extra.
 */
package com.fenvarex.carnt.app.mycars;

import android.content.Intent;
import android.view.View;
import com.fenvarex.carnt.util.ActivityUtil;

/**
 * Opens ForgetCntPasswordActivity for the car's CNT box.
 */
final class ForgetPasswordClickListener implements View.OnClickListener {

    private final AddAndModifyCarsActivity activity;

    ForgetPasswordClickListener(AddAndModifyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ForgetCntPasswordActivity.class);
        // activity.car must be set here; on a new car it is null and this line throws.
        intent.putExtra("obd_id", activity.car.getObd());
        ActivityUtil.startActivity(activity, intent);
    }
}
