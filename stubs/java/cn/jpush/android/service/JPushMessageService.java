/*
 * Stand-in for the JPush SDK's message service (a push service can't be had here). As the SDK
 * does, an arrived notification is broadcast to the app's receiver as NOTIFICATION_RECEIVED with
 * its JSON extras under EXTRA; a custom message as MESSAGE_RECEIVED.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public class JPushMessageService extends Service {
    public void onMessage(Context context, CustomMessage customMessage) {
        context.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", customMessage.extra));
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        context.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", message.notificationId)
                .putExtra("cn.jpush.android.EXTRA", message.notificationExtras));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
