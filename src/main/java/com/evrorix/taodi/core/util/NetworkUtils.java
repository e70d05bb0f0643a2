/*
 * Checks connectivity through the application context's ConnectivityManager, with a negated form
 * for call sites that test for absence.
 */
package com.evrorix.taodi.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrorix.taodi.util.AppInfo;

public class NetworkUtils {

    /**
     * From the system's active network: true while one is connected.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppInfo.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkUnavailable() {
        return !isNetworkAvailable();
    }
}
