/*
 * Listens for phone-state broadcasts and shows or hides the caller window built by
 * CallFlatWindowManager. Ringing removes any earlier window and shows a new one; idle removes it.
 * The shown view is kept in a static field so a later broadcast can still find and remove it.
 */
package com.ixlevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.ixlevel.base.BaseApplication;

public class IncomingCallBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = IncomingCallBroadCastReceiver.class.getName();
    private CallFlatWindowManager callWindowManager;
    /**
     * Static so the view survives when a different receiver object handles the idle broadcast than
     * the one that handled ringing.
     */
    private static View floatView;

    @Override
    public void onReceive(final Context context, Intent intent) {

        String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

        TelephonyManager telephonyManager =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The state comes from TelephonyManager, not from the intent. Off-hook hits default, so
        // the window stays up during the call.
        switch (telephonyManager.getCallState()) {
            case TelephonyManager.CALL_STATE_IDLE:
                removeFloatView(context);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                removeFloatView(context);
                // The application context is used rather than the broadcast context. A null return
                // (empty or unknown number) leaves floatView null, so a later removal does
                // nothing.
                callWindowManager = new CallFlatWindowManager(BaseApplication.getInstance());
                floatView = callWindowManager.showCallWindow(incomingNumber);
                break;
            default:
                break;
        }
    }
    /**
     * remove float view
     * @param context
     */
    private void removeFloatView(Context context) {
        if(floatView == null) return;
        // Removal errors are printed and swallowed. finally clears floatView either way, so a
        // failed removal is never tried again.
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeViewImmediate(floatView);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            floatView = null;
        }
    }
}
