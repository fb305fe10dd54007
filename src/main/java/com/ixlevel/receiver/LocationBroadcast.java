/*
 * Restarts the location service through PhotoUtils when the "location_service_restart" action
 * arrives; any other action is only logged.
 */
package com.ixlevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlevel.utils.PhotoUtils;
import com.orhanobut.logger.Logger;

/**
 * 重启定位服务广播
 * */
public class LocationBroadcast extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("进入重启定位广播");
        if ("location_service_restart".equals(intent.getAction())) {
            PhotoUtils.startLocationService(context);
            Logger.d("重新启动定位服务");
        }
    }
}
