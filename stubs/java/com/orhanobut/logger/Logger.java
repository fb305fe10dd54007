/*
 * Stand-in for the orhanobut Logger library under the name the code calls (Logger.b): formats the
 * message with its arguments and writes it to the Android log.
 */
package com.orhanobut.logger;

import android.util.Log;

public class Logger {
    public static void b(String message, Object... args) {
        Log.d("Logger", args == null || args.length == 0 ? message : String.format(message, args));
    }
}
