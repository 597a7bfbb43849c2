/*
 * Wraps the SlideDateTimePicker builder so callers pass every option in one static call. A null
 * date or a false flag skips the matching builder setter and leaves the library default in place.
 * The picked date is delivered to the given listener.
 */
package com.fenvarex.carnt.ui.dialog;

import android.support.v4.app.FragmentManager;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.util.Date;

/**
 * 日期时间选择（SlideDateTimePicker）
 */
public class TimeSelectDialog {

    /**
     * @param initialDate                 初始显示的时间，null 为当前时间
     * @param is24HourTime                是否 24 小时制（isClientSpecified24HourTime 为 true 时才采用）
     * @param maxDate                     可选的最晚时间，null 为不限
     * @param minDate                     可选的最早时间，null 为不限
     * @param isClientSpecified24HourTime 是否按 is24HourTime 指定时制，否则随系统设置
     */
    public static void showTimeDialog(FragmentManager fm, Date initialDate, boolean is24HourTime,
                                      Date maxDate, Date minDate, boolean isClientSpecified24HourTime,
                                      SlideDateTimeListener listener) {
        SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(fm)
                .setListener(listener)
                .setInitialDate(initialDate == null ? new Date() : initialDate);
        // Each limit is applied only when given, so a missing bound leaves that side open.
        if (maxDate != null) {
            builder.setMaxDate(maxDate);
        }
        if (minDate != null) {
            builder.setMinDate(minDate);
        }
        if (isClientSpecified24HourTime) {
            builder.setIs24HourTime(is24HourTime);
        }
        // The picker is built and shown right away; nothing is returned, so the result can only be
        // observed through the listener.
        builder.build().show();
    }
}
