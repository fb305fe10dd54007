/*
 * Shows short toasts; the resource-id overload resolves its text through the given context, and
 * every other overload ends in the String version.
 */
package com.ixlevel.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up resId as a string resource of the context before showing it.
     */
    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /**
     * Plain aliases of show(Context, String) with the same short duration.
     */
    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showShort(Context context, String message) {
        show(context, message);
    }
}
