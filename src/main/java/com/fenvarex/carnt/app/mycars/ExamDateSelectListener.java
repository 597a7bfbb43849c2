/*
 * Writes the date picked for the next annual inspection into the form as formatted text and keeps
 * the Date object as the view's tag.
 */
package com.fenvarex.carnt.app.mycars;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import java.util.Date;

/**
 * The picked annual inspection date is shown; the date itself is the tag sent.
 */
final class ExamDateSelectListener extends SlideDateTimeListener {

    private final AddAndModifyCarsActivity activity;

    ExamDateSelectListener(AddAndModifyCarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateTimeSet(Date date) {
        // Uses the activity's shared dateFormat, the same one the insurance expiry date uses, so
        // both dates read alike.
        activity.nextYearExamText.setText(activity.dateFormat.format(date));
        activity.nextYearExamText.setTag(date);
    }
}
