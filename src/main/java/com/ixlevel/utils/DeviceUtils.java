/*
 * Static device helpers: a one-second tap debounce shared by all callers, a network check, the
 * app's version name, the device's Android id and a running-service lookup. The several click and
 * availability methods each just delegate to one implementation.
 */
package com.ixlevel.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ixlevel.base.BaseApplication;

public class DeviceUtils {
    private static final long MIN_CLICK_INTERVAL = 1000;
    /**
     * Shared by every caller, so taps on different views count toward one interval.
     */
    private static long lastClickTime;

    /** False for a tap that comes within a second of the last allowed one. */
    public static synchronized boolean isNotFastClick() {
        long now = System.currentTimeMillis();
        // E.g. last allowed at 10 000 ms: a tap at 10 600 is refused and does not move the window,
        // while one at 11 000 is allowed.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isClickAllowed() {
        return isNotFastClick();
    }

    public static boolean isClickable() {
        return isNotFastClick();
    }

    public static boolean canClick() {
        return isNotFastClick();
    }

    public static boolean checkClickable() {
        return isNotFastClick();
    }

    public static boolean isNetworkAvailable() {
        return HttpClientUtil.isNetworkAvailable(BaseApplication.getInstance());
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static boolean checkAvailable() {
        return isNetworkAvailable();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name when the package info can't be found.
            return "";
        }
    }

    /** The device's id (the IMEI needs a permission apps no longer get). */
    public static String getImei(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the service's full class name exactly.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
