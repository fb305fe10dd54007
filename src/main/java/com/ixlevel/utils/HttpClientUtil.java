/*
 * Network helpers: builds a blocking HTTP client and reports whether a network is connected.
 */
package com.ixlevel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.SyncHttpClient;

public class HttpClientUtil {
    /** A client that runs each request and its callbacks on the calling thread. */
    public static SyncHttpClient getSyncHttpClient() {
        // A new client each call, with no shared state.
        SyncHttpClient client = new SyncHttpClient();
        // 30-second timeout.
        client.setTimeout(30 * 1000);
        return client;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
