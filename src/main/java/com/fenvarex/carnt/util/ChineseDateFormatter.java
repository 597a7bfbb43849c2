/*
 * Reads the current instant through a Calendar set to GMT+8, so the result ignores the device's
 * time zone, and assembles weekday, day, month and year into one string. The parts pass through
 * static fields that each call overwrites.
 */
package com.fenvarex.carnt.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 功能描述：返回当前日期(东八区)的中文可读形式，如：星期六  2日2月2013年
 */
public class ChineseDateFormatter {
    private static String year;
    private static String month;
    private static String day;
    /**
     * 星期
     */
    private static String weekday;

    public static String formatToday() {
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        calendar.setTimeZone(timeZone);
        year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, hence the +1.
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        day = String.valueOf(calendar.get(Calendar.DATE));
        weekday = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); Sunday maps to "天", giving 星期天.
        if ("1".equals(weekday)) {
            weekday = "天";
        } else if ("2".equals(weekday)) {
            weekday = "一";
        } else if ("3".equals(weekday)) {
            weekday = "二";
        } else if ("4".equals(weekday)) {
            weekday = "三";
        } else if ("5".equals(weekday)) {
            weekday = "四";
        } else if ("6".equals(weekday)) {
            weekday = "五";
        } else if ("7".equals(weekday)) {
            weekday = "六";
        }

        // Order is weekday, two spaces, then day, month and year, with no zero padding, so the 2nd
        // of a month reads "2日".
        return ("星期" + weekday + "  " + day + "日" + month + "月" + year + "年");
    }
}
