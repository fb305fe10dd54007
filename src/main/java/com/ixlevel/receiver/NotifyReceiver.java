/*
 * On any broadcast, restarts the location service only if TrackService is not running,
 * "location_service_exit" in the "functionConfig" preferences is false and "function_lbs" is true.
 * With the defaults (exit true, lbs false), nothing starts until both values have been saved.
 */
package com.ixlevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixlevel.service.TrackService;
import com.ixlevel.utils.DeviceUtils;
import com.ixlevel.utils.PhotoUtils;

public class NotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences("functionConfig", Context.MODE_PRIVATE);
        boolean appForceExit = preferences.getBoolean("location_service_exit", true);
        boolean locationApplied = preferences.getBoolean("function_lbs", false);
        if (!DeviceUtils.isServiceRunning(context, TrackService.class.getName()) && !appForceExit && locationApplied) {
            PhotoUtils.startLocationService( context);
        }
    }
}
