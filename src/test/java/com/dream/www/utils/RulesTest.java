/*
 * Unit checks, with no Android runtime, of the input format rules, money and flag formatting, and
 * time formatting the screens depend on.
 */
package com.dream.www.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.TimeZone;

/** The input and display rules that the screens rest on. */
public class RulesTest {

    @Test
    public void validatorAcceptsOnlyWellFormedInput() {
        assertTrue(Validator.isMobile("13812345678"));
        // Must start with 1; the next case shows it must also have 11 digits.
        assertFalse(Validator.isMobile("23812345678"));
        assertFalse(Validator.isMobile("1381234567"));
        assertFalse(Validator.isMobile(null));
        assertTrue(Validator.isPassword("abc123"));
        assertFalse(Validator.isPassword("abc12"));
        assertFalse(Validator.isPassword("abc 123"));
        assertTrue(Validator.isSmsCode("012345"));
        assertFalse(Validator.isSmsCode("12345a"));
        // 18 characters with a final X pass; 16 do not.
        assertTrue(Validator.isIdCard("11010519491231002X"));
        assertFalse(Validator.isIdCard("1101051949123100"));
        assertTrue(Validator.isBankCard("6222020200112233445"));
        assertFalse(Validator.isBankCard("622202020011223"));
    }

    @Test
    public void moneyIsShownWithTwoDecimalsAndFlagsInTwoLines() {
        assertEquals("12.50", MoneyUtils.format("12.5"));
        // 0.125 rounds half up to 0.13; banker's rounding would give 0.12.
        assertEquals("0.13", MoneyUtils.format("0.125"));
        assertEquals("0.00", MoneyUtils.format(""));
        // A four-character flag splits into two halves of two.
        assertArrayEquals(new String[]{"新手", "专区"}, MoneyUtils.splitFlag("新手专区"));
        assertArrayEquals(new String[]{"", ""}, MoneyUtils.splitFlag(null));
    }

    @Test
    public void timesAreFormattedFromMillisecondText() {
        // Pins the JVM default zone so the expected strings hold on any machine; it stays set for
        // later tests in the same JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        // 1500000000000 ms is 2017-07-14 02:40:00 UTC, shown as 10:40 in GMT+8.
        assertEquals("2017-07-14 10:40:00", TimeUtils.formatTime("1500000000000"));
        assertEquals("07-14 10:40", TimeUtils.formatRevealTime("1500000000000"));
        assertEquals("", TimeUtils.formatDate("not a time"));
    }
}
