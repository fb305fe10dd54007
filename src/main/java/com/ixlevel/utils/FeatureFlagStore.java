package com.ixlevel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the server's feature flag from the last feature download, so that an unchanged flag skips
 * the next one.
 */
public class FeatureFlagStore {
    private final SharedPreferences preferences;

    private FeatureFlagStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("featureFlag", Context.MODE_PRIVATE);
    }

    /** Android keeps the preferences themselves, so a store is cheap to make for each use. */
    public static FeatureFlagStore getInstance(Context context) {
        return new FeatureFlagStore(context);
    }

    public String getFlag() {
        return preferences.getString("flag", null);
    }

    public void saveFlag(String flag) {
        preferences.edit().putString("flag", flag).commit();
    }
}
