/*
 * Shows the app's one ongoing low-importance notification, creating its channel first from Android
 * O on.
 */
package com.ixlevel.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** The ongoing notification of the app's background service. */
public class NotificationUtils {
    private static final String CHANNEL_ID = "core_service";
    /**
     * A single id, so each call replaces the notification shown before.
     */
    private static final int NOTIFICATION_ID = 1;
    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    public void showNotification(String title, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on a notification needs a channel; the title doubles as the channel's
            // name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Ongoing, so the user cannot swipe it away.
        builder.setSmallIcon(android.R.drawable.stat_sys_upload).setContentTitle(title).setContentText(content).setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
