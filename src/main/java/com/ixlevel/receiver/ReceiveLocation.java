/*
 * Reads a BDLocation parcel from the "localtion" extra of each broadcast and does nothing more
 * with it.
 */
package com.ixlevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;

public class ReceiveLocation extends BroadcastReceiver {
    private final String TAG = "ReceiveLocation";
    @Override
    public void onReceive(Context context, Intent intent) {
        BDLocation bdLocation = intent.getParcelableExtra("localtion");
    }
}
