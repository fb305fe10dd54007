package com.ixlevel.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;

import com.ixlevel.service.TrackService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhotoUtils {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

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

    /**
     * Readies a photo: a screen asks for the camera and location permissions it lacks, and the
     * location service is started when it isn't running, since the watermark names the position.
     */
    public static void init(Context context) {
        if (context instanceof Activity) {
            List<String> missing = new ArrayList<>();
            for (String permission : PERMISSIONS) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                ((Activity) context).requestPermissions(missing.toArray(new String[0]), 0);
            }
        }
        if (!checkServiceState(context)) {
            startLocationService(context);
        }
    }

    public static void prepare(Context context) {
        init(context);
    }

    public static void requestPermissions(Context context) {
        init(context);
    }

    public static void checkPermissions(Context context) {
        init(context);
    }

    /** The position as a photo's watermark and a visit's address show it; no fix yet says so. */
    public static String getLocationText(Location location) {
        if (location == null) {
            return "未获取到位置信息";
        }
        return String.format(Locale.CHINA, "经度:%.6f 纬度:%.6f", location.getLongitude(), location.getLatitude());
    }

    public static String getWaterMarkText(Location location) {
        return getLocationText(location);
    }

    public static String buildWaterText(Location location) {
        return getLocationText(location);
    }

    public static String getLocationMark(Location location) {
        return getLocationText(location);
    }

    public static String getWatermarkText(Location location) {
        return getLocationText(location);
    }

    public static String getWatermark(Location location) {
        return getLocationText(location);
    }

    public static String getWaterText(Location location) {
        return getLocationText(location);
    }

    public static String formatLocation(Location location) {
        return getLocationText(location);
    }

    public static void checkCameraState(Context context) {
        init(context);
    }

    /** Makes the photo folder when it is missing. */
    public static void prepareFile(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }
}
