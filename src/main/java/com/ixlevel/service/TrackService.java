package com.ixlevel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.xjh.location.LocationService;

/**
 * The background location service: keeps LocationService taking fixes while it runs.
 */
public class TrackService extends Service {
    /** True while the service is not running. */
    public static volatile boolean stopped = true;

    @Override
    public void onCreate() {
        super.onCreate();
        stopped = false;
        LocationService.getInstance(this).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LocationService.getInstance(this).stop();
        stopped = true;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
