/*
 * Gives the current time as a Calendar by delegating to DateUtils.now.
 */
package com.ixlevel.utils;

import java.util.Calendar;

public class TimeUtils {
    public static Calendar getCurrentTime() {
        return DateUtils.now();
    }
}
