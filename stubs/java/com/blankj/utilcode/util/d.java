/*
 * Stand-in for the device-info helper of an outside utility library, called under this short name
 * (no served package has it): the device strings a visit submit joins, read from android.os.Build.
 */
package com.blankj.utilcode.util;

import android.os.Build;

public class d {
    /** The SDK level. */
    public static String a() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** The Android release. */
    public static String b() {
        return Build.VERSION.RELEASE;
    }

    /** The maker. */
    public static String c() {
        return Build.MANUFACTURER;
    }

    /** The model. */
    public static String d() {
        return Build.MODEL;
    }
}
