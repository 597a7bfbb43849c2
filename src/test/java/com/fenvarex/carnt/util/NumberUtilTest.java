/*
 * Checks NumberUtil's string formatting of money, prices and distances with small worked values.
 */
package com.fenvarex.carnt.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NumberUtilTest {

    /** Money keeps two decimals and a leading zero, below zero too. */
    @Test
    public void amountsKeepTwoDecimalsAndTheLeadingZero() {
        assertEquals("0.50", NumberUtil.addAmounts("0.3", "0.2"));
        assertEquals("7.50", NumberUtil.subtractAmounts("10", "2.5"));
        // 0.2 − 0.5 gives −0.30, keeping both the zero before the point and two decimals.
        assertEquals("-0.30", NumberUtil.subtractAmounts("0.2", "0.5"));
    }

    @Test
    public void pricesDropTrailingZeros() {
        assertEquals("12", NumberUtil.trimTrailingZeros("12.00"));
        assertEquals("12.5", NumberUtil.trimTrailingZeros("12.50"));
        assertEquals("12", NumberUtil.trimTrailingZeros("12.0"));
    }

    @Test
    public void distancesFromOneKilometreAreShownInKilometres() {
        // 1534 m reaches 1 km, so it is shown as 1.5km; 800 m stays below 1000 and keeps the metre
        // unit.
        assertEquals("1.5km", NumberUtil.formatDistance("1534", "km", "m"));
        assertEquals("800m", NumberUtil.formatDistance("800", "km", "m"));
    }
}
