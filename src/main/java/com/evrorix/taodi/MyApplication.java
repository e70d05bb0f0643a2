/*
 * Stores the application context in a static field at startup, so code without a Context can reach
 * it and the private "preferences" file. getContext returns null until onCreate has run.
 */
package com.evrorix.taodi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class MyApplication extends Application {
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
