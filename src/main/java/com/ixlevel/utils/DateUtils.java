package com.ixlevel.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** The current time in the given pattern, e.g. "MM-dd HH:mm". */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    public static String formatNow(String pattern) {
        return getCurrentTime(pattern);
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** An end date on the start's day makes an empty range, which the plan forms refuse. */
    public static boolean isEndDateInvalid(Calendar start, Calendar end) {
        return isSameDay(start, end);
    }

    public static boolean isRangeInvalid(Calendar start, Calendar end) {
        return isEndDateInvalid(start, end);
    }

    public static boolean isInvalidRange(Calendar start, Calendar end) {
        return isEndDateInvalid(start, end);
    }

    /** Where a date or year picker starts: now. */
    public static Calendar now() {
        return Calendar.getInstance();
    }

    public static Calendar getNow() {
        return now();
    }

    public static Calendar getDefaultDate() {
        return now();
    }

    public static Calendar getCurrentTime() {
        return now();
    }

    public static Calendar getCurrentCalendar() {
        return now();
    }
}
