package com.ixlevel.utils;

import android.app.Activity;
import android.content.Intent;

import xin.lsxjh.camera.CameraActivity;

/**
 * Opens the camera screen for one photo; its result (RESULT_OK) carries the photo file's "path"
 * and the camera side as "facing" (a xin.lsxjh.camera.util.Facing value).
 */
public class CameraLauncher {
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class), requestCode);
    }

    public static void launch(Activity activity, int requestCode) {
        start(activity, requestCode);
    }

    public static void startCamera(Activity activity, int requestCode) {
        start(activity, requestCode);
    }

    public static void startForResult(Activity activity, int requestCode) {
        start(activity, requestCode);
    }

    public static void takePhoto(Activity activity, int requestCode) {
        start(activity, requestCode);
    }

    public static void open(Activity activity, int requestCode) {
        start(activity, requestCode);
    }
}
