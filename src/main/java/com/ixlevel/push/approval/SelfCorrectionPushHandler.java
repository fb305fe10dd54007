package com.ixlevel.push.approval;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.utils.WorkUnreadCinfigUtils;

/**
 * The unread counts the approval push handlers raise, kept by WorkUnreadCinfigUtils: a push
 * type's own count under "push_unread_count_" + its type, and the combined counts under their keys.
 */
public class SelfCorrectionPushHandler {
    /** One more unread push: of the push type named by key, or, when isKey, under key itself. */
    public static void updateUnreadCount(String key, boolean isKey) {
        WorkUnreadCinfigUtils.getInstance(BaseApplication.getInstance())
                .updateCount(isKey ? key : "push_unread_count_" + key, 1);
    }

    /** One more unread push in the combined count under key. */
    public static void updateUnreadTotal(String key) {
        updateUnreadCount(key, true);
    }
}
