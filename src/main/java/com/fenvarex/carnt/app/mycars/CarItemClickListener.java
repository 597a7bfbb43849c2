/*
 * Opens the tapped car in AddAndModifyCarsActivity for a result with request code 101. It sends
 * the adapter item under carsbean together with the region list and current selection, the same
 * extras and code the add button uses plus the car itself.
 */
package com.fenvarex.carnt.app.mycars;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import com.fenvarex.carnt.util.ActivityUtil;

/**
 * A tapped car opens in the car form; its RESULT_OK (101) reloads the list.
 */
final class CarItemClickListener implements AdapterView.OnItemClickListener {

    private final MyCarsActivity activity;

    CarItemClickListener(MyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, AddAndModifyCarsActivity.class);
        intent.putExtra("carsbean", activity.carAdapter.getItem(position));
        intent.putExtra("regionbeans", activity.getRegionBeans());
        intent.putExtra("currentregionselect", activity.getCurrentRegionSelect());
        ActivityUtil.startActivityForResult(activity, intent, 101);
    }
}
