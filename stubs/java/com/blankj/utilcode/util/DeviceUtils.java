/*
 * Stand-in for the blankj utilcode DeviceUtils: the device strings a visit submit joins, read from
 * android.os.Build. The served library (utilcodex) can't be used beside the BusUtils stand-in,
 * which has the same package and class name.
 */
package com.blankj.utilcode.util;

import android.os.Build;

public class DeviceUtils {
    public static int getSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
