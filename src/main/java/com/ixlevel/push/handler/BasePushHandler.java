package com.ixlevel.push.handler;

import android.content.Context;
import android.text.TextUtils;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.push.PushTypeEnum;

/** A module's push handling: what an arrived push changes, and which screen a tapped one opens. */
public abstract class BasePushHandler {
    /** A push arrived; a module raises its unread counts, then calls this. */
    public void onPushReceived(PushTypeEnum typeEnum, Context context) {
    }

    /** The push was tapped: opens its screen. */
    public abstract void openPushTarget(PushTypeEnum typeEnum, Context context);

    protected boolean isLoggedIn() {
        return !TextUtils.isEmpty(BaseApplication.getInstance().getLoginName());
    }
}
