package com.ixlevel.utils;

import android.content.Context;
import android.content.Intent;

import com.ixlevel.service.TrackService;

public class PhotoUtils {
    /** Starts the background location service (TrackService), which starts LocationService. */
    public static void startLocationService(Context context) {
        context.startService(new Intent(context, TrackService.class));
    }

    public static void startLocation(Context context) {
        startLocationService(context);
    }

    /** Whether the background location service runs. */
    public static boolean checkServiceState(Context context) {
        return DeviceUtils.isServiceRunning(context, TrackService.class.getName());
    }
}
