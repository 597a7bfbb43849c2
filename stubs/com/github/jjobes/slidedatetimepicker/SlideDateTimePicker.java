// Working replacement for SlideDateTimePicker (com.github.jjobes.slidedatetimepicker.SlideDateTimePicker):
// a dialog with a date picker and a time picker, starting at the initial date and kept between the
// minimum and the maximum date; "确定" reports the chosen Date to the SlideDateTimeListener.
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {

    private final FragmentManager fragmentManager;
    private final SlideDateTimeListener listener;
    private final Date initialDate;
    private final Date minDate;
    private final Date maxDate;
    private final Boolean is24HourTime;

    private SlideDateTimePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        initialDate = builder.initialDate != null ? builder.initialDate : new Date();
        minDate = builder.minDate;
        maxDate = builder.maxDate;
        is24HourTime = builder.is24HourTime;
    }

    /**
     * Unlike the library's show(), which throws a NullPointerException when no listener was set,
     * this one builds the dialog anyway. A null listener only means the chosen date is reported to
     * no one.
     */
    public void show() {
        PickerDialogFragment fragment = new PickerDialogFragment();
        fragment.picker = this;
        fragment.show(fragmentManager, SlideDateTimePicker.class.getName());
    }

    Date clamp(Date date) {
        if (minDate != null && date.before(minDate)) {
            return minDate;
        }
        if (maxDate != null && date.after(maxDate)) {
            return maxDate;
        }
        return date;
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private Date minDate;
        private Date maxDate;
        private Boolean is24HourTime;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setMinDate(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /** The dialog: a date picker above a time picker, with OK and cancel. */
    public static class PickerDialogFragment extends DialogFragment {
        SlideDateTimePicker picker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (picker == null) {
                // Recreated by the system without its picker: nothing to report to.
                dismissAllowingStateLoss();
                return new AlertDialog.Builder(getActivity()).create();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(picker.clamp(picker.initialDate));
            final DatePicker datePicker = new DatePicker(getActivity());
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            if (picker.minDate != null) {
                datePicker.setMinDate(picker.minDate.getTime());
            }
            if (picker.maxDate != null) {
                datePicker.setMaxDate(picker.maxDate.getTime());
            }
            final TimePicker timePicker = new TimePicker(getActivity());
            timePicker.setIs24HourView(picker.is24HourTime != null ? picker.is24HourTime
                    : DateFormat.is24HourFormat(getActivity()));
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));

            LinearLayout content = new LinearLayout(getActivity());
            content.setOrientation(LinearLayout.VERTICAL);
            content.addView(datePicker);
            content.addView(timePicker);
            ScrollView scroll = new ScrollView(getActivity());
            scroll.addView(content);

            return new AlertDialog.Builder(getActivity())
                    .setView(scroll)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Calendar chosen = Calendar.getInstance();
                            chosen.clear();
                            chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getHour(), timePicker.getMinute());
                            if (picker.listener != null) {
                                picker.listener.onDateTimeSet(picker.clamp(chosen.getTime()));
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
        }
    }
}
