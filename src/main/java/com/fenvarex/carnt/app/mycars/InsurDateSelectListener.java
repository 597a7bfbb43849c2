/*
 * Writes the picked insurance expiry date into the form as formatted text and keeps the Date
 * object as the tag.
 */
package com.fenvarex.carnt.app.mycars;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import java.util.Date;

/**
 * The picked insurance expiry date is shown; the date itself is the tag sent.
 */
final class InsurDateSelectListener extends SlideDateTimeListener {

    private final AddAndModifyCarsActivity activity;

    InsurDateSelectListener(AddAndModifyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateTimeSet(Date date) {
        // Formatted with the same dateFormat as the inspection date.
        activity.insurDeadlineText.setText(activity.dateFormat.format(date));
        activity.insurDeadlineText.setTag(date);
    }
}
