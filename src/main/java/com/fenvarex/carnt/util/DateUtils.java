/*
 * Calendar-based date helpers. They format epoch milliseconds as strings, step a Date by days,
 * months or years, find week and month boundaries, and measure spans between two millisecond
 * times. Each method builds its own Calendar or SimpleDateFormat in the device's default time
 * zone, so results follow that zone.
 */
package com.fenvarex.carnt.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * yyyy-MM-dd
     * @param time
     */
    public static String formatDate(long time){
        Date datetime = new Date(time);
        // A new formatter is built per call; month and day are zero-padded to two digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
        return dateFormat.format(datetime);
    }

    /**
     *  yyyy年MM月dd日 HH时mm分
     * @param time
     * @return
     */
    public static String formatDateTimeChinese(long time){
        Date datetime = new Date(time);
        // Hours use the 24-hour HH pattern, and all fields are zero-padded.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分",Locale.CHINA);
        return dateFormat.format(datetime);
    }

    public static int getDaysInMonth(int year, int month) {
        int days = 0;
        // month is 1-based (1 = January); any value outside 1 to 12 matches no case and returns 0.
        switch (month)
        {
            case 1: // 1,3,5,7,8,10,12 为31
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4: // 4,6,9,11 为30
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                // February is the only month whose length depends on the year.
                days = (isLeapYear(year)) ? 29 : 28;
                break;
        }
        return days;
    }
    /**
     * 是否为闰年
     * @param year
     * @return
     */
    public static boolean isLeapYear(int year) {
        // year & 3 tests divisibility by 4; a year divisible by 100 must also divide by 400, so
        // year 100 is not leap and year 400 is.
        return (((year & 3) == 0) && ((year % 100) != 0 || (year % 400) == 0));
    }

    /**
     * 增减天数
     * @param date 基准日期
     * @param days 天数
     * @return 结果
     */
    public static Date addDays(Date date,int days){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Negative days move backward; Calendar.add carries across month and year boundaries, so 3
        // days after the 30th of a 31-day month is the 2nd of the next.
        calendar.add(Calendar.DAY_OF_MONTH,days);
        return calendar.getTime();
    }
    /**
     * 当前日期所在的星期的星期一
     * @param date
     * @return
     */
    public static Date getMondayOfWeek(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(date);
        // Weeks are taken to start on Monday whatever the default locale says, so a Sunday maps
        // to the preceding Monday. Time of day is kept.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return calendar.getTime();
    }

    /**
     * 相加时间
     * @param day 日期
     * @param addday 天数
     * @return
     */
    public static Date plusDays(Date day,int addday){
        Calendar   calendar = Calendar.getInstance();
        calendar.setTime(day);
        // Same computation as addDays.
        calendar.add(Calendar.DAY_OF_MONTH, addday);
        return calendar.getTime();
    }

    public static Date addMonths(Date date,int months){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // When the target month is shorter, Calendar.add clamps the day: one month after the 31st,
        // landing in a 30-day month, gives the 30th.
        calendar.add(Calendar.MONTH,months);
        return calendar.getTime();
    }

    /**
     * 时刻月初(1日)或者月末时刻
     * @param date
     * @param isEndTime 是否是月末 true:月末时刻 false:月初时刻
     * @return
     */
    public static Date getMonthEdge(Date date,boolean isEndTime){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Time of day is kept, so both edges carry the input's hours and minutes.
        calendar.set(Calendar.DAY_OF_MONTH,1);
        if(isEndTime){
            calendar.add(Calendar.MONTH, 1);
            // Going to the 1st of the next month and back one day lands on the last day; for
            // February in a leap year this is the 29th.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return calendar.getTime();
    }

    public static String formatDuration(long time1,long time2){
        StringBuilder builder = new StringBuilder();
        // Example: 3,725,000 ms is 3725 s, giving 1 hour with 125 s left, then 2 minutes and 5 s,
        // so "1小时2分5秒". Hours are not capped at 24.
        long seonds = (time1 - time2)/1000;
        int hour = (int) (seonds/60/60);
        builder.append(hour);builder.append("小时");
        seonds = seonds - 60*60*hour;
        int minutes = (int) (seonds/60);
        builder.append(minutes);builder.append("分");
        seonds = seonds - 60*minutes;
        builder.append((int)seonds);builder.append("秒");
        return builder.toString();
    }

    public static Date addYears(Date date,int years){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // As with addMonths, the 29th of February clamps to the 28th when the target year is not
        // leap.
        calendar.add(Calendar.YEAR,years);
        return calendar.getTime();
    }

    public static long daysBetween(long time1,long time2){
        Calendar calendar1, calendar2;
        calendar1 = Calendar.getInstance();
        calendar2 = Calendar.getInstance();
        calendar1.setTime(new Date(time1));
        calendar2.setTime(new Date(time2));
        long timeradios = calendar1.getTimeInMillis() - calendar2.getTimeInMillis();
        // Integer division truncates toward zero: 36 hours gives 1, and time1 earlier than time2
        // gives a negative count.
        return timeradios / (1000 * 60 * 60 * 24);
    }
}
