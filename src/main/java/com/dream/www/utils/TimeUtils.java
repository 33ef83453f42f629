/*
 * Turns millisecond timestamps held as strings into display text in several fixed patterns, all
 * through one private helper. Input that does not parse as a long yields "" rather than an
 * exception.
 */
package com.dream.www.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。参数都是毫秒时间戳的字符串（接口给的秒数后面接 "000"），不是数字时返回 ""。
 */
public class TimeUtils {

    private static String format(String millis, String pattern) {
        long time;
        try {
            // Null is mapped to an empty string so that parseLong throws NumberFormatException and
            // the method returns "" instead of failing, and trim lets padded input such as "
            // 1483245045000 " still parse.
            time = Long.parseLong(millis == null ? "" : millis.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        // A new formatter is built on each call because SimpleDateFormat is not thread safe. It
        // uses the default time zone, so "0" comes out as 1970-01-01 shifted to that zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** 2017-01-01 12:30:45 */
    public static String formatTime(String millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /** 12:30 */
    public static String formatTimeShort(String millis) {
        return format(millis, "HH:mm");
    }

    /** 2017-01-01 12:30 */
    public static String formatDateTime(String millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /** 2017-01-01 */
    public static String formatDate(String millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /** 01-01 12:30 */
    public static String formatRevealTime(String millis) {
        return format(millis, "MM-dd HH:mm");
    }

    /** 2017.01.01 12:30 */
    public static String formatAccountTime(String millis) {
        return format(millis, "yyyy.MM.dd HH:mm");
    }

    /** 01月01日 */
    public static String formatArriveTime(String millis) {
        return format(millis, "MM月dd日");
    }
}
