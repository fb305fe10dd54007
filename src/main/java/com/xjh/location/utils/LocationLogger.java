/*
 * Writes any message to the debug log under one tag; null becomes "null".
 */
package com.xjh.location.utils;

import android.util.Log;

public class LocationLogger {
    private static final String TAG = "LocationLogger";

    public static void log(Object message) {
        Log.d(TAG, String.valueOf(message));
    }
}
