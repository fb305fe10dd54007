/*
 * Builds a white-text TextView meant to float over other apps. Its constructor also prepares the
 * WindowManager layout params for that window, sized to wrap its text and pinned to the top centre
 * of the screen.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/** The small floating window over an incoming call; it carries its own window layout params. */
public class FloatWindowSmallView extends TextView {

    public FloatWindowSmallView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC333333);
        // The padding values are raw pixels, not dp.
        setPadding(24, 16, 24, 16);
        // From Android O the overlay type must be TYPE_APPLICATION_OVERLAY, so TYPE_PHONE is used
        // only below it. FLAG_NOT_FOCUSABLE leaves key input with whatever window lies beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The params are stored on the view itself, so whoever adds it to the WindowManager can
        // read them back with getLayoutParams.
        setLayoutParams(params);
    }
}
