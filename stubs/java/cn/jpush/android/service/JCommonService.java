/*
 * Stand-in for the JPush SDK's common service (a push service can't be had here). The app only
 * declares a subclass of it in its manifest; it binds nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
