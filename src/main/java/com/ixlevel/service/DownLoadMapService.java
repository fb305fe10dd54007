/*
 * A bindable service that owns one MKOfflineMap for its lifetime and destroys it in onDestroy. The
 * static instance field points at the live service only between onCreate and onDestroy.
 * LocalBinder adds no methods, so binding gives a client only the connection itself.
 */
package com.ixlevel.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.mapapi.map.offline.MKOfflineMap;

public class DownLoadMapService extends Service {
    private static DownLoadMapService instance;
    private MKOfflineMap offlineMap = null;
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static reference keeps the most recently created service until it is destroyed.
        instance = this;
        offlineMap = new MKOfflineMap();
    }

    @Override
    public void onDestroy() {
        if (offlineMap != null) {
            // The map is destroyed before the reference is cleared and before super.onDestroy
            // runs.
            offlineMap.destroy();
        }
        instance = null;
        super.onDestroy();
    }

    public class LocalBinder extends Binder {

    }

}
