package com.ixlevel.utils;

import java.util.Calendar;

/** Where a date or year picker starts: now. */
public class DateUtils2 {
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
