/*
 * Checks DateUtils calendar helpers against fixed dates whose answers can be worked out by hand:
 * month lengths, month edges, the Monday of a week, and whole-unit durations.
 */
package com.fenvarex.carnt.util;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class DateUtilsTest {

    @Test
    public void februaryHas29DaysInLeapYearsOnly() {
        // 2024 is divisible by 4 and 2000 by 400, so both are leap years; 1900 is divisible by 100
        // but not by 400, so it is not.
        assertEquals(29, DateUtils.getDaysInMonth(2024, 2));
        assertEquals(29, DateUtils.getDaysInMonth(2000, 2));
        assertEquals(28, DateUtils.getDaysInMonth(1900, 2));
        assertEquals(30, DateUtils.getDaysInMonth(2023, 4));
        // Months here run 1 to 12 (2 is February), unlike Calendar's 0-based months, and 13 gives
        // 0.
        assertEquals(0, DateUtils.getDaysInMonth(2023, 13));
    }

    @Test
    public void theMonthsEndIsItsLastDay() {
        Calendar end = Calendar.getInstance();
        // true gives the month's last day (29 in leap 2024) and false its first.
        end.setTime(DateUtils.getMonthEdge(new GregorianCalendar(2024, Calendar.FEBRUARY, 15).getTime(), true));
        assertEquals(29, end.get(Calendar.DAY_OF_MONTH));
        end.setTime(DateUtils.getMonthEdge(new GregorianCalendar(2024, Calendar.FEBRUARY, 15).getTime(), false));
        assertEquals(1, end.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void aSundayBelongsToTheWeekOfTheMondayBefore() {
        Locale locale = Locale.getDefault();
        // In the China locale the week starts on Monday; the finally block restores the default so
        // other tests keep their locale.
        Locale.setDefault(Locale.CHINA);
        try {
            Calendar monday = Calendar.getInstance();
            // 10 March 2024 is a Sunday, so its week's Monday is 4 March.
            monday.setTime(DateUtils.getMondayOfWeek(new GregorianCalendar(2024, Calendar.MARCH, 10).getTime()));
            assertEquals(4, monday.get(Calendar.DAY_OF_MONTH));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void durationsAndDayCountsAreInWholeUnits() {
        // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s.
        assertEquals("1小时2分5秒", DateUtils.formatDuration(3725000L, 0L));
        // 36 hours is 1.5 days, counted as 1 whole day.
        assertEquals(1, DateUtils.daysBetween(36 * 3600000L, 0L));
    }
}
