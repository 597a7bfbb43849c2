/*
 * Turns a long press on a row of the car list into the delete confirmation for the car at that
 * row, passing both the car and its row position on.
 */
package com.fenvarex.carnt.app.mycars;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a car asks whether to delete it.
 */
final class CarItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final MyCarsActivity activity;

    CarItemLongClickListener(MyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showDeleteConfirmDialog(activity.carAdapter.getItem(position), position);
        // Returning true consumes the press, so no ordinary item click follows it.
        return true;
    }
}
