/*
 * Gives static access to the application Context, and to facts derived from it, for code that
 * holds no Context of its own.
 */
package com.evrorix.taodi.util;

import android.content.Context;

import com.evrorix.taodi.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class AppInfo {

    public static Context getApplicationContext() {
        return MyApplication.getContext();
    }

    public static String getPackageName() {
        return getApplicationContext().getPackageName();
    }

    /**
     * "appCode" names this app to the server, as the feedback page's thread key.
     */
    public static Map<String, String> getApplicationInfo() {
        // A new map is built on each call, so callers may add entries.
        Map<String, String> info = new HashMap<>();
        info.put("appCode", getPackageName());
        return info;
    }
}
