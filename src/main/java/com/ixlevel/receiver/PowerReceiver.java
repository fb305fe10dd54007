/*
 * Holds a partial wake lock while the screen is off so the CPU keeps running, and drops it when
 * the screen comes on. Once TrackService.stopped is set, every broadcast only releases the lock.
 * The lock sits in an instance field, so acquire and release pair up only when the same receiver
 * object gets both broadcasts.
 */
package com.ixlevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.ixlevel.service.TrackService;

/**
 * 根据屏幕开关获取或释放唤醒锁的广播接收器
 */
public class PowerReceiver extends BroadcastReceiver {
    private static final String TAG = PowerReceiver.class.getName();
    private PowerManager.WakeLock wakeLock;

    public void acquireWakeLock(Context context) {
        // The null check stops a repeated screen-off from creating and acquiring a second lock.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        // isHeld guards against releasing a lock that is not held, which throws. Clearing the
        // field lets the next screen-off build a fresh lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (TrackService.stopped) {
            releaseWakeLock();

            return;
        }

        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            System.out.println("screen off,acquire wake lock!");
            acquireWakeLock(context);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            System.out.println("screen on,release wake lock!");
            releaseWakeLock();
        }
    }
}
