package com.ixlevel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the server's feature flag from the last feature download, so that an unchanged flag skips
 * the next one.
 */
public class FeatureFlagStore {
    private static FeatureFlagStore instance;
    private final SharedPreferences preferences;

    private FeatureFlagStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("featureFlag", Context.MODE_PRIVATE);
    }

    public static synchronized FeatureFlagStore getInstance(Context context) {
        if (instance == null) {
            instance = new FeatureFlagStore(context);
        }
        return instance;
    }

    public String getFlag() {
        return preferences.getString("flag", null);
    }

    public void saveFlag(String flag) {
        preferences.edit().putString("flag", flag).commit();
    }
}
