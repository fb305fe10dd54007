package com.ixlevel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Unread push counts by key (one per page, and the combined counts the pages add up to), kept in
 * the app's preferences.
 */
public class WorkUnreadCinfigUtils {
    private static WorkUnreadCinfigUtils instance;
    private final Context context;

    private WorkUnreadCinfigUtils(Context context) {
        this.context = context;
    }

    public static synchronized WorkUnreadCinfigUtils getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new WorkUnreadCinfigUtils(app);
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("work_unread_count", Context.MODE_PRIVATE);
    }

    public int getCount(String key) {
        return preferences().getInt(key, 0);
    }

    public void clearCount(String key) {
        preferences().edit().putInt(key, 0).apply();
    }

    /** Adds count to the key's unread count. */
    public void updateCount(String key, int count) {
        preferences().edit().putInt(key, getCount(key) + count).apply();
    }
}
