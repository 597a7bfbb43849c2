// Working replacement for SlideDateTimePicker (com.github.jjobes.slidedatetimepicker.SlideDateTimeListener):
// receives the date and time the user chose.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/**
 * Lacks the library's onDateTimeCancel callback.
 */
public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);
}
