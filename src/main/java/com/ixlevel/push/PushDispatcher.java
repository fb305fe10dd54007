/*
 * Routes received and tapped pushes by type name. The constructor fills one map from type name to
 * handler, and both dispatch methods look it up.
 */
package com.ixlevel.push;

import android.content.Context;

import com.ixlevel.push.approval.ZengYinPushHandler;
import com.ixlevel.push.approval.ZhongDuanWuLiaoPushHandler;
import com.ixlevel.push.handler.BasePushHandler;

import java.util.HashMap;
import java.util.Map;

/** Hands each push to the handler registered for its type; a type no handler knows is dropped. */
public class PushDispatcher {
    /**
     * Several type names share one handler instance, e.g. all three "zyfa…" names map to the same
     * ZengYinPushHandler.
     */
    private final Map<String, BasePushHandler> handlers = new HashMap<>();

    public PushDispatcher() {
        register(new ZengYinPushHandler(), "zyfaApplication", "zyfaApproval", "zyfahxsubApplication");
        register(new ZhongDuanWuLiaoPushHandler(), "zdwlfaApplication", "zdwlfaApproval", "zdwlfahxsubApplication");
    }

    /**
     * A type registered twice keeps the later handler, since put overwrites.
     */
    private void register(BasePushHandler handler, String... types) {
        for (String type : types) {
            handlers.put(type, handler);
        }
    }

    public void dispatchReceived(PushTypeEnum typeEnum, Context context) {
        BasePushHandler handler = handlerOf(typeEnum);
        if (handler != null) {
            handler.onPushReceived(typeEnum, context);
        }
    }

    public void dispatchOpened(PushTypeEnum typeEnum, Context context) {
        BasePushHandler handler = handlerOf(typeEnum);
        if (handler != null) {
            handler.openPushTarget(typeEnum, context);
        }
    }

    private BasePushHandler handlerOf(PushTypeEnum typeEnum) {
        // A null push or an unknown type both give null, so the caller does nothing.
        return typeEnum == null ? null : handlers.get(typeEnum.getType());
    }
}
