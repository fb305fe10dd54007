/*
 * Extends the JPush message service, overriding the custom-message and notification-arrival
 * callbacks only to call the superclass, so the SDK's default handling applies.
 */
package com.ixlevel.service;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

public class PushMessageService extends JPushMessageService {
    public PushMessageService() {
    }
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);

    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);

    }

}
