/*
 * Starts AddAndModifyCarsActivity for a result with request code 101. It passes the host's region
 * list and current region selection but no car extra, unlike the list's item-click path.
 */
package com.fenvarex.carnt.app.mycars;

import android.content.Intent;
import android.view.View;
import com.fenvarex.carnt.util.ActivityUtil;

/**
 * The title's add icon opens the empty car form; its RESULT_OK (101) reloads the list.
 */
final class AddCarClickListener implements View.OnClickListener {

    private final MyCarsActivity activity;

    AddCarClickListener(MyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AddAndModifyCarsActivity.class);
        intent.putExtra("regionbeans", activity.getRegionBeans());
        intent.putExtra("currentregionselect", activity.getCurrentRegionSelect());
        ActivityUtil.startActivityForResult(activity, intent, 101);
    }
}
